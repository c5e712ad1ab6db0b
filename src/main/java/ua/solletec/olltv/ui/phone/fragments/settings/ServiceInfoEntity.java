/*
 * Holds the error, message and status strings of a service reply, mapped from JSON by Gson through
 * the SerializedName keys.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceInfoEntity implements Serializable {

    @SerializedName("error")
    String mError;

    @SerializedName("message")
    String mMessage;

    @SerializedName("status")
    String mStatus;


    public String getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getStatus() {
        return mStatus;
    }
}
