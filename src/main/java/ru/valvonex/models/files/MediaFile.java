package ru.valvonex.models.files;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.processor.Value;

/** One playable or downloadable file of a content, in one format. */
public class MediaFile extends BaseValue implements ContentFormatBased {
    @Value public int id;
    @Value public String url;
    @Value public String content_format;
    @Value public long size_in_bytes;
    /** Bytes, estimated from the duration when the server gives no size. */
    @Value public long size;
    /** Asset the DRM licence is asked for. */
    @Value public String drm_asset_id;
    /** Where a downloaded copy is kept, if any. */
    @Value public String cachePath;

    public String getContentFormatName() {
        return content_format;
    }

    @Override
    public ContentFormat getContentFormat() {
        return MediaFormat.fromName(content_format);
    }

    public String getDrmAssetId() {
        return drm_asset_id;
    }

    /**
     * The address to play this file from. With checkExpired the player first asks the server
     * whether the address still answers; a downloaded file is played from its cache path.
     */
    public VideoUrl makeVideoUrl(boolean checkExpired, String contentLanguage, byte[] ivBytes) {
        if (url == null && cachePath == null) {
            return null;
        }
        final VideoUrl videoUrl = new VideoUrl();
        videoUrl.url = url;
        videoUrl.contentFormat = content_format;
        videoUrl.contentLanguage = contentLanguage;
        videoUrl.cachePath = cachePath;
        videoUrl.ivBytes = ivBytes;
        videoUrl.checkExpired = checkExpired;
        return videoUrl;
    }
}
