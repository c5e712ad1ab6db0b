/*
 * Gson-mapped reply carrying a developer payload string and a status. isOk accepts "ok" in any
 * letter case and is false when the status is absent. toString prints both fields for logging.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class DeveloperPayloadEntity {

	@SerializedName("status")
	String mStatus;
	
	@SerializedName("developerPayload")
	String mDeveloperPayload;
	
	
	
	public DeveloperPayloadEntity() {
	}

    public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public boolean isOk() {
		return mStatus != null && "ok".equalsIgnoreCase(mStatus);
	}
	
	@Override
    public String toString() {
        return "DeveloperPayloadEntity{" +
                "mStatus='" + mStatus + '\'' +
                ", mDeveloperPayload='" + mDeveloperPayload + '\'' +
                '}';
    }
}
