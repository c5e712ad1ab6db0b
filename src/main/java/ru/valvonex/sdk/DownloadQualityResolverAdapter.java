package ru.valvonex.sdk;

import ru.valvonex.download.quality.IDownloadQualityResolver;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.sdk.download.quality.DownloadQualityResolver;
import ru.valvonex.sdk.player.IviPlayerQuality;
import ru.valvonex.sdk.player.tools.IviPlayerQualityConverter;

/**
 * Lets the SDK user's DownloadQualityResolver read stored quality numbers; without one (or without
 * an answer) the number is the content quality's ordinal, as the download job stores it.
 */
class DownloadQualityResolverAdapter implements IDownloadQualityResolver {

    private final DownloadQualityResolver mResolver;

    DownloadQualityResolverAdapter(DownloadQualityResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public ContentQuality getContentQuality(int quality) {
        final IviPlayerQuality playerQuality = mResolver == null ? null : mResolver.getQuality(quality);
        if (playerQuality != null) {
            return IviPlayerQualityConverter.fromSdk(playerQuality);
        }
        final ContentQuality[] qualities = ContentQuality.values();
        return quality >= 0 && quality < qualities.length ? qualities[quality] : ContentQuality.AUTO;
    }
}
