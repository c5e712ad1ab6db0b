/*
 * Adapts an ExoPlayer instance to the surfaced media adapter base class. initPlayer builds the
 * renderers, track selector, load control and an optional DRM session manager. prepare then picks
 * a data source factory (the shared LRU cache over the network for remote URLs; a persistent cache
 * or encrypted local files for local ones) and hands a format-specific media source to the player.
 * Playback calls map onto setPlayWhenReady, seekTo and stop, while a single-thread watcher polls
 * the buffered percentage. doneInner clears the fields so isReleased turns true, releases the
 * cache prepare acquired, and releases the player; the nested DRM callbacks POST provisioning and
 * license requests through NetworkUtils.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.DummyDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.logging.L;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.BaseDash;
import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.Hls;
import ru.valvonex.models.format.HlsAes;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.player.error.CommonDrmError;
import ru.valvonex.player.error.EmptyLicenseKeyException;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.PlaybackProblems;
import ru.valvonex.player.model.PlayerView;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.tools.secure.CryptTools;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.ExceptionsUtils;
import ru.valvonex.utils.IoUtils;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.StringUtils;
import ru.valvonex.utils.ThreadUtils;

/**
 * initPlayer must run before prepare, since prepare asserts mPlayer and mListener exist and only
 * initPlayer creates them.
 */
public class ExoPlayerAdapter extends BaseSurfacedMediaAdapter {

    public static final String TAG = "ExoPlayerAdapter";
    /**
     * Joins the provisioning server's default URL and the provisioning request data, turned into a
     * String, so that data travels in the query rather than the body.
     */
    private static final String SIGNED_REQUEST_PARAM = "&signedRequest=";
    /**
     * Body returned for provisioning POSTs, so those requests send no payload of their own.
     */
    private static final byte[] EMPTY_REQUEST_DATA = new byte[0];
    /**
     * Milliseconds between the end of one buffering poll and the start of the next, as
     * scheduleWithFixedDelay counts it.
     */
    private static final long BUFFERING_WATCH_DELAY = 500;

    private static final int BUFFER_FOR_PLAYBACK_MS = 4000;
    private static final int BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 4000;
    /**
     * Handed to CacheDataSinkFactory as the largest size of one cache file; 200 * 1024 * 1024 =
     * 209,715,200 bytes, which still fits in an int.
     */
    public static final int CACHE_SIZE_MAX_BYTES = 200 * 1024 * 1024;
    /**
     * Sentinel -1 that the no-argument startInner passes to the one-argument overload.
     */
    public static final int USE_DEFAULT_CACHE_SIZE = -1;

    /**
     * Value stored under the "drm" key of the error parameters when buildDrmSessionManager throws.
     */
    private static final String DRM_MESSAGE_BUILD_DRM_SESSION_FAILED = "build drm session failed";
    public static final String DRM_MESSAGE_SESSION_MANAGER_ERROR = "session manager error";
    private static final String LANGUAGE_DEFAULT = "default";

    /**
     * Dropped-frame threshold passed as the last argument of the video renderer, which it uses
     * when notifying mListener.
     */
    private static final int MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY = 50;
    /**
     * Starts true so releaseLRUCache does nothing until prepare takes the LRU cache and sets it
     * false; getAndSet lets only one release through even if doneInner runs twice.
     */
    private final AtomicBoolean mReleasedLRUCache = new AtomicBoolean(true);

    /**
     * Null means released, both before initPlayer and after doneInner. Methods that may race with
     * doneInner copy it to a local first, so a check and the call that follows see the same
     * instance.
     */
    public volatile ExoPlayer mPlayer;
    /**
     * Created in initPlayer before the renderers because they take it as their event listener;
     * prepare attaches it to the player and doneInner detaches and releases it.
     */
    private ExoPlayerInnerListener mListener;
    /**
     * Surface last sent to the video renderer; applySurface compares against it to skip repeated
     * sends of the same surface.
     */
    private volatile Surface mLastSurface;
    public Renderer mVideoRenderer;
    public Renderer mAudioRenderer;

    /**
     * Cache path that getLocalOrCacheSourceFactory opened, remembered so releaseOfflineCache
     * returns the same path to the provider.
     */
    private volatile String mOfflineCachePath;
    /**
     * Extra query parameters appended to every license request URL; entries with empty values are
     * skipped.
     */
    private final Map<String, String> mDrmQueryParameters;
    private DefaultDrmSessionManager mDrmSessionManager;
    /**
     * The decoder names and enabled flags are public and set outside this file; this class only
     * copies them into error parameters.
     */
    public String mVideoDecoderName;
    public String mAudioDecoderName;
    public boolean mIsVideoEnabled;
    public boolean mIsAudioEnabled;

    private final VideoCacheProvider mCacheProvider;
    /**
     * Device list forwarded unchanged to WorkaroundMediaCodecVideoRenderer.
     */
    private final String[] mDevicesToWorkaround;
    private final boolean mIsTunnelingVideoPlaybackNeeded;
    /**
     * Supplies both the player's bandwidth meter and the transfer listener of the remote data
     * source, so network reads feed the same estimate.
     */
    private final LimitedBandwidthMeter mBandwidthMeter;

