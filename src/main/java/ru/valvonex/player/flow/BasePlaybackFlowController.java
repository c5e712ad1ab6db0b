/*
 * Drives playback of one content at a time. It fetches the content's file list on a worker thread,
 * applies the result on the UI thread, and builds a new PlaybackSessionController for each start
 * and for each restart after a quality, sound or cast change. mInitToken is bumped by every
 * initialize, stopPlayback and destroy, so a worker result that arrives after any of them is
 * dropped. Host listeners are kept in volatile fields, and startPlayback wires the stored values
 * into every new session, so the setters both store and forward. Session callbacks are passed on
 * to the host, and user actions go to ActionsStatisticsListener together with the current content
 * and cast state.
 */
package ru.valvonex.player.flow;

import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Pair;

import org.zalnerio.jsonrpc.JSONRPCException;

import java.util.List;

import ru.valvonex.adv.RpcAdvContextFactory;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.AbTestsManager;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapi.light.IviJsonRpc;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.content.Subtitle;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.ICurrentUserProvider;
import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.player.adapter.MediaAdapterController;
import ru.valvonex.player.adapter.MediaAdapterRegistry;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adapter.RemotePlayerAdapterProvider;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.controller.WatermarkController;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.InitData;
import ru.valvonex.player.model.PlaybackProblems;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.model.PlayerView;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.PlaybackWatcher;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.statistics.DelayedFilterStatistics;
import ru.valvonex.player.statistics.tns.TnsVideoStatisticsImpl;
import ru.valvonex.player.timedtext.TimedTextController;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.utils.ThreadUtils;

/**
 * Plays one content after another. initContent takes what to play; initialize asks the version
 * info and the content's files (content.get of the light API, or the offline file), picks the
 * file to play and reports the result through OnPlayListener.onInitialize. Playback then runs in
 * a PlaybackSessionController (with its ad blocks) over a MediaAdapterController, which builds
 * the media adapter (ExoPlayer or the platform player) for the chosen file.
 */
