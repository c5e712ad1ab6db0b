/*
 * Keeps one mapped record per downloaded video. The large constructor copies display data from a
 * Video and playback data from a VideoFull, and the apply methods later update the record from
 * server data. Each apply method that returns a boolean reports whether a stored field changed.
 * Expiry is derived rather than received: isPurchaseExpired computes it from the free flag,
 * finishTime and the purchases, and checkExpiredChanged stores the result in isExpired. The id, as
 * text, serves as both the record key and the DRM key name.
 */
package ru.valvonex.models;

import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.Rating;
import ru.valvonex.models.content.SeasonExtraInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

/**
 * A downloaded (or downloading) video in the offline catalogue: what is shown about it, its
 * files, the download state, the owner and the purchase that allows watching it.
 */
public class OfflineFile extends BaseValue {
    /**
     * Video id; getKey and getDrmKeyId both return it as text.
     */
    @Value public int id;
    @Value public int kind;
    @Value public String title;
    /**
     * For an episode of a compilation this is the compilation title; otherwise it is the video's
     * own title.
     */
    @Value public String titleString;
    @Value public String description;
    @Value public int year;
    @Value public int country;
    @Value public int[] genres;
    @Value public int[] categories;
    /**
     * Read by isFree: when AVOD is among these types, the file never expires.
     */
    @Value(fieldIsEnum = true) public ContentPaidType[] content_paid_types;
    @Value public int restrict;
    /** -1 while unknown, 1 when the content is unavailable on the current subsite, else 0. */
    @Value public int restrictType = -1;
    @Value public Rating rating;
    @Value public Property[] properties;
    @Value public float ivi_rating_10;
    @Value public float kp_rating;
    @Value public float imdb_rating;
    @Value public String posterOriginal;
    @Value public String thumbOriginal;
    @Value public boolean isVideo;
    @Value public int compilation;
    @Value public String compilationTitle;
    @Value public int season;
    @Value public int seasons;
    @Value public SeasonExtraInfo seasonExtraInfo;
    @Value public int episode;
    @Value public int episodes;
    @Value public int last_episode;
    @Value public boolean isVirtualSeason;
    @Value public boolean isEpisodesReverseOrder;
    /** Seconds. */
    @Value public int duration;
    @Value public int duration_minutes;
    @Value public String iviDuration;

    @Value public String url;
    @Value public MediaFile[] files;
    @Value public Localization[] localizations;
    @Value public SubtitlesFile[] subtitles;
    @Value(fieldIsEnum = true) public ContentQuality quality;
    @Value public int selectedQuality;
    @Value public int selectedLanguage;
    @Value public String lang;
    @Value public String langShort;
    @Value public String localization_title;
    @Value public RpcContext localRpcContext;

    /**
     * Stored size in bytes; bytes() falls back to the first file's size when this is not positive.
     */
    @Value public long bytes;
    @Value public long lightFileSize;
    @Value public int downloadProgress;
    @Value public long downloadStartTime;
    @Value public long downloadResumeTime;
    @Value public long downloadDurationTime;
    /**
     * Set to the wall-clock time in milliseconds when the record is built from a video.
     */
    @Value public long timestampCreation;
    @Value public boolean isDownloaded;
    @Value public boolean isPaused;
    @Value public boolean isError;
    @Value public boolean isOnSdCard;
    /**
     * NONE for a record built from a video.
     */
    @Value(fieldIsEnum = true) public DownloadErrorType lastExceptionType;

    /**
     * Filled by applyUserId only while it is not positive.
     */
    @Value public long userId;
    @Value public long profileId;
    /**
     * applyUserId keeps this as the opposite of its isIviUser argument.
     */
    @Value public boolean isVerimatrixUser;
    /**
     * Source of the purchases and of the TVOD rental end; applyProductOptions replaces it.
     */
    @Value public ProductOptions productOptions;
    /**
     * Last result of isPurchaseExpired, stored by checkExpiredChanged.
     */
    @Value public boolean isExpired;
    /** When the rental ends, 0 without one. */
    @Value public long finishTime;
    /**
     * 0 until the first applyTvodFinishTime call, which sets it once.
     */
    @Value public long firstPlayTime;
    @Value public long license_timestamp;
    /**
     * Watch position in seconds; applyHistory raises or changes it from server history.
     */
    @Value public int lastPlayedSec;

