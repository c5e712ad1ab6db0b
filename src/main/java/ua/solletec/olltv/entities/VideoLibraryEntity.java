/*
 * Top-level video library response: the menu entries from "menu" plus a parental-control flag. The
 * entry list is null when "menu" is absent.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoLibraryEntity implements Serializable {

    @SerializedName("menu")
    List<VideoLibraryEntityMenuItem> mItems;

    @SerializedName("under_parental_protect")
    int isUnderParentalControl;

    public List<VideoLibraryEntityMenuItem> getItems() {
        return mItems;
    }

    /**
     * True only for exactly 1; 0, a missing key or any other number gives false.
     */
    public boolean isUnderParentalControl() {
        return isUnderParentalControl == 1;
    }

    @Override
    public String toString() {
        return "VideoLibraryEntity{" +
                "mItems=" + mItems +
                '}';
    }
}
