/*
 * Holds the Gson-mapped "status" of a delete reply. isDeleted is true for every value except the
 * empty string, null included.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class DeleteStatus {

	
	@SerializedName("status")
	String mStatus;

	public DeleteStatus() {
	}

	
	public String getStatus() {
		return mStatus;
	}

	public boolean isDeleted() {
		return !"".equals(mStatus);
	}

	
	

}
