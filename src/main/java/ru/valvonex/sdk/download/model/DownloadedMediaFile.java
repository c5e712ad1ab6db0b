package ru.valvonex.sdk.download.model;

import ru.valvonex.sdk.player.IviPlayerQuality;

/**
 * One downloadable media file of a content: its format, quality and size.
 */
public class DownloadedMediaFile {
    public final int id;
    public final String contentFormat;
    public final IviPlayerQuality quality;
    public final long sizeInBytes;

    public DownloadedMediaFile(int id, String contentFormat, IviPlayerQuality quality, long sizeInBytes) {
        this.id = id;
        this.contentFormat = contentFormat;
        this.quality = quality;
        this.sizeInBytes = sizeInBytes;
    }
}