    public OfflineFile() {
    }

    /**
     * Both video and videoFull are read field by field, so neither may be null. Display fields
     * come from video, while duration, files, localizations and subtitles come from videoFull.
     */
    public OfflineFile(VideoFull videoFull, Video video, RpcContext rpcContext, ContentQuality quality,
                       String lang, String langShort, boolean isOnSdCard, int selectedQuality,
                       int selectedLanguage, int downloadProgress, int lastPlayedSec) {
        id = video.id;
        kind = video.kind;
        title = video.title;
        titleString = video.isVideoFromCompilation() ? video.getCompilationTitle() : video.getTitle();
        description = video.description;
        year = video.year;
        country = video.country;
        genres = video.genres;
        categories = video.categories;
        content_paid_types = video.content_paid_types;
        restrict = video.restrict;
        rating = video.rating;
        properties = video.properties;
        ivi_rating_10 = video.ivi_rating_10;
        kp_rating = video.kp_rating;
        imdb_rating = video.imdb_rating;
        posterOriginal = video.getPosterUrl(null);
        thumbOriginal = video.getThumbUrl(null);
        isVideo = video.isVideo();
        compilation = video.compilation;
        compilationTitle = video.getCompilationTitle();
        season = video.getSeason();
        // A negative season count is stored as 0.
        seasons = Math.max(video.getSeasonsCount(), 0);
        // Uses the season number stored on the line above.
        seasonExtraInfo = video.getSeasonInfo(season);
        episode = video.getEpisode();
        episodes = video.getEpisodeCount();
        last_episode = video.getLastEpisode(season);
        isVirtualSeason = video.isVirtualSeason;
        isEpisodesReverseOrder = video.isReverseSortOrder();
        duration_minutes = video.getDurationMinutes();
        iviDuration = video.duration;
        productOptions = video.getProductOptions();

        duration = videoFull.duration;
        files = videoFull.files;
        localizations = videoFull.localizations;
        subtitles = videoFull.subtitles;
        // The localization title comes from the first localization, and only when that
        // localization has a type.
        if (!ArrayUtils.isEmpty(localizations) && localizations[0].localizationType != null) {
            localization_title = localizations[0].localizationType.title;
        }
        localRpcContext = rpcContext;
        this.quality = quality;
        this.lang = lang;
        this.langShort = langShort;
        this.isOnSdCard = isOnSdCard;
        this.selectedQuality = selectedQuality;
        this.selectedLanguage = selectedLanguage;
        this.downloadProgress = downloadProgress;
        this.lastPlayedSec = lastPlayedSec;
        timestampCreation = System.currentTimeMillis();
        lastExceptionType = DownloadErrorType.NONE;
    }

    /**
     * Gives the same key as getKey() on a record built from this video, because the constructor
     * copies video.id.
     */
    public static String getKey(Video video) {
        return String.valueOf(video.id);
    }

    public String getKey() {
        return String.valueOf(id);
    }

    /** Name under which the DRM licence key of this file is stored. */
    public String getDrmKeyId() {
        return String.valueOf(id);
    }

    /** The known size: the stored one, else the size of the first file. */
    public long bytes() {
        // A positive stored size, no files, or a null first file returns the stored value as it
        // is, which can be 0.
        if (bytes > 0 || ArrayUtils.isEmpty(files) || files[0] == null) {
            return bytes;
        }
        // A positive size_in_bytes wins; for example, with size_in_bytes 0 and size 500 the result
        // is 500.
        return files[0].size_in_bytes > 0 ? files[0].size_in_bytes : files[0].size;
    }

