/*
 * Serializable Gson mapping of one page of channel and video items, with paging figures
 * (items_number, offset, total, hasMore) and a block title. The filter methods build new lists
 * from mItems and leave the source list untouched. Each one iterates mItems directly, so they
 * throw NullPointerException when the JSON has no "items".
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemsListEntity implements Serializable {

    @SerializedName("items")
    List<ChannelVideoItemEntity> mItems;

    /**
     * The paging figures are boxed Integers, so a missing key reads as null rather than 0.
     */
    @SerializedName("items_number")
    Integer mItemsNumber;

    @SerializedName("offset")
    Integer mOffset;

    @SerializedName("total")
    Integer mTotal;

    @SerializedName("hasMore")
    String mHasMore;

    @SerializedName("block_title")
    String mBlockTitle;


    public ItemsListEntity() {
    }

    public List<ChannelVideoItemEntity> getItems() {
        return mItems;
    }

    /**
     * Keeps the original order; an empty source yields an empty list.
     */
    public List<ChannelVideoItemEntity> getFavouriteItems() {
        List<ChannelVideoItemEntity> residualList = new ArrayList<>();
        for(ChannelVideoItemEntity item:mItems) {
            if (item.isFavorite()) {
                residualList.add(item);
            }
        }
        return residualList;
    }

    /**
     * Same filtering as getFavouriteItems, but selects on the parental-protection flag.
     */
    public List<ChannelVideoItemEntity> getProtectedItems() {
        List<ChannelVideoItemEntity> residualList = new ArrayList<>();
        for(ChannelVideoItemEntity item:mItems) {
            if (item.isUnderParentalProtect()) {
                residualList.add(item);
            }
        }
        return residualList;
    }

    public Integer getItemsNumber() {
        return mItemsNumber;
    }

    public Integer getOffset() {
        return mOffset;
    }

    public Integer getTotal() {
        return mTotal;
    }

    public String getHasMore() {
        return mHasMore;
    }

    public String getBlockTitle() {
        return mBlockTitle;
    }
	
	@Override
    public String toString() {
        return "ItemsListEntity{" +
                "mItems=" + mItems +
                '}';
    }

	/**
	 * The raw string is kept, but only "1" or "true" mean more pages; "0", "false", null or any
	 * other text mean none.
	 */
	public boolean hasMore(){
	    return mHasMore != null && ("1".equals(mHasMore) || "true".equals(mHasMore));
    }

    /**
     * Same filtering as getFavouriteItems, selecting items that report isCollection.
     */
    public List<ChannelVideoItemEntity> getCollectionItems() {

        List<ChannelVideoItemEntity> collectionResultList = new ArrayList<>();
        for(ChannelVideoItemEntity item :mItems)
        {
            if(item.isCollection())
            {
               collectionResultList.add(item);
            }
        }

        return collectionResultList;

    }
}
