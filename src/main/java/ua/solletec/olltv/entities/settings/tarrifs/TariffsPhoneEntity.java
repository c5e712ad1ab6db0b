/*
 * Describes a tariff for the phone client as read by Gson. It holds the price as text, durations
 * in seconds, timeshift and DVR amounts, content flags, the nested channel-id lists and VOD
 * categories. The has... methods turn raw fields into booleans, and the InDays methods convert
 * seconds into whole days. A protected constructor also fills most fields from an Android Parcel
 * in a fixed order.
 */
package ua.solletec.olltv.entities.settings.tarrifs;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TariffsPhoneEntity implements Serializable {

    @SerializedName("channels")
    TariffsPhoneChannelsEntity mChannelsEntity;

    @SerializedName("vodCategories")
    Map<String, String> mVodCategory;

    @SerializedName("weight")
    int mWeight;
    @SerializedName("price")
    String mPrice;
    @SerializedName("duration")
    int mDuration;
    @SerializedName("trial_duration")
    int mTrialDuration;
    @SerializedName("timeshift")
    int mTimeshift;
    @SerializedName("dvr")
    int mDvr;
    @SerializedName("name")
    String mName;
    @SerializedName("poster")
    String mPoster;
    @SerializedName("audiotracks")
    boolean mHasAudioTracks;
    @SerializedName("subtitles")
    boolean mHasSubtitles;
    @SerializedName("vodContent")
    boolean mHasVodContent;
    /**
     * Kept as a String; hasMusicContent turns it into a boolean.
     */
    @SerializedName("musicContent")
    String mHasMusicContent;
    @SerializedName("radioContent")
    boolean mHasRadioContent;
    @SerializedName("descr")
    String descr;

    @SerializedName("dynamic_lists")
    List<String> dynamicLists;

    /**
     * Reads fields in a fixed order, so whatever writes the Parcel must write them in exactly this
     * sequence. The channel entity and VOD category map are not read here and stay null.
     */
    protected TariffsPhoneEntity(Parcel in) {
        mWeight = in.readInt();
        mPrice = in.readString();
        mDuration = in.readInt();
        mTrialDuration = in.readInt();
        mTimeshift = in.readInt();
        mDvr = in.readInt();
        mName = in.readString();
        mPoster = in.readString();
        // Each boolean is stored as a single byte, and only a byte equal to 1 counts as true.
        mHasAudioTracks = in.readByte() == 1;
        mHasSubtitles = in.readByte() == 1;
        mHasVodContent = in.readByte() == 1;
        mHasMusicContent = in.readString();
        mHasRadioContent = in.readByte() == 1;
        descr = in.readString();
        // readList appends into an existing list, so an empty one is created first.
        dynamicLists = new ArrayList<>();
        in.readList(dynamicLists, String.class.getClassLoader());
    }

    public String getPoster() {
        return mPoster;
    }

    public TariffsPhoneChannelsEntity getChannelsEntity() {
        return mChannelsEntity;
    }

    public Map<String, String> getVodCategory() {
        return mVodCategory;
    }

    /**
     * Checks only for null; an empty map still counts as having categories.
     */
    public boolean hasVodCategory() {
        return mVodCategory != null;
    }

    public boolean hasRadioContent(){
        return mHasRadioContent;
    }

    // The backend sends this flag as a string, either "true" or "1"
    public boolean hasMusicContent() {
        // Any other text, such as "TRUE" or "yes", yields false.
        return mHasMusicContent.equals("true") || mHasMusicContent.equals("1");
    }

    public boolean hasVodContent() {
        return mHasVodContent;
    }

    public boolean hasSubtitles() {
        return mHasSubtitles;
    }

    public boolean hasAudioTracks() {
        return mHasAudioTracks;
    }

    /**
     * Any positive amount enables timeshift; zero or a negative value means none.
     */
    public boolean hasTimeshift() {
        return mTimeshift > 0;
    }

    public boolean hasDvr() {
        return mDvr > 0;
    }

    public int getDvr() {
        return mDvr;
    }

    public String getName() {
        return mName;
    }

    public int getTimeshift() {
        return mTimeshift;
    }

    public String getPrice() {
        return mPrice;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getDurationInDays() {
        // Integer division truncates: 86400 seconds gives 1 day, and 172799 seconds still gives 1
        // day.
        return mDuration / 60 / 60 / 24;
    }

    public int getTrialDuration() {
        return mTrialDuration;
    }

    public int getTrialDurationInDays() {
        // Truncates the same way as getDurationInDays, so a trial shorter than 86400 seconds
        // reports 0 days.
        return mTrialDuration / 60 / 60 / 24;
    }

    public int getWeight() {
        return mWeight;
    }

    public String getDescr(){
        return descr;
    }

    public void setDescr(String descr){
        this.descr = descr;
    }

    public List<String> getDynamicLists() {
        return dynamicLists;
    }
}
