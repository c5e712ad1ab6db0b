package ua.solletec.olltv.datalayer;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the one-click subscribe / unsubscribe and discount-code requests:
 * {"status": "ok"} on success, any other status otherwise.
 */
public class OneClickResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return "ok".equalsIgnoreCase(status);
    }
}
