/*
 * Picks the MediaAdapter for a format and URL, putting ExoPlayerAdapter in front of a wrapped base
 * factory. useExoPlayer decides whether ExoPlayer is wanted, from global and constructor flags,
 * UHD settings and per-format PreferredPlayerProvider overrides. hasAdapterInner and
 * getAdapterInner both apply that decision to the formats ExoPlayer handles and fall back to the
 * base factory otherwise. After an adapter is chosen, the provider registered for the format, if
 * any, may wrap it.
 */
package ru.valvonex.player.adapter.factory;

import android.content.Context;
import android.os.Build;

import java.util.Map;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.Dash;
import ru.valvonex.models.format.DashAdaptive;
import ru.valvonex.models.format.DashHevc;
import ru.valvonex.models.format.DashHevcDd;
import ru.valvonex.models.format.DashPlayready;
import ru.valvonex.models.format.DashSingle;
import ru.valvonex.models.format.DashWidevine;
import ru.valvonex.models.format.DashWidevineAdaptive;
import ru.valvonex.models.format.DashWidevineSingle;
import ru.valvonex.models.format.Hls;
import ru.valvonex.models.format.HlsAes;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.player.adapter.ExoPlayerAdapter;
import ru.valvonex.player.adapter.MediaAdapter;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.utils.Assert;

public class AdvancedMediaAdapterFactory extends BaseMediaAdapterFactory {
    /**
     * Global mutable switch read on every useExoPlayer call; when true it keeps MP4 content away
     * from ExoPlayer, as mIsDefaultMediaPlayer does.
     */
    public static boolean MEDIA_PLAYER_PREFERED = false;

    private final BaseMediaAdapterFactory mBaseFactory;
    private final boolean mIsDefaultMediaPlayer;
    private final boolean mIsExoPlayerEnabled;
    private final boolean mIsUhdEnabled;
    private final boolean mAddPlayerSurfaceParentLayoutListener;
    private final boolean mApplyTunneling;
    private final String[] mDevicesToWorkaround;
    /**
     * Looked up by the exact runtime class of the format, so a subclass of a listed format finds
     * no provider.
     */
    private final Map<Class<? extends MediaFormat>, PreferredPlayerProvider> mPreferredPlayerProviders;

    public AdvancedMediaAdapterFactory(String[] devicesToWorkaround,
                                       boolean isUhdEnabled,
                                       boolean isExoPlayerEnabled,
                                       boolean isDefaultMediaPlayer,
                                       boolean applyTunneling,
                                       boolean addPlayerSurfaceParentLayoutListener,
                                       Map<Class<? extends MediaFormat>, PreferredPlayerProvider> preferredPlayerProviders,
                                       BaseMediaAdapterFactory baseFactory) {
        mDevicesToWorkaround = devicesToWorkaround;
        // Should not be NULL when we are here.
        Assert.assertNotNull(preferredPlayerProviders);
        Assert.assertNotNull(baseFactory);
        mIsUhdEnabled = isUhdEnabled;
        mIsExoPlayerEnabled = isExoPlayerEnabled;
        mPreferredPlayerProviders = preferredPlayerProviders;
        mBaseFactory = baseFactory;
        mIsDefaultMediaPlayer = isDefaultMediaPlayer;
        mApplyTunneling = applyTunneling;
        mAddPlayerSurfaceParentLayoutListener = addPlayerSurfaceParentLayoutListener;
    }

    /**
     * Returns null when no provider is registered for the format's class, so callers fall back to
     * the flags.
     */
    private PreferredPlayer getPreferredPlayer(MediaFormat mediaFormat) {
        Assert.assertNotNull(mediaFormat);
        PreferredPlayerProvider preferredPlayerProvider = mPreferredPlayerProviders.get(mediaFormat.getClass());
        return preferredPlayerProvider != null ? preferredPlayerProvider.getPreferredPlayer() : null;
    }

    /**
     * A provider's STANDARD_PLAYER or EXO_PLAYER choice overrides mIsExoPlayerEnabled; with no
     * provider or no preference, the flag decides.
     */
    private boolean isExoPlayerPreferredAndEnabled(MediaFormat mediaFormat) {
        PreferredPlayer preferredPlayer = getPreferredPlayer(mediaFormat);
        if (preferredPlayer != null) {
            switch (preferredPlayer) {
                case STANDARD_PLAYER:
                    return false;
                case EXO_PLAYER:
                    return true;
            }
        }
        return mIsExoPlayerEnabled;
    }

