/*
 * Holds one channel or program record deserialized by Gson through the @SerializedName keys,
 * extending MediaEntityWithDate with channel numbering, schedule times, genres, upcoming shows and
 * flags. Flags arrive as ints or strings and become booleans by comparison with 1 or "1". Schedule
 * strings become Dates through a per-instance formatter, shifted by an offset from DateUtils. The
 * entity also travels between Android components as a Parcelable, so the Parcel constructor must
 * read values in exactly the order writeToParcel writes them, parent fields first. Three id
 * constants mark placeholder entities recognized by the matching is... checks.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.ImageUtils;

/**
 * Core entity class for channels and programs.
 */
public class ChannelVideoItemEntity extends MediaEntityWithDate implements Parcelable {
    private static final String TAG = ChannelVideoItemEntity.class.getSimpleName();

    /**
     * Ids of placeholder entities. isFavoriteChannels, isAllData and isPrograms match getId()
     * against these exact strings.
     */
    public static final String OLL_ANDROID_FAVORITES = "oll_android_favorites";
    public static final String OLL_ANDROID_ALL_DATA = "oll_android_all_data";
    public static final String OLL_ANDROID_PROGRAMS = "oll_android_programs";

    @SerializedName("channel_id")
    String mChannelNumber;

    @SerializedName("alias")
    String mAlias;

    @SerializedName("icon")
    String mIconPath;

    @SerializedName("poster")
    String mPoster;

    @SerializedName("nextThree")
    ArrayList<NextShowEntity> mNextShows;

    @SerializedName("name")
    private String name;

    @SerializedName("genre_singular")
    private String mGenreSingular;

    @SerializedName("genres")
    private ArrayList<Integer> genres;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("descr")
    private String mDescr;

    @SerializedName("start")
    private String mStart;

    @SerializedName("stop")
    private String mStop;

    @SerializedName("dvr")
    private int mDvr;

    @SerializedName("now")
    private Integer mNow;

    @SerializedName("is_live")
    private Integer mIsLive;

    @SerializedName("is_dvr")
    private Integer mIsDvr;

    @SerializedName("release_date")
    private String mReleaseDate;

    @SerializedName("own_channel")
    private int mIsOwnChannel;

    @SerializedName("vod_markers")
    private ArrayList<String> mVodMarkers;

    @SerializedName("genre")
    private String mGenre;

    private boolean toRemove;

    /**
     * A SimpleDateFormat holds mutable parse state, so each entity keeps its own instances. The kk
     * pattern reads hours 1 to 24, and parsing uses the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    private SimpleDateFormat sdfHours = new SimpleDateFormat("kk:mm");

    /**
     * Reads the inherited fields first, up to iviAuthStatus, and then this class's fields, in the
     * same order writeToParcel writes them. A change to one side must be repeated on the other, or
     * every later value is read from the wrong position.
     */
    protected ChannelVideoItemEntity(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        imagePath = in.readString();
        mIsFavourite = in.readString();
        isUnderParentalProtect = in.readInt();
        mCategoryName = in.readString();
        mMediaUrl = in.readString();
        rewind = in.readInt();
        isFree = in.readInt();
        isPurchased = in.readInt();
        mSubtitles = in.readParcelable(SubtitleEntity.class.getClassLoader());
        mError = in.readString();
        mSubscription = in.readParcelable(SubscriptionEntity.class.getClassLoader());
        mTypeId = in.readString();
        mArtist = in.readString();
        mStat = in.readParcelable(StatisticsEntity.class.getClassLoader());
        mSeekTime = in.readString();
        isPremium = in.readInt();
        isIvi = in.readInt();
        subscriptionAvailableTo = in.readLong();
        mChannelName = in.readString();
        iviId = in.readString();
        mAudioTracks = in.createStringArrayList();
        isAmedia = in.readInt();
        additionalCover = in.readString();
        containsAds = in.readInt();
        urlMatrix = (HashMap<String, LangsUrlEntity>) in.readSerializable();
        iviAuthStatus = in.readParcelable(IviAuthStatus.class.getClassLoader());
        mChannelNumber = in.readString();
        mAlias = in.readString();
        mIconPath = in.readString();
        mPoster = in.readString();
        // createTypedArrayList returns null when a null list was written, and getNextShows
        // tolerates that.
        mNextShows = in.createTypedArrayList(NextShowEntity.CREATOR);
        name = in.readString();
        mGenreSingular = in.readString();
        // readList fills an existing list, so one is created first. As a result, a null genres
        // list comes back empty, not null.
        genres = new ArrayList<Integer>();
        in.readList(genres, Integer.class.getClassLoader());
        mVodMarkers = new ArrayList<String>();
        in.readList(mVodMarkers, String.class.getClassLoader());
        mGenre = in.readString();
        mDescription = in.readString();
        mDescr = in.readString();
        mStart = in.readString();
        mStop = in.readString();
        mDvr = in.readInt();
        // readValue restores a null Integer as null, matching writeValue, which readInt could not
        // do.
        mNow = (Integer) in.readValue(Integer.class.getClassLoader());
        mIsLive = (Integer) in.readValue(Integer.class.getClassLoader());
        mIsDvr = (Integer) in.readValue(Integer.class.getClassLoader());
        mReleaseDate = in.readString();
        mIsOwnChannel = in.readInt();
        toRemove = in.readByte() != 0;
        programCatalogId = in.readInt();
        containsAds = in.readInt();
    }

