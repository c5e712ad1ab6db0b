/*
 * While a remote device is connected and a remote provider is set, this factory accepts any format
 * and returns the remote adapter. Otherwise it accepts MP4, HLS and, when the flag allows,
 * Widevine, and builds a MediaPlayerAdapter with the DRM initializer. UHD is always off, so the
 * base class refuses UHD formats before the remote check runs, even while casting.
 */
package ru.valvonex.player.adapter.factory;

import android.content.Context;

import java.util.Map;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.Hls;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.models.format.Widevine;
import ru.valvonex.player.adapter.MediaAdapter;
import ru.valvonex.player.adapter.MediaPlayerAdapter;
import ru.valvonex.player.adapter.RemotePlayerAdapterProvider;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.player.cast.RemoteDeviceController;

/**
 * The fallback factory: the remote device's adapter while casting, else the platform media player
 * for MP4, HLS and (when supported) classic Widevine.
 */
public class SimpleMediaAdapterFactory extends BaseMediaAdapterFactory {

    private final boolean mIsWidevineSupported;
    private final RemotePlayerAdapterProvider mRemotePlayerAdapterProvider;
    private final RemoteDeviceController mRemoteDeviceController;

    public SimpleMediaAdapterFactory(final boolean isWidevineSupported, final RemotePlayerAdapterProvider remotePlayerAdapterProvider,
                                     final RemoteDeviceController remoteDeviceController) {
        mIsWidevineSupported = isWidevineSupported;
        mRemotePlayerAdapterProvider = remotePlayerAdapterProvider;
        mRemoteDeviceController = remoteDeviceController;
    }

    /**
     * Remote mode needs both collaborators and a connected device; if the provider or the
     * controller is null, playback is local.
     */
    private boolean isRemote() {
        return mRemotePlayerAdapterProvider != null && mRemoteDeviceController != null && mRemoteDeviceController.hasConnectedDevice();
    }

    @Override
    protected boolean isUhdEnabled() {
        return false;
    }

    @Override
    protected boolean hasAdapterInner(final MediaFormat format) {
        // While remote, the format is not inspected, so any format that is not UHD passes.
        return isRemote() || format instanceof Mp4 || format instanceof Hls || (mIsWidevineSupported && format instanceof Widevine);
    }

    @Override
    protected MediaAdapter getAdapterInner(final Context context, final MediaFormat mediaFormat, final VideoUrl videoUrl,
                                           final DrmInitializer drmInitializer, final Map<String, String> relatedMap,
                                           final LimitedBandwidthMeter bandwidthMeter, final int variantPlaylistIndex,
                                           final VideoCacheProvider videoCacheProvider) {
        // The connection is checked again at build time. If the device disconnects after
        // hasAdapterInner, a local MediaPlayerAdapter is built instead, even for a format only the
        // remote path accepted.
        if (isRemote()) {
            return mRemotePlayerAdapterProvider.getRemoteAdapter();
        }
        // The local path builds a fresh platform-player adapter on each call and gives it only the
        // context and the DRM initializer.
        return new MediaPlayerAdapter(context, drmInitializer);
    }
}