    public ExoPlayerAdapter(
            final Context context,
            final String[] devicesToWorkaround,
            final Map<String, String> drmQueryParameters,
            final LimitedBandwidthMeter bandwidthMeter,
            final boolean isTunnelingVideoPlaybackNeeded,
            final boolean extractPlayerProblems,
            final VideoCacheProvider cacheProvider) {

        // Only stores collaborators; no player or renderer exists until initPlayer runs.
        super(context, extractPlayerProblems);
        mDevicesToWorkaround = devicesToWorkaround;
        mCacheProvider = cacheProvider;

        L.l6();

        mDrmQueryParameters = drmQueryParameters;
        mIsTunnelingVideoPlaybackNeeded = isTunnelingVideoPlaybackNeeded;

        mBandwidthMeter = bandwidthMeter;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected DrmInitializer getDrmInitializer(Context context) {
        return null;
    }

    /**
     * Returns null for formats without Widevine or PlayReady DRM. Its DRM events reach mListener
     * through the media source, which buildMediaSource registers it on.
     */
    private DefaultDrmSessionManager buildDrmSessionManager(final String contentFormat, final Map<String, String> drmQueryParameters) throws UnsupportedDrmException {
        UUID drmSchemeUuid = null;
        MediaDrmCallback drmCallback = null;
        DefaultDrmSessionManager manager = null;
        // The content format name alone picks the scheme UUID and the callback that will fetch
        // licenses; any other format leaves both null.
        if (MediaFormat.isDashWidevine(contentFormat)) {
            drmCallback = new DashWidevineDrmCallback(drmQueryParameters);
            drmSchemeUuid = C.WIDEVINE_UUID;
        } else if (MediaFormat.isDashPlayready(contentFormat)) {
            drmCallback = new DashPlayreadyDrmCallback(drmQueryParameters);
            drmSchemeUuid = C.PLAYREADY_UUID;
        }

        if (drmSchemeUuid != null) {
            // MediaDrm.isCryptoSchemeSupported exists only from API 18, so older devices skip the
            // check; the thrown exception makes initPlayer report a fatal DRM error and return
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !MediaDrm.isCryptoSchemeSupported(drmSchemeUuid)) {
                throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
            }
            // Uses the framework MediaDrm provider; the callback performs the provisioning and key
            // requests over the network.
            manager = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(drmSchemeUuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .build(drmCallback);
        }
        return manager;
    }

    /**
     * Обновить статус буферизации; запускается раз в {@link #BUFFERING_WATCH_DELAY} мс
     * для того, чтобы обновить таймер буферизации.
     */
    private final Runnable mUpdateBufferingRunnable = new Runnable() {
        public void run() {
            // Runs on the watcher thread while holding mLock; the released and prepared checks
            // turn a tick that arrives before prepare or after doneInner into a no-op.
            synchronized (mLock) {
                if (!isReleased() && mIsPrepared && mPlayer != null) {
                    final VideoUrl videoUrl = getVideoUrl();
                    if (videoUrl != null) {
                        // Local files sit entirely on the device, so they report 100 instead of
                        // asking the player.
                        final int percentage =
                                videoUrl.isLocal() ? 100 : mPlayer.getBufferedPercentage();

                        processBufferingUpdate(percentage);
                    }
                }
            }
        }
    };
    /**
     * Replaced by each initBufferingWatcher call and cleared by startInnerInner and doneInner.
     */
    private ScheduledExecutorService mBufferingWatcher = null;

    @Override
    protected void destroyInner() {
        // Tears the player down first, so the base class destroys its own state only after the
        // player and listener are gone.
        doneInner();
        super.destroyInner();
    }

    @Override
    protected void doneInner() {
        L.l6(mPlayer);

        // Copies the fields to locals and nulls them before any release, so isReleased already
        // reports true and the buffering runnable stops touching the player while the teardown
        // runs.
        final ExoPlayer player = mPlayer;
        final ExoPlayerInnerListener listener = mListener;
        final ExecutorService bufferingWatcher = mBufferingWatcher;

        final VideoUrl videoUrl = getVideoUrl();
        // Releases the cache kind prepare acquired: the persistent cache for local URLs, the LRU
        // cache for remote ones; both release methods ignore a second call.
        if (videoUrl != null) {
            if (videoUrl.isLocal()) {
                releaseOfflineCache();
            } else {
                releaseLRUCache();
            }
        }

        mPlayer = null;
        mListener = null;
        mVideoRenderer = null;
        mAudioRenderer = null;
        mDrmSessionManager = null;
        mBufferingWatcher = null;
        mLastSurface = null;

        if (bufferingWatcher != null) {
            // shutdownNow also interrupts a poll that is running at that moment.
            bufferingWatcher.shutdownNow();
        }
        if (player != null) {
            applySurface(null);
            // The listener is removed before release so no late player callback reaches it after
            // listener.release.
            player.removeListener(listener);
            player.release();
        }
        if (listener != null) {
            listener.release();
        }
    }

    @Override
    public boolean isReleased() {
        // Also true before initPlayer has run, because the player field starts as null.
        return (mPlayer == null);
    }

    @Override
    protected boolean initPlayer(final Context context) {
        L.l6();

        // Order matters: listener, then DRM manager, then the offline key, renderers, load
        // control, track selector and finally the player; a DRM failure returns false before any
        // renderer is built.
        if (!super.initPlayer(context)) {
            return false;
        }

        mListener = new ExoPlayerInnerListener(this);

        final VideoUrl videoUrl = getVideoUrl();
        // Assumes the base class has already set a video URL; a null one would throw here.
        final boolean isLocal = videoUrl.isLocal();

        try {
            mDrmSessionManager = buildDrmSessionManager(videoUrl.contentFormat, mDrmQueryParameters);
        } catch (final UnsupportedDrmException e) {
            L.e(e);
            // Crash reporting is wrapped so that a failure inside it cannot stop the error
            // notification below.
            try {
                Crashlytics.log(ExceptionsUtils.getStackTrace(e));
            } catch (final Throwable th) {
            }
            final Map<String, String> customParams = createErrorEventCustomParams();
            customParams.put("drm", DRM_MESSAGE_BUILD_DRM_SESSION_FAILED);
            final CommonDrmError drmError = new CommonDrmError(CommonDrmError.TYPE_INIT_FAILED);
            notifyError(drmError, customParams, createPlaybackProblems(drmError,
                    PlaybackProblems.ErrorCommon.Severity.FATAL_ERROR, PlaybackProblems.ErrorCommon.Scope.DRM));
            return false;
        }

        // For local content, the key stored under the content id in the "drmkeys" preferences is
        // passed with MODE_PLAYBACK, so the session uses that saved key set instead of a fresh
        // license request.
        if (isLocal) {
            final byte[] key = CryptTools.readPrefBytes(CryptTools.getSharedPreferences(context, "drmkeys"),
                    String.valueOf(getContentId()));
            if (mDrmSessionManager != null) {
                if (!ArrayUtils.isEmpty(key)) {
                    mDrmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, key);
                } else {
                    // An empty key only fails an assertion; the manager stays in its default mode.
                    Assert.fail("empty drm key " + Arrays.toString(key));
                }
            }
        }

        mVideoRenderer = new WorkaroundMediaCodecVideoRenderer(
                context,
                mDevicesToWorkaround,
                MediaCodecSelector.DEFAULT,
                5000L,
                false,
                mMessageHandler,
                mListener,
                MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY);
        // No audio processors are used; the sink is built from the device's reported audio
        // capabilities.
        mAudioRenderer = new MediaCodecAudioRenderer(
                context,
                MediaCodecSelector.DEFAULT,
                true,
                mMessageHandler,
                mListener,
                new DefaultAudioSink(
                        AudioCapabilities.getCapabilities(context),
                        ArrayUtils.emptyArray(AudioProcessor.class)));

        final AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        final boolean isOffline = getVideoUrl().isLocal();
        // Local playback gets a small buffer (1 s minimum, 3 s maximum, 1 s before starting and 1
        // s after a rebuffer), since reads come from storage; remote playback uses the shared
        // online load control.
        final LoadControl loadControl = isOffline ? new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(false, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(1000,
                        3000,
                        1000,
                        1000)
                .createDefaultLoadControl() : LoadControlProvider.getOnlineLoadControl();

        DefaultTrackSelector trackSelector;
        try {
            // Mixed-MIME adaptation support comes from the video renderer's capabilities; if
            // asking throws, 0 is passed, meaning no adaptation support.
            trackSelector = new IviTrackSelector(videoTrackSelectionFactory,
                    mVideoRenderer.getCapabilities().supportsMixedMimeTypeAdaptation());
        } catch (final ExoPlaybackException e) {
            trackSelector = new IviTrackSelector(videoTrackSelectionFactory, 0);
        }

        // Включаем тунельную отрисовку звука и видео
        if (mIsTunnelingVideoPlaybackNeeded) {
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setTunnelingEnabled(true));
        }

        // Renderer order is video then audio; the player runs on the calling thread's looper, or
        // the main looper when that thread has none.
        mPlayer = new ExoPlayer.Builder(context,
                new Renderer[]{
                        mVideoRenderer,
                        mAudioRenderer
                }).setTrackSelector(trackSelector).setLoadControl(loadControl)
                .setBandwidthMeter(mBandwidthMeter.getBandwidthMeter()).setLooper(Util.getCurrentOrMainLooper()).build();

        return true;
    }

