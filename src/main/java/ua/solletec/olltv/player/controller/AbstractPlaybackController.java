/*
 * Base controller that runs the playback lifecycle shared by concrete players: it counts time
 * spent paused, records whether the player is ready or has failed, and keeps an integer playback
 * state. A Handler posts a runnable every second that pushes position, duration and buffered
 * percent to the position listeners. Start, resume, pause and stop callbacks move the state,
 * request audio focus, send statistics to StatisticController and post bus events. next and prev
 * run the TuneChecker before the model advances, then load the item's details and hand them to
 * switchTo. Before onPlayerStart, onPlayerResume, onPlayerPause or onActivityResume is called, a
 * play buttons presenter and a cast icons presenter must be set. isPlaying, pause, stop and the
 * position getters are not defined in this class.
 */
package ua.solletec.olltv.player.controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.cast.CastProxy;
import ua.solletec.olltv.cast.CastState;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.event.PlayButtonUpdatedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PauseEvent;
import ua.solletec.olltv.player.bus.events.RestoreEvent;
import ua.solletec.olltv.player.bus.events.ResumeEvent;
import ua.solletec.olltv.player.controller.checker.TuneChecker;
import ua.solletec.olltv.player.controller.checker.TuneChecksListener;
import ua.solletec.olltv.player.controller.checker.chains.ITuneCheck;
import ua.solletec.olltv.player.exception.PlaybackException;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.listener.BufferingListener;
import ua.solletec.olltv.player.listener.ErrorListener;
import ua.solletec.olltv.player.listener.LiveTranslationIsFinishedListener;
import ua.solletec.olltv.player.listener.LoadVideoDetailsListener;
import ua.solletec.olltv.player.listener.LocationUpdateListener;
import ua.solletec.olltv.player.listener.UiListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackCompleteListener;
import ua.solletec.olltv.player.listener.playback.PlaybackControllerReadyListener;
import ua.solletec.olltv.player.listener.playback.PlaybackPositionChangeListener;
import ua.solletec.olltv.player.manager.VolumeManager;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.model.TvModel;
import ua.solletec.olltv.player.presenter.CastIconsPresenter;
import ua.solletec.olltv.player.presenter.playbuttons.PlayButtonsPresenter;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.EpisodePickerListener;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.IntroStubListener;
import ua.solletec.olltv.utils.ErrorUtils;
import ua.solletec.olltv.utils.StringUtils;

public abstract class AbstractPlaybackController implements IPlaybackController, StatisticPlaybackController, CastProxy {

    public static final String TAG = AbstractPlaybackController.class.getCanonicalName();
    public static final int REMOTE_LOADING_TIMEOUT = 3;
    public static final int QUALITY_AUTO = 0;
    public static final int QUALITY_LOW = 1;
    public static final int QUALITY_MEDIUM = 2;
    public static final int QUALITY_HIGH = 3;
    private static final String TEST_TAG = "MiniPlayerTest";
    private static final long LIVE_DURATION = -1l;
    /**
     * Delay in milliseconds between two progress pushes, so position listeners hear about once a
     * second while updates run.
     */
    protected static final int PLAYBACK_INFO_UPDATE_INTERVAL = 1000;

    protected NotificationDialog sessionErrorPopup;

