/*
 * Plain mutable record filled by OfflineFileMapper. The fields are public and set one by one, so
 * any field may stay at its default value.
 */
package ru.valvonex.sdk.download.model;

import ru.valvonex.sdk.player.IviPlayerQuality;

/**
 * What the offline catalogue knows about one downloaded (or downloading) content.
 */
public class DownloadedFileInfo {
    public String key;
    public int id;
    public String title;
    public int compilationId;
    public String compilationTitle;
    public int season;
    public int episode;
    public String posterUrl;
    public String thumbUrl;
    public int duration;
    /**
     * Null when the catalogue entry has no quality.
     */
    public IviPlayerQuality quality;
    public String language;
    public long sizeInBytes;
    public int progress;
    public boolean isDownloaded;
    public boolean isPaused;
    public boolean isOnSdCard;
    public boolean isExpired;
    /**
     * NONE, not null, when no error was recorded.
     */
    public IviDownloadErrorType errorType;
    public long finishTime;
    public int lastPlayedSec;
    public long creationTime;
}
