/*
 * A base for adapter factories that choose by the URL's content format. getAdapter parses the
 * format name and checks it through hasAdapter, and only then asks the subclass to build the
 * adapter. hasAdapter rejects a null format, and rejects a UHD format unless the subclass enables
 * UHD, before it applies the subclass's own format test. Subclasses supply the UHD switch, the
 * format test and the construction.
 */
package ru.valvonex.player.adapter.factory;

import android.content.Context;

import java.util.Map;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.player.adapter.MediaAdapter;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.cache.VideoCacheProvider;

/** A factory that decides by the URL's content format; UHD formats need UHD to be enabled. */
public abstract class BaseMediaAdapterFactory extends MediaAdapterFactory {

    protected abstract boolean isUhdEnabled();

    protected abstract boolean hasAdapterInner(MediaFormat format);

    protected abstract MediaAdapter getAdapterInner(Context context, MediaFormat mediaFormat, VideoUrl videoUrl,
                                                    DrmInitializer drmInitializer, Map<String, String> relatedMap,
                                                    LimitedBandwidthMeter bandwidthMeter, int variantPlaylistIndex,
                                                    VideoCacheProvider videoCacheProvider);

    /**
     * For example, a UHD format with isUhdEnabled false is refused without calling
     * hasAdapterInner.
     */
    public boolean hasAdapter(final MediaFormat format) {
        return format != null && (!format.isUhd() || isUhdEnabled()) && hasAdapterInner(format);
    }

    @Override
    public MediaAdapter getAdapter(final Context context, final VideoUrl videoUrl, final DrmInitializer drmInitializer,
                                   final Map<String, String> relatedMap, final LimitedBandwidthMeter bandwidthMeter,
                                   final int variantPlaylistIndex, final VideoCacheProvider videoCacheProvider) {
        // A null URL gives a null format, which hasAdapter turns into a null adapter instead of an
        // exception.
        final MediaFormat format = videoUrl == null ? null : MediaFormat.fromName(videoUrl.contentFormat);
        return hasAdapter(format)
                ? getAdapterInner(context, format, videoUrl, drmInitializer, relatedMap, bandwidthMeter, variantPlaylistIndex, videoCacheProvider)
                : null;
    }
}
