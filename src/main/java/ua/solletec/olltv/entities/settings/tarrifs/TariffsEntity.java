/*
 * Holds a tariff as Gson reads it: price, timeshift and DVR as ints, audio-track and subtitle
 * flags, and the channel list. Every field also has a plain setter and getter, so the object can
 * be filled in code and not only from JSON. It implements EntityWithMenuTitle, but its menu title
 * method returns null.
 */
package ua.solletec.olltv.entities.settings.tarrifs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.EntityWithMenuTitle;

public class TariffsEntity implements EntityWithMenuTitle {

    @SerializedName("price")
    int mPrice;
    @SerializedName("timeshift")
    int mTimeshift;
    @SerializedName("dvr")
    int mDvr;
    @SerializedName("audiotrack")
    boolean mAudiotrack;
    @SerializedName("subtitles")
    boolean mSubtitles;

    @SerializedName("channels")
    ArrayList<ChannelVideoItemEntity> mChannels;
    public void setmPrice(int price) {
        this.mPrice = price;
    }

    public void setmTimeshift(int mTimeshift) {
        this.mTimeshift = mTimeshift;
    }

    public void setmDvr(int mDvr) {
        this.mDvr = mDvr;
    }

    public void setmAudiotrack(boolean mAudiotrack) {
        this.mAudiotrack = mAudiotrack;
    }

    public void setmSubtitles(boolean mSubtitles) {
        this.mSubtitles = mSubtitles;
    }

    public void setmChannels(ArrayList<ChannelVideoItemEntity> mChannels) {
        this.mChannels = mChannels;
    }

    public int getmPrice() {
        return mPrice;
    }

    public int getmTimeshift() {
        return mTimeshift;
    }

    public int getmDvr() {
        return mDvr;
    }

    public boolean ismAudiotrack() {
        return mAudiotrack;
    }

    public boolean ismSubtitles() {
        return mSubtitles;
    }

    public ArrayList<ChannelVideoItemEntity> getmChannels() {
        return mChannels;
    }

    /**
     * Returns null instead of a title, so menu code reading it must cope with a missing value.
     */
    @Override
    public String getMenuTitle() {
        return null;
    }
}
