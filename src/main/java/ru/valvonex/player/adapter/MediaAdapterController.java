/*
 * Drives one media adapter at a time through a playback state machine and passes its events on to
 * listeners registered by the caller. play stores the content parameters. initialize then stops
 * the previous adapter, gets a new one from the provider's factory, checks the video URL and hands
 * the content to the adapter. It leaves the state at PREPARING or PAUSED with the preparing flag
 * set. Adapter callbacks, pause and resume are re-posted to a private handler thread, and each
 * queued task first checks that its listener object is still current, so events from a replaced or
 * destroyed adapter are dropped. Position and seek target live in fields, so playback can restart
 * at the same point after a pause, an error or a rebuild.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.logging.DeviceParametersLogger;
import ru.valvonex.logging.L;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.player.adapter.adaptermodel.PlayerContentData;
import ru.valvonex.player.adapter.drm.DrmInitializerFactory;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.model.PlaybackProblems;
import ru.valvonex.player.model.PlayerView;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.VideoWaitTimer;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DateUtils;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.StringUtils;

/**
 * Answers the PlaybackInfoProvider queries from cached fields and the current adapter, on the
 * caller's thread without queuing.
 */
public class MediaAdapterController implements PlaybackInfoProvider {

    /**
     * Holds StateChange entries, each a state with a stack trace; its contents are printed in the
     * assertion messages of pause and resume when a repeated command arrives while preparing.
     */
    final private Collection<StateChange> mStatesHistory = new ArrayList<>();
    /**
     * Load listener for the current play call; onPrepared and onErrorInner both take it with
     * getAndSet(null), so it gets at most one onLoad per play.
     */
    final private AtomicReference<OnLoadListener> mOnLoadListenerRef = new AtomicReference<>(null);
    /**
     * True from the end of initialize until onPrepared or an error; while set, pause and resume
     * only change the state that onPrepared will act on and leave the adapter alone.
     */
    final private AtomicBoolean mIsPreparing = new AtomicBoolean(false);
    /**
     * Dedicated thread whose looper backs mControllerHandler; every queued task runs here in post
     * order.
     */
    final private HandlerThread mHandlerThread;

    /**
     * Kept so createMediaAdapter can give each new adapter the same view.
     */
    private PlayerView mPlayerView = null;

    /**
     * Volatile because it is written on the handler thread and read by public getters on other
     * threads.
     */
    private volatile PlaybackInfoProvider.PlaybackState mPlaybackState = PlaybackInfoProvider.PlaybackState.IDLE;

    /**
     * Position in milliseconds to start from once the adapter is prepared; -1 means start with no
     * position, as playAfterPrepared and onPrepared then call start() without an argument.
     */
    private int mPositionToSeekAfterPrepare = -1;
    /**
     * Last good position reported by the adapter, cached by getCurrentPositionMs and onError so a
     * position can still be given after the adapter is gone.
     */
    private int mCurrentPosition = 0;
    /**
     * Position in milliseconds where playback should resume; saveTimePaused keeps it at zero or
     * above.
     */
    private int mTimePaused = 0;
    /**
     * Token handed to the adapter through PlayerContentData; onCompletion overwrites it with the
     * token reported on completion.
     */
    private int mToken = 0;
    /**
     * Parameters of the last initialize call, kept so resume can rebuild the adapter for the same
     * content from the STOPPED, IDLE or PREPARING states; deInit clears most of them.
     */
    private String mSession = null;
    private int mContentId = 0;
    private MediaFile mMediaFile = null;
    private VideoUrl mVideoUrl = null;
    private String mTitle;
    private boolean mIsAdv = false;
    /**
     * Fallback duration in milliseconds, because play passes duration * 1000; used when the
     * adapter reports no positive duration.
     */
    private int mDuration = 0;
    /**
     * Copy of the adapter duration, refreshed by each getActualDuration call.
     */
    private int mMediaAdapterDuration;
    /**
     * Autostart flag of the last initializeInner call; onPrepared in the PAUSED state fires the
     * pause command only when this is false.
     */
    private boolean mAutoPlay;
    private String mPosterUrl;
    private String mThumbUrl;

    /**
     * App data of the last initialize call; the event-error listener also reads it for logging.
     */
    private AppData mAppData;
    /**
     * Timer started when the adapter begins preparing; its ticks drive the load timeout in
     * createOnVideoWaitListener.
     */
    private VideoWaitTimer mVideoWaitTimer;

    /**
     * Wrappers that createMediaAdapter builds for the current adapter. destroyMediaAdapter nulls
     * them, and each queued callback compares itself with its field, so callbacks from an older
     * adapter fail that check and are ignored.
     */
    private volatile MediaPlayerProxy.OnStartPreparingListener mOnStartPreparingListener;
    private volatile MediaPlayerProxy.OnPreparedListener mOnPreparedListener;
    private volatile MediaPlayerProxy.BufferingListener mBufferingListener;
    private volatile MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private volatile MediaPlayerProxy.OnCompletionListener mOnCompletionListener;
    private volatile MediaPlayerProxy.OnErrorListener mErrorListener;
    private volatile MediaPlayerProxy.OnEventErrorListener mEventListener;
    private volatile MediaPlayerProxy.PlaybackListener mPlaybackListener;
    private volatile MediaPlayerProxy.SeekListener mSeekListener;
    /**
     * Caller's size listener. It is handed straight to each new adapter without a wrapper, so it
     * is not re-posted to the handler thread.
     */
    private volatile MediaPlayerProxy.OnVideoSizeUpdateListener mOnVideoSizeUpdateListener;
    /**
     * Source of adapter factories; destroy nulls it, after which createMediaAdapter builds no
     * adapter and reports unsupported content.
     */
    private volatile MediaAdapterProvider mMediaAdapterProvider;
    /**
     * Set to null by quit; enque then stops posting and drops tasks that were already posted.
     */
    private volatile Handler mControllerHandler;

    private volatile Looper mLooper;
    /**
     * The one adapter currently driven; createMediaAdapter replaces it and destroyMediaAdapter
     * sets it to null.
     */
    private volatile MediaAdapter mMediaAdapter;
    /**
     * Identity of the current wait-timer listener; stopVideoWaitTimer nulls it so ticks that are
     * already queued are ignored.
     */
    private VideoWaitTimer.OnVideoWaitListener mOnVideoWaitListener;

    /**
     * Listeners registered through the setters below; each is copied into a local before use, so a
     * concurrent setter or destroy cannot null it between the check and the call.
     */
    private volatile PlaybackInfoProvider.OnPlaybackStateChangedListener mOnPlaybackStateChangedListener = null;
    private volatile VideoWaitTimer.OnVideoWaitListener mProxyOnVideoWaitListener = null;
    private volatile OnPauseCommandListener mOnPauseCommandListener = null;
    private volatile OnResumeCommandListener mOnResumeCommandListener = null;

    private volatile OnStartSeekingListener mOnStartSeekingListener = null;
    private volatile ReloadVideoHandler mReloadVideoHandler = null;

    /**
     * Caller-side targets that the wrapper listeners forward to after updating this controller's
     * state.
     */
    private volatile MediaPlayerProxy.OnStartPreparingListener mProxyOnStartPreparingListener = null;
    private volatile MediaPlayerProxy.OnPreparedListener mProxyOnPreparedListener = null;
    private volatile MediaPlayerProxy.OnBufferingUpdateListener mProxyOnBufferingUpdateListener = null;
    /**
     * Second buffering-update target, called after mProxyOnBufferingUpdateListener with the same
     * values.
     */
    private volatile MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListenerForActivity = null;
    private volatile MediaPlayerProxy.OnCompletionListener mProxyOnCompletionListener = null;
    private volatile MediaPlayerProxy.OnErrorListener mProxyOnErrorListener = null;
    private volatile MediaPlayerProxy.BufferingListener mProxyBufferingListener = null;
    private volatile MediaPlayerProxy.PlaybackListener mProxyPlaybackListener = null;
    private volatile MediaPlayerProxy.SeekListener mProxySeekListener = null;
    /**
     * Timeout for the URL check and the wait timer; 0 means not chosen yet, and the wait listener
     * then replaces it with getDefaultTimeout().
     */
    private int mTimeout = 0;
    private final Context mContext;
    private final LimitedBandwidthMeter mBandwidthMeter;
    private final RemotePlayerAdapterProvider mAdapterProvider;
    private VideoCacheProvider mCacheProvider;
    private final RemoteDeviceController mRemoteDeviceController;
    private final int mCacheSize;

