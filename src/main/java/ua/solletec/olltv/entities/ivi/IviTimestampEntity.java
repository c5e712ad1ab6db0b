/*
 * Gson target for a JSON reply whose result field is kept as a timestamp string, next to
 * server_name.
 */
package ua.solletec.olltv.entities.ivi;

import com.google.gson.annotations.SerializedName;

public class IviTimestampEntity {


    /**
     * Kept as text, so any parsing into a time value is left to the caller.
     */
    @SerializedName("result")
    private String timestamp;
    @SerializedName("server_name")
    private String serverName;

    public String getTimestamp() {
        return timestamp;
    }

    public String getServerName() {
        return serverName;
    }
}