    /**
     * Android finds this static CREATOR by name to rebuild entities from a Parcel, singly or as
     * arrays.
     */
    public static final Creator<ChannelVideoItemEntity> CREATOR = new Creator<ChannelVideoItemEntity>() {
        @Override
        public ChannelVideoItemEntity createFromParcel(Parcel in) {
            return new ChannelVideoItemEntity(in);
        }

        @Override
        public ChannelVideoItemEntity[] newArray(int size) {
            return new ChannelVideoItemEntity[size];
        }
    };

    public ChannelVideoItemEntity() {
    }

    public ChannelVideoItemEntity(int isAmedia) {
        this.isAmedia = isAmedia;
    }

    /**
     * Stores the flag in the int form the JSON uses, so true becomes 1 and false becomes 0, which
     * isLive reads back.
     */
    public ChannelVideoItemEntity(boolean isLive) {
        mIsLive = isLive ? 1 : 0;
    }

    /**
     * Builds an entity carrying only an id, with every other field unset.
     */
    public static ChannelVideoItemEntity of(String channelId) {
        ChannelVideoItemEntity channelVideoItemEntity = new ChannelVideoItemEntity();
        channelVideoItemEntity.setId(channelId);
        return channelVideoItemEntity;
    }

    /**
     * Next programs on current channel
     */
    public List<NextShowEntity> getNextShows() {
        // A null list yields a new empty list on each call, so items added to that result are not
        // kept by the entity.
        return mNextShows == null ? new ArrayList<NextShowEntity>() : mNextShows;
    }

    /**
     * Set icon path
     */
    public void setIconPath(String iconPath) {
        mIconPath = iconPath;
    }

    /**
     * Retrieve icon path
     */
    public String getIconPath() {
        // The raw value is passed through ImageUtils.parseURL on every read, while setIconPath
        // stores it unchanged.
        return ImageUtils.parseURL(mIconPath);
    }

    /**
     * Set channel number
     */
    public void setChannelNumber(String channelNumber) {
        mChannelNumber = channelNumber;
    }

    /**
     * Retrieve channel number
     */
    public String getChannelNumber() {
        return mChannelNumber;
    }

    /**
     * Set alias
     */
    public void setAlias(String alias) {
        mAlias = alias;
    }

    /**
     * Retrieve alias
     */
    public String getAlias() {
        return mAlias;
    }


    /**
     * Check if the current item is marked as favorite
     */
    public boolean isFavorite() {
        // The favourite flag is a string; only "1" gives true, so null, "0" and "true" give false.
        return "1".equals(mIsFavourite);
    }

    /**
     * Fake entity with the "favorites" id.
     */
    public boolean isAdditionalFavoritesEntity() {
        // Compares the id with the literal favorites, not with OLL_ANDROID_FAVORITES, so the two
        // placeholder checks match different entities.
        return "favorites".equals(mId);
    }