    /**
     * Получить длительность буферизированных данных.
     *
     * @return -1, если плеер уже освобождён.
     */
    @Override
    public long getTotalBufferedDuration() {
        final Player player;
        // Reads the field once, so a concurrent doneInner cannot null it between the check and the
        // call.
        if ((player = mPlayer) != null) {
            return player.getTotalBufferedDuration();
        }
        return -1;
    }

    private void releaseOfflineCache() {
        final String offlineCachePath = mOfflineCachePath;
        // The field is cleared before the release, so a second call sees an empty path and does
        // nothing.
        mOfflineCachePath = null;
        if (!StringUtils.isEmpty(offlineCachePath)
                && mCacheProvider != null) {
            mCacheProvider.releasePersistentCache(offlineCachePath);
        }
    }

    private void releaseLRUCache() {
        // Only the first call after prepare reaches the provider; later calls find the flag
        // already true.
        boolean isReleased = mReleasedLRUCache.getAndSet(true);
        if (!isReleased
                && mCacheProvider != null) {
            mCacheProvider.releaseLRUCache();
        }
    }

    @Override
    protected PlayerError prepare(final Context context, final int offset) throws Exception {
        final VideoUrl videoUrl = getVideoUrl();
        L.l6(videoUrl, offset);
        Assert.assertNotNull(videoUrl);
        Assert.assertNotNull(mPlayer);
        mPlayer.addListener(mListener);

        // The surface is attached before preparing so the video renderer has an output once frames
        // arrive.
        updateSurface(mPlayerView);

        DataSource.Factory factory;
        if (videoUrl.isLocal()) {
            factory = getLocalOrCacheSourceFactory(context, videoUrl);
        } else {
            final SimpleCache lruCache = mCacheProvider.getLRUCache();
            // Marked unreleased as soon as the cache is requested, so doneInner returns it to the
            // provider.
            mReleasedLRUCache.set(false);
            if (lruCache == null) {
                Assert.fail("Video cache is null while preparing adapter!");
                return new PlayerError(PlayerError.TYPE_CACHE_ABSENT);
            }
            // Reads go to the LRU cache first and fall back to the network source; downloaded data
            // is written back through the cache sink with no extra flags.
            factory = new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, "MovieAndroid"),
                    mBandwidthMeter.getTransferListener());
            factory = new CacheDataSourceFactory(lruCache, factory, new FileDataSourceFactory(),
                    new CacheDataSinkFactory(lruCache, CACHE_SIZE_MAX_BYTES),
                    0, null);
        }
        if (factory != null) {
            // With a positive offset the player seeks first and prepare gets resetPosition false
            // so the seek survives; for example offset 90000 gives seekTo(90000) then
            // prepare(source, false, true), while 0 or less starts from the beginning.
            final boolean zeroPosition = offset <= 0;
            if (!zeroPosition) {
                mPlayer.seekTo(offset);
            }
            // The URL goes through applyUrlReplacement before parsing, so that setting can
            // redirect any request.
            mPlayer.prepare(buildMediaSource(videoUrl, Uri.parse(GeneralConstants.DevelopOptions.applyUrlReplacement(videoUrl.url)), mListener, factory), zeroPosition, true);
        } else {
            // Only reached when getLocalOrCacheSourceFactory returned null, which happens when the
            // persistent cache is missing.
            return new PlayerError(PlayerError.TYPE_UNKNOWN);
        }
        return null;
    }

    private DataSource.Factory getLocalOrCacheSourceFactory(Context context, VideoUrl videoUrl) {
        // A cache path means the video lives in a persistent cache; otherwise it is a plain local
        // file.
        if (videoUrl.cachePath != null) {
            //scrambled offline video
            final byte[] key = CryptTools.readPrefBytes(CryptTools.getSharedPreferences(context, "drmkeys"), "CRYPTO_SECRET_KEY");
            final SimpleCache cache = mCacheProvider.getPersistentCache(videoUrl.cachePath);
            mOfflineCachePath = videoUrl.cachePath;

            // DummyDataSource serves as the upstream, so only data already in the cache can be
            // played; a cache miss fails rather than loading anything.
            final DataSource.Factory cacheReadDataSourceFactory = DummyDataSource.FACTORY;

            if (cache != null) {
                if (!ArrayUtils.isEmpty(key)) {
                    // Despite the local names, this factory is the cache-read source: cache files
                    // are decrypted with the stored key. The write sink is null so nothing is
                    // written, and flag 1 is CacheDataSource.FLAG_BLOCK_ON_CACHE.
                    final DataSource.Factory cacheWriteDataSourceFactory =
                            () -> new AesCipherDataSource(key, new FileDataSource());
                    return new CacheDataSourceFactory(cache, cacheReadDataSourceFactory,
                            cacheWriteDataSourceFactory,
                            null, 1, null);
                } else {
                    Assert.fail("Empty key!");
                    // Without a key the cache is read as stored, with no decryption.
                    return new CacheDataSourceFactory(cache, cacheReadDataSourceFactory);
                }
            } else {
                // Falls through to return null, which prepare reports as TYPE_UNKNOWN.
                Assert.fail("Persistent cache is null while preparing adapter!");
            }
        } else {
            return getLocalSourceFactory(context, videoUrl);
        }
        return null;
    }

    private static DataSource.Factory getLocalSourceFactory(Context context, VideoUrl videoUrl) {
        byte[] key;
        byte[] iv;

        final SharedPreferences preferences = CryptTools.getSharedPreferences(context, "drmkeys");
        key = CryptTools.readPrefBytes(preferences, "CRYPTO_SECRET_KEY");
        // An IV carried on the URL takes precedence; only when it is absent is the stored one read
        // from preferences.
        if (videoUrl.ivBytes == null) {
            iv = CryptTools.readPrefBytes(preferences, "CRYPTO_IV");
        } else {
            iv = videoUrl.ivBytes;
        }
        // Both key and IV must be non-empty to decrypt; otherwise the file is read as-is through a
        // plain file source.
        if (!ArrayUtils.isEmpty(key) && !ArrayUtils.isEmpty(iv)) {
            return new EncryptedSourceFactory(key, iv);
        } else {
            L.l7("empty keys");
            return new FileDataSourceFactory();
        }
    }

    private MediaSource buildMediaSource(VideoUrl videoUrl, Uri uri, final ExoPlayerListener listener, DataSource.Factory factory) {
        // The ContentFormat subclass picks HLS, DASH or progressive; every variant shares the DRM
        // manager and a load error policy of 3 retries.
        final ContentFormat contentFormat = ContentFormat.fromName(videoUrl.contentFormat);
        final String formatName = videoUrl.contentFormat.toLowerCase();
        final String language = videoUrl.contentLanguage != null ? videoUrl.contentLanguage : LANGUAGE_DEFAULT;
        final int contentId = getContentId();
        // Example: content id 42, format "MP4" and no language give "42mp4default"; an id of 0 or
        // less falls back to the URL itself.
        final String customCacheKey = contentId > 0 ? "" + contentId + formatName + language : videoUrl.url;
        L.l6(contentFormat, language, videoUrl, factory);

        final boolean preferOffline = videoUrl.isLocal();

        DrmSessionManager drmSessionManager = mDrmSessionManager;
        if (drmSessionManager == null) {
            // The DUMMY manager stands in when buildDrmSessionManager returned null, so clear
            // content needs no special path.
            drmSessionManager = DrmSessionManager.DUMMY;
        }

        final MediaSource mediaSource;
        if (contentFormat instanceof Hls || contentFormat instanceof HlsAes) {
            mediaSource = new HlsMediaSource.Factory(factory)
                    .setDrmSessionManager(drmSessionManager)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(3))
                    .createMediaSource(uri);
        } else if (contentFormat instanceof BaseDash) {

            // Remote DASH manifests are fetched through a plain HTTP factory and never through the
            // LRU cache, while segments still use the cached factory; local playback reads the
            // manifest from the same local factory.
            final DataSource.Factory manifestDataSourceFactory = preferOffline ? factory : new DefaultHttpDataSourceFactory("MovieAndroid");
            final DefaultDashChunkSource.Factory dashMediaSourceFactory = new DefaultDashChunkSource.Factory(factory);
            // The key is attached as the source tag only for remote playback; the live delay of 30
            // s applies only when the manifest supplies none, because override is false.
            mediaSource = new DashMediaSource.Factory(dashMediaSourceFactory, manifestDataSourceFactory)
                    .setDrmSessionManager(drmSessionManager)
                    .setManifestParser(new DashManifestParser())
                    .setTag(preferOffline ? null : customCacheKey)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(3))
                    .setLivePresentationDelayMs(30_000L, false)
                    .createMediaSource(uri);

        } else {
            mediaSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory())
                    .setDrmSessionManager(drmSessionManager)
                    .setCustomCacheKey(preferOffline ? null : customCacheKey)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(3))
                    .createMediaSource(uri);
        }
        // Load and DRM events are delivered on the mMessageHandler thread to the same listener.
        mediaSource.addEventListener(mMessageHandler, listener);
        mediaSource.addDrmEventListener(mMessageHandler, listener);
        return mediaSource;
    }

    @Override
    protected void afterPrepare() {
        L.l6(mPlayer);

        Assert.assertNotNull(mPlayer);
        // Duration is cast to int milliseconds and stored before the base class finishes its
        // prepare bookkeeping.
        mDuration = (int) mPlayer.getDuration();

        L.l4(mDuration);

        super.afterPrepare();
    }

    @Override
    protected boolean isPlayingInner() {
        Assert.assertNotNull(mPlayer);
        // Reports play-when-ready, so it is also true while the player is buffering.
        return mPlayer.getPlayWhenReady();
    }

    @Override
    protected int getCurrentPositionMsInner() {
        // Falls back to 0 when the player has been released, after the assertion records the case.
        final ExoPlayer player = mPlayer;
        Assert.assertNotNull(player);
        if (player == null) {
            return 0;
        }
        return (int) player.getCurrentPosition();
    }

    @Override
    protected void startInner() {
        L.l6();

        // Passes the default-size sentinel; the overload's handling lives in the base class.
        startInner(USE_DEFAULT_CACHE_SIZE);
    }

    @Override
    protected void startBufferingInnerInner() {
        // During the buffering phase only the watcher starts; playback itself stays paused.
        initBufferingWatcher();
    }

    @Override
    protected void startInnerInner() {
        L.l6(mPlayer);

        Assert.assertNotNull(mPlayer);
        // After play is requested, the watcher from the buffering phase is stopped and replaced:
        // local video gets one immediate poll, remote video a new periodic watcher.
        mPlayer.setPlayWhenReady(true);

        // Если был запущен таймер для отслеживания буфферизации – останавливаем его.
        final ScheduledExecutorService bufferingWatcher = mBufferingWatcher;
        if (bufferingWatcher != null) {
            // shutdown rather than shutdownNow lets a poll already running finish.
            bufferingWatcher.shutdown();
            mBufferingWatcher = null;
        }

        if (getVideoUrl().isLocal()) {
            // В случае, если видео оффлайновое – запускаем обновление
            // статуса буффера прямо сейчас.
            mUpdateBufferingRunnable.run();
        } else {
            // Иначе запускаем таймер, который будет рассылать событие
            // обновления статуса буфферизации.
            initBufferingWatcher();
        }
    }

    /**
     * Инициализировать и запустить экзекьютор для слежки за статусом буффера.
     */
    private void initBufferingWatcher() {
        // A new single-thread executor is made on each call; the initial delay of 0 runs the first
        // poll at once, then every 500 ms after the previous one ends.
        final ScheduledExecutorService bufferingWatcher = Executors.newSingleThreadScheduledExecutor(
                new NamedThreadFactory("exoPlayer buffering watcher"));
        mBufferingWatcher = bufferingWatcher;

        if (bufferingWatcher != null && !bufferingWatcher.isShutdown()) {
            try {
                bufferingWatcher.scheduleWithFixedDelay(mUpdateBufferingRunnable, 0,
                        BUFFERING_WATCH_DELAY, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                // Rejection while this executor is still current and live fails an assertion; if
                // it was replaced or shut down meanwhile, the rejection is only logged.
                if (mBufferingWatcher == bufferingWatcher && !bufferingWatcher.isShutdown()) {
                    Assert.fail(e);
                } else {
                    Log.e("iviplayer", "fail to schedule watcher");
                }
            }
        }
    }

    @Override
    protected void pauseInnerInner() {
        L.l6(mPlayer);

        Assert.assertNotNull(mPlayer);
        // Pausing only clears play-when-ready; the player keeps its loaded media and position.
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    protected boolean seekToInner(final int timeMs) {
        // Seek completion is reported right after the seek is issued, without waiting for the
        // player to finish it, and the method always returns true.
        super.seekToInner(timeMs);
        processSeekComplete();
        return true;
    }

    @Override
    protected void seekToInnerInner(final int timeMs) {
        L.l6(timeMs);

        Assert.assertNotNull(mPlayer);
        mPlayer.seekTo(timeMs);
    }

    @Override
    protected void stopInner() {
        L.l6();
        Assert.assertNotNull(mPlayer);
        // stop keeps the player instance, so isReleased stays false; only doneInner releases it.
        mPlayer.stop();
    }

    @Override
    protected void updateSurface(final PlayerView playerView) {
        L.l6(playerView);
        // A null view detaches the current surface.
        final Surface surface = playerView == null ? null : playerView.getSurface();
        applySurface(surface);
    }

    /**
     * Sends MSG_SET_SURFACE to the video renderer only when the surface changed and both the
     * player and renderer exist.
     */
    private void applySurface(Surface surface) {
        L.l7(mLastSurface, surface, mPlayer, mVideoRenderer);

        final ExoPlayer player = mPlayer;
        final Renderer videoRenderer = mVideoRenderer;

        if (mLastSurface != surface && player != null && videoRenderer != null) {
            mLastSurface = surface;
            final PlayerMessage message =
                    player.createMessage(videoRenderer)
                            .setType(C.MSG_SET_SURFACE)
                            .setPayload(surface)
                            .send();

            if (surface == null) {
                // On detach it waits, within the deadline ThreadUtils applies, until the renderer
                // has received the null surface, so the renderer has dropped the old surface
                // before the caller goes on; an interrupt is restored on the thread.
                ThreadUtils.tryRunWithDeadline(() -> { try { message.blockUntilDelivered(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } });
            }
            if (surface != null) {
                final long position = player.getCurrentPosition();
                // On attach it seeks 1 ms back to make the renderer draw a frame on the new
                // surface; for example position 12000 gives seekTo(11999), while position 0 causes
                // no seek.
                if (position > 0) {
                    player.seekTo(position - 1);
                }
            }
        }
    }

    @Override
    protected void setPlayerAwaitSurface() {
        L.l6();

        // Detaches the surface while keeping the player, so playback can resume once a new surface
        // is supplied.
        applySurface(null);
    }

    @Override
    protected Map<String, String> createErrorEventCustomParams() {
        final Map<String, String> params = super.createErrorEventCustomParams();
        params.put("mVideoDecoderName", mVideoDecoderName);
        params.put("mAudioDecoderName", mAudioDecoderName);
        params.put("mIsVideoEnabled", String.valueOf(mIsVideoEnabled));
        params.put("mIsAudioEnabled", String.valueOf(mIsAudioEnabled));
        final ExoPlayer player;
        // Player state, position and buffered percent are added only while the player exists.
        if ((player = mPlayer) != null) {
            params.put("player_state", String.valueOf(player.getPlaybackState()));
            params.put("player_position", String.valueOf(player.getCurrentPosition()));
            params.put("player_buffered_percent", String.valueOf(player.getBufferedPercentage()));
        }

        return params;
    }

    /**
     * Public mutable holder for the details of an adaptive-streaming error.
     */
    public static class AdaptiveError {
        public String ContentFormat;
        public int ErrorId;
        public int CurrentAudioBitrate;
        public int CurrentVideoBitrate;
        public long ErrorTimeSec;
        public String VideoSegmentUrl;
        public String AudioSegmentUrl;
        public String Url;
        public String ErrorMessage;
        public String Type;
    }

    /**
     * Gives every data source it creates the same key and IV, with null as the third argument.
     */
    private static class EncryptedSourceFactory implements DataSource.Factory {

        private final byte[] mSecretKey;
        private final byte[] mIvBytes;

        private EncryptedSourceFactory(final byte[] secretKey, final byte[] ivBytes) {
            mSecretKey = secretKey;
            mIvBytes = ivBytes;
        }

        @Override
        public DataSource createDataSource() {
            return new EncryptedFileDataSource(mSecretKey, mIvBytes, null);
        }
    }

    private static class ByteArrInputHandler implements NetworkUtils.InputHandler<byte[]> {
        public byte[] handleInput(final InputStream stream) throws IOException {
            // Reads the whole response stream into a byte array.
            return IoUtils.readBytes(stream, false);
        }
    }

    private static class ProvisionRequestInputHandler implements NetworkUtils.InputHandler<byte[]> {
        public byte[] handleInput(final InputStream stream) throws IOException {
            return IoUtils.readBytes(stream, false);
        }
    }

    /**
     * Supplies the key request's data bytes as the output for the license POST.
     */
    private static class KeyRequestOutputHandler implements NetworkUtils.OutputHandler {
        private final ExoMediaDrm.KeyRequest mRequest;

        private KeyRequestOutputHandler(ExoMediaDrm.KeyRequest mRequest) {
            this.mRequest = mRequest;
        }

        @Override
        public byte[] getOutputBytes(OutputStream outputStream) {
            return mRequest.getData();
        }
    }

    /**
     * Writes the response code, exception and message into one-element arrays owned by the caller,
     * which reads them once handleConnection returns.
     */
    private static class KeyRequestResponseHandler implements NetworkUtils.ResponseHandler, NetworkUtils.ResponseMessageHandler {
        private final int[] mResponseCodes;
        private final Exception[] mExceptions;
        private final String[] mMessages;

        private KeyRequestResponseHandler(int[] responseCodes, Exception[] exceptions, String[] messages) {
            mResponseCodes = responseCodes;
            mExceptions = exceptions;
            mMessages = messages;
        }

        @Override
        public void handleResponseCode(int responseCode) {
            mResponseCodes[0] = responseCode;
        }

        @Override
        public void handleException(Exception e) {
            mExceptions[0] = e;
        }

        @Override
        public void handleResponseMessage(String message) {
            mMessages[0] = message;
        }
    }

    private static MediaDrmCallbackException drmCallbackException(final String url, final Exception cause) {
        // Wraps a cause as a MediaDrmCallbackException, using the URL for both the data spec and
        // the URI, with no headers and 0 bytes loaded.
        return new MediaDrmCallbackException(new DataSpec(Uri.parse(url)), Uri.parse(url), Collections.emptyMap(), 0, cause);
    }

    public static class DashWidevineDrmCallback implements MediaDrmCallback {

        private final Map<String, String> mUriQueryParameters;

        public DashWidevineDrmCallback(final Map<String, String> uriQueryParameters) {
            mUriQueryParameters = uriQueryParameters;
        }

        @Override
        public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) {
            return NetworkUtils.handleConnection(
                    request.getDefaultUrl() + SIGNED_REQUEST_PARAM + new String(request.getData()),
                    "POST",
                    null,
                    outputStream -> EMPTY_REQUEST_DATA,
                    new ProvisionRequestInputHandler(),
                    null,
                    null
            );
        }

        @Override
        public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
            final String baseUrl = request.getLicenseServerUrl();
            // An empty license URL from the request falls back to a fixed proxy address; either
            // URL passes through applyUrlReplacement.
            final Uri uri = Uri.parse(GeneralConstants.DevelopOptions.applyUrlReplacement(TextUtils.isEmpty(baseUrl) ? "https://license.example/proxy/" : baseUrl));
            // The URL is rebuilt from its scheme, authority, path and encoded query so the extra
            // parameters can be appended after any existing query.
            final Uri.Builder builder = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .authority(uri.getAuthority())
                    .path(uri.getPath())
                    .encodedQuery(uri.getEncodedQuery());

            // Example: parameters {session=abc, uid=""} append only session=abc, since empty
            // values are skipped.
            for (final Map.Entry<String, String> entry : mUriQueryParameters.entrySet()) {
                final String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    builder.appendQueryParameter(entry.getKey(), value);
                }
            }

            final String url = builder.build().toString();
            L.d("Load license key url: " + url);

            final int[] responseCodes = new int[]{0};
            final Exception[] exceptions = new Exception[]{null};
            final String[] messages = new String[]{null};
            final KeyRequestResponseHandler responseHandler = new KeyRequestResponseHandler(responseCodes, exceptions, messages);
            final byte[] responseBytes = NetworkUtils.handleConnection(
                    url,
                    "POST",
                    "application/octet-stream",
                    new KeyRequestOutputHandler(request),
                    new ByteArrInputHandler(),
                    responseHandler,
                    responseHandler
            );

            // A transport exception is checked first; an empty body comes second, and its error
            // carries the HTTP code and server message.
            if (exceptions[0] != null) {
                throw drmCallbackException(url, new UnsupportedDrmException(
                        UnsupportedDrmException.REASON_INSTANTIATION_ERROR,
                        exceptions[0]
                ));
            }
            if (ArrayUtils.isEmpty(responseBytes)) {
                final String message = StringUtils.isEmpty(messages[0]) ? "" : messages[0];
                throw drmCallbackException(url, new UnsupportedDrmException(
                        UnsupportedDrmException.REASON_INSTANTIATION_ERROR,
                        new EmptyLicenseKeyException(responseCodes[0], message, url)
                ));
            }

            // responseBytes is non-empty here, since an empty body already threw above.
            if (responseBytes != null) {
                L.d("Load license success!");
                L.l6("drm info loaded");
            }
            return responseBytes;
        }
    }

    /**
     * Unlike the Widevine callback, it uses the request's license URL directly, with no fallback
     * address, and sends the license request as SOAP XML.
     */
    private static class DashPlayreadyDrmCallback implements MediaDrmCallback {

        private final Map<String, String> mUriQueryParameters;

        public DashPlayreadyDrmCallback(final Map<String, String> uriQueryParameters) {
            mUriQueryParameters = uriQueryParameters;
        }

        @Override
        public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) {
            return NetworkUtils.handleConnection(
                    request.getDefaultUrl() + SIGNED_REQUEST_PARAM + new String(request.getData()),
                    "POST",
                    null,
                    outputStream -> EMPTY_REQUEST_DATA,
                    new ProvisionRequestInputHandler(),
                    null,
                    null
            );
        }

        @Override
        public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
            // buildUpon keeps the whole license URL, including its query, before the extra
            // parameters are appended.
            final Uri.Builder uriBuilder = Uri.parse(request.getLicenseServerUrl()).buildUpon();
            for (final Map.Entry<String, String> entry : mUriQueryParameters.entrySet()) {
                final String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    uriBuilder.appendQueryParameter(entry.getKey(), value);
                }
            }
            final String url = uriBuilder.build().toString();
            L.d("Load license key url: " + url);

            final Map<String, String> headers = new HashMap<>();
            // Headers mark the body as XML and name the license acquisition action the server
            // expects.
            headers.put("Content-Type", "text/xml");
            headers.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");

            final int[] responseCodes = new int[]{0};
            final Exception[] exceptions = new Exception[]{null};
            final String[] messages = new String[]{null};
            final KeyRequestResponseHandler responseHandler = new KeyRequestResponseHandler(responseCodes, exceptions, messages);
            // This overload takes the header map and passes null where the Widevine call passes a
            // content type.
            final byte[] responseBytes = NetworkUtils.handleConnection(
                    url,
                    headers,
                    "POST",
                    new KeyRequestOutputHandler(request),
                    null,
                    new ByteArrInputHandler(),
                    responseHandler,
                    responseHandler
            );

            if (exceptions[0] != null) {
                throw drmCallbackException(url, new UnsupportedDrmException(
                        UnsupportedDrmException.REASON_INSTANTIATION_ERROR,
                        exceptions[0]));
            }

            // An empty body throws without the HTTP code or message, unlike the Widevine callback.
            if (ArrayUtils.isEmpty(responseBytes)) {
                throw drmCallbackException(url, new UnsupportedDrmException(
                        UnsupportedDrmException.REASON_INSTANTIATION_ERROR
                ));
            }

            if (responseBytes != null) {
                L.d("Load license success!");
                L.l6("drm info loaded");
            }
            return responseBytes;
        }
    }

}
