/*
 * Serializable Gson mapping of a login reply, holding ids, message and error texts, a status, a
 * promo flag and an error code. Authorization and the promo flag are derived by exact string
 * matches on their fields. toString prints every field.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginEntity implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("message")
    String message;

    @SerializedName("error")
    String error;

    @SerializedName("userId")
    String userId;

    @SerializedName("status")
    String status;

    @SerializedName("samsungPromo")
    String mSamsungPromo;

    @SerializedName("errorCode")
    String mErrorCode;

    /**
     * Compared case-sensitively, unlike DeveloperPayloadEntity.isOk, so "OK" does not authorize.
     */
    private static final String OK_STATUS = "ok";

    public String getErrorCode() {
        return mErrorCode;
    }

    public LoginEntity() {
    }

    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    public boolean isAuthorized() {
        // Written with the constant first, so a null status gives false instead of an exception.
        return OK_STATUS.equals(status);
    }

    public boolean isSamsungPromo() {
        // Only the exact string "1" counts; null, "0" or "true" give false.
        return mSamsungPromo != null && mSamsungPromo.equals("1");
    }

	@Override
    public String toString() {
	    return "LoginEntity{" +
	            "id='" + id + '\'' +
	            ", message='" + message + '\'' +
	            ", error='" + error + '\'' +
	            ", userId='" + userId + '\'' +
	            ", status='" + status + '\'' +
	            ", mSamsungPromo='" + mSamsungPromo + '\'' +
	            ", mErrorCode='" + mErrorCode + '\'' +
	            '}';
    }
}