    private boolean isFree() {
        // A null array counts as paid.
        if (content_paid_types != null) {
            for (ContentPaidType type : content_paid_types) {
                if (type == ContentPaidType.AVOD) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Free content never expires; paid content needs a purchase still running at the time. */
    public boolean isPurchaseExpired(long time) {
        // Free content is checked first, so a past finishTime never expires it.
        if (isFree()) {
            return false;
        }
        // A reached rental end expires the file even when a purchase is still running; with
        // finishTime 1000, a time of 1000 is already expired.
        if (finishTime > 0 && time >= finishTime) {
            return true;
        }
        // Any one non-null purchase that has not expired at this time keeps the file valid.
        if (productOptions != null && productOptions.purchases != null) {
            for (IviPurchase purchase : productOptions.purchases) {
                if (purchase != null && !purchase.isExpired(time)) {
                    return false;
                }
            }
        }
        // No options, no purchases, or only null or expired purchases all mean expired.
        return true;
    }

    /** Recomputes isExpired; true when it changed. */
    public boolean checkExpiredChanged(long time) {
        // Example: with isExpired false and the purchase now expired, this stores true and returns
        // true; a second call with the same time returns false.
        final boolean expired = isPurchaseExpired(time);
        final boolean changed = expired != isExpired;
        isExpired = expired;
        return changed;
    }

    /** Takes the rental end of a TVOD purchase on first play; true when the file has one. */
    public boolean applyTvodFinishTime(long time) {
        // Only the first call sets firstPlayTime; later calls keep the earlier time.
        if (firstPlayTime == 0) {
            firstPlayTime = time;
        }
        final IviPurchase tvod = productOptions == null ? null : productOptions.getTvodPurchase();
        // A TVOD purchase without a positive finish_time leaves the earlier finishTime unchanged,
        // so the result can still be true from an older value.
        if (tvod != null && tvod.finish_time > 0) {
            finishTime = tvod.finish_time;
        }
        return finishTime > 0;
    }

    /** Stores new purchase options; true when the expiry state or the rental end changed. */
    public boolean applyProductOptions(ProductOptions options, long time) {
        productOptions = options;
        final long oldFinishTime = finishTime;
        final IviPurchase tvod = options == null ? null : options.getTvodPurchase();
        // Unlike applyTvodFinishTime, this resets finishTime to 0 when there is no TVOD purchase.
        finishTime = tvod != null ? tvod.finish_time : 0;
        // checkExpiredChanged runs after finishTime is updated, so expiry is judged against the
        // new rental end.
        return checkExpiredChanged(time) | oldFinishTime != finishTime;
    }

    /** Takes the watch position from the server's history; true when it changed. */
    public boolean applyHistory(WatchHistory history) {
        // Non-positive or unchanged watch times are ignored, so a zero from the server never
        // clears a saved position.
        if (history == null || history.watch_time <= 0 || history.watch_time == lastPlayedSec) {
            return false;
        }
        lastPlayedSec = history.watch_time;
        return true;
    }

    public void applyRestrictType(boolean unavailable) {
        // Replaces the unknown state -1 with 1 or 0.
        restrictType = unavailable ? 1 : 0;
    }

    /** Binds the file to its owner on first sight; true when a user field changed. */
    public boolean applyUserId(long masterProfileId, long activeProfileId, boolean isIviUser) {
        boolean changed = false;
        // Owner ids are set only while they are not positive and only from positive values, so an
        // existing binding is never overwritten.
        if (userId <= 0 && masterProfileId > 0) {
            userId = masterProfileId;
            changed = true;
        }
        if (profileId <= 0 && activeProfileId > 0) {
            profileId = activeProfileId;
            changed = true;
        }
        // The flag flips whenever it equals isIviUser, and that flip counts as a change.
        if (isVerimatrixUser == isIviUser) {
            isVerimatrixUser = !isIviUser;
            changed = true;
        }
        return changed;
    }
}
