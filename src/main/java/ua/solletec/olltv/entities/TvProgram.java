/*
 * A TV programme entity, built from JSON by Gson or rebuilt from an Android Parcel, that adds a
 * channel, a start time and live, DVR, episode and own flags to MediaEntity. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them, after the parent's
 * fields. mergeDetails later updates the channel name and episode flag from a details response,
 * and idForDetails picks which id those details are requested with.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TvProgram extends MediaEntity implements Parcelable {

    /**
     * Android uses this to recreate instances from a parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<TvProgram> CREATOR = new Parcelable.Creator<TvProgram>() {
        public TvProgram createFromParcel(Parcel source) {
            return new TvProgram(source);
        }

        public TvProgram[] newArray(int size) {
            return new TvProgram[size];
        }
    };
    private Date mStartDate;
    private String mChannelName;
    private boolean mIsDVR;
    private boolean mIsLive;
    private boolean mIsEpisode;
    private String channelId;
    private String mProgramId;
    private boolean mIsOwn;
    private String mIdItem;
    /**
     * Filled from the JSON key "FK_catalog"; it stays 0 when the key is absent, and that 0 is then
     * also what gets parcelled.
     */
    @SerializedName("FK_catalog")
    private int programCatalogId;

    /**
     * Reads follow the write order exactly: catalog id, channel name, DVR, live and episode flags,
     * channel id, own flag, start date, programme id, item id. Swapping any two reads would
     * silently assign values to the wrong fields.
     */
    protected TvProgram(Parcel source) {
        super(source);
        programCatalogId = source.readInt();
        mChannelName = source.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false, so any other byte value
        // reads back as false.
        mIsDVR = source.readByte() == 1;
        mIsLive = source.readByte() == 1;
        mIsEpisode = source.readByte() == 1;
        channelId = source.readString();
        mIsOwn = source.readByte() == 1;
        // The Date goes through Java serialization, so a null start date comes back as null.
        mStartDate = (Date) source.readSerializable();
        mProgramId = source.readString();
        mIdItem = source.readString();
    }

    public TvProgram(String id) {
        super(id);
    }

    public TvProgram() {
        super();
    }

    /**
     * Any new field has to be added here and in the parcel constructor at the same position, or
     * every later field is read out of place.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(programCatalogId);
        dest.writeString(mChannelName);
        dest.writeByte((byte) (mIsDVR ? 1 : 0));
        dest.writeByte((byte) (mIsLive ? 1 : 0));
        dest.writeByte((byte) (mIsEpisode ? 1 : 0));
        dest.writeString(channelId);
        dest.writeByte((byte) (mIsOwn ? 1 : 0));
        dest.writeSerializable(mStartDate);
        dest.writeString(mProgramId);
        dest.writeString(mIdItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String pChannelName) {
        this.mChannelName = pChannelName;
    }

    public boolean isDvr() {
        return mIsDVR;
    }

    public void setIsDVR(boolean pIsDVR) {
        this.mIsDVR = pIsDVR;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void setIsLive(boolean pIsLive) {
        this.mIsLive = pIsLive;
    }

    public boolean isEpisode() {
        return mIsEpisode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isOwn() {
        return mIsOwn;
    }

    public void setIsOwn(boolean pIsOwn) {
        this.mIsOwn = pIsOwn;
    }

    public String getIdItem() {
        return mIdItem;
    }

    public void setIdItem(String pIdItem) {
        this.mIdItem = pIdItem;
    }

    /**
     * DVR recordings are looked up by their own id and everything else by channel id; for example,
     * an item with DVR off and channelId "5" asks for the details of "5".
     */
    @Override
    public String idForDetails() {
        return isDvr() ? getId() : getChannelId();
    }

    @Override
    public String toString() {
        return getTitle();
    }

    /**
     * The channel name is replaced with the details title only when the details report live. The
     * episode flag is always overwritten, even when the new value is false.
     */
    @Override
    public void mergeDetails(MediaEntityDetails details) {
        super.mergeDetails(details);
        if (details.isLive())
            this.mChannelName = details.getTitle();
        this.mIsEpisode = details.isEpisode();
    }

    public void setStartDate(Date date) {
        this.mStartDate = date;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public void setProgramId(String pProgramId) {
        this.mProgramId = pProgramId;
    }

    public int getProgramCatalogId() {
        return programCatalogId;
    }

    public void setProgramCatalogId(int programCatalogId) {
        this.programCatalogId = programCatalogId;
    }
}
