/*
 * Holds three lists of integer channel ids, which Gson reads from the "own", "hd" and "all" keys
 * of a tariff's channel block.
 */
package ua.solletec.olltv.entities.settings.tarrifs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TariffsPhoneChannelsEntity implements Serializable {
    @SerializedName("own")
    ArrayList<Integer> mOwnChannels;
    @SerializedName("hd")
    ArrayList<Integer> mHDChannels;
    @SerializedName("all")
    ArrayList<Integer> mAllChannels;

    public ArrayList<Integer> getAllChannels() {
        return mAllChannels;
    }

    /**
     * Counts only the "all" list, and calls size on it directly, so that list must be present.
     */
    public int getAllChannelsCount() {
        return mAllChannels.size();
    }

    public ArrayList<Integer> getOwnChannels() {
        return mOwnChannels;
    }

    public ArrayList<Integer> getHDChannels() {
        return mHDChannels;
    }

}
