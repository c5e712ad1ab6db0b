/*
 * NextShowEntity is a schedule entry read from JSON as an id, a name and start and stop strings.
 * The strings are turned into Dates by parsing and then adding an offset from DateUtils.
 * writeToParcel lets the superclass write the inherited fields and then appends five values. The
 * Parcel constructor does not call super(in); it reads every inherited field itself. Its read
 * order therefore has to match what the superclass writes, followed by those five values.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.StringUtils;

public class NextShowEntity extends MediaEntityWithDate implements Serializable{

    /**
     * No time zone is set, so strings are parsed in the device default zone. kk is the 1–24 hour
     * field. SimpleDateFormat is not thread-safe, and each instance keeps its own copy.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

    @SerializedName("item_id")
    int mItemId;

    @SerializedName("name")
    String mName;

    @SerializedName("start")
    String mStartTime;

    @SerializedName("stop")
    String mStopTime;


    public NextShowEntity() {
    }

    public int getItemId() {
        return mItemId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public Date getStartDate() throws ParseException {
        // The offset is added to the parsed epoch milliseconds, so it is treated as milliseconds.
        // For example, an offset of 3600000 moves the result one hour later.
        int gmtOffset = DateUtils.getGsmOfset();
        // There is no null check here. A null start string fails inside parse, and an unparsable
        // one throws ParseException to the caller.
        long time = sdf.parse(mStartTime).getTime()+gmtOffset;
        return new Date(time);
    }

    @Override
    public Date getStopDate() throws ParseException {
        // A missing or empty stop string returns null instead of throwing, so callers must handle
        // a null end.
        if(StringUtils.nullOrEmpty(mStopTime)) {
            return null;
        }
        int gmtOffset = DateUtils.getGsmOfset();
        long time = sdf.parse(mStopTime).getTime()+gmtOffset;
        return new Date(time);
    }

    public String getStartTime() {
        return mStartTime;
    }

    /**
     * Schedule entries have no description, "now" value or DVR flag. These three overrides return
     * constants.
     */
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Integer getNow() {
        return null;
    }

    @Override
    public boolean isDvr() {
        return false;
    }

    @Override
    public String toString() {
        return "NextShowEntity{" +
                "mItemId=" + mItemId +
                ", mName='" + mName + '\'' +
                ", mStartTime='" + mStartTime + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mItemId);
        dest.writeString(this.mName);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mStopTime);
        // programCatalogId is inherited, not declared here. It is written last, and the
        // constructor reads it last.
        dest.writeInt(this.programCatalogId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The inherited fields are read one by one in the order the superclass writes them. If a field
     * is added to or reordered in the superclass without a matching change here, every later read
     * goes out of line.
     */
    protected NextShowEntity(Parcel in) {
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.imagePath = in.readString();
        this.mIsFavourite = in.readString();
        this.isUnderParentalProtect = in.readInt();
        this.mCategoryName = in.readString();
        this.mMediaUrl = in.readString();
        this.rewind = in.readInt();
        this.isFree = in.readInt();
        this.isPurchased = in.readInt();
        this.mSubtitles = in.readParcelable(SubtitleEntity.class.getClassLoader());
        this.mError = in.readString();
        this.mSubscription = in.readParcelable(SubscriptionEntity.class.getClassLoader());
        this.mTypeId = in.readString();
        this.mArtist = in.readString();
        this.mStat = in.readParcelable(StatisticsEntity.class.getClassLoader());
        this.mSeekTime = in.readString();
        this.isPremium = in.readInt();
        this.isIvi = in.readInt();
        this.subscriptionAvailableTo = in.readLong();
        this.mChannelName = in.readString();
        this.iviId = in.readString();
        this.mAudioTracks = in.createStringArrayList();
        this.isAmedia = in.readInt();
        this.additionalCover = in.readString();
        this.containsAds = in.readInt();
        // The map is read back through Java serialization and cast to a raw HashMap, so no key or
        // value types are checked.
        this.urlMatrix = (HashMap) in.readSerializable();
        this.iviAuthStatus = in.readParcelable(IviAuthStatus.class.getClassLoader());
        // The five values this class appends come after the inherited block, in the same order
        // writeToParcel writes them.
        this.mItemId = in.readInt();
        this.mName = in.readString();
        this.mStartTime = in.readString();
        this.mStopTime = in.readString();
        this.programCatalogId = in.readInt();
    }

    public static final Parcelable.Creator<NextShowEntity> CREATOR = new Parcelable.Creator<NextShowEntity>() {
        @Override
        public NextShowEntity createFromParcel(Parcel source) {
            return new NextShowEntity(source);
        }

        @Override
        public NextShowEntity[] newArray(int size) {
            return new NextShowEntity[size];
        }
    };
}