    protected boolean mExitFromVideoPlayerActivity;
    protected boolean mStatePersists;
    protected BufferingListener mBufferingListener;
    protected PlayButtonsPresenter mPlayButtonsPresenter;
    protected Context mContext;
    protected PlaybackCompleteListener mPlaybackCompleteListener;
    protected PlayerModel mPlayerModel;
    protected int mPlayerDestination;
    protected List<ErrorListener> mErrorListeners;
    protected NotificationDialog mStreamErrorPopup;
    protected long mLastPlaybackPosition;
    protected boolean mPlaybackError;
    protected StatisticController mStatisticController;
    protected boolean mRestarted;
    protected CastIconsPresenter mCastIconsPresenter;
    protected boolean mRemoteMediaIsLoaded;
    protected boolean mStreamHasStarted;
    protected UiListener uiListener;
    /**
     * Starts at 1, the same value onPlayerPause sets, so a new controller reports that state until
     * onPlayerStart or onPlayerResume sets 0.
     */
    protected int mPlaybackState = 1;
    protected IntroStubListener mIntroStubListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller, so
     * construction must happen on a Looper thread, and the progress runnable runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Each run reposts itself after the push, so updates repeat until cancelPlaybackInfoUpdates
     * removes the pending callback.
     */
    protected Runnable mUpdatePlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            notifyProgress();
            scheduleNextPlaybackUpdate();
        }
    };
    private List<PlaybackControllerReadyListener> mReadyListeners;
    private List<PlaybackPositionChangeListener> mPlaybackPositionListeners;
    private List<PlaybackChangeListener> mPlaybackChangeListeners;
    private List<LocationUpdateListener> mLocationUpdateListeners = new ArrayList<>();
    private ArrayList<LiveTranslationIsFinishedListener> mLiveTranslationIsFinishedListeners;
    private List<EpisodePickerListener> mSeriesListeners;
    private TuneChecker mTuneChecker;
    /**
     * Milliseconds spent paused since the last onPlayerStart or switchTo, added up at each resume.
     */
    private long mPauseTimeSum;
    private boolean mUpdatePlaybackIsRunning;
    /**
     * Wall-clock time of the current pause, or 0 when no pause is open; onPlayerResume and
     * getPauseTime test it for greater than 0.
     */
    private long mLastPauseTimestamp;
    private boolean mIsReady;
    private boolean mDoNotWriteExitStat;
    /**
     * Set by onPlayerStop and setHaveToRetune, read through haveToRetune.
     */
    private boolean mHaveToRetune;
    /**
     * While true, notifyPlaybackError and notifyNotFree do nothing, so no error popups or error
     * callbacks happen while the activity is paused.
     */
    private boolean mActivityPaused;
    private List<PlaybackStateChangedListener> mPlaybackStateChangedListeners;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private VolumeManager mVolumeManager;
    /**
     * Held weakly so the controller does not keep the window holder alive; setKeepScreenOn does
     * nothing once it is cleared.
     */
    private WeakReference<BasePlayerFragment.WindowHolder> mWindowHolder;
    private boolean isReloaded;

    /**
     * The current video must be non-null. Its statistics entity may be null, which onPlayerStart
     * handles by loading the details. Both error popups are built here with the constructing
     * context; the stream error popup is rebuilt with the current context when shown.
     */
    public AbstractPlaybackController(PlayerModel playerModel, Context context) {
        mPlayerModel = playerModel;
        mContext = context;
        mReadyListeners = new ArrayList<>();
        mPlaybackPositionListeners = new ArrayList<>();
        mPlaybackChangeListeners = new ArrayList<>();
        mErrorListeners = new ArrayList<>();
        mLiveTranslationIsFinishedListeners = new ArrayList<>();
        mSeriesListeners = new ArrayList<>();
        // The video's statistics entity and this controller are both handed to the controller from
        // getInstance, which later receives the play, pause, stop and rewind calls below.
        mStatisticController = StatisticController.getInstance();
        mStatisticController.setStatisticsEntity(playerModel.getCurrentVideo().getStat());
        mStatisticController.setAbstractPlaybackController(this);
        mTuneChecker = new TuneChecker();
        mStreamErrorPopup = NotificationDialog.createPopup(mContext, R.string.error, R.string.playback_error);
        sessionErrorPopup = NotificationDialog.createPopup(mContext, R.string.error, R.string.session_error, new Runnable() {
            @Override
            public void run() {

            }
        });
        mPauseTimeSum = 0;
        mLastPlaybackPosition = 0;
        mIsReady = false;
        mPlaybackError = false;
        // Cast setup runs only when the feature manager enables it; onActivityDestroy checks the
        // same flag.
        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            setupCastSession();
        }
        // Needs the context passed in, because createAudioManager looks up the audio service from
        // mContext.
        createAudioManager();
    }

    private void setupCastSession() {

    }

    /**
     * Stops only if playing, then shows the session popup that the constructor built with the
     * context it had then.
     */
    public void showSessionError() {
        if (isPlaying()) {
            stop();
        }
        sessionErrorPopup.show();
    }

    protected void removeRemoteProgressListener() {
    }

    @Override
    public void setPlayerModel(PlayerModel<?> playerModel) {
        mPlayerModel = playerModel;
    }

    /**
     * The focus listener built here pauses and posts PlayButtonUpdatedEvent on permanent or
     * transient loss, and only while the player destination is 0. The gain and duck cases do
     * nothing, and any other code logs an empty action.
     */
    private void createAudioManager() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVolumeManager = new VolumeManager(mAudioManager);

        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                String action = "";
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (getPlayerDestination() == 0) {
                            pause();
                            BusWrapper.INSTANCE.post(new PlayButtonUpdatedEvent());
                        }
                        action = "AUDIOFOCUS_LOSS";
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (getPlayerDestination() == 0) {
                            pause();
                            BusWrapper.INSTANCE.post(new PlayButtonUpdatedEvent());
                        }
                        action = "AUDIOFOCUS_LOSS_TRANSIENT";
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                }
                Log.d(TAG, " onAudioFocusChange: " + action);
            }
        };
    }

    @Override
    public void updateVolumeInfo() {
        if (mVolumeManager != null) {
            mVolumeManager.updateVolumeInfo();
        }
    }

    @Override
    public VolumeManager getVolumeManager() {
        return mVolumeManager;
    }

    /**
     * Passes the same listener instance that onPlayerStart and onPlayerResume used for
     * requestAudioFocus, which is how AudioManager matches the request being given up.
     */
    @Override
    public void releaseAudioListener() {
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
    }

    @Override
    public boolean hasError() {
        return mPlaybackError;
    }

    /**
     * Reads position, duration and buffered percent once, so every listener gets the same snapshot
     * for this tick.
     */
    private void notifyProgress() {
        long currentPosition = getCurrentPosition();
        long duration = getDuration();
        int bufferedPercent = getBufferedPercent();
        for (PlaybackPositionChangeListener listener : mPlaybackPositionListeners) {
            listener.onPlaybackPositionChanged(currentPosition, duration, bufferedPercent);
        }
    }

    private void scheduleNextPlaybackUpdate() {
        Log.v(TAG, "scheduleNextPlaybackUpdate: ");
        mHandler.postDelayed(mUpdatePlaybackRunnable, PLAYBACK_INFO_UPDATE_INTERVAL);
    }

    protected void cancelPlaybackInfoUpdates() {
        Log.v(TAG, "cancelPlaybackInfoUpdates: ");
        mHandler.removeCallbacks(mUpdatePlaybackRunnable);
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    /**
     * Null check needed because removeReadyListeners sets the list to null.
     */
    protected void notifyReadyListeners() {
        if (mReadyListeners != null) {
            for (PlaybackControllerReadyListener listener : mReadyListeners) {
                listener.onReady();
            }
        }
    }

    protected void notifyPlaybackChangeListeners() {
        for (PlaybackChangeListener listener : mPlaybackChangeListeners) {
            listener.onPlaybackChanged();
        }
    }

    /**
     * Rebuilds the list if removeReadyListeners dropped it. A listener added after onPlayerStart
     * or an error has set mIsReady is called at once, so late subscribers still get onReady.
     */
    @Override
    public void addReadyListener(final PlaybackControllerReadyListener readyListener) {
        if (mReadyListeners == null) {
            mReadyListeners = new ArrayList<>();
        }
        mReadyListeners.add(readyListener);
        if (mIsReady) {
            readyListener.onReady();
        }
    }

    /**
     * After this the list is null until addReadyListener creates a new one; notifyReadyListeners
     * skips it in the meantime.
     */
    @Override
    public void removeReadyListeners() {
        mReadyListeners.clear();
        mReadyListeners = null;
    }

    @Override
    public void addPlaybackPositionChangeListener(final PlaybackPositionChangeListener playbackPositionListener) {
        if (mPlaybackPositionListeners != null) {
            mPlaybackPositionListeners.add(playbackPositionListener);
        }
    }

    @Override
    public void removePlaybackPositionChangeListener(PlaybackPositionChangeListener playbackPositionChangeListener) {
        if (mPlaybackPositionListeners != null) {
            mPlaybackPositionListeners.remove(playbackPositionChangeListener);
        }
    }

    @Override
    public void addPlaybackChangeListener(PlaybackChangeListener playbackChangeListener) {
        if (mPlaybackChangeListeners != null) {
            mPlaybackChangeListeners.add(playbackChangeListener);
        }
    }

    @Override
    public void removePlaybackChangeListener(PlaybackChangeListener playbackChangeListener) {
        if (mPlaybackChangeListeners != null) {
            mPlaybackChangeListeners.remove(playbackChangeListener);
        }
    }

    /**
     * This list is built lazily by addPlaybackStateChangedListeners and set back to null by
     * onActivityDestroy, so it may be null here.
     */
    @Override
    public void removePlaybackStateChangeListener(PlaybackStateChangedListener playbackStateChangedListener) {
        if (mPlaybackStateChangedListeners != null) {
            mPlaybackStateChangedListeners.remove(playbackStateChangedListener);
        }
    }

    @Override
    public void setPlaybackCompleteListener(PlaybackCompleteListener listener) {
        mPlaybackCompleteListener = listener;
    }

    @Override
    public void setIntroPlayerStubListener(IntroStubListener listener) {
        mIntroStubListener = listener;
    }

    @Override
    public void removePlaybackCompleteListener() {
        mPlaybackCompleteListener = null;
    }

    @Override
    public void setBufferingListener(BufferingListener listener) {
        mBufferingListener = listener;
    }

    @Override
    public void setUiListener(UiListener listener) {
        uiListener = listener;
    }

    @Override
    public void setCastIconsPresenter(CastIconsPresenter presenter) {
        mCastIconsPresenter = presenter;
    }

    @Override
    public void removeBufferingListener() {
        mBufferingListener = null;
    }

    @Override
    public void addErrorListener(ErrorListener errorListener) {
        mErrorListeners.add(errorListener);
    }

    @Override
    public void removeErrorListeners() {
        mErrorListeners.clear();
    }

    @Override
    public void addLocationUpdateListeners(LocationUpdateListener listener) {
        mLocationUpdateListeners.add(listener);
    }

    @Override
    public void removeLocationUpdateListeners() {
        mLocationUpdateListeners.clear();
    }

    @Override
    public void addLiveTranslationIsFinishedListener(LiveTranslationIsFinishedListener listener) {
        mLiveTranslationIsFinishedListeners.add(listener);

    }

    /**
     * Only fans out to the live translation finished listeners; playback state is not changed
     * here.
     */
    @Override
    public void finish() {
        for (LiveTranslationIsFinishedListener listener : mLiveTranslationIsFinishedListeners) {
            listener.onLiveTranslationIsFinished();
        }
    }

    @Override
    public void removeLiveTranslationIsFinishedListeners() {
        mLiveTranslationIsFinishedListeners.clear();
    }

    @Override
    public void addSeriesListener(EpisodePickerListener seriesListener) {
        mSeriesListeners.add(seriesListener);
    }

    @Override
    public void removeSeriesListeners() {
        mSeriesListeners.clear();
    }

    /**
     * Clears the running flag so the next resumePlaybackPositionUpdates schedules again.
     */
    @Override
    public void pausePlaybackPositionUpdates() {
        mUpdatePlaybackIsRunning = false;
        cancelPlaybackInfoUpdates();
    }

    /**
     * Schedules only when the flag says updates are stopped, so repeated calls here post a single
     * chain. onPlayerStart and onPlayerResume schedule without checking this flag.
     */
    @Override
    public void resumePlaybackPositionUpdates() {
        if (!mUpdatePlaybackIsRunning) {
            scheduleNextPlaybackUpdate();
            mUpdatePlaybackIsRunning = true;
        }
    }

    @Override
    public void setPlayButtonsPresenter(PlayButtonsPresenter playButtonsPresenter) {
        mPlayButtonsPresenter = playButtonsPresenter;
    }

    /**
     * Closes the open pause into the running sum, then restarts focus, polling, statistics and UI.
     * Example: paused at 10000 ms and resumed at 13500 ms, so 3500 is added and the timestamp goes
     * back to 0. The play buttons presenter must be set.
     */
    @Override
    public void onPlayerResume() {
        if (mLastPauseTimestamp > 0) {
            mPauseTimeSum = mPauseTimeSum + (System.currentTimeMillis() - mLastPauseTimestamp);
            mLastPauseTimestamp = 0;
        }
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        scheduleNextPlaybackUpdate();
        onPlayerPlayStatistic();
        setPlaybackState(0);
        mPlayButtonsPresenter.updatePlayPause();
        notifySeriesListeners();
        BusWrapper.INSTANCE.post(new ResumeEvent());
    }

    /**
     * With both flags true, the first call only clears the exit flag and keeps the context and the
     * updates. A later call, with the flag now false, cancels updates and drops the context, after
     * which contextIsAvailable returns false.
     */
    @Override
    public void releaseController() {
        // to save mExitFromVideoPlayerActivity flag and to release controller on Activity Destroy
        if (mExitFromVideoPlayerActivity && mStatePersists) {
            mExitFromVideoPlayerActivity = false;
        } else {
            cancelPlaybackInfoUpdates();
            mContext = null;
        }
    }

    /**
     * Sets state 1 and opens a pause. Subtracting one means a resume in the same millisecond still
     * adds 1 ms, so getPauseTime sees a nonzero pause. Requires the play buttons presenter.
     */
    protected void onPlayerPause() {
        setPlaybackState(1);
        mLastPauseTimestamp = System.currentTimeMillis() - 1;
        mPlayButtonsPresenter.updatePlayPauseAndTimeShiftButtons();
        onPlayerPauseStatistic();
        cancelPlaybackInfoUpdates();
        hideLoader();
        notifySeriesListeners();
        BusWrapper.INSTANCE.post(new PauseEvent());
    }

    /**
     * onActivityResume passes true and onActivityDestroy passes false; nothing happens if no
     * holder was set or it has been collected.
     */
    private void setKeepScreenOn(boolean keepScreenOn) {
        if (mWindowHolder != null && mWindowHolder.get() != null) {
            if (keepScreenOn) {
                mWindowHolder.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                mWindowHolder.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Resets pause accounting and sets mIsReady before notifying, so ready listeners that query
     * isReady see true. Progress is pushed at once and then every second. Play statistics go out
     * now if the item has a statistics entity. Otherwise they go out after details load, and only
     * if the player is still playing by then.
     */
    @Override
    public void onPlayerStart() {
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mLastPauseTimestamp = 0;
        mPauseTimeSum = 0;
        mPlayButtonsPresenter.cancelPauseInfoUpdates();
        mIsReady = true;
        notifyReadyListeners();
        notifyProgress();
        scheduleNextPlaybackUpdate();
        setPlaybackState(0);
        notifySeriesListeners();
        mPlayButtonsPresenter.updatePlayPause();
        if (mPlayerModel.getCurrentVideo().getStat() == null) {
            mPlayerModel.loadCurrentVideoDetails(new LoadVideoDetailsListener() {
                @Override
                public void onSuccess(MediaEntity entity) {
                    mStatisticController.setStatisticsEntity(entity.getStat());
                    if (isPlaying()) {
                        onPlayerPlayStatistic();
                    }
                }

                @Override
                public void onError() {
                    Log.e(TAG, "onError: ");
                }
            });
        } else {
            onPlayerPlayStatistic();
        }
    }

    /**
     * Runs only for Series or Trailer items, and returns quietly if the model is not a
     * SeriesModel. Series listeners get the selected season and episode, then onPlayPause.
     * Trailers get only onPlayPause, and always with false. Example: a series in state 1 sends its
     * positions, then onPlayPause(false).
     */
    private void notifySeriesListeners() {
        boolean isSeries = mPlayerModel.getCurrentItemContentType() == ContentType.Series;
        boolean isTrailer = mPlayerModel.getCurrentItemContentType() == ContentType.Trailer;
        if (!isSeries && !isTrailer) {
            return;
        }
        if (!mSeriesListeners.isEmpty()) {
            try {
                SeriesModel seriesModel = (SeriesModel) mPlayerModel;
                int selectedPosition = seriesModel.getSeriesInfo().getSelectedSeasonPosition();
                int episodePosition = seriesModel.getSeriesInfo().getSelectedEpisodePosition();
                boolean isStarting = isSeries && (getPlaybackState() == 0 || getPlaybackState() == 2);
                for (EpisodePickerListener listener : mSeriesListeners) {
                    if (!isTrailer) {
                        listener.onEpisodeSelectedToPlay(selectedPosition, episodePosition);
                    }
                    listener.onPlayPause(isStarting);
                }
            } catch (ClassCastException ex) {
                return;
            }
        }
    }

    /**
     * Sets state 3. Afterwards haveToRetune reports true for a stream that is not live and false
     * for a live one.
     */
    protected void onPlayerStop() {
        onPlayerPauseStatistic();
        cancelPlaybackInfoUpdates();
        setPlaybackState(3);
        notifySeriesListeners();
        mHaveToRetune = !mPlayerModel.isLiveStream();
    }

    @Override
    public void onPlayerStopStatistic() {
        mStatisticController.onPlayerStop();
    }

    @Override
    public void onPlayerPauseStatistic() {
        mStatisticController.onPause();
    }

    @Override
    public void onPlayerPlayStatistic() {
        mStatisticController.onPlay();
    }

    @Override
    public void onPlayerRewindStatistic() {
        mStatisticController.onRewind();
    }

    private void setupCastListener() {

    }

    /**
     * Loads details for the model's current item and then calls switchTo without autoplay, inside
     * the intro stub's runnable when an intro listener is set. A failed load is only logged, so no
     * switch happens.
     */
    protected void tuneCurrentVideo() {
        mPlayerModel.loadCurrentVideoDetails(new LoadVideoDetailsListener() {
            @Override
            public void onSuccess(final MediaEntity videoWithDetails) {
                if (mIntroStubListener != null) {
                    mIntroStubListener.showIntroPlayerStub(new Runnable() {
                        @Override
                        public void run() {
                            switchTo(videoWithDetails, false);
                        }
                    });
                } else {
                    switchTo(videoWithDetails, false);
                }
            }

            @Override
            public void onError() {
                Log.e(TAG, "load media details error");
            }
        });
    }

    /**
     * Stops playback when the model has no next item.
     */
    protected void tryToTuneNext() {
        if (mPlayerModel.hasNext()) {
            next();
        } else {
            stop();
        }
    }

    /**
     * This version does only bookkeeping: it closes statistics for the old item, points statistics
     * at the new entity and resets the pause sum.
     */
    @Override
    public void switchTo(MediaEntity mediaEntity, boolean autoPlay) {
        onPlayerStopStatistic();
        mStatisticController.setStatisticsEntity(mediaEntity.getStat());
        mPauseTimeSum = 0;
    }

    /**
     * Does nothing when the current item's URL is null or empty; otherwise it switches to the same
     * item and posts RestoreEvent.
     */
    @Override
    public void reTuneCurrentVideo() {
        MediaEntity currentVideo = mPlayerModel.getCurrentVideo();
        if (StringUtils.nullOrEmpty(currentVideo.getMediaUrlString())) {
            Log.e(TAG, "re tune failed. current video url is null");
            return;
        }
        switchTo(currentVideo, false);
        BusWrapper.INSTANCE.post(new RestoreEvent());
    }

    /**
     * The checks get the next video before it becomes current; the model advances and tunes only
     * inside onChecksPassed.
     */
    @Override
    public void next() {
        if (!mPlayerModel.hasNext()) {
            return;
        }
        mTuneChecker.runChecks(mPlayerModel.getNextVideo(), mContext, new TuneChecksListener() {
            @Override
            public void onChecksPassed() {
                mPlayerModel.next();
                tuneCurrentVideo();
            }
        });
    }

    @Override
    public void prev() {
        if (!mPlayerModel.hasPrevious()) {
            return;
        }
        // Same flow as next, but on the previous item.
        mTuneChecker.runChecks(mPlayerModel.getPreviousVideo(), mContext, new TuneChecksListener() {
            @Override
            public void onChecksPassed() {
                mPlayerModel.previous();
                tuneCurrentVideo();
            }
        });
    }

    /**
     * Returns paused milliseconds, including a pause still open while not playing. Example: sum
     * 2000, current pause opened 1500 ms ago and not playing gives 3500. Returns 0 when no pause
     * has been counted or opened.
     */
    @Override
    public long getPauseTime() {
        long pauseTime = mPauseTimeSum;
        if (!isPlaying() && mLastPauseTimestamp > 0) {
            pauseTime = pauseTime + (System.currentTimeMillis() - mLastPauseTimestamp);
        }
        if (mPauseTimeSum != 0 || mLastPauseTimestamp != 0) {
            return pauseTime;
        }
        return 0;
    }

    @Override
    public void addTuneCheck(ITuneCheck tuneCheck) {
        mTuneChecker.addCheck(tuneCheck);
    }

    protected boolean contextIsAvailable() {
        return mContext != null;
    }

    /**
     * Marks the error and sets mIsReady, so hasError and isReady both report true. When a context
     * is present it reports a non-fatal and rebuilds the popup with the current context. Error
     * listeners run even without a context.
     */
    protected void notifyPlaybackError() {
        if (!mActivityPaused) {
            mPlaybackError = true;
            mIsReady = true;
            if (contextIsAvailable()) {
                ErrorUtils.reportNonFatal(new PlaybackException());
                mStreamErrorPopup = NotificationDialog.createPopup(mContext, R.string.error, R.string.playback_error);
                mStreamErrorPopup.show();
            }
            for (ErrorListener listener : mErrorListeners) {
                listener.onError();
            }
        }
    }

    /**
     * Sets the same error and ready flags; the subscription check runs only for non-null, non-free
     * media with a context. Listeners are notified in every case that passes the paused check.
     */
    protected void notifyNotFree(MediaEntity media) {
        if (!mActivityPaused) {
            mPlaybackError = true;
            mIsReady = true;
            if (media != null && !media.isFree() && contextIsAvailable()) {
                new SubscriptionManager().passSubscriptionCheck(mContext, media);
            }
            for (ErrorListener listener : mErrorListeners) {
                listener.onError();
            }
        }
    }

    @Override
    public void setDoNotWriteExitStat(boolean doNotWriteExitStat) {
        mDoNotWriteExitStat = doNotWriteExitStat;
    }

    @Override
    public boolean doNotWriteExitStat() {
        return mDoNotWriteExitStat;
    }

    @Override
    public boolean isLiveStream() {
        return mPlayerModel != null && mPlayerModel.isLiveStream();
    }

    /**
     * Live streams report the negative pause sum, for example 12500 ms gives -12, since long
     * division truncates toward zero. Other streams give position / 1000, so 65432 ms gives 65.
     */
    @Override
    public long getCurrentPositionInSeconds() {
        long duration;
        if (isLiveStream()) {
            duration = -mPauseTimeSum;
        } else {
            duration = getCurrentPosition();
        }
        return duration / 1000;
    }

    @Override
    public void setLastPlaybackPosition(int lastPlaybackPosition) {
        mLastPlaybackPosition = lastPlaybackPosition;
    }

    @Override
    public boolean isOwnTv() {
        return mPlayerModel != null && mPlayerModel.getCurrentItemContentType().equals(ContentType.OwnTv);
    }

    @Override
    public void startPlayerStream() {
        mStreamHasStarted = true;
    }

    @Override
    public void setRestarted(boolean restarted) {
        mRestarted = restarted;
    }

    @Override
    public void showLoader() {
        if (mBufferingListener != null) {
            mBufferingListener.onBufferingStart();
        }
    }

    @Override
    public void hideLoader() {
        if (mBufferingListener != null) {
            mBufferingListener.onBufferingEnd();
        }
    }

    /**
     * Needs a cast icons presenter. Destination 1 clears the device name and shows the cast icons;
     * any other value hides them. The stored value also decides whether focus loss pauses.
     */
    @Override
    public void updatePlaybackLocation(int location) {
        mPlayerDestination = location;
        if (mPlayerDestination == 1) {
            mCastIconsPresenter.setDeviceName("");
            mCastIconsPresenter.changeCastIconsVisibility(true);
        } else {
            mCastIconsPresenter.changeCastIconsVisibility(false);
        }
        if (mLocationUpdateListeners != null) {
            for (LocationUpdateListener locationUpdateListener : mLocationUpdateListeners) {
                locationUpdateListener.onLocationUpdated(location);
            }
        }
    }

    private void remotePlaybackIsStarted() {
        updateUiIsReady();
        CastState.getInstance().setCastContent(3);
        onPlayerStart();
        resumePlaybackPositionUpdates();
        mRemoteMediaIsLoaded = true;
        setRemoteProgressListener();
        if (mPlayButtonsPresenter != null) {
            mPlayButtonsPresenter.setPlayButtonActivated(true);
        }
    }

    private void updateUiIsReady() {
        hideLoader();
        notifyReadyListeners();
        mIsReady = true;
    }


    private void saveCastingState() {
        if (mPlayerModel.getCurrentItemContentType() == ContentType.Tv
                || mPlayerModel.getCurrentItemContentType() == ContentType.OwnTv
                || mPlayerModel.getCurrentItemContentType() == ContentType.LiveTv) {
            ChannelVideoItemEntity channel = ((TvModel) mPlayerModel).getCurrentChannelFromMap();
            if (channel != null) {
                CastState.getInstance().setCastingId(channel.getId());
            }
        } else {
            CastState.getInstance().setCastingId(mPlayerModel.getCurrentVideo().getId());
        }

    }

    /**
     * True only when at least one position listener is registered.
     */
    @Override
    public boolean hasPlaybackPositionChangeListener() {
        return mPlaybackPositionListeners != null && mPlaybackPositionListeners.size() > 0;
    }

    /**
     * Returns false in this class, which makes onActivityResume reset the destination to 0.
     */
    @Override
    public boolean addCastListener() {
        return false;
    }

    @Override
    public void removeCastListener() {

    }

    /**
     * Clears the paused flag so errors are reported again, and keeps the screen on. With
     * addCastListener returning false the location is set to 0 and the cast icons are hidden, so a
     * cast icons presenter must already be set.
     */
    @Override
    public void onActivityResume() {
        Log.d(TAG, "onActivityResume() was called");
        mActivityPaused = false;
        setKeepScreenOn(true);
        if (!addCastListener()) {
            updatePlaybackLocation(0);
        }
    }

    /**
     * Sets the flag that silences notifyPlaybackError and notifyNotFree until the activity
     * resumes.
     */
    @Override
    public void onActivityPause() {
        Log.d(TAG, "onActivityPause: was called");
        mActivityPaused = true;
        removeCastListener();
    }

    @Override
    public int getPlaybackState() {
        return mPlaybackState;
    }

    @Override
    public void setWindowHolder(BasePlayerFragment.WindowHolder windowHolder) {
        mWindowHolder = new WeakReference<>(windowHolder);
    }

    /**
     * Stores the state before notifying, so a listener calling getPlaybackState sees the new
     * value. The values set in this class are 0, 1 and 3.
     */
    protected void setPlaybackState(int newPlaybackState) {
        Log.d(TAG, "setPlaybackState() called with: " + "playbackState = [" + newPlaybackState + "]");
        mPlaybackState = newPlaybackState;
        if (mPlaybackStateChangedListeners != null) {
            for (PlaybackStateChangedListener listener : mPlaybackStateChangedListeners) {
                listener.onPlaybackStateChanged(mPlaybackState);
            }
        }
    }

    /**
     * Only the state-change listeners are dropped here; the other listener lists and the progress
     * polling are left as they are.
     */
    @Override
    public void onActivityDestroy() {
        setKeepScreenOn(false);
        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            removeRemoteProgressListener();
        }
        clearListeners();
    }

    private void clearListeners() {
        if (mPlaybackStateChangedListeners != null) {
            mPlaybackStateChangedListeners.clear();
            mPlaybackStateChangedListeners = null;
        }
    }

    protected void setRemoteProgressListener() {

    }

    @Override
    public int getPlayerDestination() {
        return mPlayerDestination;
    }

    @Override
    public boolean haveToRetune() {
        return mHaveToRetune;
    }

    @Override
    public void setHaveToRetune(boolean status) {
        mHaveToRetune = status;
    }

    @Override
    public void addPlaybackStateChangedListeners(PlaybackStateChangedListener listener) {
        if (mPlaybackStateChangedListeners == null) {
            mPlaybackStateChangedListeners = new ArrayList<>();
        }
        mPlaybackStateChangedListeners.add(listener);
    }

    /**
     * Progress in thousandths of the duration. Example: position 30000 and duration 120000 gives
     * 250. A zero duration returns 0 instead of dividing.
     */
    @Override
    public long getProgress() {
        return getDuration() != 0 ? (long) (1000 * ((double) getCurrentPosition() / (double) getDuration())) : 0;
    }

    @Override
    public void setExitFromVideoPlayerActivity(boolean exitFromVideoPlayerActivity) {
        this.mExitFromVideoPlayerActivity = exitFromVideoPlayerActivity;
    }

    /**
     * Replaces the context used by popups, tune checks and subscription checks, which also makes a
     * context dropped by releaseController available again.
     */
    @Override
    public void setContext(Context currentContext) {
        this.mContext = currentContext;
    }

    @Override
    public PlayerModel getPlayerModel() {
        return mPlayerModel;
    }

    protected void loadRemoteMedia(int position, boolean autoPlay) {
    }

    protected void pauseRemoteMedia() {
    }

    protected void resumeRemoteMedia() {
    }

    @Override
    public void onFullScreenClicked(boolean isFullscreen) {
    }

    /**
     * Returns 0 here, so notifyProgress reports 0 buffered percent unless overridden.
     */
    public int getBufferedPercent() {
        return 0;
    }

    /**
     * Returns -1 here for the video ratio unless overridden.
     */
    @Override
    public float getVideoRatio() {
        return -1;
    }

    @Override
    public void changeAspectRatio() {
    }

    @Override
    public void startRemoteSubtitles(int languageId) {
    }

    @Override
    public void selectSubtitleTrack(int currentLanguageId) {
    }

    @Override
    public void unmuteVideo() {
    }

    @Override
    public void muteVideo() {
    }

    @Override
    public int selectedSubtitleTrack() {
        return 0;
    }

    /**
     * The remote queries below report no session, no remote playback and zero position and
     * duration unless overridden.
     */
    protected boolean isCastSessionConnected() {
        return false;
    }

    protected boolean isPlayingRemotely() {
        return false;
    }

    protected long getRemotePosition() {
        return 0;
    }

    protected long getRemoteDuration() {
        return 0;
    }


    /**
     * Gets the int that setPlaybackState stores; notifySeriesListeners treats 0 and 2 as starting
     * states.
     */
    public interface PlaybackStateChangedListener {
        void onPlaybackStateChanged(int state);
    }


}
