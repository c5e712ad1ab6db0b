package ua.solletec.olltv.entities;

import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.utils.ImageUtils;

public class MediaEntity
        implements Serializable, EntityWithMenuTitle, FavorableControllableEntity, Parcelable {
    private static final String TAG = MediaEntity.class.getName();

    public static final int LIVE_TYPE_ID_IFRAME           = 12;
    public static final int LIVE_TYPE_ID_LIVE_TRANSLATION = 11;
    public static final int LIVE_TYPE_ID_TV_CHANNEL       = 13;
    public static final int LIVE_TYPE_ID_UEFA_STREAM      = 14;

    /**
     * Allowed values for mTypeId, compared by string equality. A null or unknown type id matches
     * none of them, so every is* type check returns false for it.
     */
    public static final String mContentType = "1";
    public static final String mHeaderSeriesType = "2";
    public static final String mHeaderSeasonType = "3";
    public static final String mHeaderShowType = "4";
    public static final String mTrailerType = "5";
    public static final String mCollectionType = "6";
    public static final String mSeriesItemType = "7";
    public static final String mShowItemType = "8";
    public static final String mLiveItemType = "9";
    public static final String mLinkType = "10";
    public static final String mAdvertisingType = "11";
    public static final String mTvChannelType = "12";
    public static final String mMusicClipType = "13";
    public static final String mProgramCardType = "15";

    /**
     * Id of the item
     */
    @SerializedName("id")
    String mId;

    /**
     * Media title
     */
    @SerializedName("title")
    String mTitle;

    /**
     * Media image path
     */
    @SerializedName("src")
    String imagePath;

    /**
     * Is marked as one of favourite items
     */
    @SerializedName("is_favorite")
    String mIsFavourite = "0";

    /**
     * Is media under parent control
     */
    @SerializedName("under_parental_protect")
    int isUnderParentalProtect;

    /**
     * Media category name
     */
    @SerializedName("category_name")
    String mCategoryName;

    /**
     * Media url
     */
    @SerializedName("media_url")
    String mMediaUrl;

    /**
     * Is item free for view or it needs to be purchased
     */
    @SerializedName("is_free")
    protected int isFree;

    /**
     * Is item purchased
     */
    @SerializedName("is_purchased")
    int isPurchased;

    /**
     * Subtitles
     */
    @SerializedName("subtitle_url")
    SubtitleEntity mSubtitles;

    /**
     * Error status
     */
    @SerializedName("error")
    String mError;

    /**
     * Subscription
     */
    @SerializedName("subs")
    protected SubscriptionEntity mSubscription;

    /**
     * Type id, one of the m*Type constants
     */
    @SerializedName("type_id")
    String mTypeId;

    /**
     * Artist name
     */
    @SerializedName("artist")
    String mArtist;

    /**
     * Categories
     */
    protected String[] categories;

    /**
     * Media statistics
     */
    @SerializedName("stat")
    StatisticsEntity mStat;

    /**
     * Bookmark seek time
     */
    @SerializedName("seek_time")
    String mSeekTime;

    /**
     * Read as premium only when the value is exactly 1; a missing JSON key leaves the int default
     * of 0.
     */
    @SerializedName("is_premium")
    protected int    isPremium;

    @SerializedName("is_ivi")
    protected int isIvi;

    /**
     * Kept as a raw long and copied unchanged by copyTo and the parcel code; this class never
     * interprets it.
     */
    @SerializedName("available_to")
    long subscriptionAvailableTo;
    /**
     * Name of the channel
     */
    @SerializedName("channel_name")
    protected String mChannelName;

    /**
     * Set by mergeDetails from the details' ivi id or by setIviId. isIvi also reads it, so any
     * value other than null or "0" marks the item as ivi content even when isIvi is 0.
     */
    String iviId;

    /**
     * Replaced as a whole by mergeDetails, and may become null there.
     */
    List<String> mAudioTracks;

    // Amedia media item
    @SerializedName("is_amedia")
    protected int isAmedia;

    @SerializedName("additional_cover")
    protected String additionalCover;

    /**
     * Nullable on purpose: null means the server sent no rewind flag, and isRewind treats that as
     * allowed.
     */
    @SerializedName("is_rewind_dvr")
    protected Integer rewind;

    /**
     * 1 means the item carries ads, and isFree then treats the item as free.
     * copyPurchaseInfo(MediaEntity) copies it, but copyTo does not.
     */
    @SerializedName("contains_ads")
    protected int containsAds;

    /**
     * Written to the parcel with writeSerializable, so the map and every key and value in it must
     * be Serializable at write time.
     */
    public HashMap<String, LangsUrlEntity> urlMatrix;

    @SerializedName("ads")
    protected AdsEntity ads;

    IviAuthStatus iviAuthStatus;

    protected String adResponse; // not written to the parcel

    protected String match_id;

    /**
     * Field initializers run here, so an entity built through this constructor starts with
     * mIsFavourite "0", which reads as not favourite.
     */
    public MediaEntity() {}

    /**
     * Calls this() first, so the favourite default is set before the id is stored.
     */
    public MediaEntity(String streamId) {
        this();
        this.mId = streamId;
    }

    /**
     * Goes through the setters, so the flags are stored in their encoded forms: favourite as
     * "1"/"0" and parental protection as 1/0.
     */
    public MediaEntity(String id, boolean isFavourite, boolean isUnderParentalProtect) {
        this.mId = id;
        this.setIsFavourite(isFavourite);
        this.setIsUnderParentalProtect(isUnderParentalProtect);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public boolean isFavourite() {
        // Only the exact string "1" counts. A null, "0" or "true" value, which
        // setFavourite(String) can store, reads as not favourite.
        return "1".equals(this.mIsFavourite);
    }

    public void setIsFavourite(boolean is) {
        this.mIsFavourite = favouriteStr(is);
    }

    public void setMediaUrlString(String mediaUrlStr) {
        this.mMediaUrl = mediaUrlStr;
    }

    @Override
    public String getId() {
        return this.mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getMediaUrlString() {
        return this.mMediaUrl;
    }

    /**
     * Returns null when no URL string is set. Otherwise Uri.parse wraps the string without
     * checking that it is valid.
     */
    public Uri getMediaUrl() {
        Uri mediaUrl = null;

        if (this.mMediaUrl != null) {
            mediaUrl = Uri.parse(this.mMediaUrl);
        }

        return mediaUrl;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public boolean hasSubtitles() {
        return this.mSubtitles != null;
    }

    public SubtitleEntity getSubtitleTracks() {
        return this.mSubtitles;
    }

    public void setSubscription(SubscriptionEntity subscription) {
        this.mSubscription = subscription;
    }

    public SubscriptionEntity getSubscription() {
        return this.mSubscription;
    }

    /**
     * Returns false on API levels below JELLY_BEAN or when no track list is set. Otherwise it
     * returns true whenever the list has at least one entry, so a list of one track gives true.
     */
    public boolean hasMultipleAudioTracks() {
        boolean multipleAudio = false;

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                || (this.mAudioTracks == null)) {
            return multipleAudio;
        }

        if (this.mAudioTracks.size() > 0) {
            multipleAudio = true;
        }
return multipleAudio;
    }
    public List<String> getAudioTracks() {
        return this.mAudioTracks;
    }

    public void setAudioTracks(List<String> audioTracks) {
        this.mAudioTracks = audioTracks;
    }

    public HashMap<String, LangsUrlEntity> getUrlMatrix() {
        return this.urlMatrix;
    }

    /**
     * The stored path goes through ImageUtils.parseURL on every call, while copyTo and the parcel
     * code move the raw stored value.
     */
    public String getImagePath() {
        return ImageUtils.parseURL(imagePath);
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void setIsUnderParentalProtect(boolean isUPP) {
        this.isUnderParentalProtect = isUPP
                                      ? 1
                                      : 0;
    }

    public String getArtist() {
        return this.mArtist;
    }

    public String getTypeId() {
        return this.mTypeId;
    }

    /**
     * Stores the string unchanged, with no conversion to "1"/"0"; isFavourite only reads the exact
     * "1" as true.
     */
    public void setFavourite(String favourite) {
        this.mIsFavourite = favourite;
    }

    /**
     * True for eight of the type ids: content, series, season, show headers, trailer, series and
     * show items, and live items. Collection, link, advertising, TV channel, music clip and
     * program card types give false.
     */
    public boolean isVideoContent() {
        return mContentType.equals(mTypeId)
                || mHeaderSeriesType.equals(mTypeId)
                || mHeaderSeasonType.equals(mTypeId)
                || mHeaderShowType.equals(mTypeId)
                || mTrailerType.equals(mTypeId)
                || mSeriesItemType.equals(mTypeId)
                || mShowItemType.equals(mTypeId)
                || mLiveItemType.equals(mTypeId);
    }

    public boolean isContent() {
        return mContentType.equals(mTypeId);
    }

    public boolean isClip() {
        return mMusicClipType.equals(mTypeId);
    }

    public boolean isCollection() {
        return mCollectionType.equals(mTypeId);
    }

    public boolean isTrailer() {
        return mTrailerType.equals(mTypeId);
    }

    public boolean isFootball() { return mLiveItemType.equals(mTypeId); }

    @Override
    public boolean isUnderParentalProtect() {
        return this.isUnderParentalProtect == 1;
    }

    public boolean isProgramCard() {
        return mProgramCardType.equals(mTypeId);
    }

    public boolean isTvChannel() {
        return mTvChannelType.equals(mTypeId);
    }

    public boolean hasAds() {
        return containsAds == 1;
    }

    public AdsEntity getAds() {
        return ads;
    }

    public void setAds(AdsEntity ads) {
        this.ads = ads;
    }

    /**
     * A missing flag (null) gives true, for example an item whose JSON has no is_rewind_dvr key.
     * Otherwise only 1 gives true.
     */
    public Boolean isRewind() {
        if (rewind == null) {
            return true;
        }
        return rewind == 1;
    }

    /**
     * Stores 1 or 0. A null argument throws NullPointerException when it is unboxed.
     */
    public void setRewind(Boolean rewind) {
        this.rewind = rewind ? 1 : 0;
    }

    /**
     * The Integer is unboxed into an int field, so passing null throws NullPointerException.
     */
    public void setContainsAds(Integer containsAds) {
        this.containsAds = containsAds;
    }

    public Integer getContainsAds() {
        return containsAds;
    }

    public String getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(String adResponse) {
        this.adResponse = adResponse;
    }

    public String idForDetails() {
        return mId;
    }

    /**
     * Copies the per-item details over this list entity. Every merged field is overwritten even
     * when the details value is null, except parental protection, which keeps its current value
     * (and only logs) when the details carry no such info. Favourite changes encoding: the
     * details' "true" becomes "1" and anything else becomes "0". A missing rewind flag in the
     * details reads as true, so it is stored as 1.
     */
    public void mergeDetails(MediaEntityDetails details) {
        setMediaUrlString(details.getMediaUrl());
        if (details.hasParentalProtectInfo()) {
            isUnderParentalProtect = details.getIsUnderParentalProtect();
        } else {
            Log.e(TAG, "entity details does not have parental protect info");
        }
        mIsFavourite = favouriteStr(details.isFavourite());
        mAudioTracks = details.getAudioTracks();
        urlMatrix = details.getUrlMatrix();
        mSubtitles = details.getSubtitles();
        mStat = details.getStat();
        mSeekTime = details.getSeekTime();
        iviId = details.getIviId();
        ads = details.getAds();
        setRewind(details.isRewind());
    }

    /**
     * Updates only the media URL and leaves flags, tracks and other fields unchanged.
     */
    public void mergeUrlFromDetails(MediaEntityDetails details) {
        setMediaUrlString(details.getMediaUrl());
    }

    /**
     * Playable without payment if any one of three holds. For example, isFree 0, isPurchased 0 and
     * containsAds 1 still gives true because of the ads.
     */
    public boolean isFree() {
        return isFree == 1
                || isPurchased == 1
                || hasAds();
    }

    public boolean isPremium() {
        return isPremium == 1;
    }

    private String favouriteStr(boolean is) {
        return is
               ? "1"
               : "0";
    }

    /**
     * True when the flag is 1, or when iviId is set to anything other than "0". For example, flag
     * 0 with iviId "0" gives false, and flag 0 with iviId "42" gives true.
     */
    public boolean isIvi() {
        return isIvi == 1 || (iviId != null && !iviId.equals("0"));
    }

    public String getIviId() {
        return iviId;
    }

    public String[] getCategories() {
        return this.categories;
    }

    public String getMatch_id() { return this.match_id; }

    @Override
    public String getMenuTitle() {
        return mTitle;
    }

    public StatisticsEntity getStat() {
        return mStat;
    }

    /**
     * Identity depends only on mId. Two different objects with null ids are never equal, but an
     * object is always equal to itself through the reference check.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof MediaEntity)) {
            return false;
        }

        return mId != null && mId.equals(((MediaEntity) obj).getId());
    }

    @Override
    public int hashCode() {
        // Matches equals: any entity with a null id hashes to 31, and any other entity to 31 plus
        // the hash of its id string.
        return 31 + (mId == null ? 0 : mId.hashCode());
    }

    /**
     * Locked when the item must be bought (not free, not purchased, no ads) or is under parental
     * protection.
     */
    public boolean isLocked() {
        return !isFree() || isUnderParentalProtect();
    }

    /**
     * Copies the free, purchased and ads flags from the given entity.
     */
    public void copyPurchaseInfo(MediaEntity entity) {
        isFree = entity.isFree;
        isPurchased = entity.isPurchased;
        containsAds = entity.containsAds;
    }

    /**
     * Unlike the overload above, it leaves containsAds unchanged.
     */
    public void copyPurchaseInfo(int isFree, int isPurchased) {
        this.isFree = isFree;
        this.isPurchased = isPurchased;
    }

    /**
     * Copies fields onto another entity. Object fields share references, so subtitles,
     * subscription and stats are not deep-copied. Audio tracks, url matrix, ads, containsAds,
     * additional cover, categories, ivi auth status and ad response keep the target's own values.
     */
    public void copyTo(MediaEntity entity) {
        entity.mId = this.mId;
        entity.mTitle = this.mTitle;
        entity.imagePath = this.imagePath;
        entity.mIsFavourite = this.mIsFavourite;
        entity.isUnderParentalProtect = this.isUnderParentalProtect;
        entity.mCategoryName = this.mCategoryName;
        entity.mMediaUrl = this.mMediaUrl;
        entity.isFree = this.isFree;
        entity.isPurchased = this.isPurchased;
        entity.mSubtitles = this.mSubtitles;
        entity.mError = this.mError;
        entity.mSubscription = this.mSubscription;
        entity.mTypeId = this.mTypeId;
        entity.mArtist = this.mArtist;
        entity.mStat = this.mStat;
        entity.mSeekTime = this.mSeekTime;
        entity.isPremium = this.isPremium;
        entity.isIvi = this.isIvi;
        entity.subscriptionAvailableTo = this.subscriptionAvailableTo;
        entity.mChannelName = this.mChannelName;
        entity.iviId = this.iviId;
        entity.isAmedia = this.isAmedia;
        entity.rewind = this.rewind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores the flag as 1 or 0. isPurchased and containsAds still affect isFree.
     */
    public void setIsFree(boolean isFree) {
        this.isFree = isFree
                      ? 1
                      : 0;
    }
    public void setIsIvi(boolean isIvi){
        this.isIvi = isIvi
                ? 1
                : 0;
    }
    public void setIviId(String iviId){
        this.iviId = iviId;
    }

    public void setStat(StatisticsEntity statistics) {
        this.mStat = statistics;
    }

    public String getSeekTime() {
        return mSeekTime;
    }

    public void setSeekTime(String seekTime) {
        this.mSeekTime = seekTime;
    }

    public long getSubscriptionAvailableTo() {
        return this.subscriptionAvailableTo;
    }



    public String getChannelName() {
        return this.mChannelName;
    }

    public boolean isAmedia() {
        return isAmedia == 1;
    }

    public void setAmedia(boolean isAmedia) {
        this.isAmedia = isAmedia
                        ? 1
                        : 0;
    }

    public String getAdditionalCover() {
        return additionalCover;
    }

    public IviAuthStatus getIviAuthStatus() {
        return iviAuthStatus;
    }

    public void setIviAuthStatus(IviAuthStatus iviAuthStatus) {
        this.iviAuthStatus = iviAuthStatus;
    }

    /**
     * Only the exact string "1" counts as an error; a null or any other value does not.
     */
    public boolean isError() {
        return mError != null && mError.equals("1");
    }

    @Override
    public String toString() {
        return "MediaEntity{" +
                "mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", mIsFavourite='" + mIsFavourite + '\'' +
                ", isUnderParentalProtect=" + isUnderParentalProtect +
                ", mCategoryName='" + mCategoryName + '\'' +
                ", mMediaUrl='" + mMediaUrl + '\'' +
                ", isFree=" + isFree +
                ", isPurchased=" + isPurchased +
                ", mSubtitles=" + mSubtitles +
                ", mError='" + mError + '\'' +
                ", mSubscription=" + mSubscription +
                ", mTypeId='" + mTypeId + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", mStat=" + mStat +
                ", mSeekTime='" + mSeekTime + '\'' +
                ", mAudioTracks=" + mAudioTracks +
                ", iviId=" + iviId +
                '}';
    }

    /**
     * Field order here is the wire format. The Parcel constructor must read the same types in the
     * same order, so a new field has to be added at the same position in both places. A null
     * rewind is written as 1, so after a round trip it becomes a non-null 1 and isRewind still
     * gives true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
        dest.writeString(this.imagePath);
        dest.writeString(this.mIsFavourite);
        dest.writeInt(this.isUnderParentalProtect);
        dest.writeString(this.mCategoryName);
        dest.writeString(this.mMediaUrl);
        dest.writeInt(this.rewind != null
                      ? rewind
                      : 1);
        dest.writeInt(this.isFree);
        dest.writeInt(this.isPurchased);
        dest.writeParcelable(this.mSubtitles, flags);
        dest.writeString(this.mError);
        dest.writeParcelable(this.mSubscription, flags);
        dest.writeString(this.mTypeId);
        dest.writeString(this.mArtist);
        dest.writeParcelable(this.mStat, flags);
        dest.writeString(this.mSeekTime);
        dest.writeInt(this.isPremium);
        dest.writeInt(this.isIvi);
        dest.writeLong(this.subscriptionAvailableTo);
        dest.writeString(this.mChannelName);
        dest.writeString(this.iviId);
        dest.writeStringList(this.mAudioTracks);
        dest.writeInt(this.isAmedia);
        dest.writeString(this.additionalCover);
        dest.writeInt(this.containsAds);
        // Serializes the whole HashMap with Java serialization inside the parcel, which costs more
        // than writing the parcel fields one by one.
        dest.writeSerializable(this.urlMatrix);
        dest.writeParcelable(this.iviAuthStatus, flags);
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order. Each nested Parcelable is
     * read with the class loader of its own class.
     */
    protected MediaEntity(Parcel in) {
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.imagePath = in.readString();
        this.mIsFavourite = in.readString();
        this.isUnderParentalProtect = in.readInt();
        this.mCategoryName = in.readString();
        this.mMediaUrl = in.readString();
        this.rewind     = in.readInt();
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
        // Unchecked cast: the type is trusted to match because writeToParcel stores this same
        // field at this position.
        this.urlMatrix = (HashMap<String, LangsUrlEntity>) in.readSerializable();
        this.iviAuthStatus = in.readParcelable(IviAuthStatus.class.getClassLoader());
    }

    /**
     * Android finds this factory by the field name CREATOR, so the name must stay public, static
     * and unchanged for unparceling to work.
     */
    public static final Parcelable.Creator<MediaEntity> CREATOR = new Parcelable.Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel source) {return new MediaEntity(source);}

        @Override
        public MediaEntity[] newArray(int size) {return new MediaEntity[size];}
    };
}
