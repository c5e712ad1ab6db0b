/*
 * Gson-mapped wrapper for a genre list reply, carrying int flags for submenu presence and parental
 * protection next to the menu items.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenresContainerEntity {

    @SerializedName("has_submenu")
    int mHasSubmenu;

    @SerializedName("under_parental_protect")
    int isUnderParentalControl;

    @SerializedName("genres")
    List<VideoLibraryEntityMenuItem> mItems;

    public GenresContainerEntity() {
    }

    public List<VideoLibraryEntityMenuItem> getItems() {
        return mItems;
    }

    public int getHasSubmenu() {
        return mHasSubmenu;
    }

    public boolean hasSubmenu() {
        // The flags are ints, so only exactly 1 counts as true; 0, a missing key or any other
        // number gives false.
        return mHasSubmenu == 1;
    }

    public boolean isUnderParentalControl() {
        return isUnderParentalControl == 1;
    }

    @Override
    public String toString() {
        // Prints only the item list; the flags are left out.
        return "VideoLibraryEntity{" +
                "mItems=" + mItems +
                '}';
    }

}