    /**
     * Starts the handler thread at once, so enque works as soon as the object exists. quit must be
     * called to stop the thread, because destroy leaves it running.
     */
    public MediaAdapterController(final Context context, final MediaAdapterProvider mediaAdapterProvider, final LimitedBandwidthMeter bandwidthMeter, RemotePlayerAdapterProvider adapterProvider, RemoteDeviceController remoteDeviceController, int cacheSize, VideoCacheProvider cacheProvider) {
        L.l3(mediaAdapterProvider, bandwidthMeter);
        mCacheProvider = cacheProvider;
        mContext = context;
        mMediaAdapterProvider = mediaAdapterProvider;
        mAdapterProvider = adapterProvider;
        mRemoteDeviceController = remoteDeviceController;
        mHandlerThread = new NamedThreadFactory("MediaController").newHandlerThread();
        mHandlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler can be
        // built on it right away.
        mLooper = mHandlerThread.getLooper();
        mControllerHandler = new Handler(mLooper);
        mBandwidthMeter = bandwidthMeter;
        mCacheSize = cacheSize;

    }


    /**
     * Picks between the two timeout constants by connection type; both are 30, so the result is 30
     * either way.
     */
    private int getDefaultTimeout() {
        return NetworkUtils.isWidebandConnected(mContext) ? TIMEOUT_WIDEBAND : TIMEOUT_MOBILE;
    }

    private final static int TIMEOUT_MOBILE = 30;
    private final static int TIMEOUT_WIDEBAND = 30;

    /**
     * Nulls the handler before stopping the looper, so enque stops posting and tasks already
     * queued see a different handler and do nothing; both quit calls act on the same looper.
     */
    public void quit() {
        L.l3();
        mControllerHandler = null;
        final Looper looper = mLooper;
        mLooper = null;
        if (looper != null) {
            looper.quit();
        }
        mHandlerThread.quit();
    }

    /**
     * Posts task to the controller thread. The handler is captured when the task is posted and
     * compared again when it runs, so anything queued before quit is skipped; the task itself runs
     * through Assert.safelyRunTask.
     */
    private void enque(final Runnable task) {
        final Handler handler = mControllerHandler;
        if (handler != null) {
            handler.post(() -> {
                if (handler == mControllerHandler) {
                    Assert.safelyRunTask(task);
                }
            });
        }
    }

    /**
     * Writes the state before notifying, so a listener that calls getPlaybackState or isPlaying
     * sees the new value; the flag passed on is true only for STARTED. Notification happens on
     * whichever thread called setState.
     */
    private void setState(final PlaybackInfoProvider.PlaybackState state) {
        L.l3(mPlaybackState, state);
        mPlaybackState = state;
        final PlaybackInfoProvider.OnPlaybackStateChangedListener onPlaybackStateChangedListener = mOnPlaybackStateChangedListener;
        if (onPlaybackStateChangedListener != null) {
            onPlaybackStateChangedListener.onPlaybackStateChanged(state, isPlaying());
        }
    }

    /**
     * Plain field assignment, like the setters below. A new listener also serves callbacks that
     * are already queued, because each task reads the field when it runs.
     */
    public void setOnVideoWaitListener(final VideoWaitTimer.OnVideoWaitListener onVideoWaitListener) {
        L.l3(onVideoWaitListener);
        mProxyOnVideoWaitListener = onVideoWaitListener;
    }

    public void setOnPauseCommandListener(final OnPauseCommandListener onPauseCommandListener) {
        L.l3(onPauseCommandListener);
        mOnPauseCommandListener = onPauseCommandListener;
    }

    public void setOnResumeCommandListener(final OnResumeCommandListener onResumeCommandListener) {
        L.l3(onResumeCommandListener);
        mOnResumeCommandListener = onResumeCommandListener;
    }

    public void setOnStartSeekingListener(final OnStartSeekingListener listener) {
        L.l3(listener);
        mOnStartSeekingListener = listener;
    }

    public void setOnStateChangedListener(final PlaybackInfoProvider.OnPlaybackStateChangedListener onStateChanged) {
        L.l3(onStateChanged);
        mOnPlaybackStateChangedListener = onStateChanged;
    }

    public void setOnStartPreparingListener(final MediaPlayerProxy.OnStartPreparingListener onStartPreparingListener) {
        L.l3(onStartPreparingListener);
        mProxyOnStartPreparingListener = onStartPreparingListener;
    }

    public void setOnPreparedListener(final MediaPlayerProxy.OnPreparedListener onPreparedListener) {
        L.l3(onPreparedListener);
        mProxyOnPreparedListener = onPreparedListener;
    }

    public void setOnBufferingUpdateListener(final MediaPlayerProxy.OnBufferingUpdateListener onBufferingUpdateListener) {
        L.l3(onBufferingUpdateListener);
        mProxyOnBufferingUpdateListener = onBufferingUpdateListener;
    }

    /**
     * Extra buffering-update target that receives the same events as the
     * setOnBufferingUpdateListener target, after it.
     */
    public void setOnBufferingUpdateListenerForActivity(final MediaPlayerProxy.OnBufferingUpdateListener onBufferingUpdateListenerForActivity) {
        L.l3(onBufferingUpdateListenerForActivity);
        mOnBufferingUpdateListenerForActivity = onBufferingUpdateListenerForActivity;
    }

