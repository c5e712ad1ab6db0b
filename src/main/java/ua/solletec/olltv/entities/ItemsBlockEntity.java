/*
 * Serializable Gson mapping of a block reply that pairs a paged item list with menu entries and an
 * int parental-protection flag.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ItemsBlockEntity implements Serializable {


    @SerializedName("items_block")
    ItemsListEntity mItems;

    @SerializedName("menu")
    List<VideoLibraryEntityMenuItem> mMenuItems;

    @SerializedName("under_parental_protect")
    int isUnderParentalControl;

    public ItemsBlockEntity() {
    }

    /**
     * Returned as a raw List, although the elements are VideoLibraryEntityMenuItem objects.
     */
    public List getMenuItems() {
        return mMenuItems;
    }

    public ItemsListEntity getItems() {
        return mItems;
    }

    /**
     * True only when the JSON value is exactly 1.
     */
    public boolean isUnderParentalControl() {
        return isUnderParentalControl == 1;
    }

	@Override
	public String toString() {
	    return "ItemsBlockEntity{" +
	            "mItems=" + mItems +
	            ", mMenuItems=" + mMenuItems +
	            '}';
	}
}
