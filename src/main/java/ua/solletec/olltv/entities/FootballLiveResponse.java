/*
 * Gson-mapped reply with an errorCode string and an int status. The status stays 0 when the JSON
 * lacks it. toString quotes both values.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class FootballLiveResponse {

	@SerializedName("errorCode")
	String mErrorCode;
	
	@SerializedName("status")
	int mStatus;

	public String getErrorCode() {
		return mErrorCode;
	}

	public int getStatus() {
		return mStatus;
	}
	
	@Override
	public String toString() {
	    return "FootballLiveResponse{" +
	            "mErrorCode='" + mErrorCode + '\'' +
	            ", mStatus='" + mStatus + '\'' +
	            '}';
	}
}