    public void setOnCompletionListener(final MediaPlayerProxy.OnCompletionListener onCompletionListener) {
        L.l3(onCompletionListener);
        mProxyOnCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(final MediaPlayerProxy.OnErrorListener onErrorListener) {
        L.l3(onErrorListener);
        mProxyOnErrorListener = onErrorListener;
    }

    public void setBufferingListener(final MediaPlayerProxy.BufferingListener bufferingListener) {
        L.l3(bufferingListener);
        mProxyBufferingListener = bufferingListener;
    }

    public void setPlaybackListener(final MediaPlayerProxy.PlaybackListener playbackListener) {
        L.l3(playbackListener);
        mProxyPlaybackListener = playbackListener;
    }

    public void setSeekListener(final MediaPlayerProxy.SeekListener seekListener) {
        L.l3(seekListener);
        mProxySeekListener = seekListener;
    }

    /**
     * Only reaches adapters created after this call; an existing adapter keeps the listener it got
     * in createMediaAdapter.
     */
    public void setOnVideoSizeUpdateListener(final MediaPlayerProxy.OnVideoSizeUpdateListener onVideoSizeUpdateListener) {
        L.l3(onVideoSizeUpdateListener);
        mOnVideoSizeUpdateListener = onVideoSizeUpdateListener;
    }

    /**
     * Convenience overload that fills in getDefaultTimeout(); appData and tokenCanAuthorize swap
     * places relative to the overload it calls.
     */
    public void play(final int tokenCanAuthorize,
                     final AppData appData,
                     final String session,
                     final int contentId,
                     final MediaFile mediaFile,
                     final VideoUrl videoUrl,
                     final String title,
                     final String posterUrl,
                     final String thumbUrl,
                     final boolean isAdv,
                     final int duration,
                     final int timeToSeek,
                     final OnLoadListener onLoadListener,
                     final boolean autoStartDisabled) {
        L.l3(autoStartDisabled);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData.versionInfo);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);
        play(appData, tokenCanAuthorize, session, contentId, mediaFile, videoUrl, title, posterUrl, thumbUrl, isAdv, duration, timeToSeek, getDefaultTimeout(), onLoadListener, autoStartDisabled);
    }

    /**
     * Runs on the caller's thread, not the handler thread. duration is multiplied by 1000 before
     * it is stored, so 95 becomes 95000 for getActualDuration. timeToSeek becomes the pending
     * start position and must not be negative.
     */
    public void play(final AppData appData,
                     final int tokenCanAuthorize,
                     final String session,
                     final int contentId,
                     final MediaFile mediaFile,
                     final VideoUrl videoUrl,
                     final String title,
                     final String posterUrl,
                     final String thumbUrl,
                     final boolean isAdv,
                     final int duration,
                     final int timeToSeek,
                     final int timeout,
                     final OnLoadListener onLoadListener,
                     final boolean autoStartDisabled) {
        L.l3(autoStartDisabled, appData, session, contentId, mediaFile, videoUrl, isAdv, duration, timeToSeek, timeout);
        //noinspection ConstantConditions
        Assert.assertFalse("seekTo must not be negative", timeToSeek < 0);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData.versionInfo);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);
        // videoUrl is dereferenced here and in initialize, so it must not be null.
        L.d("Url: ", videoUrl.url);
        // Replaces any listener from an earlier play call that has not yet received onLoad.
        mOnLoadListenerRef.set(onLoadListener);
        mPositionToSeekAfterPrepare = timeToSeek;
        L.dTag("Back", "seekTo: ", timeToSeek);
        mTimeout = timeout;
        initialize(appData, tokenCanAuthorize, session, contentId, mediaFile, videoUrl, title, posterUrl, thumbUrl, isAdv, duration * 1000, autoStartDisabled);
    }

    /**
     * Starts the prepared adapter from PREPARED_AND_WAIT_FOR_SPLASH_HIDE or PAUSED and moves to
     * STARTED; in any other state it does nothing. onPrepared calls it only when play was given no
     * load listener.
     */
    public void playAfterPrepared() {
        L.l3(mPlaybackState, mPositionToSeekAfterPrepare);
        //noinspection ConstantConditions
        Assert.assertFalse(mIsPreparing.get());
        switch (mPlaybackState) {
            case PREPARED_AND_WAIT_FOR_SPLASH_HIDE:
            case PAUSED: {
                //noinspection ConstantConditions
                final MediaAdapter mediaAdapter = mMediaAdapter;
                Assert.assertFalse("null adapter can't be in prepared,paused,completed state ", mediaAdapter == null);
                if (mediaAdapter != null) {
                    // A pending position such as 12000 starts playback there and also becomes the
                    // pause point; -1 starts without a position and resets the pause point to 0.
                    if (mPositionToSeekAfterPrepare >= 0) {
                        saveTimePaused(mPositionToSeekAfterPrepare);
                        mediaAdapter.start(mPositionToSeekAfterPrepare);
                    } else {
                        saveTimePaused(0);
                        mediaAdapter.start();
                    }
                    setState(PlaybackState.STARTED);
                }
                break;
            }
        }
    }

    /**
     * Clamps negatives to 0, so -5 is stored as 0 and mTimePaused never drops below zero.
     */
    private void saveTimePaused(final int timePaused) {
        Assert.assertFalse("negative time paused " + timePaused, timePaused < 0);
        mTimePaused = timePaused < 0 ? 0 : timePaused;
    }

    /**
     * Queued to the handler thread so it is ordered with adapter callbacks. While preparing it
     * only records PAUSED, which onPrepared honours by buffering without starting. Otherwise it
     * pauses a STARTED adapter and keeps the current position as both pause point and pending
     * seek. The pause command listener is notified on every path.
     */
    public void pause() {
        L.l3(mPlaybackState, mIsPreparing.get(), mMediaAdapter, mCurrentPosition);
        enque(() -> {
                    final int position;

                    L.l3(mPlaybackState, mIsPreparing.get(), mMediaAdapter);
                    // Reports a second pause arriving before preparation has ended.
                    if (mIsPreparing.get()) {
                        if (mPlaybackState == PlaybackInfoProvider.PlaybackState.PAUSED) {
                            Assert.fail("enque pause after prepared for paused state " + StringUtils.tryToString(mStatesHistory));
                        }
                        setState(PlaybackInfoProvider.PlaybackState.PAUSED);
                    } else {
                        final MediaAdapter mediaAdapter = mMediaAdapter;
                        if (mediaAdapter != null) {
                            if (mPlaybackState == PlaybackInfoProvider.PlaybackState.STARTED) {
                                mediaAdapter.pause();
                                setState(PlaybackInfoProvider.PlaybackState.PAUSED);
                            }
                            // The position is read even when the adapter was not playing, so a
                            // pause in PREPARED_AND_WAIT_FOR_SPLASH_HIDE still records where to
                            // resume.
                            int pausePosition = mediaAdapter.getCurrentPositionMs();
                            // A negative position from the adapter is treated as 0, so -1 gives 0.
                            if (pausePosition < 0) {
                                L.l4("cant provide correct position", mPositionToSeekAfterPrepare, pausePosition);
                                pausePosition = 0;
                            }
                            position = pausePosition;
                        } else {
                            // Without an adapter the cached position is used only when positive;
                            // -1 leaves the pause point and pending seek unchanged.
                            position = mCurrentPosition > 0 ? mCurrentPosition : -1;
                        }
                        if (position >= 0) {
                            saveTimePaused(position);
                            mPositionToSeekAfterPrepare = mTimePaused;
                        }

                        L.l3("Time paused: ", mTimePaused, "seek after prepare: ", mPositionToSeekAfterPrepare, mCurrentPosition);
                    }

                    onPauseCommand();
                }
        );
    }

    /**
     * Queued like pause. While preparing it switches back to PREPARING, so onPrepared takes its
     * PREPARING branch. In PAUSED or PREPARED_AND_WAIT_FOR_SPLASH_HIDE it starts at mTimePaused.
     * In STOPPED, IDLE or PREPARING it rebuilds the adapter from the stored parameters with
     * autostart. Other states are ignored.
     */
    public void resume() {
        L.l3(mPlaybackState, mTimePaused, mPositionToSeekAfterPrepare, mVideoUrl, mMediaAdapter);
        enque(() -> {
            L.l3(mPlaybackState, mVideoUrl, mMediaAdapter, mTimePaused, mPositionToSeekAfterPrepare);
            if (mIsPreparing.get()) {
                if (mPlaybackState == PlaybackInfoProvider.PlaybackState.PREPARING) {
                    Assert.fail("enque resume after prepared for preparing state " + StringUtils.tryToString(mStatesHistory));
                }
                setState(PlaybackInfoProvider.PlaybackState.PREPARING);
                onResumeCommand();
            } else {
                final MediaAdapter mediaAdapter = mMediaAdapter;
                L.l4("State: ", mPlaybackState, " Time paused: ", mTimePaused, " Video view: ", mediaAdapter);
                switch (mPlaybackState) {
                    case PREPARED_AND_WAIT_FOR_SPLASH_HIDE:
                    case PAUSED:
                        //noinspection ConstantConditions
                        Assert.assertFalse("null adapter can't be in paused state ", mediaAdapter == null);
                        if (mediaAdapter != null) {
                            // The pending seek is synced with the pause point, so a later rebuild
                            // starts at the same place.
                            mPositionToSeekAfterPrepare = mTimePaused;
                            Assert.assertFalse("negative time paused " + mTimePaused, mTimePaused < 0);

                            mediaAdapter.start(mTimePaused >= 0 ? mTimePaused : 0);
                            setState(PlaybackInfoProvider.PlaybackState.STARTED);
                            onResumeCommand();
                        }
                        break;
                    case STOPPED:
                    case IDLE:
                    case PREPARING:
                        // Rebuilding needs a stored URL; after deInit has run on completion,
                        // mVideoUrl is null and nothing happens. mPositionToSeekAfterPrepare is
                        // not reset, so initializeInner gives the new adapter the last saved
                        // position.
                        if (mVideoUrl != null) {
                            initialize(mAppData, mToken, mSession, mContentId, mMediaFile, mVideoUrl, mTitle, mPosterUrl, mThumbUrl, mIsAdv, mDuration, false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Passes whether preparation is still running, read at call time, so the listener can tell a
     * pause deferred to onPrepared from one applied to the adapter.
     */
    private void onPauseCommand() {
        final OnPauseCommandListener onPauseCommandListener = mOnPauseCommandListener;
        L.l4(onPauseCommandListener, mIsPreparing.get());
        if (onPauseCommandListener != null) {
            onPauseCommandListener.onPauseCommand(mIsPreparing.get());
        }
    }

    private void onResumeCommand() {
        final OnResumeCommandListener onResumeCommandListener = mOnResumeCommandListener;
        if (onResumeCommandListener != null) {
            onResumeCommandListener.onResumeCommand(mIsPreparing.get());
        }
    }

    /**
     * Runs on the caller's thread and acts only in PREPARED_AND_WAIT_FOR_SPLASH_HIDE, PAUSED or
     * STARTED. It stores the target as pause point and pending seek before asking the adapter to
     * seek, so a later resume or rebuild uses it.
     */
    public void seekToMsec(final int msec, final boolean notifyStartSeeking, boolean isUserSeek, boolean isSeekBarSeek) {
        L.l3(msec, notifyStartSeeking, mPlaybackState, mMediaAdapter, mOnStartSeekingListener);
        switch (mPlaybackState) {
            case PREPARED_AND_WAIT_FOR_SPLASH_HIDE:
            case PAUSED:
            case STARTED: {
                final MediaAdapter mediaAdapter = mMediaAdapter;
                //noinspection ConstantConditions
                Assert.assertFalse("null media adapter can't be in prepared, started, paused, completed state", mediaAdapter == null);
                if (mediaAdapter != null) {
                    final OnStartSeekingListener onStartSeekingListener = mOnStartSeekingListener;
                    if (onStartSeekingListener != null && notifyStartSeeking) {
                        // getCurrentPositionMs is read before the adapter seeks, so the old
                        // position passed on is the one before the seek.
                        onStartSeekingListener.onStartSeeking(getCurrentPositionMs(), msec, isUserSeek, isSeekBarSeek);
                    }
                    saveTimePaused(msec);
                    mPositionToSeekAfterPrepare = mTimePaused;
                    mediaAdapter.seekTo(msec);
                }
                break;
            }
        }
    }

    /**
     * msec is a fraction of the duration, not milliseconds: with a duration of 120000 and msec
     * 0.25, (int)(120000 * 0.25) gives 30000 before DateUtils.trimMillisToSeconds. The seek is
     * always reported as a user seek.
     */
    public void seekTo(final float msec, final boolean notifyStartSeeking, boolean isSeekBarSeek) {
        L.l3(msec, notifyStartSeeking);
        switch (mPlaybackState) {
            case PREPARED_AND_WAIT_FOR_SPLASH_HIDE:
            case PAUSED:
            case STARTED: {
                final int duration = getActualDuration();
                L.l4(duration);
                final int seekTo = DateUtils.trimMillisToSeconds((int) (duration * msec));
                seekToMsec(seekTo, notifyStartSeeking, true, isSeekBarSeek);
                break;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaybackState == PlaybackInfoProvider.PlaybackState.STARTED;
    }

    @Override
    public int getCurrentPositionMs() {
        switch (mPlaybackState) {
            case PREPARED_AND_WAIT_FOR_SPLASH_HIDE:
            case PAUSED:
            case STARTED:
            case PREPARING:
            case STOPPED:
                try {
                    final MediaAdapter mediaAdapter = mMediaAdapter;
                    if (mediaAdapter != null) {
                        final int positionMilliseconds = mediaAdapter.getCurrentPositionMs();
                        if (positionMilliseconds >= 0) {
                            mCurrentPosition = positionMilliseconds;
                        } else {
                            L.l4("player position", mCurrentPosition);
                        }
                    }
                } catch (Exception ex) {
                    L.e(ex);
                }
                break;
            case ERROR:
            case IDLE:
                L.l4("cant provide correct position", mCurrentPosition, mPlaybackState, mPositionToSeekAfterPrepare);
                if (mPositionToSeekAfterPrepare > 0 && mCurrentPosition <= 0) {
                    L.l4("cant provide correct position, return positionToSeek", mPositionToSeekAfterPrepare);
                    mCurrentPosition = mPositionToSeekAfterPrepare;
                }
                break;
        }
        return mCurrentPosition >= 0 ? mCurrentPosition : 0;
    }

    @Override
    public int getDuration() {
        switch (mPlaybackState) {
            case PAUSED:
            case STARTED:
            case STOPPED:
                return getActualDuration();
        }
        return 0;
    }

    public int getMediaAdapterDuration() {
        final MediaAdapter mediaAdapter = mMediaAdapter;
        // 0 without an adapter, otherwise whatever the adapter reports.
        return mediaAdapter == null ? 0 : mediaAdapter.getDuration();
    }

    /**
     * Prefers the adapter's value and falls back to the stored duration: an adapter reporting 0
     * with mDuration 95000 gives 95000.
     */
    private int getActualDuration() {
        final int mediaAdapterDuration = getMediaAdapterDuration();
        mMediaAdapterDuration = mediaAdapterDuration;
        return mediaAdapterDuration > 0 ? mediaAdapterDuration : mDuration;
    }

    /**
     * Records the content parameters, replaces the adapter and starts the URL check when the URL
     * is not empty. The preparing flag and state are set after the adapter work: autoStartDisabled
     * gives PAUSED, which onPrepared treats as buffer-only, otherwise PREPARING. An exception is
     * logged and leaves the state wherever it had got to.
     */
    private void initialize(final AppData appData,
                            final int tokenCanAuthorize,
                            final String session,
                            final int contentId,
                            final MediaFile mediaFile,
                            final VideoUrl videoUrl,
                            final String title,
                            final String posterUrl,
                            final String thumbUrl,
                            final boolean isAdv,
                            final int duration,
                            final boolean autoStartDisabled) {

        L.l3(autoStartDisabled);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData.versionInfo);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);
        //noinspection ConstantConditions
        Assert.assertFalse("session must not be empty", TextUtils.isEmpty(session));

        try {
            mAppData = appData;
            mToken = tokenCanAuthorize;
            mSession = session;
            mContentId = contentId;
            mMediaFile = mediaFile;
            mVideoUrl = videoUrl;
            mPosterUrl = posterUrl;
            mThumbUrl = thumbUrl;
            mIsAdv = isAdv;
            mDuration = duration;

            L.dTag("Back", "creating player");
            // resetMediaAdapter stops the old adapter and timer and sets IDLE; createMediaAdapter
            // then destroys that adapter before building the new one.
            resetMediaAdapter();
            createMediaAdapter(contentId, videoUrl, appData);
            // With an empty URL no content is handed to the adapter, but the flag and state below
            // are still set.
            if (!TextUtils.isEmpty(videoUrl.url)) {
                initializeInner(videoUrl, tokenCanAuthorize, contentId, mediaFile, title, posterUrl, thumbUrl, !autoStartDisabled);
            }
            mIsPreparing.set(true);
            setState(autoStartDisabled ? PlaybackState.PAUSED : PlaybackState.PREPARING);
        } catch (final Exception e) {
            L.e(e);
        }
    }

    /**
     * Hands content to the adapter only after checkIsUrlExpired passes with mTimeout; nothing
     * happens without an adapter or a reload handler. Adapter, reload handler and seek position
     * are captured now, and each callback checks that the adapter is still current, so results
     * arriving after a rebuild are dropped.
     */
    private void initializeInner(final VideoUrl videoUrl,
                                 final int tokenCanAuthorize,
                                 final int contentId,
                                 final MediaFile mediaFile,
                                 final String title,
                                 final String posterUrl,
                                 final String thumbUrl,
                                 final boolean autoStart) {

        L.l3(autoStart, videoUrl, mediaFile, mPositionToSeekAfterPrepare);
        mAutoPlay = autoStart;
        final MediaAdapter mediaAdapter = mMediaAdapter;
        final ReloadVideoHandler reloadVideoHandler = mReloadVideoHandler;
        // Captured so init gets the start position in force when the check began, not a later
        // value.
        final int seekTo = mPositionToSeekAfterPrepare;
        if (mediaAdapter != null && reloadVideoHandler != null) {
            videoUrl.checkIsUrlExpired(mTimeout, new VideoUrl.VideoUrlExpiredCheckListener() {
                @Override
                public void onVideoUrlExpired() {
                    // Reload also requires the same reload handler, so a handler set later is not
                    // triggered by an old check.
                    if (reloadVideoHandler == mReloadVideoHandler && mediaAdapter == mMediaAdapter) {
                        // Adverts with an error listener are reported as a silent HTTP 410 error
                        // instead of reloading; without that listener they reload like other
                        // content.
                        if (mIsAdv) {
                            final MediaPlayerProxy.OnErrorListener listener = mProxyOnErrorListener;
                            if (listener != null) {
                                listener.onSilentError(PlayerError.getHttpResponsePlayerError(410));
                            } else {
                                reloadVideoHandler.handleReloadVideo();
                            }
                        } else {
                            reloadVideoHandler.handleReloadVideo();
                        }
                    }
                }

                @Override
                public void onHttpErrorCode(final int errorCode) {
                    if (mediaAdapter == mMediaAdapter) {
                        // When offline, a failed URL check is not treated as an error, and the
                        // content is initialized as if the URL were valid.
                        if (!NetworkUtils.isNetworkConnected(mContext)) {
                            L.l4("skip check url while offline", videoUrl.url);
                            onVideoUrlValid(videoUrl.url);
                        } else {
                            // Otherwise the HTTP code becomes a player error through onErrorInner,
                            // which tears the adapter down.
                            onErrorInner(mediaAdapter, 0, PlayerError.getHttpResponsePlayerError(errorCode), null);
                        }
                    }
                }

                @Override
                public void onVideoUrlValid(final String url) {
                    L.dTag("Back", "Setting video url");
                    if (mediaAdapter == mMediaAdapter) {
                        mediaAdapter.init(new PlayerContentData(mediaFile, videoUrl, tokenCanAuthorize, contentId, title, posterUrl, thumbUrl), seekTo);
                    }
                }
            });
        }
    }

    @Override
    public PlaybackInfoProvider.PlaybackState getPlaybackState() {
        return mPlaybackState;
    }

    /**
     * Stops the wait timer and the adapter but keeps the adapter object and its listeners; a
     * failing stop is logged, and the flag and IDLE state are still applied.
     */
    public void resetMediaAdapter() {
        L.l3();
        stopVideoWaitTimer();
        final MediaAdapter mediaAdapter = mMediaAdapter;
        if (mediaAdapter != null) {
            try {
                mediaAdapter.stop();
            } catch (final Exception e) {
                L.e("Error while player reseting", e);
            }
        }

        mIsPreparing.set(false);

        setState(PlaybackInfoProvider.PlaybackState.IDLE);
    }

    /**
     * Clears every caller listener before setting IDLE, so that state change reaches no listener,
     * then destroys the adapter and the wait timer and drops the provider. A later play then gets
     * no adapter and ends in the unsupported-content error; the handler thread keeps running until
     * quit.
     */
    public void destroy() {
        L.l3();

        mCacheProvider = null;
        mReloadVideoHandler = null;
        mProxyBufferingListener = null;
        mProxyPlaybackListener = null;
        mProxyOnCompletionListener = null;
        mProxySeekListener = null;
        mProxyOnErrorListener = null;
        mOnLoadListenerRef.set(null);
        mOnPauseCommandListener = null;
        mOnResumeCommandListener = null;
        mProxyOnStartPreparingListener = null;
        mProxyOnBufferingUpdateListener = null;
        mProxyOnPreparedListener = null;
        mOnStartSeekingListener = null;
        mProxyOnVideoWaitListener = null;
        mOnBufferingUpdateListenerForActivity = null;
        mOnPlaybackStateChangedListener = null;
        mIsPreparing.set(false);
        setState(PlaybackInfoProvider.PlaybackState.IDLE);
        destroyMediaAdapter();
        stopVideoWaitTimer();
        final VideoWaitTimer videoWaitTimer = mVideoWaitTimer;
        mVideoWaitTimer = null;
        if (videoWaitTimer != null) {
            videoWaitTimer.destroy();
        }
        mMediaAdapterProvider = null;
    }

    /**
     * Nulls mMediaAdapter first, so readers of the field no longer see the adapter being torn
     * down, then detaches the listeners and view and destroys it. Clearing the wrapper fields
     * makes any callback from this adapter that is already queued fail its identity check.
     */
    private void destroyMediaAdapter() {
        final MediaAdapter mediaAdapter = mMediaAdapter;
        mMediaAdapter = null;
        L.l3(mediaAdapter);
        if (mediaAdapter != null) {
            mediaAdapter.setOnBufferingUpdateListener(null);
            mediaAdapter.setOnStartPreparingListener(null);
            mediaAdapter.setOnPreparedListener(null);
            mediaAdapter.setOnCompletionListener(null);
            mediaAdapter.setOnErrorListener(null);
            mediaAdapter.setBufferingListener(null);
            mediaAdapter.setPlaybackListener(null);
            mediaAdapter.setSeekListener(null);
            mediaAdapter.setPlayerView(null);
            mediaAdapter.destroy();
        }

        mSeekListener = null;
        mPlaybackListener = null;
        mBufferingListener = null;
        mEventListener = null;
        mErrorListener = null;
        mOnCompletionListener = null;
        mOnPreparedListener = null;
        mOnStartPreparingListener = null;
        mOnBufferingUpdateListener = null;
    }

    /**
     * Builds the adapter for videoUrl from the factory chosen by the player settings, with a DRM
     * initializer and a parameter map. The old adapter is destroyed first, and the new one gets
     * freshly created wrappers, so identity checks keep its callbacks apart from the old one's. A
     * null result, or an exception before the factory returns, ends in the unsupported-content
     * error.
     */
    private void createMediaAdapter(final int contentId, final VideoUrl videoUrl, AppData appData) {
        L.l3(videoUrl);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData.versionInfo);
        //noinspection ConstantConditions
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);
        MediaAdapter mediaAdapter = null;
        try {
            mIsPreparing.set(false);
            setState(PlaybackInfoProvider.PlaybackState.IDLE);
            Assert.assertFalse("session must not be empty for drm", TextUtils.isEmpty(mSession));
            Assert.assertTrue("version must be >0 for drm", appData.appVersion > 0);
            if (!mIsAdv) {
                Assert.assertTrue("content id must be >0 for drm", contentId > 0);
            }

            // content_id comes from mContentId, which initialize has already set to the same
            // contentId.
            final Map<String, String> params = new HashMap<>();
            params.put("app_version", Integer.toString(appData.appVersion));
            params.put("session", mSession);
            params.put("content_id", Integer.toString(mContentId));

            // asset is added only when a media file exists; the non-empty asset assertion applies
            // only to non-advert DRM formats that MediaFormat.isDashPlayready does not accept.
            if (mMediaFile != null) {
                if (!mIsAdv) {
                    if (MediaFormat.isDrm(mMediaFile.content_format) && !MediaFormat.isDashPlayready(mMediaFile.content_format)) {
                        Assert.assertFalse("asset must not be empty for drm", TextUtils.isEmpty(mMediaFile.getDrmAssetId()));
                    }
                }
                params.put("asset", mMediaFile.getDrmAssetId());
            }

            destroyMediaAdapter();
            final MediaAdapterProvider mediaAdapterProvider = mMediaAdapterProvider;
            if (mediaAdapterProvider != null) {
                mediaAdapter = mediaAdapterProvider.getFactory(appData.versionInfo.PlayerSettings, mAdapterProvider, mRemoteDeviceController)
                        .getAdapter(mContext, videoUrl,
                                DrmInitializerFactory.getInitializerByType(mContext, appData.appVersion, contentId, videoUrl, mSession, appData.deviceId), params,
                                mBandwidthMeter, mCacheSize, mCacheProvider);
            }
            mMediaAdapter = mediaAdapter;
            L.l4(mMediaAdapter);
            L.d("Created player ", mMediaAdapter, " for url ", videoUrl.url);
        } catch (Exception e) {
            L.e(e);
        }

        // Wiring happens only when the field still holds the new adapter; the view and size
        // listener stored earlier are given to it as well.
        if (mediaAdapter == mMediaAdapter && mediaAdapter != null) {
            final MediaAdapter ma = mediaAdapter;
            mOnBufferingUpdateListener = createOnBufferingUpdateListener();
            ma.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mOnStartPreparingListener = createOnStartPreparingListener();
            ma.setOnStartPreparingListener(mOnStartPreparingListener);
            mOnPreparedListener = createOnPreparedListener();
            ma.setOnPreparedListener(mOnPreparedListener);
            mOnCompletionListener = createOnCompletionListener();
            ma.setOnCompletionListener(mOnCompletionListener);
            mErrorListener = createOnErrorListener();
            ma.setOnErrorListener(mErrorListener);
            mEventListener = createOnEventErrorListener();
            ma.setOnEventErrorListener(mEventListener);
            mBufferingListener = createBufferingListener();
            ma.setBufferingListener(mBufferingListener);
            mPlaybackListener = createPlaybackListener();
            ma.setPlaybackListener(mPlaybackListener);
            mSeekListener = createSeekListener();
            ma.setSeekListener(mSeekListener);
            ma.setPlayerView(mPlayerView);
            ma.setOnVideoSizeUpdateListener(mOnVideoSizeUpdateListener);
        } else if (mediaAdapter == null) {
            onErrorInner(null, 0, new PlayerError(PlayerError.TYPE_UNSUPPORTED_CONTENT), null);
        }
    }

    /**
     * Forwards buffering progress on the handler thread to both buffering-update targets; the
     * playing flag is replaced by this controller's isPlaying() at delivery time, so the adapter's
     * own value is not passed on.
     */
    private MediaPlayerProxy.OnBufferingUpdateListener createOnBufferingUpdateListener() {
        return new MediaPlayerProxy.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(final int positionMilliseconds, final int bufferPercent, final PlaybackSessionController.SessionStage sessionStage, final boolean playing) {
                L.l8(bufferPercent, sessionStage, playing);
                enque(() -> {
                    if (this == mOnBufferingUpdateListener) {
                        final MediaPlayerProxy.OnBufferingUpdateListener value = mProxyOnBufferingUpdateListener;
                        if (value != null) {
                            value.onBufferingUpdate(positionMilliseconds, bufferPercent, sessionStage, isPlaying());
                        }
                        final MediaPlayerProxy.OnBufferingUpdateListener valueForActivity = mOnBufferingUpdateListenerForActivity;
                        if (valueForActivity != null) {
                            valueForActivity.onBufferingUpdate(positionMilliseconds, bufferPercent, sessionStage, isPlaying());
                        }
                    }
                });
            }
        };
    }

    /**
     * Restarts the wait timer on each start of preparing, then tells the caller's start-preparing
     * listener and calls onLoadStarted; unlike onLoad, onLoadStarted leaves the load listener in
     * place.
     */
    private MediaPlayerProxy.OnStartPreparingListener createOnStartPreparingListener() {
        return new MediaPlayerProxy.OnStartPreparingListener() {
            @Override
            public void onStartPreparing(final MediaPlayerProxy mp, final int token) {
                L.l3();
                enque(() -> {
                    if (this == mOnStartPreparingListener) {
                        startVideoWaitTimer();
                        final MediaPlayerProxy.OnStartPreparingListener value = mProxyOnStartPreparingListener;
                        if (value != null) {
                            value.onStartPreparing(mp, token);
                        }
                        final OnLoadListener onLoadListener = mOnLoadListenerRef.get();
                        if (onLoadListener != null) {
                            onLoadListener.onLoadStarted();
                        }
                    }
                });
            }
        };
    }

    /**
     * Ends preparation: clears the flag, stops the wait timer, saves the pending seek as the pause
     * point and delivers onLoad once, with whether the state is PAUSED. The next step depends on
     * the state that pause and resume left: PREPARING moves to PREPARED_AND_WAIT_FOR_SPLASH_HIDE
     * and buffers, PAUSED only buffers, IDLE does nothing, and any other state starts the adapter
     * at once.
     */
    private MediaPlayerProxy.OnPreparedListener createOnPreparedListener() {
        return new MediaPlayerProxy.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayerProxy mp, final int token) {
                L.l3(mPlaybackState);
                enque(() -> {
                    L.l3(mOnPreparedListener, mPlaybackState);
                    if (this == mOnPreparedListener) {
                        mIsPreparing.set(false);
                        stopVideoWaitTimer();
                        // With mPositionToSeekAfterPrepare at -1 this goes through
                        // saveTimePaused's clamp and stores 0.
                        saveTimePaused(mPositionToSeekAfterPrepare);
                        final OnLoadListener onLoadListener = mOnLoadListenerRef.getAndSet(null);
                        L.l5(onLoadListener);
                        if (onLoadListener != null) {
                            onLoadListener.onLoad(mPlaybackState == PlaybackInfoProvider.PlaybackState.PAUSED, false);
                        }
                        switch (mPlaybackState) {
                            case IDLE: {
                                L.l4("don't start from IDLE state");
                                break;
                            }
                            case PREPARING: {
                                setState(PlaybackState.PREPARED_AND_WAIT_FOR_SPLASH_HIDE);
                                final MediaAdapter mediaAdapter = mMediaAdapter;
                                if (mediaAdapter != null) {
                                    mediaAdapter.startBuffering();
                                }
                                break;
                            }
                            case PAUSED: {
                                final MediaAdapter mediaAdapter = mMediaAdapter;
                                if (mediaAdapter != null) {
                                    mediaAdapter.startBuffering();
                                }
                                // The pause command is fired here only when the last
                                // initializeInner ran without autostart.
                                if (!mAutoPlay) {
                                    onPauseCommand();
                                }
                                break;
                            }
                            default: {
                                L.l4("Start in onPrepared seekTo: ", mPositionToSeekAfterPrepare);
                                final MediaAdapter mediaAdapter = mMediaAdapter;
                                if (mediaAdapter != null) {
                                    if (mPositionToSeekAfterPrepare >= 0) {
                                        mediaAdapter.start(mPositionToSeekAfterPrepare);
                                    } else {
                                        mediaAdapter.start();
                                    }
                                }
                            }
                        }

                        final MediaPlayerProxy.OnPreparedListener listener = mProxyOnPreparedListener;
                        L.l2("listener:", listener);
                        if (listener != null) {
                            listener.onPrepared(mp, token);
                        }
                        // When play was given no load listener, playAfterPrepared runs here and
                        // starts the adapter from PREPARED_AND_WAIT_FOR_SPLASH_HIDE or PAUSED;
                        // with a listener, starting waits for a later playAfterPrepared call.
                        if (onLoadListener == null) {
                            playAfterPrepared();
                        }
                    }
                });
            }
        };
    }

    /**
     * Sets STOPPED by direct assignment, so the state listener is not notified, and clears the
     * content through deInit before forwarding; mToken takes the reported token after the caller's
     * listener has run.
     */
    private MediaPlayerProxy.OnCompletionListener createOnCompletionListener() {
        return new MediaPlayerProxy.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayerProxy mp, final int token) {
                L.l3();
                enque(() -> {
                    if (this == mOnCompletionListener) {
                        mPlaybackState = PlaybackInfoProvider.PlaybackState.STOPPED;
                        deInit();
                        final MediaPlayerProxy.OnCompletionListener listener = mProxyOnCompletionListener;
                        if (listener != null) {
                            listener.onCompletion(mp, token);
                        }
                        mToken = token;
                    }
                });
            }
        };
    }

    /**
     * The position is read from the reporting player on the calling thread, before queuing. A
     * positive value becomes the cached position, pause point and pending seek, so a new play or
     * resume can continue there. false is returned at once, without waiting for the queued
     * handling.
     */
    private MediaPlayerProxy.OnErrorListener createOnErrorListener() {
        return new MediaPlayerProxy.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayerProxy mp, final int token, final PlayerError error, final PlaybackProblems problems) {
                L.l3(error);
                final int positionMillisecondsAfterError = mp.getCurrentPositionMs();
                enque(() -> {
                    if (this == mErrorListener) {
                        if (positionMillisecondsAfterError > 0) {
                            mCurrentPosition = positionMillisecondsAfterError;
                            saveTimePaused(positionMillisecondsAfterError);
                            mPositionToSeekAfterPrepare = positionMillisecondsAfterError;
                        }
                        onErrorInner(mp, token, error, problems);
                    }
                });
                return false;
            }

            @Override
            public void onSilentError(PlayerError connectorError) {
                L.l3(connectorError);
                enque(() -> {
                    if (this == mErrorListener) {
                        final MediaPlayerProxy.OnErrorListener listener = mProxyOnErrorListener;
                        if (listener != null) {
                            listener.onSilentError(connectorError);
                        }
                    }
                });
            }
        };
    }

    /**
     * Shared error path for adapter errors, failed URL checks, failed adapter creation and the
     * load timeout. It ends the load with onLoad(false, true), tears the adapter down and forwards
     * the error with a problems object. State listeners see ERROR and then IDLE, because
     * resetMediaAdapter sets IDLE after ERROR.
     */
    private void onErrorInner(MediaPlayerProxy mp, int token, PlayerError error, PlaybackProblems problems) {
        stopVideoWaitTimer();
        final OnLoadListener onLoadListener = mOnLoadListenerRef.getAndSet(null);
        if (onLoadListener != null) {
            onLoadListener.onLoad(false, true);
        }
        L.e("error ", error);
        mIsPreparing.set(false);
        setState(PlaybackInfoProvider.PlaybackState.ERROR);
        resetMediaAdapter();
        destroyMediaAdapter();
        // Without problems from the adapter, a default critical playback problem is built from the
        // error's id, message and type text.
        if (problems == null) {
            problems = PlaybackProblems.createPlaybackProblems()
                    .setCommonCode(String.valueOf(error.Id))
                    .setSeverity(PlaybackProblems.ErrorCommon.Severity.CRITICAL_ERROR)
                    .setScope(PlaybackProblems.ErrorCommon.Scope.PLAYBACK)
                    .setCommonMessage(error.getMessage())
                    .setDomain(error.Type.Text);
        }
        final MediaPlayerProxy.OnErrorListener listener = mProxyOnErrorListener;
        if (listener != null) {
            listener.onError(mp, token, error, problems);
        }
    }

    /**
     * Unlike the other wrappers this one runs on the calling thread and only logs through
     * DeviceParametersLogger, with the app version and subsite id from the stored app data;
     * nothing is forwarded to the caller.
     */
    private MediaPlayerProxy.OnEventErrorListener createOnEventErrorListener() {
        return new MediaPlayerProxy.OnEventErrorListener() {
            @Override
            public void onEventError(final PlayerError error, final Map<String, String> options, final String message) {
                if (this == mEventListener && mAppData != null) {
                    DeviceParametersLogger.logPlayerErrorToFabric(error, options, mAppData.appVersion, mAppData.versionInfo.subsite_id, message);
                }
            }
        };
    }

    private MediaPlayerProxy.BufferingListener createBufferingListener() {
        return new MediaPlayerProxy.BufferingListener() {
            @Override
            public void onBufferingStart(final MediaPlayerProxy mp, final int token) {
                L.l3();
                enque(() -> {
                    if (this == mBufferingListener) {
                        final MediaPlayerProxy.BufferingListener listener = mProxyBufferingListener;
                        if (listener != null) {
                            listener.onBufferingStart(mp, token);
                        }
                    }
                });
            }

            @Override
            public void onBufferingEnd(final MediaPlayerProxy mp, final int token) {
                L.l3();
                enque(() -> {
                    if (this == mBufferingListener) {
                        // The end of buffering while still PREPARING counts as ready, the same
                        // transition onPrepared makes.
                        if (mPlaybackState == PlaybackInfoProvider.PlaybackState.PREPARING) {
                            setState(PlaybackState.PREPARED_AND_WAIT_FOR_SPLASH_HIDE);
                        }
                        final MediaPlayerProxy.BufferingListener listener = mProxyBufferingListener;
                        if (listener != null) {
                            listener.onBufferingEnd(mp, token);
                        }
                    }
                });
            }
        };
    }

    private MediaPlayerProxy.PlaybackListener createPlaybackListener() {
        return new MediaPlayerProxy.PlaybackListener() {
            @Override
            public void onPlay(final MediaPlayerProxy mp, final int token, final int positionMilliseconds, final int durationMilliseconds) {
                L.l3(positionMilliseconds);
                enque(() -> {
                    if (this == mPlaybackListener) {
                        setState(PlaybackInfoProvider.PlaybackState.STARTED);
                        final MediaPlayerProxy.PlaybackListener listener = mProxyPlaybackListener;
                        if (listener != null) {
                            listener.onPlay(mp, token, positionMilliseconds, durationMilliseconds);
                        }
                    }
                });
            }

            @Override
            public void onPause(final MediaPlayerProxy mp, final int token, final int positionMilliseconds) {
                L.l3(positionMilliseconds);
                enque(() -> {
                    if (this == mPlaybackListener) {
                        // Only a remote adapter's pause changes the state here; for a local
                        // adapter the state is left as it is.
                        if (isRemote()) {
                            setState(PlaybackInfoProvider.PlaybackState.PAUSED);
                        }
                        final MediaPlayerProxy.PlaybackListener listener = mProxyPlaybackListener;
                        if (listener != null) {
                            listener.onPause(mp, token, positionMilliseconds);
                        }
                    }
                });

            }

            @Override
            public void onResume(final MediaPlayerProxy mp, final int token, final int positionMilliseconds) {
                L.l3(positionMilliseconds);
                enque(() -> {
                    if (this == mPlaybackListener) {
                        // A resume from the adapter while PAUSED is reported as a resume command
                        // before the state becomes STARTED.
                        if (mPlaybackState == PlaybackInfoProvider.PlaybackState.PAUSED) {
                            onResumeCommand();
                        }
                        setState(PlaybackInfoProvider.PlaybackState.STARTED);
                        final MediaPlayerProxy.PlaybackListener listener = mProxyPlaybackListener;
                        if (listener != null) {
                            listener.onResume(mp, token, positionMilliseconds);
                        }
                    }
                });
            }

            @Override
            public void onStop(final MediaPlayerProxy mp, final int token, final int positionMilliseconds, final boolean fromUser) {
                L.l3(positionMilliseconds, fromUser);
                enque(() -> {
                    if (this == mPlaybackListener) {
                        setState(PlaybackInfoProvider.PlaybackState.STOPPED);
                        final MediaPlayerProxy.PlaybackListener listener = mProxyPlaybackListener;
                        if (listener != null && listener == mProxyPlaybackListener) {
                            listener.onStop(mp, token, positionMilliseconds, fromUser);
                        }
                    }
                });
            }
        };
    }

    private MediaPlayerProxy.SeekListener createSeekListener() {
        return new MediaPlayerProxy.SeekListener() {
            @Override
            public void onSeekStart(final MediaPlayerProxy mp, final int oldPosition, final int newPosition) {
                L.l3(newPosition);
                enque(() -> {
                    if (this == mSeekListener) {
                        final MediaPlayerProxy.SeekListener listener = mProxySeekListener;
                        if (listener != null && listener == mProxySeekListener) {
                            listener.onSeekStart(mp, oldPosition, newPosition);
                        }
                    }
                });
            }

            @Override
            public void onSeekComplete(final MediaPlayerProxy mp, final int oldPosition, final int newPosition) {
                L.l3(newPosition);
                enque(() -> {
                    if (this == mSeekListener) {
                        final MediaPlayerProxy.SeekListener listener = mProxySeekListener;
                        if (listener != null && listener == mProxySeekListener) {
                            listener.onSeekComplete(mp, oldPosition, newPosition);
                        }
                    }
                });
            }
        };
    }

    /**
     * -1 means no adapter exists.
     */
    public long getTotalBufferedDuration() {
        final MediaAdapter mediaAdapter = mMediaAdapter;
        if (mediaAdapter != null) {
            return mediaAdapter.getTotalBufferedDuration();
        }
        return -1;
    }

    /**
     * Replaces any running timer with a new one bound to the current adapter and a fresh listener,
     * so ticks from the old timer fail the identity check; with no adapter, no timer is left
     * afterwards.
     */
    private void startVideoWaitTimer() {
        L.l3();
        stopVideoWaitTimer();
        mVideoWaitTimer = null;
        final MediaAdapter mediaAdapter = mMediaAdapter;
        if (mediaAdapter != null) {
            mOnVideoWaitListener = createOnVideoWaitListener();
            final VideoWaitTimer videoWaitTimer = new VideoWaitTimer(mediaAdapter, mOnVideoWaitListener);
            videoWaitTimer.startVideoWaitTimer();
            mVideoWaitTimer = videoWaitTimer;
        }
    }

    /**
     * Each tick is handled on the handler thread. When the waited time equals mTimeout exactly, 30
     * with the defaults, the load fails with PlayerError.TIMEOUT. Every tick, including that one,
     * is still forwarded to the caller's wait listener.
     */
    private VideoWaitTimer.OnVideoWaitListener createOnVideoWaitListener() {
        return new VideoWaitTimer.OnVideoWaitListener() {
            @Override
            public void onVideoWait(final int videoWaitTime, final MediaPlayerProxy mp) {
                L.l3(videoWaitTime);
                enque(() -> {
                    if (this == mOnVideoWaitListener) {
                        mTimeout = mTimeout == 0 ? getDefaultTimeout() : mTimeout;
                        if (videoWaitTime == mTimeout) {
                            L.d("Waiting for video ", videoWaitTime, " seconds");
                            onErrorInner(mp, 0, PlayerError.TIMEOUT, null);
                        }
                        final VideoWaitTimer.OnVideoWaitListener listener = mProxyOnVideoWaitListener;
                        if (listener != null) {
                            listener.onVideoWait(videoWaitTime, mp);
                        }
                    }
                });
            }
        };
    }

    /**
     * Stops the timer but keeps the object; clearing the listener is what makes queued ticks be
     * ignored.
     */
    private void stopVideoWaitTimer() {
        L.l3();
        final VideoWaitTimer videoWaitTimer = mVideoWaitTimer;
        if (videoWaitTimer != null) {
            videoWaitTimer.stopVideoWaitTimer();
        }
        mOnVideoWaitListener = null;

    }

    /**
     * Stored as well as applied, so an adapter created later receives the same view.
     */
    public void setPlayerView(final PlayerView playerView) {
        mPlayerView = playerView;
        final MediaAdapter mediaAdapter = mMediaAdapter;
        if (mediaAdapter != null) {
            mediaAdapter.setPlayerView(playerView);
        }
    }

    public PlayerView getPlayerView() {
        return mPlayerView;
    }

    /**
     * Forgets the content, so resume from STOPPED cannot rebuild it, and resets the pending seek
     * and pause point to 0; the adapter itself is not touched.
     */
    public void deInit() {
        L.l3();
        mSession = null;
        mContentId = 0;
        mMediaFile = null;
        mVideoUrl = null;
        mTitle = null;
        mIsAdv = false;
        mDuration = 0;
        mMediaAdapterDuration = 0;
        mPositionToSeekAfterPrepare = 0;
        saveTimePaused(0);
        mThumbUrl = null;
    }

    @Override
    public boolean isRemote() {
        final MediaAdapter mediaAdapter = mMediaAdapter;
        if (mediaAdapter != null) {
            return mediaAdapter.isRemote();
        } else {
            return mRemoteDeviceController != null && mRemoteDeviceController.hasConnectedDevice();
        }
    }

    public void setReloadVideoHandler(final ReloadVideoHandler reloadVideoHandler) {
        L.l3(reloadVideoHandler);
        mReloadVideoHandler = reloadVideoHandler;
    }

    /**
     * True only when the current adapter is a MediaPlayerAdapter; false without an adapter.
     */
    public boolean isNativeMediaPlayer() {
        return mMediaAdapter instanceof MediaPlayerAdapter;
    }

    /**
     * 0 when there is no adapter, as in getVideoHeight.
     */
    public int getVideoWidth() {
        if (mMediaAdapter != null) {
            return mMediaAdapter.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mMediaAdapter != null) {
            return mMediaAdapter.getVideoHeight();
        }
        return 0;
    }

    public void forceScaleSurface(boolean b) {
        if (mMediaAdapter != null) {
            mMediaAdapter.forceScaleSurface(b);
        }
    }

    /**
     * Pairs a state with a stack trace, for the history printed in assertion messages.
     */
    private static class StateChange {
        public final PlaybackInfoProvider.PlaybackState state;
        public final StackTraceElement[] trace;

        public StateChange(final PlaybackState playbackState,
                           final StackTraceElement[] stackTraceElements) {

            state = playbackState;
            trace = stackTraceElements;
        }
    }

    /**
     * Called by seekToMsec before the adapter seeks, with the position at that moment and the
     * target, both in milliseconds.
     */
    public interface OnStartSeekingListener {
        void onStartSeeking(int oldPositionMilliseconds, int newPositionMilliseconds, boolean isUserSeek, boolean isSeekBarSeek);
    }

    /**
     * isPreparing tells whether the pause was only recorded for onPrepared or was applied to the
     * adapter.
     */
    public interface OnPauseCommandListener {
        void onPauseCommand(final boolean isPreparing);
    }

    public interface OnResumeCommandListener {
        void onResumeCommand(final boolean isPreparing);
    }

    /**
     * Called when the URL check reports an expired URL; initializeInner skips the URL check
     * altogether while no handler is set.
     */
    public interface ReloadVideoHandler {
        void handleReloadVideo();
    }

    /**
     * onLoad comes at most once per play: from onPrepared with isPaused true when the state was
     * PAUSED, or from the error path as (false, true). onLoadStarted can come on every start of
     * preparing.
     */
    public interface OnLoadListener {
        void onLoad(final boolean isPaused, boolean isErrorOccurred);

        void onLoadStarted();
    }
}
