/*
 * MusicList is a Gson-filled page of Music items with block id, title, type and a has-more flag.
 * copyFrom lets one instance take over another instance's items and block labels.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MusicList {

    @SerializedName("items")
    private List<Music> mItems;


    @SerializedName("block_id")
    private String blockId;
    @SerializedName("block_title")
    private String blockTitle;
    @SerializedName("block_type")
    private String blockType;

    @SerializedName("hasMore")
    private Integer mHasMore;

    /**
     * The list starts empty, so when the JSON has no items key, getItems and toString still get a
     * list instead of null.
     */
    public MusicList() {
        mItems = new ArrayList<>();
    }

    public List<Music> getItems() {
        return mItems;
    }

    public String getBlockId() {
        return blockId;
    }

    public String getBlockTitle() {
        return blockTitle;
    }

    public String getBlockType() {
        return blockType;
    }

    public boolean hasMore() {
        // A missing key leaves the value null, which gives false. Only exactly 1 counts as true,
        // so 2 also gives false.
        return mHasMore != null && mHasMore==1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Music e : mItems) {
            sb.append(e);
            sb.append('\n');
        }

        return "MusicList{" +
                "mItems=" + sb +
                '}';
    }

    /**
     * This shares the other instance's list reference instead of copying it. blockType and
     * mHasMore keep their old values.
     */
    public void copyFrom(MusicList musicList){
        this.mItems = musicList.getItems();
        this.blockTitle = musicList.getBlockTitle();
        this.blockId = musicList.getBlockId();
    }
}
