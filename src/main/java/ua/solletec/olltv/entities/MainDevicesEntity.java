/*
 * Serializable Gson mapping of an account email together with its list of DeviceEntity records. It
 * implements EntityWithMenuTitle but returns no title, and its getters and setters keep the field
 * prefix in their names.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainDevicesEntity implements EntityWithMenuTitle
{

    @SerializedName("email")
    private String mEmail;

    @SerializedName("devices")
    private ArrayList<DeviceEntity> mItems;

    public String getmEmail() {
        return mEmail;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this entity.
     */
    public ArrayList<DeviceEntity> getmItems() {
        return mItems;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setmItems(ArrayList<DeviceEntity> mItems) {
        this.mItems = mItems;
    }

    /**
     * Always null, so callers that use menu titles must handle a missing one.
     */
    @Override
    public String getMenuTitle() {
        return null;
    }
}
