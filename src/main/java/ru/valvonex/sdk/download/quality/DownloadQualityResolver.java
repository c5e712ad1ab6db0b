package ru.valvonex.sdk.download.quality;

import ru.valvonex.sdk.player.IviPlayerQuality;

/**
 * Turns the quality number stored with a download into the player quality it stands for.
 */
public interface DownloadQualityResolver {
    IviPlayerQuality getQuality(int quality);
}
