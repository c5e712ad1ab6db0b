/*
 * Holds one page of search results as Gson fills it: the item list, a hasMore flag and the page
 * label. Each filter walks the whole list on every call and builds a new list by numeric type id.
 * Ids 1 to 9 are videos, 12 without a channel item id is a channel, and 12 with one is a program.
 */
package ua.solletec.olltv.entities.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class SearchListEntity implements Serializable {

    @SerializedName("hasMore")
    protected int hasMore;

    @SerializedName("items")
    protected LinkedList<SearchEntity> mItems;

    @SerializedName("page")
    protected String page;

    public LinkedList<SearchEntity> getAllItems() {
        return mItems;
    }

    public LinkedList<SearchEntity> getVideoItems() {
        LinkedList<SearchEntity> videos = new LinkedList<>();

        for (SearchEntity item : mItems) {
            // Every type id must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. A null item list throws NullPointerException here and in the
            // other filters.
            int cType = Integer.valueOf(item.getTypeId());

            if (cType > 0 && cType < 10) videos.add(item);
        }

        return videos;
    }

    public LinkedList<SearchEntity> getChannelItems() {
        LinkedList<SearchEntity> channels = new LinkedList<>();

        for (SearchEntity item : mItems) {
            String cType = item.getTypeId();
            String cChannelId = item.getChannelItemId();

            // A null channel item id marks the channel itself. The program filter below takes type
            // 12 with a non-null id, so the two results never overlap.
            if (Integer.valueOf(cType) == 12 && cChannelId == null) channels.add(item);
        }

        return channels;
    }

    public LinkedList<SearchEntity> getProgramItems() {
        LinkedList<SearchEntity> channels = new LinkedList<>();

        for (SearchEntity item : mItems) {
            String cType = item.getTypeId();
            String cChannelId = item.getChannelItemId();

            if (Integer.valueOf(cType) == 12 && cChannelId != null) channels.add(item);
        }

        return channels;
    }

    public int hasMore() {
        return this.hasMore;
    }

    public String getPage() {
        return this.page;
    }

    @Override
    public String toString() {
        return "SearchListEntity{" +
                "mItems=" + mItems +
                ", hasMore=" + hasMore +
                ", page='" + page + '\'' +
                '}';
    }
}
