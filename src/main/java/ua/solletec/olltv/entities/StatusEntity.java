/*
 * StatusEntity is a generic JSON status reply holding status, name, error and message strings.
 * isOk reports success when the status is "ok", and SubscribeStatusEntity reuses this behaviour.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class StatusEntity {

    @SerializedName("status")
    String mStatus;

    @SerializedName("name")
    String mPromoName;

    @SerializedName("error")
    String mError;

    @SerializedName("message")
    String mMessage;

    public StatusEntity() {
    }

    public String getPromoName() {
        return mPromoName;
    }

    public String getError() {
        return mError;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * The comparison is exact and case-sensitive, and a null status gives false.
     */
    public boolean isOk(){
        return ("ok".equals(mStatus));
    }

    /**
     * Only the status is printed. Name, error and message are left out.
     */
    @Override
    public String toString() {
        return "StatusEntity{" +
                "mStatus='" + mStatus + '\'' +
                '}';
    }
}