    public String getSrc() {
        return imagePath;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    /**
     * Fake entity standing for favorite channels
     */
    public boolean isFavoriteChannels() {
        return OLL_ANDROID_FAVORITES.equals(getId());
    }

    /**
     * Fake entity standing for all data
     */
    public boolean isAllData() {
        return OLL_ANDROID_ALL_DATA.equals(getId());
    }

    /**
     * Fake entity that exists to distinguish categories of vod.
     */
    public boolean isPrograms() {
        return OLL_ANDROID_PROGRAMS.equals(getId());
    }

    /**
     * Program full description
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Program full description, falling back to the short one
     */
    @Override
    public String getDescription() {
        // Example: with mDescription null and mDescr "Short", this returns "Short". An empty
        // mDescription still wins, because only null falls back.
        return mDescription != null ? mDescription : mDescr;
    }

    public void setDvr(int dvr) {
        mDvr = dvr;
    }

    public int getDvr() {
        return mDvr;
    }

    public void setNow(Integer now) {
        mNow = now;
    }

    @Override
    public Integer getNow() {
        return mNow;
    }

    public void setStart(String start) {
        mStart = start;
    }

    public String getStart() {
        return mStart;
    }

    public void setToRemove(boolean shouldBeRemoved) {
        toRemove = shouldBeRemoved;
    }

    public boolean isToRemove() {
        return toRemove;
    }

    @Override
    public Date getStartDate() throws ParseException {
        // Parses mStart with the yyyy-MM-dd kk:mm:ss pattern in the default time zone, then adds
        // the int from DateUtils.getGsmOfset to the epoch milliseconds. Text in another shape
        // makes parse throw ParseException to the caller.
        int gsmOfset = DateUtils.getGsmOfset();
        long unixTime = sdf.parse(mStart).getTime() + gsmOfset;

        return new Date(unixTime);
    }

    @Override
    public boolean isDvr() {
        // Only an mDvr value of 1 means DVR; the separate mIsDvr value from is_dvr is not
        // consulted here.
        return mDvr == 1;
    }

    public void setStop(String stop) {
        mStop = stop;
    }

    public String getStop() {
        return mStop;
    }

    @Override
    public Date getStopDate() throws ParseException {
        // Applies the same parse and offset as getStartDate, but to mStop.
        int gsmOfset = DateUtils.getGsmOfset();
        long unixTime = sdf.parse(mStop).getTime() + gsmOfset;

        return new Date(unixTime);
    }

    public List<Integer> getGenres() {
        return genres;
    }

    public String getGenreSingular() {
        return mGenreSingular;
    }

    /**
     * Prefers the inherited mTitle and falls back to name; for example, a null title with name
     * "News" returns "News".
     */
    @Override
    public String getMenuTitle() {
        return mTitle != null ? mTitle : name;
    }

    public String getDescr() {
        return mDescr;
    }

    public Integer getIsLive() {
        return mIsLive;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public ArrayList<String> getVodMarkers() {
        return mVodMarkers;
    }

    @Override
    public String toString() {
        return "ChannelVideoItemEntity{" +
                "mChannelNumber='" + mChannelNumber + '\'' +
                ", mAlias='" + mAlias + '\'' +
                ", mIconPath='" + mIconPath + '\'' +
                ", mNextShows=" + mNextShows +
                ", name='" + name + '\'' +
                ", mGenreSingular='" + mGenreSingular + '\'' +
                ", genres=" + genres +
                ", mDescription='" + mDescription + '\'' +
                ", mDescr='" + mDescr + '\'' +
                ", mStart='" + mStart + '\'' +
                ", mStop='" + mStop + '\'' +
                ", mDvr=" + mDvr +
                ", mNow=" + mNow +
                ", mIsLive=" + mIsLive +
                ", mIsDvr=" + mIsDvr +
                ", mIsIvi=" + isIvi +
                ", mVodMarkers=" + mVodMarkers +
                ", mReleaseDate='" + mReleaseDate + '\'' +
                ", mIsOwnChannel=" + mIsOwnChannel +
                ", sdf=" + sdf +
                ", sdfHours=" + sdfHours +
                '}';
    }

    public boolean isLive() {
        // The null check comes first because mIsLive == 1 unboxes the Integer, so a missing
        // is_live reads as not live.
        return mIsLive != null && mIsLive == 1;
    }

    /**
     * Stored as 1 or 0, like the own_channel JSON value that isOwnChannel compares with 1.
     */
    public void setIsOwn(boolean isOwn) {
        mIsOwnChannel = isOwn ? 1 : 0;
    }

    public boolean isOwnChannel() {
        return mIsOwnChannel == 1;
    }

    public String getPoster() {
        return ImageUtils.parseURL(mPoster);
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getGenre() {
        return mGenre;
    }

    public void setGenre(String genre) {
        mGenre = genre;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so the Parcel constructor, which reads them first, stays aligned.
        // The rest of this method and that constructor must keep the same order and types.
        super.writeToParcel(dest, flags);
        dest.writeString(mChannelNumber);
        dest.writeString(mAlias);
        dest.writeString(mIconPath);
        dest.writeString(mPoster);
        dest.writeTypedList(mNextShows);
        dest.writeString(name);
        dest.writeString(mGenreSingular);
        dest.writeList(genres);
        dest.writeList(mVodMarkers);
        dest.writeString(mGenre);
        dest.writeString(mDescription);
        dest.writeString(mDescr);
        dest.writeString(mStart);
        dest.writeString(mStop);
        dest.writeInt(mDvr);
        // writeValue records a type tag with each Integer, so null survives the round trip.
        dest.writeValue(mNow);
        dest.writeValue(mIsLive);
        dest.writeValue(mIsDvr);
        dest.writeString(mReleaseDate);
        dest.writeInt(mIsOwnChannel);
        dest.writeByte((byte) (toRemove ? 1 : 0));
        dest.writeInt(programCatalogId);
        dest.writeInt(containsAds);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }
}