public abstract class BasePlaybackFlowController<O extends VideoOutputData> implements PlaybackFlowController<O>,
        PlaybackSessionController.ControllerListener, PlaybackSessionController.MediaPlayerErrorListener,
        PlaybackSessionController.ReloadErrorListener, PlaybackSessionController.OfflineFileBadFormatErrorListener,
        PlaybackSessionController.ContentPositionListener {
    /**
     * Bundle key under which saveInstanceState stores the last selected video's id, or 0 when
     * there is none.
     */
    private static final String STATE_LAST_SELECTED_VIDEO = "last_selected_video";
    /**
     * Step used by rewind() and fastForward() when called without an argument: 10,000 ms.
     */
    private static final int SEEK_STEP_MS = 10 * 1000;
    /** No cap on the bandwidth estimate. */
    private static final long BANDWIDTH_LIMIT = 0;

    protected final Context mContext;
    protected final ContentSettingsController mContentSettingsController;
    protected int mBaseAppVersion;
    protected int mCastAppVersion;
    protected int mCastSubsiteId;
    /**
     * Greater than zero means a trailer is played, and getContentId then asks for this id instead
     * of the video's.
     */
    protected int mTrailerId;
    /**
     * The content being played. It is set by initContent and read on the worker thread in
     * initializeInner as well as on the UI thread.
     */
    protected volatile Video mVideoForPlayer;

    /**
     * Fixed at construction. isOffline also becomes true when the init data carries an offline
     * file.
     */
    private final boolean mIsOffline;
    private final RemotePlayerAdapterProvider mAdapterProvider;
    private final RemoteDeviceController mRemoteDeviceController;
    private final ICurrentUserProvider mCurrentUserProvider;
    private final VideoCacheProvider mVideoCacheProvider;
    private final MediaAdapterController mMediaAdapterController;
    private final TimedTextController mTimedTextController;
    private final PlaybackWatcher mPlaybackWatcher;

    /**
     * The last InitData given to initContent. initialize does nothing until one is set.
     */
    private InitData mInitData;
    private int mActualAppVersion;
    private int mActualSubsite;
    /**
     * Where the next startPlayback begins, in seconds. initContent, reloadVideo and
     * reloadCurrentVideo set it, and onNewPositionSec keeps it current during playback.
     */
    private int mStartPositionSec;
    /**
     * Generation counter for initialize requests. A worker result is applied only if the token it
     * captured is still the current one.
     */
    private volatile int mInitToken = 0;
    /**
     * True once onInitialized has stored a descriptor for the current init data. initContent,
     * initialize and reset clear it.
     */
    private volatile boolean mIsInitialized = false;
    /**
     * When set, onInitialized starts playback right away and clears the flag, so one request leads
     * to one start.
     */
    private volatile boolean mPlayAfterInitialized = false;
    private volatile boolean mNeedToStartPaused = false;
    /**
     * Starts true. Each new session gets this value through setSuspended, so sessions begin
     * suspended until setSuspendedState(false) has been called.
     */
    private volatile boolean mIsSuspended = true;
    private volatile boolean mIsRestrictedSettingsState = false;
    private volatile boolean mIsDestroyed = false;
    private volatile AppData mAppData;
    private volatile RpcContext mRpcContext;
    private volatile VideoDescriptor mVideoDescriptor;
    private volatile ContentSettingsController.ContentSource mContentSource;
    private volatile VideoOutputData mOutputData;
    private volatile PlaybackSessionController mSession;
    /**
     * What playPrevContent plays. It is set only from outside, through saveLastSelectedVideo.
     */
    private Video mLastSelectedVideo;
    /**
     * A descriptor fetched in advance for the next content. initializeInner uses it instead of a
     * network call when its context's contentid matches the id being asked for.
     */
    private Pair<VideoDescriptor, RpcContext> mNextDescriptorRpcContextPair;

    /**
     * Host callbacks. Each is copied into a local before its null check, so a concurrent set to
     * null between the check and the call has no effect.
     */
    private volatile ActionsStatisticsListener mActionsStatisticsListener;
    private volatile MraidPlayer mMraidPlayer;
    private volatile VideoPositionListener mPositionListener;
    private volatile OnErrorListener mErrorListener;
    private volatile PlaybackSessionController.OnPlayStateChangedListener mOnPlayStateChangedListener;
    private volatile PlaybackSessionController.OnPlaybackStartedListener mOnPlaybackStartedListener;
    private volatile PlaybackSessionController.OnSingleEndBufferingListener mOnSingleEndBufferingListener;
    private volatile OnPlayListener<O> mOnPlayListener;
    private volatile TimedTextController.OnTimedTextListener mOnTimedTextListener;
    private volatile PlaybackSessionController.ControllerListener mControllerListener;
    private volatile OnRefreshListener mOnRefreshListener;
    private volatile PlaybackSessionController.OnAdvStartListener mOnAdvStartListener;
    private volatile PlaybackSessionController.OnAdvEndedListener mOnAdvEndedListener;
    private volatile PlaybackSessionController.OnAdvErrorListener mOnAdvErrorListener;
    private volatile MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private volatile MediaPlayerProxy.OnVideoSizeUpdateListener mOnVideoSizeUpdateListener;
    private volatile ContentSettingsListener mContentSettingsListener;
    private volatile PlaybackWatcher.LoaderHandler mLoaderHandler;
    private volatile PlayerSplashController mSplashController;
    private volatile WatermarkController mWatermarkController;
    private volatile PlaybackProblemsListener mPlaybackProblemsListener;
    private volatile MediaPlayerProxy.PlaybackListener mPlaybackListener;
    private volatile InstanceStateSaver mInstanceStateSaver;
    private volatile FlowEpisodesProviderFactory mEpisodesProviderFactory;
    private volatile FlowWatchElseProviderFactory mWatchElseProviderFactory;

    /**
     * Builds the settings, adapter, timed text and watcher helpers, which live as long as this
     * controller; sessions come and go on top of them.
     */
    protected BasePlaybackFlowController(final boolean offline, final Context context, final RemotePlayerAdapterProvider adapterProvider,
                                         final RemoteDeviceController remoteDeviceController, final ICurrentUserProvider currentUserProvider,
                                         final int cacheSize, final VideoCacheProvider videoCacheProvider, final Bundle savedState) {
        mIsOffline = offline;
        mContext = context;
        mAdapterProvider = adapterProvider;
        mRemoteDeviceController = remoteDeviceController;
        mCurrentUserProvider = currentUserProvider;
        mVideoCacheProvider = videoCacheProvider;
        mContentSettingsController = new ContentSettingsController(MediaAdapterRegistry.getInstance(), adapterProvider,
                remoteDeviceController, currentUserProvider, null);
        // The adapter controller owns the bandwidth meter, the cache size and the cache provider,
        // and it builds the media adapter for each chosen file.
        mMediaAdapterController = new MediaAdapterController(context, MediaAdapterRegistry.getInstance(),
                new LimitedBandwidthMeter(context, BANDWIDTH_LIMIT), adapterProvider, remoteDeviceController, cacheSize, videoCacheProvider);
        // The lambda reads the listener field when text arrives, so a listener set after
        // construction still receives text. With no listener set, the text is dropped.
        mTimedTextController = new TimedTextController((position, text) -> {
            final TimedTextController.OnTimedTextListener listener = mOnTimedTextListener;
            if (listener != null) listener.onTimedText(position, text);
        });
        // Proxy handler for the same reason: the host's LoaderHandler can be set or replaced at
        // any time after construction.
        mPlaybackWatcher = new PlaybackWatcher(mMediaAdapterController, new PlaybackWatcher.LoaderHandler() {
            @Override
            public void showLoader() {
                final PlaybackWatcher.LoaderHandler handler = mLoaderHandler;
                if (handler != null) handler.showLoader();
            }

            @Override
            public void hideLoader() {
                final PlaybackWatcher.LoaderHandler handler = mLoaderHandler;
                if (handler != null) handler.hideLoader();
            }
        });
        // From here on the adapter controller can trigger a full re-initialization through
        // reloadVideo.
        mMediaAdapterController.setReloadVideoHandler(this::reloadVideo);
        // Restore runs last, once every helper exists.
        if (savedState != null) restoreInstanceState(savedState);
    }

    /** The stream URL has expired: asks the content's files again and goes on from the current position. */
    private void reloadVideo() {
        final PlaybackSessionController session = mSession;
        // Without a session, the last stored start position is reused.
        if (session != null) mStartPositionSec = session.getContentPosition();
        // Dropping any prefetched descriptor makes initializeInner call content.get again instead
        // of reusing one.
        mNextDescriptorRpcContextPair = null;
        // Playback restarts as soon as the new initialization succeeds.
        mPlayAfterInitialized = true;
        initialize();
    }

    /**
     * initializeInner calls this with false once per initialization and reads watchid from the
     * result straight away, so it must not return null.
     */
    protected abstract RpcContext createRpcContext(boolean clone);

    protected abstract IAdvDatabase.Factory getDatabaseFactory();

    protected abstract RpcAdvContextFactory getRpcAdvContextFactory();

    /** Refreshes what is known of the user for this context; called before the content is asked. */
    protected void updateUser(final RpcContext rpcContext) {
    }

    protected boolean isNeedToShowAdvs() {
        // No ads before initContent. startPlayback also turns ads off for offline playback.
        return mInitData != null && mInitData.isShowAdv();
    }

    /** Called with every descriptor the controller gets, null when it is dropped. */
    protected void processVideoDescriptor(final VideoDescriptor descriptor) {
        // startPlayback, fireOnContentSettings and setLocalization read the field stored here, so
        // an override that skips this line leaves them with the previous descriptor.
        mVideoDescriptor = descriptor;
    }

    public boolean isOffline() {
        // This result decides the playback type, turns ads off and selects the offline watch-else
        // provider.
        return mIsOffline || (mInitData != null && mInitData.getOfflineFile() != null);
    }

    private boolean isTrailer() {
        return mTrailerId > 0;
    }

    private boolean isCastOn() {
        return mRemoteDeviceController != null && mRemoteDeviceController.hasConnectedDevice();
    }

    private int getContentId() {
        // The trailer id comes first, then the video's id, else 0. This is the id content.get asks
        // for and the one compared with a prefetched descriptor.
        return isTrailer() ? mTrailerId : mVideoForPlayer != null ? mVideoForPlayer.id : 0;
    }

    // ---------- initialization ----------

    @Override
    public void initContent(final InitData initData) {
        // Only stores state. Nothing is fetched until initialize, initializeIfNeeded or onPlay
        // runs.
        mInitData = initData;
        mBaseAppVersion = initData.getBaseAppVersion();
        mCastAppVersion = initData.getCastAppVersion();
        mCastSubsiteId = initData.getCastSubsiteId();
        mActualAppVersion = initData.getActualAppVersion();
        mActualSubsite = initData.getActualSubsite();
        mTrailerId = initData.getTrailerId();
        mVideoForPlayer = initData.getVideoForPlay();
        mStartPositionSec = initData.getStartTime();
        // Makes initializeIfNeeded fetch again for the new content.
        mIsInitialized = false;
    }

    @Override
    public void initialize() {
        final InitData initData = mInitData;
        if (initData == null || mIsDestroyed) return;
        // Captures a new generation. For example, two quick calls take the token to 5 and then 6,
        // and the first run's result, tagged 5, is ignored on the UI thread.
        final int token = ++mInitToken;
        mIsInitialized = false;
        ThreadUtils.runOnWorker(() -> initializeInner(token, initData));
    }

    @Override
    public void initializeIfNeeded() {
        // Skips the fetch only once the current content is initialized. A fetch still in flight
        // leaves the flag false, so a second call starts another run that supersedes the first.
        if (!mIsInitialized) initialize();
    }

    /**
     * Never returns null. When the request fails or returns nothing, a bare VersionInfo holding
     * only the configured subsite is used, so initialization continues with defaults.
     */
    private VersionInfo loadVersionInfo() {
        try {
            final VersionInfo versionInfo = Requester.getVersionInfo(mActualAppVersion, PreferencesManager.getUid());
            if (versionInfo != null) return versionInfo;
        } catch (Exception e) {
            // The error is only logged, and the fallback below is returned.
            L.e(e);
        }
        final VersionInfo versionInfo = new VersionInfo();
        versionInfo.subsite_id = mActualSubsite;
        return versionInfo;
    }

    private void initializeInner(final int token, final InitData initData) {
        final RpcContext rpcContext = createRpcContext(false);
        // One watch id per initialized content: the ad server and the statistics get it with every call.
        if (rpcContext.watchid == null || rpcContext.watchid.isEmpty()) rpcContext.watchid = java.util.UUID.randomUUID().toString();
        final VersionInfo versionInfo = loadVersionInfo();
        rpcContext.actualAppVersion = mActualAppVersion;
        // The server's subsite is used when it is positive, otherwise the configured one; for
        // example, server 0 and configured 3 gives 3.
        rpcContext.actualSubsiteId = versionInfo.subsite_id > 0 ? versionInfo.subsite_id : mActualSubsite;
        rpcContext.versionInfo = versionInfo;
        // Runs on the worker thread, after the version info is in the context and before
        // content.get uses the context.
        updateUser(rpcContext);
        final OfflineFile offlineFile = initData.getOfflineFile();
        VideoDescriptor descriptor = null;
        ErrorObject error = null;
        // An offline file needs no network call: its own files and subtitles make up the
        // descriptor. Any prefetched descriptor is left in place.
        if (offlineFile != null) {
            final VideoFull full = new VideoFull(offlineFile);
            descriptor = VideoDescriptor.createForFiles(full.files, full.subtitles);
        } else {
            final Pair<VideoDescriptor, RpcContext> next = mNextDescriptorRpcContextPair;
            // A prefetched descriptor is used only when its context names the same content id. A
            // stale or missing context leads to a new request.
            if (next != null && next.second != null && next.second.contentid == getContentId()) {
                descriptor = next.first;
            } else {
                try {
                    final IviJsonRpc rpc = BaseIviJsonRpc.getInstance(IviJsonRpc.class);
                    // Besides the context and the content id, the request carries the user's A/B
                    // bucket and the signature keys for the base app version.
                    final VideoFull full = rpc.contentGet(rpcContext, getContentId(), false, AbTestsManager.getInstance().getUserAbBucket(),
                            RequestSignatureKeysHolder.getKeys(rpcContext.baseAppVersion));
                    descriptor = VideoDescriptor.createForFiles(full.files, full.subtitles);
                } catch (JSONRPCException e) {
                    L.e(e);
                    error = new ErrorObject(e.getMessage(), e.getCode());
                }
            }
            // Cleared on both online paths, so a prefetched descriptor serves at most one
            // initialization.
            mNextDescriptorRpcContextPair = null;
        }
        // Copied into finals because the lambda below can capture only effectively final locals.
        final VideoDescriptor result = descriptor;
        final ErrorObject errorObject = error;
        ThreadUtils.runOnUiThread(() -> {
            // The result is stale if initialize, stopPlayback or destroy has run since this run
            // started. It is then dropped and no callback fires.
            if (token != mInitToken || mIsDestroyed) return;
            // A null descriptor means the request failed. mIsInitialized stays false, so a later
            // initializeIfNeeded tries again.
            if (result == null) {
                final OnErrorListener listener = mErrorListener;
                if (listener != null) listener.onVideoInitializingFailed(errorObject);
                return;
            }
            onInitialized(initData, rpcContext, versionInfo, result);
        });
    }

    private void onInitialized(final InitData initData, final RpcContext rpcContext, final VersionInfo versionInfo,
                               final VideoDescriptor descriptor) {
        // The context and app data are stored first, because processVideoDescriptor,
        // fireOnContentSettings and startPlayback read them.
        mRpcContext = rpcContext;
        mAppData = new AppData(versionInfo, mActualAppVersion, PreferencesManager.getUid());
        processVideoDescriptor(descriptor);
        final VideoOutputData outputData = new VideoOutputData();
        outputData.RpcContext = rpcContext;
        outputData.VideoDescriptor = descriptor;
        outputData.VersionInfo = versionInfo;
        outputData.OfflineFile = initData.getOfflineFile();
        mOutputData = outputData;
        // Set before any listener runs, so an onPlay called from onInitialize starts playback at
        // once instead of initializing again.
        mIsInitialized = true;
        // Content settings reach the host before onInitialize does.
        fireOnContentSettings();
        final boolean serial = mVideoForPlayer != null && mVideoForPlayer.isVideoFromCompilation();
        // Trailer takes precedence over offline, and offline over online. Serial means the video
        // belongs to a compilation, so an offline episode of a compilation is OFFLINE_SERIAL.
        final PlaybackType playbackType = isTrailer() ? PlaybackType.TRAILER
                : isOffline() ? (serial ? PlaybackType.OFFLINE_SERIAL : PlaybackType.OFFLINE)
                : serial ? PlaybackType.SERIAL : PlaybackType.VIDEO;
        final OnPlayListener<O> listener = mOnPlayListener;
        if (listener != null) {
            listener.onInitialize(new InitializedContentData(mVideoForPlayer, playbackType, isOffline(), serial,
                    mStartPositionSec, outputData));
        }
        if (mPlayAfterInitialized) {
            // Cleared before starting, so this request starts playback only once.
            mPlayAfterInitialized = false;
            startPlayback(mStartPositionSec);
        }
    }

    @Override
    public void fireOnContentSettings() {
        final ContentSettingsListener listener = mContentSettingsListener;
        final VideoDescriptor descriptor = mVideoDescriptor;
        final AppData appData = mAppData;
        // Does nothing before the first successful initialization or after reset, when the
        // descriptor or the app data is missing.
        if (listener != null && descriptor != null && appData != null) {
            listener.onContentSettings(mContentSettingsController, new HolderSettingsProvider(appData.appVersion, appData.versionInfo,
                    mVideoForPlayer, descriptor.localizations, mContext.getResources()));
        }
    }

    // ---------- playback ----------

    private void startPlayback(final int startPositionSec) {
        // The volatile fields are read once into locals, so the whole start uses one consistent
        // set.
        final AppData appData = mAppData;
        final VideoDescriptor descriptor = mVideoDescriptor;
        final RpcContext rpcContext = mRpcContext;
        if (appData == null || descriptor == null || rpcContext == null || mIsDestroyed) return;
        // The settings controller picks the localization, subtitle and media file from the player
        // settings and the descriptor. Returning here, before stopSession, leaves any current
        // session running and sends the host an unsupported-content error.
        final ContentSettingsController.ContentSource source = mContentSettingsController.select(appData.versionInfo.PlayerSettings, descriptor);
        if (source == null || source.MediaFile == null) {
            final OnErrorListener listener = mErrorListener;
            if (listener != null) {
                listener.onMediaPlayerError(mVideoForPlayer, new PlayerError(PlayerError.TYPE_UNSUPPORTED_CONTENT), false);
            }
            return;
        }
        mContentSource = source;
        mContentSettingsController.setLocalization(source.Localization);
        final VideoUrl videoUrl = source.MediaFile.makeVideoUrl(false, null, null);
        // The previous session is stopped and destroyed before the new one takes over the shared
        // adapter controller and watcher.
        stopSession();
        // Ads are requested only when the init data asks for them and playback is online.
        // Statistics objects are created anew for each session.
        final PlaybackSessionController session = new PlaybackSessionController(mContext, appData, mContentSettingsController,
                mMediaAdapterController, mTimedTextController, mRemoteDeviceController, mCurrentUserProvider, descriptor,
                mVideoForPlayer, rpcContext, new DelayedFilterStatistics(getDatabaseFactory(), mRemoteDeviceController),
                startPositionSec, mInitData.isContinueWatch(), isNeedToShowAdvs() && !isOffline(), getRpcAdvContextFactory(),
                getDatabaseFactory(), mTrailerId, -1, null, new TnsVideoStatisticsImpl(getDatabaseFactory(), descriptor.pixelAudits,
                startPositionSec, rpcContext.watchid, rpcContext.device, String.valueOf(rpcContext.iviuid), null, mContext), 0);
        // Watcher and session refer to each other, and the watcher's reference to the old session
        // is replaced here.
        session.setPlaybackWatcher(mPlaybackWatcher);
        mPlaybackWatcher.setSessionController(session);
        session.setControllerListener(this);
        session.setMediaPlayerErrorListener(this);
        session.setReloadErrorListener(this);
        session.setOfflineFileBadFormatListener(this);
        session.setContentPositionListener(this);
        // Stored host listeners are applied to each new session. This is why the setters further
        // down both store and forward.
        session.setPlaybackListener(mPlaybackListener);
        session.setOnPlaybackStartedListener(mOnPlaybackStartedListener);
        session.setOnPlayStateChangedListener(mOnPlayStateChangedListener);
        session.setOnSingleEndBufferingListener(mOnSingleEndBufferingListener);
        session.setPlaybackProblemsListener(mPlaybackProblemsListener);
        session.setOnVideoSizeUpdateListener(mOnVideoSizeUpdateListener);
        session.setOnAdvStartListener(mOnAdvStartListener);
        session.setOnAdvEndedListener(mOnAdvEndedListener);
        session.setOnAdvErrorListener(mOnAdvErrorListener);
        session.setMraidPlayer(mMraidPlayer);
        mMediaAdapterController.setOnBufferingUpdateListenerForActivity(mOnBufferingUpdateListener);
        // A new session takes over the current suspended state.
        session.setSuspended(mIsSuspended);
        // Published only after full wiring. The volatile write makes the configured session
        // visible to other threads.
        mSession = session;
        final PlayerSplashController splashController = mSplashController;
        if (splashController != null) {
            // The splash comes up before the session starts, and onLoad later hides it.
            splashController.showSplash(true, mVideoForPlayer, mVideoForPlayer, !mInitData.isShowSplash(), null);
        }
        // Begins at the given second, paused if setNeedToStartPaused asked for it. The host gets
        // onPlay right after start is called.
        session.start(source.MediaFile, videoUrl, source.Subtitle, startPositionSec, mNeedToStartPaused);
        final OnPlayListener<O> listener = mOnPlayListener;
        if (listener != null) listener.onPlay(mVideoForPlayer);
    }

    private void stopSession() {
        // The field is cleared before stopping, so callbacks that arrive during stop find no
        // session.
        final PlaybackSessionController session = mSession;
        mSession = null;
        if (session != null) {
            session.stop();
            session.destroy();
        }
    }

    private void restartFromCurrentPosition() {
        final PlaybackSessionController session = mSession;
        // Builds a new session from the live content position, for example 754 s. Without a
        // session the stored start position is used.
        startPlayback(session != null ? session.getContentPosition() : mStartPositionSec);
    }

    @Override
    public void onPlay() {
        if (mIsInitialized) {
            // Already initialized: a new session starts from the stored position without another
            // fetch.
            startPlayback(mStartPositionSec);
        } else {
            mPlayAfterInitialized = true;
            initializeIfNeeded();
        }
    }

    @Override
    public void setPlayAfterInitialized(final boolean playAfterInitialized) {
        mPlayAfterInitialized = playAfterInitialized;
    }

    @Override
    public void setNeedToStartPaused(final boolean needToStartPaused) {
        mNeedToStartPaused = needToStartPaused;
    }

    @Override
    public void resetNeedToReload() {
        // The next initialize then asks the server instead of using a prefetched descriptor.
        mNextDescriptorRpcContextPair = null;
    }

    @Override
    public boolean canFinishPlayback() {
        final PlaybackSessionController session = mSession;
        // With no session, nothing prevents finishing.
        return session == null || session.canFinishPlayback();
    }

    @Override
    public void playOrPause(final boolean fromUi) {
        final PlaybackSessionController session = mSession;
        if (session != null) session.playOrPause(fromUi);
    }

    @Override
    public void pause() {
        final PlaybackSessionController session = mSession;
        if (session != null) session.pause();
    }

    @Override
    public void resume(final boolean fireOnPlayStateChanged) {
        final PlaybackSessionController session = mSession;
        if (session != null) session.resume();
    }

    @Override
    public void resumeIfNotPausedByUser(final boolean fireOnPlayStateChanged) {
        final PlaybackSessionController session = mSession;
        if (session != null) session.resumeIfNotPausedByUser();
    }

    @Override
    public void pauseAndSuspend() {
        // Only changes the suspended state, through the session if there is one.
        setSuspendedState(true);
    }

    @Override
    public void resumeAndProceed() {
        setSuspendedState(false);
    }

    @Override
    public void pauseToAdvDialog() {
        pause();
    }

    @Override
    public void setSuspendedState(final boolean suspendedState) {
        // Stored first, so a session started later is suspended the same way.
        mIsSuspended = suspendedState;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setSuspended(suspendedState);
    }

    @Override
    public void stopPlayback() {
        // Invalidates any initialization in flight so its result cannot start playback after the
        // stop. Unlike reset, the session is stopped but kept.
        mInitToken++;
        final PlaybackSessionController session = mSession;
        if (session != null) session.stop();
    }

    @Override
    public void reset() {
        // mInitData stays in place, so a later initialize loads the same content again.
        stopPlayback();
        stopSession();
        mIsInitialized = false;
        mVideoDescriptor = null;
        // Calls the hook with null so subclass overrides drop their descriptor too.
        processVideoDescriptor(null);
    }

    @Override
    public void destroy() {
        handleDestroy();
    }

    @Override
    public void handleDestroy() {
        // Runs once. The token bump drops any pending initialization result, and initialize and
        // startPlayback check mIsDestroyed, so nothing starts again afterwards.
        if (mIsDestroyed) return;
        mIsDestroyed = true;
        mInitToken++;
        stopSession();
        mPlaybackWatcher.destroy();
        // The adapter controller is destroyed and then quit, after the session and the watcher.
        mMediaAdapterController.destroy();
        mMediaAdapterController.quit();
    }

    @Override
    public void onFinishPlayback() {
        final PlaybackSessionController session = mSession;
        if (session != null) session.onFinishPlayback();
    }

    @Override
    public void restartPlayback(final boolean firstVideo) {
        // true starts from 0 s, and false from the stored position.
        startPlayback(firstVideo ? 0 : mStartPositionSec);
    }

    @Override
    public void setPlayerSurface(final PlayerView surface) {
        // The surface goes to the adapter controller, which outlives sessions, so it stays in
        // place across restarts.
        mMediaAdapterController.setPlayerView(surface);
    }

    @Override
    public void forceScaleSurface(final boolean isInline) {
        mMediaAdapterController.forceScaleSurface(isInline);
    }

    @Override
    public void onConfigurationChanged() {
        final PlayerView playerView = mMediaAdapterController.getPlayerView();
        // Only asks for a new layout of the current view. Nothing happens before a surface is set.
        if (playerView != null) playerView.getInnerView().requestLayout();
    }

    // ---------- seeking ----------

    @Override
    public void seekToMs(final int time, final boolean wasPlaying) {
        // Negative targets are clamped to 0; for example, rewinding from 4 s by 10 s seeks to 0
        // ms.
        mMediaAdapterController.seekToMsec(Math.max(0, time), true, true, false);
    }

    @Override
    public void seekTo(final float formatedPercent, final boolean wasPlaying) {
        mMediaAdapterController.seekTo(formatedPercent, true, true);
    }

    @Override
    public void rewind() {
        rewind(SEEK_STEP_MS);
    }

    @Override
    public void fastForward() {
        fastForward(SEEK_STEP_MS);
    }

    @Override
    public void fastForward(final int i) {
        final int duration = mMediaAdapterController.getDuration();
        final int target = mMediaAdapterController.getCurrentPositionMs() + i;
        // Clamps to the duration only when it is known. At 95,000 ms of 100,000 ms, a 10,000 ms
        // step lands at 100,000 ms. With duration 0, the raw target is used.
        seekToMs(duration > 0 ? Math.min(target, duration) : target, mMediaAdapterController.isPlaying());
    }

    @Override
    public void rewind(final int delta) {
        // No lower bound is needed here, because seekToMs clamps at 0.
        seekToMs(mMediaAdapterController.getCurrentPositionMs() - delta, mMediaAdapterController.isPlaying());
    }

    @Override
    public void fastForwardPercent(final int percent) {
        // A percentage of the whole duration in integer math: 10 % of 100,000 ms is 10,000 ms.
        fastForward(mMediaAdapterController.getDuration() * percent / 100);
    }

    @Override
    public void rewindPercent(final int percent) {
        rewind(mMediaAdapterController.getDuration() * percent / 100);
    }

    // ---------- settings ----------

    @Override
    public void reInitializeFromCurrentPosition(final Quality quality) {
        // Unlike setQuality, this sends no statistics and rebuilds playback whether or not a
        // session exists.
        mContentSettingsController.setQuality(quality);
        restartFromCurrentPosition();
    }

    @Override
    public void setLocalization(final DescriptorLocalization localization) {
        // Title of the sound in use before the change, for the statistics event. It is null if the
        // source, its localization or its type is missing.
        final String previous = mContentSource != null && mContentSource.Localization != null && mContentSource.Localization.localizationType != null
                ? mContentSource.Localization.localizationType.title : null;
        mContentSettingsController.setLocalization(localization);
        processVideoDescriptor(mVideoDescriptor);
        final ActionsStatisticsListener listener = mActionsStatisticsListener;
        if (listener != null && localization != null && mVideoDescriptor != null) {
            // Sends the previous title and the new type's id and title. A localization without a
            // type sends nulls for both.
            listener.changeLocalization(mVideoForPlayer, 0, null, null, 0, null, previous, mVideoDescriptor.localizations,
                    localization.localizationType == null ? null : String.valueOf(localization.localizationType.id),
                    localization.localizationType == null ? null : localization.localizationType.title, isCastOn());
        }
        // A running session is rebuilt from its current position so the new sound takes effect.
        // With no session, the choice waits for the next start.
        if (mSession != null) restartFromCurrentPosition();
    }

    @Override
    public void setQuality(final Quality quality) {
        // Read before the change so the event can report the old key.
        final String previous = mContentSettingsController.getCurrentQualityKey();
        setQualitySilent(quality);
        final ActionsStatisticsListener listener = mActionsStatisticsListener;
        if (listener != null && mContentSource != null && mContentSource.Localization != null) {
            // Sends the current localization's qualities, the old key and the new key. A null
            // quality sends a null key.
            listener.changeQuality(mVideoForPlayer, 0, null, null, 0, null, mContentSource.Localization.qualities, previous,
                    quality == null ? null : quality.qualityKey, isCastOn());
        }
        if (mSession != null) restartFromCurrentPosition();
    }

    @Override
    public void setQualitySilent(final Quality quality) {
        // Stores the choice only: no statistics and no restart.
        mContentSettingsController.setQuality(quality);
    }

    @Override
    public void setSubtitlesFile(final Subtitle subtitlesFile) {
        mContentSettingsController.setSubtitles(subtitlesFile);
        final PlaybackSessionController session = mSession;
        if (session != null) {
            // The settings keep the subtitle as given, but the session gets null for a subtitle
            // without a URL.
            session.setSubtitlesFile(subtitlesFile != null && subtitlesFile.url != null ? subtitlesFile : null);
        }
    }

    @Override
    public boolean isInRestrictSettingsState() {
        return mIsRestrictedSettingsState;
    }

    @Override
    public void setRestrictedSettingsState(final boolean state) {
        // Only stored, and read back by isInRestrictSettingsState.
        mIsRestrictedSettingsState = state;
    }

    // ---------- ads ----------

    @Override
    public void handleAdvClick() {
        pause();
    }

    @Override
    public void skipAdv() {
        // Ad commands do nothing when there is no session.
        final PlaybackSessionController session = mSession;
        if (session != null) session.skipCurrentAdv();
    }

    @Override
    public void cancelAdvs() {
        final PlaybackSessionController session = mSession;
        if (session != null) session.cancelAdvs();
    }

    // ---------- next content ----------

    @Override
    public void playContent() {
        onPlay();
    }

    @Override
    public void playContent(final int compilationId, final int contentId, final int startPositionSec, final Video video,
                            final boolean autoStart, final boolean isForTrailer) {
        // Needs earlier init data. App versions, subsite, collection and the splash, ad and
        // broadcast flags are copied from it. Without it the call does nothing.
        final InitData old = mInitData;
        if (old == null) return;
        // A null video keeps the current one, for example when a trailer of the same content is
        // asked for.
        final Video content = video != null ? video : mVideoForPlayer;
        // The trailer id is contentId only when isForTrailer and 0 otherwise, so initialize asks
        // for the trailer or the video's own id. The start position comes from the argument.
        initContent(new InitData(old.getBaseAppVersion(), old.getCastAppVersion(), old.getCastSubsiteId(), old.getActualAppVersion(),
                old.getActualSubsite(), content, startPositionSec, false, isForTrailer ? contentId : 0, old.getCollectionVideos(),
                old.getCollectionTitle(), null, old.isShowSplash(), old.isShowAdv(), false, old.isBroadcast()));
        // Set after initContent, which leaves this flag alone. With autoStart false, the new
        // content is loaded but does not start.
        mPlayAfterInitialized = autoStart;
        // The old session stops before the fetch, so nothing of the previous content plays while
        // the new one loads.
        stopSession();
        initialize();
    }

    @Override
    public void reloadCurrentVideo(final boolean toOffline, final int positionSec, final int qualityId, final int trackId) {
        // Same content at the given second. Unlike reloadVideo, a pending prefetched descriptor is
        // kept, so initialize may reuse it.
        mStartPositionSec = positionSec;
        mPlayAfterInitialized = true;
        stopSession();
        initialize();
    }

    @Override
    public Video getNextContent() {
        final FlowWatchElseProviderFactory factory = mWatchElseProviderFactory;
        final Video video = mVideoForPlayer;
        if (factory == null || video == null) return null;
        // Offline playback asks the offline provider and online playback asks the online one. The
        // result is null when there is no factory, no video or no holder.
        final WatchElseBlockHolder holder = isOffline() ? factory.getOfflineWatchElseProvider(video, mCurrentUserProvider)
                : factory.getWatchElseProvider(video, 0);
        return holder == null ? null : holder.getNextVideo();
    }

    @Override
    public void playNextContent() {
        final Video next = getNextContent();
        final OnPlayListener<O> listener = mOnPlayListener;
        if (next == null) {
            // With nothing next, the host gets onNothingToPlay and the current playback is left as
            // it is.
            if (listener != null) listener.onNothingToPlay();
            return;
        }
        if (listener != null) listener.beforePlayNext(next);
        // Starts the next content at 0 s and plays it as soon as it is initialized.
        playContent(next.getCompilationId(), next.id, 0, next, true, false);
    }

    @Override
    public void playPrevContent() {
        final Video last = mLastSelectedVideo;
        // Does nothing until saveLastSelectedVideo has been called.
        if (last != null) playContent(last.getCompilationId(), last.id, 0, last, true, false);
    }

    // ---------- session callbacks ----------

    @Override
    public void notifyStartContent(final boolean resetContentInfo) {
        // Session callbacks from here on go to the host's controller listener when one is set, and
        // are dropped otherwise.
        final PlaybackSessionController.ControllerListener listener = mControllerListener;
        if (listener != null) listener.notifyStartContent(resetContentInfo);
    }

    @Override
    public void onFinish() {
        final PlaybackSessionController.ControllerListener listener = mControllerListener;
        if (listener != null) listener.onFinish();
    }

    @Override
    public void onSeek(final int startPosition, final int position, final boolean isNotificationActionUsedForSeek, final boolean wasPrepared) {
        final PlaybackSessionController.ControllerListener listener = mControllerListener;
        if (listener != null) listener.onSeek(startPosition, position, isNotificationActionUsedForSeek, wasPrepared);
        final ActionsStatisticsListener statistics = mActionsStatisticsListener;
        if (statistics != null) {
            // Reports the seek to statistics with its start and end positions and the cast state.
            statistics.playerTimelineChange(mVideoForPlayer, 0, null, null, 0, null, startPosition, position, true, false, isCastOn());
        }
    }

    @Override
    public void onTick(final int position, final int duration, final PlaybackSessionController.SessionStage sessionStage) {
        final PlaybackSessionController.ControllerListener listener = mControllerListener;
        if (listener != null) listener.onTick(position, duration, sessionStage);
        final OnRefreshListener refreshListener = mOnRefreshListener;
        final PlaybackSessionController session = mSession;
        // Refreshes only while a session exists and the stage is a content stage, not during ads.
        if (refreshListener != null && session != null && sessionStage != null && sessionStage.isContentStage()) {
            refreshListener.onVideoRefresh(mVideoForPlayer, session, false, 0, 0, duration, mMediaAdapterController.getPlaybackState());
        }
    }

    /** Content loaded: the splash hides, and once hidden the session starts the prepared content. */
    @Override
    public void onLoad(final PlaybackSessionController.SessionStage sessionStage, final boolean onError) {
        final PlaybackSessionController session = mSession;
        // On error the splash stays up and the session is not told. The host listener is informed
        // in both cases.
        if (session != null && !onError) {
            final PlayerSplashController splashController = mSplashController;
            if (splashController != null) {
                splashController.hideSplash(session);
            } else {
                // Without a splash controller the session is told directly, so the prepared
                // content still starts.
                session.onSplashHid();
            }
        }
        final PlaybackSessionController.ControllerListener listener = mControllerListener;
        if (listener != null) listener.onLoad(sessionStage, onError);
    }

    @Override
    public void onSessionStageChanged(final PlaybackSessionController.SessionStage stage, final ru.valvonex.models.adv.Adv adv, final boolean notifyStage) {
        final PlaybackSessionController.ControllerListener listener = mControllerListener;
        if (listener != null) listener.onSessionStageChanged(stage, adv, notifyStage);
    }

    @Override
    public void showEndScreen() {
        final PlaybackSessionController.ControllerListener listener = mControllerListener;
        if (listener != null) listener.showEndScreen();
    }

    @Override
    public void onSeekCompleted() {
        final PlaybackSessionController.ControllerListener listener = mControllerListener;
        if (listener != null) listener.onSeekCompleted();
    }

    @Override
    public void onFilledBuffer() {
        final PlaybackSessionController.ControllerListener listener = mControllerListener;
        if (listener != null) listener.onFilledBuffer();
    }

    @Override
    public void onMediaPlayerError(final PlayerError error) {
        final OnErrorListener listener = mErrorListener;
        // Session errors reach the host together with the current video.
        if (listener != null) listener.onMediaPlayerError(mVideoForPlayer, error, false);
    }

    @Override
    public <E extends MediaFormat> void onVideoReloadFailed(final int appVersion, final VersionInfo versionInfo, final PlayerError error,
                                                            final MediaFormat format, final PlaybackProblems problems) {
        final OnErrorListener listener = mErrorListener;
        if (listener != null) listener.onReloadVideoError(appVersion, versionInfo, mVideoForPlayer, error, false);
    }

    @Override
    public void onOfflineFileBadFormatError(final PlayerError error) {
        final OnErrorListener listener = mErrorListener;
        final InitData initData = mInitData;
        // The offline file comes from the current init data and is null for online playback.
        if (listener != null && initData != null) listener.onOfflineFileBadFormatError(initData.getOfflineFile());
    }

    @Override
    public void onNewPositionSec(final int positionSec) {
        // Stored so that restarts, reloads and restartPlayback(false) continue from the last
        // reported second.
        mStartPositionSec = positionSec;
        final VideoPositionListener listener = mPositionListener;
        if (listener != null) listener.onNewPositionSec(positionSec);
    }

    // ---------- phone and cast ----------

    @Override
    public void onPhoneCallStarted() {
        // The call only pauses, and onPhoneCallFinished resumes through resumeIfNotPausedByUser.
        pause();
    }

    @Override
    public void onPhoneCallFinished() {
        resumeIfNotPausedByUser(true);
    }

    @Override
    public void onDeviceConnected() {
        final ActionsStatisticsListener listener = mActionsStatisticsListener;
        if (listener != null) listener.castConnected(mVideoForPlayer, 0, null, null, 0, null);
        // A running session is rebuilt from its current position under the new connection state.
        // Without a session only the event is sent.
        if (mSession != null) restartFromCurrentPosition();
    }

    @Override
    public void onDeviceDisconnected() {
        final ActionsStatisticsListener listener = mActionsStatisticsListener;
        if (listener != null) listener.castDisconnected(mVideoForPlayer, 0, null, null, 0, null);
        if (mSession != null) restartFromCurrentPosition();
    }

    @Override
    public void checkConnection(final ConnectionCheckListener checkConnectionListener) {
        // Checks the network with a version info request on a worker thread and reports the result
        // on the UI thread. Any exception counts as a failure, and nothing is stored.
        ThreadUtils.runOnWorker(() -> {
            boolean success;
            try {
                success = Requester.getVersionInfo(mActualAppVersion, PreferencesManager.getUid()) != null;
            } catch (Exception e) {
                success = false;
            }
            final boolean result = success;
            ThreadUtils.runOnUiThread(() -> checkConnectionListener.onChecked(result));
        });
    }

    // ---------- state ----------

    @Override
    public void saveInstanceState(final Bundle outState) {
        final InstanceStateSaver saver = mInstanceStateSaver;
        // Without a saver nothing is written, not even the last selected id.
        if (saver == null) return;
        saver.saveVideoForPlayer(outState, mVideoForPlayer);
        final InitData initData = mInitData;
        // An offline file is saved only when the init data carries one.
        if (initData != null && initData.getOfflineFile() != null) saver.saveOfflineFile(outState, initData.getOfflineFile());
        outState.putInt(STATE_LAST_SELECTED_VIDEO, mLastSelectedVideo != null ? mLastSelectedVideo.id : 0);
    }

    @Override
    public void restoreInstanceState(final Bundle bundle) {
        // Called from the constructor when saved state is given, and acts only while the start
        // position is still 0.
        if (bundle != null && mStartPositionSec == 0) {
            L.l3(bundle.getInt(STATE_LAST_SELECTED_VIDEO));
        }
    }

    @Override
    public void saveLastSelectedVideo(final Video playerVideoValue) {
        mLastSelectedVideo = playerVideoValue;
    }

    @Override
    public Video getLastSelectedVideo() {
        return mLastSelectedVideo;
    }

    // ---------- statistics events ----------

    @Override
    public void showReportProblemDialogIfNeeded(final boolean fatal) {
        final ActionsStatisticsListener listener = mActionsStatisticsListener;
        final PlaybackSessionController session = mSession;
        if (listener != null) {
            // Sends the current content position, or 0 without a session, together with whether
            // the problem was fatal.
            listener.showReportProblemDialogIfNeeded(mVideoForPlayer, 0, null, null, 0, 0, isCastOn(), null, null, true,
                    session != null ? session.getContentPosition() : 0, fatal);
        }
    }

    @Override
    public void onGuideButtonClicked(final String comment, final String guideId) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onGuideButtonClicked(mVideoForPlayer, 0, null, isCastOn(), comment, guideId);
    }

    @Override
    public void onGuideClosed(final String comment) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onGuideClosed(mVideoForPlayer, 0, null, isCastOn(), comment);
    }

    @Override
    public void onGuideShowed(final String comment) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onGuideShowed(mVideoForPlayer, 0, null, isCastOn(), comment);
    }

    @Override
    public void onBackButtonClicked(final boolean isFullScreen) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onBackButtonClicked(mVideoForPlayer, 0, null, isCastOn(), isFullScreen);
    }

    @Override
    public void onForwardButtonClicked() {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onForwardButtonClicked(mVideoForPlayer, 0, null, isCastOn());
    }

    @Override
    public void onLock() {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onLockClick(mVideoForPlayer, 0, null, isCastOn());
    }

    @Override
    public void onUnlock() {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onUnlockClick(mVideoForPlayer, 0, null, isCastOn());
    }

    @Override
    public void onVolumeChanged(final int streamVolume) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onVolumeChanged(mVideoForPlayer, 0, null, streamVolume, isCastOn());
    }

    @Override
    public void onRestrictedSettingsClicked(final String comment) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onRestrictedSettingsClicked(mVideoForPlayer, 0, null, isCastOn(), comment);
    }

    @Override
    public void onRestrictedSettingsSelected(final String comment) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onRestrictedSettingsSelected(mVideoForPlayer, 0, null, isCastOn(), comment);
    }

    @Override
    public void onEpisodesClosed(final String comment) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.cancelEpisodesBlock(mVideoForPlayer, 0, null, null, 0, comment, null, false);
    }

    @Override
    public void onEpisodesScrolled(final List<Video> videoList, final int blockNumber, final String blockId) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onSeasonCollectionSectionImpression(mVideoForPlayer, blockNumber, blockId, isCastOn(), videoList, 0, null);
    }

    @Override
    public void onEpisodeClick(final Video video, final int videoNumber, final String blockId) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onEpisodePosterClick(mVideoForPlayer, 0, blockId, isCastOn(), video, videoNumber, null);
        // The statistics event goes first, then the episode starts from 0 s and plays once
        // initialized.
        playContent(video.getCompilationId(), video.id, 0, video, true, false);
    }

    @Override
    public void onWatchElseScrolled(final String blockId, final Pair<IContent, Integer>[] watchElseContents) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.similarBlockSectionImpression(mVideoForPlayer, 0, null, null, 0, null, blockId, watchElseContents, false);
    }

    @Override
    public void onWatchElseClick(final IContent content, final int listNumber, final String blockId) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.similarPosterClick(mVideoForPlayer, 0, null, null, 0, null, content, listNumber, blockId, false);
    }

    @Override
    public void onWatchElseClosed(final String blockId) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.cancelSimilarBlock(mVideoForPlayer, 0, null, null, 0, null, blockId, false);
    }

    @Override
    public void onQualitiesSoundsOpen() {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onQualitiesSoundsOpen(mVideoForPlayer, 0, null, isCastOn());
    }

    @Override
    public void onAdControlsShowed(final String comment) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onAdControlsShowed(mVideoForPlayer, 0, null, isCastOn(), comment);
    }

    @Override
    public void onSubscriptionButtonClicked(final String comment) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onSubscriptionButtonClicked(mVideoForPlayer, 0, null, isCastOn(), comment);
    }

    @Override
    public void onIntroductionButtonVisible(final String comment) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onIntroductionButtonVisible(mVideoForPlayer, 0, null, null);
    }

    @Override
    public void onIntroductionButtonClick(final String comment) {
        final ActionsStatisticsListener l = mActionsStatisticsListener;
        if (l != null) l.onIntroductionButtonClick(mVideoForPlayer, 0, null, null);
    }

    // ---------- setters ----------

    @Override
    public void setActionsStatisticsListener(final ActionsStatisticsListener actionsStatisticsListener) {
        mActionsStatisticsListener = actionsStatisticsListener;
    }

    @Override
    public void setMraidPlayer(final MraidPlayer mraidPlayer) {
        // Stored for sessions created later and forwarded to the live one. The session-level
        // setters below follow the same pattern.
        mMraidPlayer = mraidPlayer;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setMraidPlayer(mraidPlayer);
    }

    @Override
    public void setPositionListener(final VideoPositionListener positionListener) {
        // Not forwarded anywhere. onNewPositionSec reads the field on each call.
        mPositionListener = positionListener;
    }

    @Override
    public void setOnErrorListener(final OnErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    @Override
    public void setOnPlayStateChangedListener(final PlaybackSessionController.OnPlayStateChangedListener listener) {
        mOnPlayStateChangedListener = listener;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setOnPlayStateChangedListener(listener);
    }

    @Override
    public void setOnPlaybackStartedListener(final PlaybackSessionController.OnPlaybackStartedListener listener) {
        mOnPlaybackStartedListener = listener;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setOnPlaybackStartedListener(listener);
    }

    @Override
    public void setOnSingleEndBufferingListener(final PlaybackSessionController.OnSingleEndBufferingListener listener) {
        mOnSingleEndBufferingListener = listener;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setOnSingleEndBufferingListener(listener);
    }

    @Override
    public void setOnPlayListener(final OnPlayListener<O> onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    @Override
    public void setOnTimedTextListener(final TimedTextController.OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }

    @Override
    public void setControllerListener(final PlaybackSessionController.ControllerListener listener) {
        mControllerListener = listener;
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public void setOnAdvStartListener(final PlaybackSessionController.OnAdvStartListener listener) {
        mOnAdvStartListener = listener;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setOnAdvStartListener(listener);
    }

    @Override
    public void setOnAdvEndedListener(final PlaybackSessionController.OnAdvEndedListener listener) {
        mOnAdvEndedListener = listener;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setOnAdvEndedListener(listener);
    }

    @Override
    public void setOnAdvErrorListener(final PlaybackSessionController.OnAdvErrorListener listener) {
        mOnAdvErrorListener = listener;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setOnAdvErrorListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(final MediaPlayerProxy.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
        // Goes to the adapter controller rather than the session, and startPlayback applies it
        // again on every start.
        mMediaAdapterController.setOnBufferingUpdateListenerForActivity(listener);
    }

    @Override
    public void setOnVideoSizeUpdateListener(final MediaPlayerProxy.OnVideoSizeUpdateListener listener) {
        mOnVideoSizeUpdateListener = listener;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setOnVideoSizeUpdateListener(listener);
    }

    @Override
    public void setContentSettingsListener(final ContentSettingsListener contentSettingsListener) {
        mContentSettingsListener = contentSettingsListener;
    }

    @Override
    public void setLoaderHandlerListener(final PlaybackWatcher.LoaderHandler loadingHandler) {
        mLoaderHandler = loadingHandler;
    }

    @Override
    public void setSplashController(final PlayerSplashController splashController) {
        mSplashController = splashController;
    }

    @Override
    public void setWatermarkController(final WatermarkController watermarkController) {
        mWatermarkController = watermarkController;
    }

    @Override
    public void setPlaybackProblemsListener(final PlaybackProblemsListener playbackProblemsListener) {
        mPlaybackProblemsListener = playbackProblemsListener;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setPlaybackProblemsListener(playbackProblemsListener);
    }

    @Override
    public void setPlaybackListener(final MediaPlayerProxy.PlaybackListener playbackListener) {
        mPlaybackListener = playbackListener;
        final PlaybackSessionController session = mSession;
        if (session != null) session.setPlaybackListener(playbackListener);
    }

    @Override
    public void setNextDescriptorRpcContextPair(final Pair<VideoDescriptor, RpcContext> nextDescriptorRpcContextPair) {
        // Used by the next initializeInner when its context's contentid matches. resetNeedToReload
        // and reloadVideo clear it.
        mNextDescriptorRpcContextPair = nextDescriptorRpcContextPair;
    }

    @Override
    public void setEpisodesProviderFactory(final FlowEpisodesProviderFactory providerFactory) {
        mEpisodesProviderFactory = providerFactory;
    }

    @Override
    public void setWatchElseProviderFactory(final FlowWatchElseProviderFactory providerFactory) {
        mWatchElseProviderFactory = providerFactory;
    }

    @Override
    public void setInstanceStateSaver(final InstanceStateSaver instanceStateSaver) {
        mInstanceStateSaver = instanceStateSaver;
    }
}
