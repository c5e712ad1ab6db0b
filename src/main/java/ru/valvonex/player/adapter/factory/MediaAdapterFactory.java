package ru.valvonex.player.adapter.factory;

import android.content.Context;

import java.util.Map;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.player.adapter.MediaAdapter;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.cache.VideoCacheProvider;

/** Builds the adapter that plays a URL, or null when no adapter can play its format. */
public abstract class MediaAdapterFactory {

    public abstract MediaAdapter getAdapter(Context context, VideoUrl videoUrl, DrmInitializer drmInitializer,
                                            Map<String, String> relatedMap, LimitedBandwidthMeter bandwidthMeter,
                                            int variantPlaylistIndex, VideoCacheProvider videoCacheProvider);
}
