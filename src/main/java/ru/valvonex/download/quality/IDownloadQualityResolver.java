package ru.valvonex.download.quality;

import ru.valvonex.models.format.ContentQuality;

/**
 * Turns the quality number stored with a download into the quality to download.
 */
public interface IDownloadQualityResolver {
    ContentQuality getContentQuality(int quality);
}
