/*
 * Serializable Gson mapping of the "items" array of channel and video items used for main posters;
 * the list is null when the key is missing.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListVideoLibraryMainPostersEntity implements Serializable {

    @SerializedName("items")
    List<ChannelVideoItemEntity> list;

    public List<ChannelVideoItemEntity> getList() {
        return list;
    }

}
