/*
 * Holds the per-item detail response read from JSON by Gson. MediaEntity.mergeDetails uses it to
 * fill a list entity with the playback URL, tracks, subtitles, url matrix, stats, seek time, ads
 * and flags. Flags are encoded in mixed ways: favourite is the string "true", episode goes through
 * BoolParser, and parental protection, live and rewind are nullable Integers where null means the
 * server left the value out.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import ua.solletec.olltv.utils.BoolParser;

public class MediaEntityDetails {
    @SerializedName("id")
    String id;

    @SerializedName("title")
    String mTitle;

    @SerializedName("media_url")
    String mMediaUrl;

    /**
     * Null means the response had no parental protection info. hasParentalProtectInfo checks for
     * that before mergeDetails copies the value.
     */
    @SerializedName("under_parental_protect")
    Integer mIsUnderParentalProtect;

    @SerializedName("is_favorite")
    String mIsFavourite;

    @SerializedName("is_episode")
    String mIsEpisode;

    @SerializedName("subtitle_url")
    private SubtitleEntity mSubtitles;

    @SerializedName("audio_languages")
    private List<String> mAudioTracks;

    @SerializedName("stat")
    private StatisticsEntity mStat;

    @SerializedName("is_live")
    private Integer mIsLive;

    @SerializedName("seek_time")
    String mSeekTime;

    @SerializedName("ivi_id")
    private String iviId;

    @SerializedName("url_matrix")
    private HashMap<String, LangsUrlEntity> urlMatrix;


    @SerializedName("ads")
    protected AdsEntity ads;

    @SerializedName("is_rewind_dvr")
    protected  Integer rewind;
    public String getTitle() {
        return mTitle;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public Integer getIsUnderParentalProtect() {
        return mIsUnderParentalProtect;
    }

    public boolean hasParentalProtectInfo() {
        return mIsUnderParentalProtect != null;
    }

    /**
     * Only the exact string "true" gives true, unlike MediaEntity, which stores "1". The method
     * never returns null; a missing value gives false.
     */
    public Boolean isFavourite() {
        return "true".equals(mIsFavourite);
    }

    public SubtitleEntity getSubtitles() {
        return mSubtitles;
    }

    /**
     * False for both a null list and an empty list.
     */
    public boolean hasAudioTracks() {
        return mAudioTracks != null && mAudioTracks.size() > 0;
    }

    public List<String> getAudioTracks() {
        return mAudioTracks;
    }

    public HashMap<String, LangsUrlEntity> getUrlMatrix() {
        return this.urlMatrix;
    }

    public StatisticsEntity getStat() {
        return mStat;
    }

    /**
     * A missing value (null) gives false; only 1 gives true.
     */
    public boolean isLive() {
        return mIsLive != null && 1 == mIsLive;
    }

    public boolean isEpisode() {
        return BoolParser.isTrue(mIsEpisode);
    }

    public String getSeekTime() {
        return mSeekTime;
    }

    public String getIviId() {
        return iviId;
    }

    public void setSeekTime(String seekTime) {
        this.mSeekTime = seekTime;
    }

    public String getId() {
        return id;
    }

    public AdsEntity getAds() {
        return ads;
    }

    public void setAds(AdsEntity ads) {
        this.ads = ads;
    }

    /**
     * A missing value (null) gives true, the opposite of the default used by isLive and
     * isUnderParentalProtect.
     */
    public Boolean isRewind() {
        if (rewind == null) {
            return true;
        }
        return rewind == 1;
    }

    public void setRewind(Boolean rewind) {
        this.rewind = rewind ? 1 : 0;
    }

    @Override
    public String toString() {
        return "MediaEntityDetails{" +
                "mTitle='" + mTitle + '\'' +
                ", mMediaUrl='" + mMediaUrl + '\'' +
                ", mIsUnderParentalProtect=" + mIsUnderParentalProtect +
                ", mIsFavourite='" + mIsFavourite + '\'' +
                ", mIsEpisode='" + mIsEpisode + '\'' +
                ", mSubtitles=" + mSubtitles +
                ", mAudioTracks=" + mAudioTracks +
                ", mStat=" + mStat +
                ", mIsLive=" + mIsLive +
                ", mSeekTime=" + mSeekTime +
                ", iviId" + iviId +
                '}';
    }

    /**
     * A missing value (null) reads as not protected, while getIsUnderParentalProtect returns the
     * raw null.
     */
    public boolean isUnderParentalProtect() {
        return mIsUnderParentalProtect != null && mIsUnderParentalProtect == 1;
    }
}