    /**
     * MP4 content with either media-player flag set yields false first. Otherwise UHD formats
     * follow only mIsUhdEnabled and ignore provider preferences; for example, a UHD format whose
     * provider prefers EXO_PLAYER still yields false when mIsUhdEnabled is false.
     */
    private boolean useExoPlayer(MediaFormat mediaFormat) {
        final boolean isUhd = mediaFormat.isUhd();
        return ((MEDIA_PLAYER_PREFERED || mIsDefaultMediaPlayer) && MediaFormat.isMp4(mediaFormat.getContentFormatName()))
                ? false
                : isUhd ? mIsUhdEnabled : isExoPlayerPreferredAndEnabled(mediaFormat);
    }

    @Override
    protected boolean isUhdEnabled() {
        return mIsUhdEnabled;
    }

    @Override
    protected boolean hasAdapterInner(MediaFormat format) {
        final boolean useExoPlayer = useExoPlayer(format);
        // Since && binds tighter than ||, the KITKAT check applies only to the DRM and adaptive
        // DASH group; the plain formats need only useExoPlayer.
        boolean hasExoPlayerAdapter = useExoPlayer
                && (format instanceof Mp4
                || format instanceof Hls
                || format instanceof HlsAes
                || format instanceof DashHevc
                || format instanceof DashHevcDd
                || format instanceof Dash
                || format instanceof DashSingle
                || (format instanceof DashWidevine || format instanceof DashPlayready || format instanceof DashAdaptive || format instanceof DashWidevineAdaptive || format instanceof DashWidevineSingle)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        // True when either the ExoPlayer path or the base factory can serve the format.
        return hasExoPlayerAdapter || mBaseFactory.hasAdapterInner(format);
    }

    @Override
    protected MediaAdapter getAdapterInner(
            Context context,
            MediaFormat mediaFormat,
            VideoUrl videoUrl,
            DrmInitializer drmInitializer,
            Map<String, String> relatedMap,
            LimitedBandwidthMeter bandwidthMeter,
            int variantPlaylistIndex,
            VideoCacheProvider videoCacheProvider) {
        MediaAdapter result = null;
        // Local URLs always get an ExoPlayerAdapter, whatever the format or flags, and return
        // before the provider wrapping at the end.
        if (videoUrl.isLocal()) {
            return new ExoPlayerAdapter(
                    context,
                    mDevicesToWorkaround,
                    relatedMap,
                    bandwidthMeter,
                    mApplyTunneling,
                    mAddPlayerSurfaceParentLayoutListener,
                    videoCacheProvider);
        } else {
            boolean isMp4Format = mediaFormat instanceof Mp4;
            if (isMp4Format) {
                // For MP4 the base factory is asked first and its adapter is used outright when
                // isRemote() is true. Otherwise that adapter is dropped, and if ExoPlayer is not
                // chosen the base factory is called again below.
                MediaAdapter mediaAdapter = mBaseFactory.getAdapterInner(context, mediaFormat, videoUrl, drmInitializer, relatedMap, bandwidthMeter, variantPlaylistIndex, videoCacheProvider);
                if (mediaAdapter.isRemote()) {
                    return mediaAdapter;
                }
            }
            if (useExoPlayer(mediaFormat)) {
                if (isMp4Format || mediaFormat instanceof Hls || mediaFormat instanceof HlsAes || mediaFormat instanceof DashHevc || mediaFormat instanceof DashHevcDd || mediaFormat instanceof Dash || mediaFormat instanceof DashSingle) {
                    result = new ExoPlayerAdapter(
                            context,
                            mDevicesToWorkaround,
                            relatedMap,
                            bandwidthMeter,
                            mApplyTunneling,
                            mAddPlayerSurfaceParentLayoutListener,
                            videoCacheProvider);
                } else if (mediaFormat instanceof DashWidevine || mediaFormat instanceof DashPlayready || mediaFormat instanceof DashAdaptive || mediaFormat instanceof DashWidevineAdaptive || mediaFormat instanceof DashWidevineSingle) {
                    // Below JELLY_BEAN_MR2 these formats leave result null and fall through to the
                    // base factory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        result = new ExoPlayerAdapter(
                                context,
                                mDevicesToWorkaround,
                                relatedMap,
                                bandwidthMeter,
                                mApplyTunneling,
                                mAddPlayerSurfaceParentLayoutListener,
                                videoCacheProvider);
                    }
                }
            }
            // Reached with null whenever ExoPlayer was not chosen, the format is in neither list,
            // or the API level was too low.
            if (result == null) {
                result = mBaseFactory.getAdapterInner(context, mediaFormat, videoUrl, drmInitializer, relatedMap, bandwidthMeter, variantPlaylistIndex, videoCacheProvider);
            }
        }
        if (result != null) {
            // The wrapping applies to base-factory and ExoPlayer results alike, but never to the
            // local branch, which returned earlier.
            PreferredPlayerProvider preferredPlayerProvider = mPreferredPlayerProviders.get(mediaFormat.getClass());
            if (preferredPlayerProvider != null) {
                result = preferredPlayerProvider.wrapMediaAdapter(result);
            }
        }
        return result;
    }
}
