/*
 * Runs a bound Android service that owns one PlaybackFlowController, wires itself in as that
 * controller's listener for buffering, settings, splash, playback, errors, ads and more, and fans
 * those events out to a concurrent set of attached PlayerControllerDelegate objects while
 * forwarding their UI commands back to the controller. onCreate builds the wake lock, the volume
 * observer, a handler thread and PlaybackData, then posts MSG_INITIALIZE so initializeController
 * runs on that thread; binding only posts the same message again. Attaching the first delegate
 * starts volume observation, the wake lock, phone-call listening and connection checks, and
 * detaching the last one suspends the controller and undoes them. Current ad, positions, stage and
 * view mode are kept in fields and in PlaybackData so delegates attached later can be brought up
 * to date.
 */
package ru.valvonex.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.logging.L;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.content.Subtitle;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.player.IPlayerService;
import ru.valvonex.player.IviPlayerListenerService;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.controller.IPlayerController;
import ru.valvonex.player.controller.PlayerControllerDelegate;
import ru.valvonex.player.controller.WatermarkController;
import ru.valvonex.player.error.DrmError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.flow.InitializedContentData;
import ru.valvonex.player.flow.PhoneCallStateListener;
import ru.valvonex.player.flow.PlaybackFlowController;
import ru.valvonex.player.flow.PlaybackProblemsListener;
import ru.valvonex.player.flow.PlayerSplashController;
import ru.valvonex.player.model.BottomPanelType;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.InitData;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.model.PlayerViewFactory;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.receiver.BecomingNoisyReceiver;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.PlaybackWatcher;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.settings.SettingsHandler;
import ru.valvonex.player.timedtext.TimedTextController;
import ru.valvonex.player.view.IPlayerView;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.tools.SystemVolumeChangedObserver;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DateUtils;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.TelephonyUtils;
import ru.valvonex.utils.ThreadUtils;

/**
 * Subclasses supply the flow controller and its provider factories through the abstract create
 * methods and handle DRM failures in onDrmError; O is passed through as the type parameter of
 * PlaybackFlowController and its OnPlayListener.
 */
public abstract class BasePlayerService<O extends VideoOutputData> extends Service implements IPlayerController, Handler.Callback,
        MediaPlayerProxy.OnBufferingUpdateListener, PlaybackFlowController.ContentSettingsListener, MediaPlayerProxy.PlaybackListener,
        PlaybackSessionController.ControllerListener, PlaybackSessionController.OnPlaybackStartedListener, PlaybackSessionController.OnPlayStateChangedListener,
        PlaybackSessionController.OnSingleEndBufferingListener,
        PlaybackFlowController.OnPlayListener<O>, PlaybackFlowController.OnRefreshListener, PlaybackFlowController.OnErrorListener,
        TimedTextController.OnTimedTextListener, PlaybackWatcher.LoaderHandler, WatermarkController,
        PlaybackSessionController.OnAdvEndedListener, PlaybackSessionController.OnAdvStartListener, PlayerSplashController, SettingsHandler,
        PhoneCallStateListener, PlaybackFlowController.VideoPositionListener, PlaybackProblemsListener, MediaPlayerProxy.OnVideoSizeUpdateListener {

    /**
     * The what value handled by mMessageHandlerCallback; onCreate and the binder's initialize both
     * post it.
     */
    private static final int MSG_INITIALIZE = 1;

    /**
     * Tag given to the partial wake lock created in onCreate.
     */
    private static final String SESSION_NAME = "IviPlayerSession:";

    /**
     * Handler bound to the looper of the thread that constructs the service; it delays the volume
     * report sent to the flow controller.
     */
    private final Handler mVolumeEventsHandler = new Handler();
    /**
     * Each level change reaches delegates at once, but the flow controller gets only the last
     * level after one second without further changes, because every call cancels the pending
     * runnable and posts a new one. E.g. levels 5, 6 and 7 arriving within a second reach each
     * delegate three times and mPlaybackFlowController once, with 7.
     */
    private final SystemVolumeChangedObserver.OnSystemVolumeChangedListener mVolumeListener = new SystemVolumeChangedObserver.OnSystemVolumeChangedListener() {
        @Override
        public void onVolumeLevelChanged(int volumeLevel) {
            mCurrentVolumeLevel = volumeLevel;
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onVolumeChanged(mCurrentVolumeLevel);
            }
            mVolumeEventsHandler.removeCallbacks(mRocketVolumeRunnable);//коальсцируем итоговое значение
            mRocketVolumeRunnable = () -> {
                if (mPlaybackFlowController != null) {
                    mPlaybackFlowController.onVolumeChanged(volumeLevel);
                }
            };
            mVolumeEventsHandler.postDelayed(mRocketVolumeRunnable, 1000);
        }

        // Float volume changes are not acted on; only the integer level callback above drives
        // delegates and the controller.
        @Override
        public void onSystemVolumeChanged(float volume) {
        }
    };
    /**
     * True while the service waits for the network after reporting a connection problem.
     * compareAndSet on it makes delegates get onConnectionProblem and onNetworkConnected once per
     * outage instead of on every failing callback.
     */
    private final AtomicBoolean mIsWaitingForConnection = new AtomicBoolean();
    /**
     * Runs on mHandlerThread. The controller is created only when none exists, so repeated
     * MSG_INITIALIZE messages from onCreate and from binder initialize calls keep the first
     * controller.
     */
    private final Handler.Callback mMessageHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_INITIALIZE) {
                if (mPlaybackFlowController == null) {
                    Assert.safelyRunTask(() -> initializeController());
                }

                // The event bus message carrying this service is sent after every MSG_INITIALIZE,
                // whether or not a controller was just created.
                final EventBus global = EventBus.getInst();
                if (global != null) {
                    global.sendViewMessage(30015, BasePlayerService.this);
                }
            }
            return false;
        }
    };
    /**
     * Set view over a ConcurrentHashMap, so delegates can attach or detach while another thread
     * iterates it for callbacks without ConcurrentModificationException; attach rejects
     * duplicates.
     */
    protected final Set<PlayerControllerDelegate> mDelegates = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Ad currently playing, set by onSessionStageChanged; while it is non-null the rewind and
     * fast-forward methods do nothing, and mute toggles send ad statistics.
     */
    protected Adv mCurrentAdv;
    /**
     * Quality kept across a purchase; processPurchased hands it to reInitializeFromCurrentPosition
     * and clears it, while a failed purchase and finishPlayback only clear it.
     */
    protected Quality mWantedQuality;
    private PowerManager.WakeLock mWakeLock;
    private Handler mMessageHandler;
    private HandlerThread mHandlerThread;
    /**
     * Shared state snapshot handed to delegates in onAttached; created in onCreate, and most
     * methods dereference it without a null check.
     */
    protected PlaybackData mPlaybackData;
    private SystemVolumeChangedObserver mSystemVolumeChangedObserver;
    /**
     * Assigned in initializeController on the handler thread and read from other threads, so
     * methods copy it into a local before checking for null.
     */
    protected PlaybackFlowController<O> mPlaybackFlowController;
    /**
     * Binder returned by onBind. initialize does not use its listener or playlist arguments; it
     * only posts MSG_INITIALIZE to the handler thread.
     */
    private final IBinder mPlayerService = new IPlayerService.Stub() {
        @Override
        public void initialize(IviPlayerListenerService listener, String rootPlaylist) throws RemoteException {
            mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MSG_INITIALIZE));
        }

        @Override
        public void release() throws RemoteException {
        }
    };
    private BecomingNoisyReceiver mBecomingNoisyReceiver;
    /**
     * Current content position in whole seconds, updated by onTick during the CONTENT stage and by
     * beforePlayNext from the next item's start position; finishPlayback sets it to 0.
     */
    protected int mCurrentContentPosSec;
    /**
     * Last runnable posted to mVolumeEventsHandler, kept so the next volume change and onDestroy
     * can cancel it.
     */
    private Runnable mRocketVolumeRunnable;
    /**
     * Latest volume level from the observer, also stepped directly by increaseVolume and
     * decreaseVolume; toggleVolumeMuteUnmute treats 0 as muted.
     */
    private int mCurrentVolumeLevel;
    @Nullable
    private PlaybackSessionController.SessionStage mLastSessionStage;
    /**
     * Ids remembered from the last showSplash call, -1 when absent, not positive or when the
     * splash was skipped; used to detect that the same content is shown again.
     */
    private int mCurrentCompilationId = -1;
    /**
     * Written by the phone state listener, which may run on another thread, hence volatile;
     * onPhoneCallFinished forwards only when a call was seen starting.
     */
    private volatile boolean mIsPhoneCallStarted = false;
    /**
     * Whether the current item plays from an offline file, set by initContent from InitData and by
     * onInitialize from the initialized data.
     */
    private volatile boolean mIsOffline = false;
    /**
     * Last isMadDisabled flag from onAdvStart, reused when onConfigurationChanged replays the ad
     * start.
     */
    private boolean mIsMadDisabled = false;
    /**
     * Volume level saved when muting; the unmute methods restore it only if it is above 0.
     */
    private int mBeforeMuteVolumeLevel;

    private final PhoneStateListener mPhoneCallStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // onPhoneCallFinished runs before the flag is cleared because it forwards only
                    // while mIsPhoneCallStarted is still true; an IDLE report with no call before
                    // it is therefore dropped.
                    onPhoneCallFinished();
                    mIsPhoneCallStarted = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // The flag is set before notifying so the later IDLE report is recognised as
                    // the end of this call; ringing and off-hook both count as a call.
                    mIsPhoneCallStarted = true;
                    onPhoneCallStarted();
                    break;
                default:
                    //do nothing
                    break;
            }
        }
    };
    /**
     * Whether content was playing when the purchase flow began; it starts as true, so a purchase
     * end or failure without processPurchaseBegin resumes playback.
     */
    private boolean mIsPlayingWhenLandingOpened = true;
    @Nullable
    private Video mLastInitializedContentData;
    /**
     * Set once onLoad has run; together with mWasLoadingError it lets onDelegateAttached replay
     * the same onLoad to a delegate attached later.
     */
    private volatile boolean mIsContentLoaded;
    private volatile boolean mWasLoadingError;

    private int mCurrentContentId = -1;

    /**
     * Queried by onInitialize to decide whether an item not yet started skips to the next content.
     */
    private final RemoteDeviceController mRemoteDeviceController;

    public BasePlayerService(RemoteDeviceController remoteDeviceController) {
        mRemoteDeviceController = remoteDeviceController;
    }

    @Override
    public void attach(final PlayerControllerDelegate delegate) {
        L.l2(delegate, mDelegates.size());

        // Checked before the add: true means this attach moves the set from empty to non-empty and
        // triggers onDelegatesNotEmpty below.
        final boolean firstDelegate = mDelegates.isEmpty();

        // Set.add returns false for a delegate already present, so attaching the same delegate
        // twice without a detach in between throws.
        if (!mDelegates.add(delegate)) {
            throw new IllegalStateException("only one call to attach() allowed");
        }

        // The new delegate is brought up to date before the set-wide start work, so it already
        // holds PlaybackData when the controller resumes.
        Assert.safelyRunTask(() -> onDelegateAttached(delegate));

        if (firstDelegate) {
            Assert.safelyRunTask(() -> onDelegatesNotEmpty(delegate));
        }

        // The initialized content data is re-sent to every attached delegate, including those that
        // already received it.
        final InitializedContentData contentData = mPlaybackData.getInitializedContentData();
        if (contentData != null) {
            for (final PlayerControllerDelegate target : mDelegates) {
                Assert.safelyRunTask(() -> target.onDelegateAttachedContentData(contentData));
            }
        }
    }

    @Override
    public void saveLastSelectedVideo(Video video) {
        // Copying the field into a local keeps the null check and the call on the same instance
        // even if initializeController or onDestroy replaces it meanwhile; with no controller the
        // call is dropped, and the getters that follow return null or false.
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.saveLastSelectedVideo(video);
        }
    }

    @Override
    public Video getLastSelectedVideo() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        return playback != null ? playback.getLastSelectedVideo() : null;
    }

    @Override
    public void setRestrictedSettingsState(boolean inRestrictSettingsState) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.setRestrictedSettingsState(inRestrictSettingsState);
        }
    }

    @Override
    public boolean isInRestrictSettingsState() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        return playback != null && playback.isInRestrictSettingsState();
    }

    @Override
    public Video getCurrentVideo() {
        // Returns null until onInitialize stores content data, and again after initContent clears
        // it.
        InitializedContentData contentData = mPlaybackData.getInitializedContentData();
        return contentData != null ? contentData.getVideoForPlayer() : null;
    }

    @Override
    public IContent getLastInitializedContentData() {
        return mLastInitializedContentData;
    }

    /**
     * Returns true only when the device has no network, after suspending playback and alerting
     * delegates; callers then skip their own error reporting. With a network present and
     * waitForConnection true, it also asks the controller to check the connection asynchronously
     * and raises the same alert if that check fails, but still returns false, so the caller's
     * error goes out as well.
     */
    private boolean checkAndHandleConnectionProblem(boolean waitForConnection) {
        final boolean hasConnection = NetworkUtils.isNetworkAvailable(this);
        L.l4(hasConnection);
        if (!hasConnection) {
            fireAwaitConnectionAndShowDialog();
            return true;
        } else if (waitForConnection) {
            final PlaybackFlowController<O> playback = mPlaybackFlowController;
            if (playback != null) {
                playback.checkConnection((valid) -> {
                    if (!valid) {
                        fireAwaitConnectionAndShowDialog();
                    }
                });
            }
        }
        return false;
    }

    /**
     * The controller is suspended on every call, but onConnectionProblem reaches delegates only on
     * the false-to-true flip of mIsWaitingForConnection, so repeated failures during one outage
     * show a single alert.
     */
    private void fireAwaitConnectionAndShowDialog() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.setSuspendedState(true);
        }
        L.l3(mIsWaitingForConnection.get());
        if (mIsWaitingForConnection.compareAndSet(false, true)) {
            if (!mDelegates.isEmpty()) {
                for (PlayerControllerDelegate delegate : mDelegates) {
                    delegate.onConnectionProblem();
                }
            }
        }
    }

    @Override
    public void onAdControlsShowed(String source) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onAdControlsShowed(source);
        }
    }

    @Override
    public void onSubscriptionButtonClicked(String source) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onSubscriptionButtonClicked(source);
        }
    }

    @Override
    public void onBackButtonClicked(boolean fullReset) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onBackButtonClicked(fullReset);
        }
    }

    @Override
    public void onForwardButtonClicked() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onForwardButtonClicked();
        }
    }

    @Override
    public void onGuideShowed(String guideId) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onGuideShowed(guideId);
        }
    }

    @Override
    public void onGuideClosed(String guideId) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onGuideClosed(guideId);
        }
    }

    @Override
    public void onGuideButtonClicked(String guideId, String button) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onGuideButtonClicked(guideId, button);
        }
    }

    /**
     * Acts only when a connection problem was reported, clearing the flag atomically. After
     * notifying each delegate it reruns onDelegatesNotEmpty with the last delegate the iteration
     * visited, which resumes the controller; that delegate is only passed to L.l2 there.
     */
    private void onNetworkConnected() {
        L.l3(mIsWaitingForConnection.get());
        if (mIsWaitingForConnection.compareAndSet(true, false)) {
            if (!mDelegates.isEmpty()) {
                PlayerControllerDelegate lastDelegate = null;
                for (PlayerControllerDelegate delegate : mDelegates) {
                    lastDelegate = delegate;
                    delegate.onNetworkConnected();
                }
                if (lastDelegate != null) {
                    onDelegatesNotEmpty(lastDelegate);
                }
            }
        }
    }

    /**
     * Starts the work needed while at least one delegate is attached: volume observation with a
     * fresh reading of the level, the wake lock, the phone-call listener, a network recovery check
     * and resumption of the controller.
     */
    private void onDelegatesNotEmpty(final PlayerControllerDelegate delegate) {
        L.l2(delegate, mDelegates.size());
        if (mSystemVolumeChangedObserver != null) {
            mSystemVolumeChangedObserver.start();
            mSystemVolumeChangedObserver.registerListener(mVolumeListener);
            mCurrentVolumeLevel = getCurrentVolumeLevel();
        }
        acquireWakeLock();
        registerPhoneCallStateListener();
        // This cannot loop back: onNetworkConnected flips the waiting flag to false before calling
        // this method, so the nested call finds the flag false and returns at once.
        if (NetworkUtils.isNetworkConnected(this)) {
            onNetworkConnected();
        }
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        // The controller is created on the handler thread, so it may still be null if a delegate
        // attaches before MSG_INITIALIZE is handled; the null check then skips the resume.
        Assert.assertNotNull(" In this case must be already created! ", playback);
        if (playback != null) {
            playback.setSuspendedState(false);
            playback.initializeIfNeeded();
            // Cleared here as well, because resuming the controller ends any wait for the network.
            mIsWaitingForConnection.set(false);
        }
    }

    /**
     * Brings one delegate up to date: onAttached with the shared PlaybackData, then, if content
     * has already loaded, a replay of onLoad whose final argument is false where the live onLoad
     * passes true, and finally a request for the controller to fire its content settings again.
     */
    private void onDelegateAttached(final PlayerControllerDelegate delegate) {
        Assert.safelyRunTask(() -> delegate.onAttached(mPlaybackData, this));

        final InitializedContentData data = mPlaybackData.getInitializedContentData();
        final PlaybackSessionController.SessionStage sessionStage = mPlaybackData.getSessionStage();
        if (mIsContentLoaded && data != null && sessionStage != null) {
            Assert.safelyRunTask(() -> delegate.onLoad(sessionStage, data, mPlaybackData.getViewMode(), mPlaybackData.isVideo(), mWasLoadingError, false));
        }

        mPlaybackFlowController.fireOnContentSettings();
    }

    private void onDelegateDetached(final PlayerControllerDelegate delegate) {
    }

    /**
     * Reverse of onDelegatesNotEmpty once the last delegate leaves: stops phone-call listening,
     * suspends the controller, releases the wake lock and stops volume observation.
     */
    private void onDelegatesEmpty() {
        L.l2();
        unregisterPhoneCallStateListener();

        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.setSuspendedState(true);
        }
        releaseWakeLock();

        if (mSystemVolumeChangedObserver != null) {
            mSystemVolumeChangedObserver.unregisterListener(mVolumeListener);
            mSystemVolumeChangedObserver.stop();
        }
    }

    @Override
    public void detach(PlayerControllerDelegate delegate) {
        L.l2(delegate, mDelegates.size(), mDelegates.contains(delegate));

        // Sampled before removal, so teardown runs only when this call empties a set that was
        // non-empty; detaching an unknown delegate or detaching from an empty set does nothing.
        final boolean hadDelegates = mDelegates.size() > 0;
        if (mDelegates.remove(delegate)) {
            onDelegateDetached(delegate);
        }

        if (hadDelegates && mDelegates.isEmpty()) {
            onDelegatesEmpty();
        }
    }

    @Override
    public void playContent() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.playContent();
        }
    }

    @Override
    public void initContent(InitData initData) {
        // The shared initialized data is cleared so getCurrentVideo and late attaches see nothing
        // stale until onInitialize stores the new data.
        mLastInitializedContentData = initData.getVideoForPlay();
        mPlaybackData.setInitializedContentData(null);
        mIsOffline = initData.getOfflineFile() != null;
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.initContent(initData);
        }
    }

    @Override
    public void onLoad(final PlaybackSessionController.SessionStage stage, final boolean wasLoadingError) {
        // Stage and load result are stored for replay by onDelegateAttached; delegates are told
        // only once initialized content data exists, with the final argument true marking a live
        // event.
        mPlaybackData.setSessionStage(stage);
        mIsContentLoaded = true;
        mWasLoadingError = wasLoadingError;
        final InitializedContentData data = mPlaybackData.getInitializedContentData();
        if (data != null) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onLoad(stage, data, mPlaybackData.getViewMode(), mPlaybackData.isVideo(), wasLoadingError, true);
            }
        }
    }

    @Override
    public void onPlaybackStarted(boolean isVideo) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onPlaybackStarted(isVideo);
        }
        // After delegates hear of the start, the scale state kept in PlaybackData is applied to
        // the surface again through forceScaleSurface.
        forceScaleSurface(mPlaybackData.isScaledUp());
    }

    @Override
    public void onPlayStateChangedListener(boolean state) {
        onPlayStateChanged(state);
    }

    @Override
    public void onSingleBufferingEnd() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onSingleEndBuffering();
        }
    }

    @Override
    public void showSplash(boolean isVideo, IContent parent, Video video, boolean skipSplash, @Nullable PlayerSplashController.OnSplashListener listener) {
        // sameContent is true when the splash is not skipped and either the compilation id or the
        // video id is positive and equals the one remembered from the previous call. E.g. if the
        // previous call stored compilation 12, a new episode of compilation 12 counts as the same
        // even with a different video id.
        final boolean sameContent = !skipSplash && (((video.getCompilationId() > 0) && (mCurrentCompilationId == video.getCompilationId()))
                || ((video.id > 0) && (mCurrentContentId == video.id)));
        final InitializedContentData data = mPlaybackData.getInitializedContentData();
        L.l4(sameContent, data);
        // Delegates are asked to show the splash only when initialized content data exists, since
        // its offline flag is passed along.
        if (data != null) {
            final boolean contentOffline = data.isOffline();
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.showSplash(isVideo, parent, video, skipSplash, sameContent, contentOffline, listener);
            }
        }
        // The ids are remembered after notifying, or reset to -1 when skipped or not positive, so
        // a skipped splash never matches on the next call.
        mCurrentContentId = ((video.id > 0) && !skipSplash) ? video.id : -1;
        mCurrentCompilationId = ((video.getCompilationId() > 0) && !skipSplash) ? video.getCompilationId() : -1;
    }

    @Override
    public void hideSplash(@Nullable PlayerSplashController.OnSplashListener listener) {
        L.l2(mDelegates);
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.hideSplash(listener);
        }
    }

    @Override
    public void restoreInstanceState(final Bundle instanceState) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.restoreInstanceState(instanceState);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.saveInstanceState(outState);
        }
    }

    @Override
    public void onConfigurationChanged() {
        // After the controller handles the change, title, image, ad start and play state are
        // replayed to all delegates from the stored state; the image refresh is sent even when the
        // video is null, the title refresh is not, and nothing is replayed without a controller.
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onConfigurationChanged();
            InitializedContentData data = mPlaybackData.getInitializedContentData();
            if (data != null) {
                Video useableVideo = data.getVideoForPlayer();
                if (useableVideo != null) {
                    onTitleRefresh(useableVideo);
                }
                onImageRefresh(useableVideo);
            }
            if (mCurrentAdv != null) {
                final PlaybackData playbackData = mPlaybackData;
                final boolean isPlaying = playbackData != null && playbackData.isPlaying();
                onAdvStart(mCurrentAdv, isPlaying, mIsMadDisabled);
            }
            final PlaybackData playbackData = mPlaybackData;
            if (playbackData != null) {
                onPlayStateChanged(playbackData.isPlaying());
            }
        }
    }

    @Override
    public void finishPlayback() {
        // Stops and resets the controller with both start flags cleared, then drops the service's
        // per-item state: ad, wanted quality, position, connection wait, remembered splash ids and
        // scale-up, so the next showSplash never treats its content as the same.
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onFinishPlayback();
            playback.stopPlayback();
            playback.setPlayAfterInitialized(false);
            playback.setNeedToStartPaused(false);
            playback.reset();
        }
        mCurrentAdv = null;
        mWantedQuality = null;
        mCurrentContentPosSec = 0;
        mIsWaitingForConnection.set(false);
        mCurrentCompilationId = -1;//сбрасываем id контента
        mCurrentContentId = -1;
        mPlaybackData.setScaleUpState(false);
    }

    @Override
    public boolean canFinishPlayback() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        // With no controller there is nothing to stop, so finishing counts as allowed.
        return playback == null || playback.canFinishPlayback();
    }

    @Override
    public void setMraidPlayer(MraidPlayer mraidPlayer) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.setMraidPlayer(mraidPlayer);
        }
    }

    @Override
    public void stopNext() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onStopNext();
        }
    }

    @Override
    public void onWatchElseClick(IContent parentContent, int contentId, String hint) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onWatchElseClick(parentContent, contentId, hint);
        }
    }

    @Override
    public void onBottomPanelClosed(BottomPanelType type, String hint) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            // Only SEE_ALSO and OTHER_EPISODES panels are reported to the controller; other panel
            // types do nothing.
            switch (type) {
                case SEE_ALSO:
                    playback.onWatchElseClosed(hint);
                    break;
                case OTHER_EPISODES:
                    playback.onEpisodesClosed(hint);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onWatchElseScrolled(String hint, Pair<IContent, Integer>[] contents) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onWatchElseScrolled(hint, contents);
        }
    }

    @Override
    public void onQualitiesSoundsOpen() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onQualitiesSoundsOpen();
        }
    }

    @Override
    public void onRestrictedSettingsSelected(String sourceScreen) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onRestrictedSettingsSelected(sourceScreen);
        }
    }

    @Override
    public void onRestrictedSettingsClicked(String sourceScreen) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onRestrictedSettingsClicked(sourceScreen);
        }
    }

    @Override
    public void onIntroductionButtonClick(String sourceScreen) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onIntroductionButtonClick(sourceScreen);
        }
    }

    @Override
    public void onIntroductionButtonVisible(String sourceScreen) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onIntroductionButtonVisible(sourceScreen);
        }
    }

    @Override
    public void buySubscription() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.purchaseSubscription();
        }
    }

    @Override
    public void playOrPause(boolean fromUser) {
        // Phone-call listening stops before the toggle; onResume registers the listener again when
        // the media player resumes.
        unregisterPhoneCallStateListener();

        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.playOrPause(fromUser);
        }
    }

    @Override
    public void resume(boolean fromUser) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.resume(fromUser);
        }
    }

    @Override
    public void resumeIfNotPausedByUser(boolean resumeEvenIfNotInitialized) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.resumeIfNotPausedByUser(resumeEvenIfNotInitialized);
        }
    }

    @Override
    public void pause() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.pause();
        }
    }

    @Override
    public void rewind() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;//nullable
        if (playback != null) {
            // Rewind and fast-forward, with or without a step in seconds, are ignored while an ad
            // is current; seeking below has no such check.
            if (mCurrentAdv == null) {
                playback.rewind();
            }
        }
    }

    @Override
    public void fastForward() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;//nullable
        if (playback != null) {
            if (mCurrentAdv == null) {
                playback.fastForward();
            }
        }
    }

    @Override
    public void rewind(int sec) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;//nullable
        if (playback != null) {
            if (mCurrentAdv == null) {
                playback.rewind(sec);
            }
        }
    }

    @Override
    public void fastForward(int sec) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;//nullable
        if (playback != null) {
            if (mCurrentAdv == null) {
                playback.fastForward(sec);
            }
        }
    }

    @Override
    public void seekTo(final float percentPosition, final boolean needRefreshProgress) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;//nullable
        if (playback != null) {
            playback.seekTo(percentPosition, needRefreshProgress);
        }
    }

    @Override
    public void seekToMs(final int ms, final boolean needRefreshProgress) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;//nullable
        if (playback != null) {
            playback.seekToMs(ms, needRefreshProgress);
        }
    }

    @Override
    public void onSeekProgress(int positionInPercent) {
        // Converts a percent of the stored duration into a time label without seeking. Duration is
        // in milliseconds and truncated to seconds first, and the long cast keeps the product from
        // overflowing int. E.g. 5,400,000 ms gives 5400 s, and 25% gives 1350 s, which
        // DateUtils.formatTime formats for each delegate's seek view.
        final int duration = mPlaybackData.getDuration() / 1000;
        final int seekTo = (int) ((long) duration * positionInPercent / 100d);
        final String time = DateUtils.formatTime(seekTo);
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.showSeekView(time);
        }
    }

    @Override
    public void processPurchased(boolean needAntiAdv, boolean isSubscription) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            // mWantedQuality is read and cleared before resuming, then the item is reinitialized
            // from the current position with that quality, which is null if none was stored; ads
            // are cancelled only when needAntiAdv is set.
            final Quality quality = mWantedQuality;
            mWantedQuality = null;
            playback.resumeAndProceed();
            playback.reInitializeFromCurrentPosition(quality);
            if (needAntiAdv) {
                playback.cancelAdvs();
            }
        }
    }

    @Override
    public void cancelAdvs() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.cancelAdvs();
        }
    }

    @Override
    public void processPurchaseFailed() {
        // The stored quality is dropped, and playback resumes with fromUser true only if it was
        // playing when the purchase flow began.
        mWantedQuality = null;
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null && mIsPlayingWhenLandingOpened) {
            playback.resume(true);
        }
    }

    @Override
    public void processPurchaseBegin() {
        // Remembers whether playback was running when the purchase flow began, then pauses;
        // processPurchaseEnd and processPurchaseFailed resume only if it was.
        mIsPlayingWhenLandingOpened = mPlaybackData.isPlaying();
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.pause();
        }
    }

    @Override
    public void processPurchaseEnd() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null && mIsPlayingWhenLandingOpened) {
            playback.resume(true);
        }
    }

    @Override
    public void goToCurrentAdvOwner(final String link) {
        L.l1(link, mDelegates, mCurrentAdv);
        final Set<PlayerControllerDelegate> delegates = mDelegates;
        // The click is reported to the controller even when no ad is current. The explicit link
        // wins; when it is empty the ad's own link is opened in each delegate, and nothing opens
        // when both are empty.
        handleAdvClick();
        if (delegates != null && mCurrentAdv != null) {
            final String target = !TextUtils.isEmpty(link) ? link : mCurrentAdv.link;
            if (!TextUtils.isEmpty(target)) {
                for (PlayerControllerDelegate delegate : delegates) {
                    delegate.openAdvLink(target, mCurrentAdv);
                }
            }
        }
    }

    @Override
    public void handleAdvClick() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.resetNeedToReload();
            playback.handleAdvClick();
        }
    }

    @Override
    public void onCurrentAdvClicked(final String link) {
        final Set<PlayerControllerDelegate> delegates = mDelegates;
        // Acts only when an ad is current, is clickable or of MRAID type, and has some target: the
        // passed link, its own link or its phone. Delegates receive the passed link as is, which
        // may be empty when the ad's link or phone is the target.
        if (delegates != null && mCurrentAdv != null &&
                (mCurrentAdv.isClickable || mCurrentAdv.getType() == Adv.AdvType.MRAID) &&
                (!TextUtils.isEmpty(link) || !TextUtils.isEmpty(mCurrentAdv.link) || !TextUtils.isEmpty(mCurrentAdv.phone))) {

            // MRAID ads pause playback for the dialog before delegates open the ad owner.
            if (mCurrentAdv.getType() == Adv.AdvType.MRAID) {
                final PlaybackFlowController<O> playback = mPlaybackFlowController;
                if (playback != null) {
                    playback.pauseToAdvDialog();
                }
            }
            for (PlayerControllerDelegate delegate : delegates) {
                delegate.goToCurrentAdvOwner(link, mCurrentAdv);
            }
        }

    }

    @Override
    public void showLoader() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.showLoader();
        }
    }

    @Override
    public void hideLoader() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            // Each delegate gets the current playing flag and view mode along with the hide
            // request.
            delegate.hideLoader(mPlaybackData.isPlaying(), mPlaybackData.getViewMode());
        }
    }

    @Override
    public void playContent(final int compilationId, final int contentId, final int startPositionSec, final Video useableVideo, final boolean autoStart, final boolean isForTrailer) {
        // The video is recorded before the hand-off so getLastInitializedContentData reflects it
        // at once.
        mLastInitializedContentData = useableVideo;
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.playContent(compilationId, contentId, startPositionSec, useableVideo, autoStart, isForTrailer);
        }
    }

    @Override
    public void reloadCurrentVideo(boolean toOffline, final int positionSec, final int qualityId, final int trackId) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            // With toOffline true only mPlaybackData.setOnlineMode() is called and the controller
            // is not asked to reload. Otherwise the reload happens only with a network connection
            // and no pending connection wait, so a reload requested during an outage is dropped.
            if (toOffline) {
                mPlaybackData.setOnlineMode();
            } else if (NetworkUtils.isNetworkConnected(this) && !mIsWaitingForConnection.get()) {
                playback.reloadCurrentVideo(toOffline, positionSec, qualityId, trackId);
            }
        }
    }

    @Override
    public void playNextContent() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.playNextContent();
        }
    }

    @Override
    public void playPrevContent() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.playPrevContent();
        }
    }

    @Override
    public Video getNextContent() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        return playback != null ? playback.getNextContent() : null;
    }

    @Override
    public void setQuality(int compilationId, VersionInfo version, Quality quality) {
    }

    @Override
    public void setSubtitles(int compilationId, VersionInfo version, Subtitle subtitle) {
    }

    @Override
    public void setLocalization(int compilationId, VersionInfo version, DescriptorLocalization localization) {
    }

    @Override
    public void onTitleRefresh(Video video) {
        // Sent only when initialized data exists, because each delegate also receives its playback
        // type.
        final InitializedContentData contentData = mPlaybackData.getInitializedContentData();
        if (contentData != null) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onTitleRefresh(getResources(), video, contentData.getPlaybackType());
            }
        }
    }

    private void onImageRefresh(Video video) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onImageRefresh(video);
        }
    }

    @Override
    public void onAdvRefresh(IContent advMainInfo, PlaybackSessionController adv, final int positionMs,
                             final int progress, final int advDurationMillis) {
        // During ads the shared duration, position and progress describe the ad rather than the
        // content; delegates are not called here.
        mPlaybackData.setDuration(advDurationMillis);
        mPlaybackData.setCurrentPosition(positionMs);
        mPlaybackData.setProgress(progress);

    }

    @Override
    public void skipAdv() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.skipAdv();
        }
    }

    @Override
    public void onInitialize(InitializedContentData data) {
        // The data is stored and the offline flag updated even when no delegate is attached; the
        // rest runs only with delegates.
        mPlaybackData.setInitializedContentData(data);

        mIsOffline = data.isOffline();
        if (!mDelegates.isEmpty()) {
            final boolean isRemoteDeviceConnected;
            // For an item not yet started the flag passed to delegates is true when no remote
            // device is connected; with a connected device it is false and the service first skips
            // to the next content. Started items always pass false.
            if (!data.isStarted()) {
                if (!mRemoteDeviceController.hasConnectedDevice()) {
                    isRemoteDeviceConnected = true;
                } else {
                    isRemoteDeviceConnected = false;
                    playNextContent();
                }
            } else {
                isRemoteDeviceConnected = false;
            }
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onInitialize(data, isRemoteDeviceConnected);
            }
            final PlaybackFlowController<O> playback = mPlaybackFlowController;
            if (playback != null) {
                // The controller will play once initialized; a pending restricted-settings state
                // is cleared and turned into starting paused instead.
                playback.setPlayAfterInitialized(true);

                if (playback.isInRestrictSettingsState()) {
                    playback.setRestrictedSettingsState(false);
                    playback.setNeedToStartPaused(true);
                }
            }
        }
    }

    @Override
    public void showHideWatermark(Watermark watermark) {
        L.l3(watermark);
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.showHideWatermark(watermark);
        }
    }

    @Override
    public void onSessionStageChanged(PlaybackSessionController.SessionStage stage, Adv currentAdv, boolean reloadedFromBeginning) {
        // Ad, stage and view mode in PlaybackData are kept in step with each stage change, and
        // each stage goes to exactly one delegate handler.
        mCurrentAdv = currentAdv;
        mPlaybackData.setAdv(currentAdv);
        mPlaybackData.setSessionStage(stage);
        if (stage.isContentStage()) {
            final InitializedContentData initializedContentData = mPlaybackData.getInitializedContentData();
            if (initializedContentData != null) {
                final PlaybackType playbackType = initializedContentData.getPlaybackType();
                // Content view mode comes from the stage and playback type, and the marker is
                // shown for everything except trailers.
                final IPlayerView.ViewMode viewMode = IPlayerView.ViewMode.getViewMode(stage, playbackType);
                final boolean showMarker = !initializedContentData.isTrailer();
                mPlaybackData.setViewMode(viewMode);
                //восстанавливаем звук после рекламы
                if (mLastSessionStage != null && mLastSessionStage.isAdvStage()) {
                    unmuteVolumeWithoutNotify();
                }
                for (PlayerControllerDelegate delegate : mDelegates) {
                    delegate.handleContentStage(playbackType, mIsContentLoaded,
                            initializedContentData.hasEpisodes(), showMarker, reloadedFromBeginning, viewMode);
                }
            }
        } else if (stage.isAdvStage()) {
            mPlaybackData.setPlaying(true);
            // Ad stages mark playback as playing and pick ADV_MRAID for MRAID ads, ADV for other
            // ads, or NONE when no ad object came, which is then handled like a non-content,
            // non-ad stage.
            final IPlayerView.ViewMode viewMode = currentAdv != null
                    ? currentAdv.getType() == Adv.AdvType.MRAID ? IPlayerView.ViewMode.ADV_MRAID : IPlayerView.ViewMode.ADV
                    : IPlayerView.ViewMode.NONE;
            mPlaybackData.setViewMode(viewMode);
            if (viewMode == IPlayerView.ViewMode.NONE) {
                handleNoneStage();
            } else {
                for (PlayerControllerDelegate delegate : mDelegates) {
                    delegate.handleAdvStage(mCurrentAdv, viewMode, mPlaybackData.isVideo());
                }
            }
        } else {
            mPlaybackData.setViewMode(IPlayerView.ViewMode.NONE);
            handleNoneStage();
        }
        // Updated last, so the ad-to-content check above compares against the previous call's
        // stage.
        mLastSessionStage = stage;
    }

    private void handleNoneStage() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.handleNoneStage(IPlayerView.ViewMode.NONE, mPlaybackData.isVideo());
        }
    }

    @Override
    public void onPlay(MediaPlayerProxy mp, int currentTimerMillis, final int durationMillis, int measuredCurrentPositionMillis) {
        // Each start from the media player takes the wake lock again and marks playing before the
        // controller's own onPlay.
        acquireWakeLock();
        onPlayStateChanged(true);
        PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onPlay();
        }
    }

    @Override
    public void onPlay(Video video) {
    }

    @Override
    public void onPlayRemote() {
    }

    @Override
    public void onNewPositionSec(int positionSec) {
    }

    @Override
    public void onPause(MediaPlayerProxy mp, int currentTimerMillis, final int durationMillis) {
        // Pausing releases the wake lock; onStop below only updates the play state.
        releaseWakeLock();
        onPlayStateChanged(false);
    }

    @Override
    public void onResume(MediaPlayerProxy mp, int currentTimerMillis, final int durationMillis) {
        // Resuming registers the phone-call listener that playOrPause removed.
        registerPhoneCallStateListener();
        onPlayStateChanged(true);
    }

    @Override
    public void onStop(MediaPlayerProxy mp, int currentTimerMillis, final int durationMillis, boolean isNotStartedYet) {
        onPlayStateChanged(false);
    }

    @Override
    public void onSeek(int currentTimerMillis, final int durationMillis, boolean isNotStartedYet, boolean fromCheckBufferingState) {

    }

    /**
     * Writes the playing flag to PlaybackData and tells every delegate, passing the current view
     * mode.
     */
    private void onPlayStateChanged(boolean isPlaying) {
        mPlaybackData.setPlaying(isPlaying);
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onPlayStateChanged(isPlaying, mPlaybackData.getViewMode());
        }
    }

    @Override
    public void onVideoInitializingFailed(ErrorObject errorObject) {
        // Delegates see the initialization error only when the device has a network; without one
        // the connection alert replaces it.
        if (!checkAndHandleConnectionProblem(true)) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onVideoInitializingFailed(errorObject);
            }
        }
    }

    @Override
    public void onReloadVideoError(int code, VersionInfo version, IContent parent, PlayerError mediaPlayerError, boolean connectionOk) {
        // With connectionOk true the connection check is skipped. DRM errors first go to the
        // subclass's onDrmError, then every error reaches delegates as onPlayFailed when content
        // data exists.
        if (connectionOk || !checkAndHandleConnectionProblem(true)) {
            if (mediaPlayerError instanceof DrmError) {
                onDrmError(code, version, parent, mediaPlayerError);
            }
            final InitializedContentData contentData = mPlaybackData.getInitializedContentData();
            if (contentData != null) {
                for (PlayerControllerDelegate delegate : mDelegates) {
                    delegate.onPlayFailed(mediaPlayerError);
                }
            }
        }
    }

    protected abstract void onDrmError(int code, VersionInfo version, IContent parent, PlayerError mediaPlayerError);

    @Override
    public void onMediaPlayerError(IContent video, PlayerError playerError, final boolean connectionOk) {
        // Only lost connections are handled here; the error itself is not passed to delegates.
        if (!connectionOk) {
            checkAndHandleConnectionProblem(true);
        }
    }

    @Override
    public void onOfflineFileBadFormatError(OfflineFile offlineFile) {
        final InitializedContentData data = mPlaybackData.getInitializedContentData();
        if (data != null) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                // Delegates learn whether the current item is a series, taken from its playback
                // type.
                delegate.onOfflineFileBadFormatError(offlineFile, data.getPlaybackType().isSerial());
            }
        }
    }

    @Override
    public void onTimedText(long timeFrom, CharSequence text) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onTimedText(timeFrom, text);
        }
    }

    @Override
    public void onVideoRefresh(IContent video, PlaybackSessionController session, boolean isVideo, int durationInMilles,
                               int currentPositionMillis, int buffer, PlaybackInfoProvider.PlaybackState playbackState) {
        // Keeps PlaybackData's duration, position and buffer in step with content progress, then
        // forwards them with the session's paused state.
        mPlaybackData.setDuration(durationInMilles);
        mPlaybackData.setCurrentPosition(currentPositionMillis);
        mPlaybackData.setProgress(buffer);
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onVideoRefresh(playbackState, isVideo, durationInMilles, buffer,
                    currentPositionMillis, session.isPaused(), mPlaybackData.getViewMode());
        }
    }

    @Override
    public void onFilledBuffer() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onFilledBuffer();
        }
    }

    @Override
    public void onBufferingUpdate(int offsetPercent, int currentPercent, PlaybackSessionController.SessionStage stage, final boolean isPreloadVideo) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            // Only the preload flag and current percent are passed on; the offset and stage are
            // not.
            delegate.onBufferingUpdate(isPreloadVideo, currentPercent);
        }
    }

    @Override
    public void onTick(int currentTimerMillis, int durationMillis, PlaybackSessionController.SessionStage stage) {
        // In CONTENT the position in whole seconds and the duration are recorded, e.g. 61,999 ms
        // gives 61 s. In stages that are neither content nor ad a check without the async probe
        // runs unless the item is offline, with missing data counted as online. The stage is
        // stored in every case.
        if (stage == PlaybackSessionController.SessionStage.CONTENT) {
            mCurrentContentPosSec = currentTimerMillis / 1000;
            mPlaybackData.setDuration(durationMillis);
        } else if (!stage.isAdvStage()) {
            final InitializedContentData data = mPlaybackData.getInitializedContentData();
            if (data == null || !data.isOffline()) {
                checkAndHandleConnectionProblem(false);
            }
        }
        mPlaybackData.setSessionStage(stage);
    }

    @Override
    public void showEndScreen() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.showEndScreen();
        }
    }


    @Override
    public void onAdvStart(final Adv adv, boolean isPlaying, final boolean isMadDisabled) {
        mIsMadDisabled = isMadDisabled;
        mPlaybackData.setAdv(adv);
        for (PlayerControllerDelegate delegate : mDelegates) {
            // The marker is the ad network logo URL when isMadDisabled is set, otherwise the ad
            // marker. The aspect value is MRAID height over width when both are positive, else 1;
            // e.g. 320 high by 480 wide gives about 0.667.
            delegate.onAdvStart(adv.needShowControls, isMadDisabled ? adv.adv_network_logo_url : adv.marker,
                    (adv.mraidFile != null && adv.mraidFile.height > 0 && adv.mraidFile.width > 0)
                            ? (float) adv.mraidFile.height / (float) adv.mraidFile.width : 1f, isPlaying);
        }
    }

    @Override
    public void onAdvEnded(Adv adv) {
        // After an ad with an MRAID file, audio focus is requested from the volume observer before
        // delegates hear of the end.
        if (adv.mraidFile != null && mSystemVolumeChangedObserver != null) {
            mSystemVolumeChangedObserver.requestAudioFocus();
        }
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onAdvEnded();
        }
    }

    @Override
    public void notifyStartContent(final boolean sendStartContentMsg) {
    }

    @Override
    public void onFinish() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onVideoFinish();
        }
    }

    @Override
    public void onContentSettings(ContentSettingsController contentSettings, HolderSettingsProvider settingsProvider) {
        // Settings are kept in PlaybackData for later readers, and every delegate receives both
        // objects with this service as the SettingsHandler.
        mPlaybackData.setContentSettingsController(contentSettings);
        mPlaybackData.setHolderSettingsProvider(settingsProvider);
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onContentSettings(settingsProvider, contentSettings, this);
        }
    }

    @Override
    public void onError(boolean errorShow, boolean retryNecessary) {
        // Same rule as onVideoInitializingFailed: without a network the connection alert replaces
        // the error; the trailer, cast-files and cast-check failures below follow it too.
        if (!checkAndHandleConnectionProblem(true)) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onError(errorShow, retryNecessary);
            }
        }
    }

    @Override
    public void onVideoTrailersUnavailable() {
        if (!checkAndHandleConnectionProblem(true)) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                // Missing trailers reach delegates as a plain onError with both flags false.
                delegate.onError(false, false);
            }
        }
    }

    @Override
    public void onVideoFilesForCastUnavailable() {
        if (!checkAndHandleConnectionProblem(true)) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onFilesForCastUnavailable();
            }
        }
    }

    @Override
    public void onCheckContentForCastFailed() {
        if (!checkAndHandleConnectionProblem(true)) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onCheckContentForCastFailed();
            }
        }
    }

    @Override
    public void onShowErrorLocation() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onErrorLocation();
        }
    }

    @Override
    public void beforePlayNext(final IContent parent) {
        // The position is reset to the current item's start position; without data it is kept and
        // delegates are told the type is VIDEO.
        final InitializedContentData data = mPlaybackData.getInitializedContentData();
        if (data != null) {
            mCurrentContentPosSec = data.getStartPositionSec();
        }
        final PlaybackType playbackType = data != null ? data.getPlaybackType() : PlaybackType.VIDEO;
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.beforePlayNext(playbackType);
        }
    }

    @Override
    public void onNothingToPlay() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onNothingToPlay();
        }
    }

    protected abstract PlaybackFlowController<O> createPlaybackFlowController();

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder instance.
        return mPlayerService;
    }

    @Override
    public void onCreate() {
        // Order matters: the wake lock must exist before acquireWakeLock, and the handler thread
        // must be started before its looper backs mMessageHandler. MSG_INITIALIZE is queued before
        // mPlaybackData is assigned and is handled on the handler thread.
        super.onCreate();
        L.l2();
        final EventBus global = EventBus.getInst();
        if (global != null) {
            global.subscribe(this);
        }
        final Context appContext = getApplicationContext();
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SESSION_NAME);
        // The wake lock is held from creation onwards, before any delegate attaches.
        acquireWakeLock();

        mSystemVolumeChangedObserver = new SystemVolumeChangedObserver(appContext);

        NamedThreadFactory threadFactory = new NamedThreadFactory("player service handler");
        mHandlerThread = threadFactory.newHandlerThread();
        mHandlerThread.start();
        mMessageHandler = new Handler(mHandlerThread.getLooper(), mMessageHandlerCallback);
        mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MSG_INITIALIZE));

        mPlaybackData = new PlaybackData();

        mBecomingNoisyReceiver = new BecomingNoisyReceiver(appContext, this);
        mBecomingNoisyReceiver.registerReceiver();
    }

    private void initializeController() {
        L.l2();
        // The field is cleared before the old controller is suspended, so callers in the meantime
        // find no controller rather than one being retired.
        final PlaybackFlowController<O> oldController = mPlaybackFlowController;
        mPlaybackFlowController = null;

        if (oldController != null) {
            oldController.setSuspendedState(true);
        }
        final PlaybackFlowController<O> newController = createPlaybackFlowController();
        // The new controller starts with both start flags off, gets this service as each of its
        // listeners plus the subclass factories, and is assigned to the field only after all
        // setters have run.
        newController.setPlayAfterInitialized(false);
        newController.setNeedToStartPaused(false);

        newController.setOnBufferingUpdateListener(this);
        newController.setContentSettingsListener(this);
        newController.setSplashController(this);
        newController.setPlaybackListener(this);
        newController.setControllerListener(this);
        newController.setOnPlaybackStartedListener(this);
        newController.setOnPlayStateChangedListener(this);

        newController.setOnPlayListener(this);
        newController.setOnRefreshListener(this);
        newController.setOnErrorListener(this);

        newController.setPositionListener(this);
        newController.setOnTimedTextListener(this);
        newController.setPlaybackProblemsListener(this);
        newController.setLoaderHandlerListener(this);
        newController.setEpisodesProviderFactory(createEpisodesProviderFactory());
        newController.setWatchElseProviderFactory(createWatchElseProviderFactory());
        newController.setWatermarkController(this);
        newController.setOnAdvStartListener(this);
        newController.setOnAdvEndedListener(this);
        newController.setOnVideoSizeUpdateListener(this);
        newController.setInstanceStateSaver(createInstanceStateSaver());
        newController.setActionsStatisticsListener(createActionsStatisticsListener());
        newController.setOnSingleEndBufferingListener(this);

        mPlaybackFlowController = newController;
    }

    protected abstract PlaybackFlowController.FlowWatchElseProviderFactory createWatchElseProviderFactory();

    protected abstract PlaybackFlowController.FlowEpisodesProviderFactory createEpisodesProviderFactory();

    protected abstract PlaybackFlowController.InstanceStateSaver createInstanceStateSaver();

    protected abstract PlaybackFlowController.ActionsStatisticsListener createActionsStatisticsListener();

    @Override
    public void setSurfaceView(final SurfaceView surfaceView) {
        // The surface is wrapped in a player view by PlayerViewFactory; it is dropped if the
        // controller has not been created yet.
        L.l2(surfaceView);
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.setPlayerSurface(PlayerViewFactory.getPlayerView(surfaceView));
        }
    }

    @Override
    public void onDestroy() {
        L.l2();
        // Teardown order: volume listener, wake lock, handler thread (quit discards pending
        // messages), flow controller, event bus subscription, pending volume runnable and the
        // noisy receiver, with super.onDestroy last.
        mSystemVolumeChangedObserver.unregisterListener(mVolumeListener);
        mSystemVolumeChangedObserver = null;
        releaseWakeLock();
        mWakeLock = null;
        mMessageHandler = null;
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandlerThread = null;

        if (mPlaybackFlowController != null) {
            mPlaybackFlowController.handleDestroy();
            mPlaybackFlowController = null;
        }

        final EventBus global = EventBus.getInst();
        if (global != null) {
            global.sendViewMessage(30016, BasePlayerService.this);
            global.unsubscribe(this);
        }

        mVolumeEventsHandler.removeCallbacks(mRocketVolumeRunnable);
        mBecomingNoisyReceiver.unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Acquires only when not already held; wake locks are reference counted by default, so
     * onCreate, onPlay and the first attach would otherwise each need a matching release.
     */
    private void acquireWakeLock() {
        Assert.assertNotNull(mWakeLock);
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            try {
                mWakeLock.acquire();
            } catch (Throwable e) {
                Assert.fail(e);
            }
        }
    }

    /**
     * Releases only a held lock, so an extra pause or detach does not throw for an under-locked
     * wake lock.
     */
    private void releaseWakeLock() {
        L.l3();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            try {
                mWakeLock.release();
            } catch (Throwable e) {
                Assert.fail(e);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Two message codes are handled: one triggers onNetworkConnected, the other carries a
        // SurfaceView in obj for setSurfaceView. Returning false lets the Handler's own
        // handleMessage run as well.
        switch (msg.what) {
            case 1152:
                onNetworkConnected();
                break;
            case 15300:
                setSurfaceView((SurfaceView) msg.obj);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPhoneCallStarted() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onPhoneCallStarted();
        }
    }

    @Override
    public void onPhoneCallFinished() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        // Forwards only when a call was seen starting; the IDLE branch of the listener clears the
        // flag right after this call.
        if (playback != null && mIsPhoneCallStarted) {
            playback.onPhoneCallFinished();
        }
    }

    private void registerPhoneCallStateListener() {
        // Registration runs on a worker thread and, like unregistration, only on API level M and
        // above.
        if (isPhoneStateListenerSupported()) {
            final Context context = getApplicationContext();
            if (context != null) {
                ThreadUtils.runOnWorker(() ->
                        TelephonyUtils.registerPhoneCallStateListener(context, mPhoneCallStateListener));
            }
        }
    }

    private void unregisterPhoneCallStateListener() {
        if (isPhoneStateListenerSupported()) {
            final Context context = getApplicationContext();
            if (context != null) {
                ThreadUtils.runOnWorker(() ->
                        TelephonyUtils.unregisterPhoneCallStateListener(context, mPhoneCallStateListener));
            }
        }
    }

    private static boolean isPhoneStateListenerSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onLock() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onLock();
        }
    }

    @Override
    public void onUnlock() {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onUnlock();
        }
    }

    @Override
    public void showReportProblemDialogIfNeeded(boolean back) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.showReportProblemDialogIfNeeded(back);
        }
    }

    @Override
    public void forceScaleSurface(boolean scale) {
        // The scale state is stored first so onPlaybackStarted can apply it again even when no
        // controller exists yet.
        mPlaybackData.setScaleUpState(scale);
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.forceScaleSurface(scale);
        }
    }

    @Override
    public void toggleVolumeMuteUnmute() {
        // A positive current level counts as unmuted: it is saved and set to 0. Otherwise the
        // saved level is restored, which does nothing unless one above 0 was saved. E.g. level 40
        // mutes to 0 and the next toggle restores 40. During an ad the matching mute or unmute
        // statistic is sent in both branches.
        if (mCurrentVolumeLevel > 0) {
            mBeforeMuteVolumeLevel = mCurrentVolumeLevel;
            muteVolume();
            if (mCurrentAdv != null) {
                mCurrentAdv.advStatistics.sendAdvMuted(mCurrentAdv);
            }
        } else {
            unmuteVolume();
            if (mCurrentAdv != null) {
                mCurrentAdv.advStatistics.sendAdvUnmuted(mCurrentAdv);
            }
        }
    }

    @Override
    public int getCurrentVolumeLevel() {
        // Returns 0 once onDestroy has cleared the observer.
        if (mSystemVolumeChangedObserver != null) {
            return mSystemVolumeChangedObserver.getCurrentVolumeLevel();
        } else {
            return 0;
        }
    }


    private void muteVolume() {
        if (mSystemVolumeChangedObserver != null) {
            mSystemVolumeChangedObserver.changeFromTouchVolume(0, true);
        }
    }

    private void unmuteVolume() {
        if (mBeforeMuteVolumeLevel > 0) {
            if (mSystemVolumeChangedObserver != null) {
                mSystemVolumeChangedObserver.changeFromTouchVolume(mBeforeMuteVolumeLevel, true);
            }
        }
    }

    /**
     * Same as unmuteVolume but passes false to changeFromTouchVolume; onSessionStageChanged uses
     * it when content follows an ad.
     */
    private void unmuteVolumeWithoutNotify() {
        if (mBeforeMuteVolumeLevel > 0) {
            if (mSystemVolumeChangedObserver != null) {
                mSystemVolumeChangedObserver.changeFromTouchVolume(mBeforeMuteVolumeLevel, false);
            }
        }
    }

    @Override
    public void increaseVolume(boolean fromKeyEvent) {
        if (mSystemVolumeChangedObserver != null) {
            // Touch requests step the cached level by one, up to 100, and set it directly; key
            // events, or a touch at 100, go through changeFromKeyEvent. E.g. level 99 by touch
            // becomes 100, and the next touch takes the key-event path.
            if (mCurrentVolumeLevel < 100 && !fromKeyEvent) {
                mSystemVolumeChangedObserver.changeFromTouchVolume(++mCurrentVolumeLevel, true);
            } else {
                mSystemVolumeChangedObserver.changeFromKeyEvent(SystemVolumeChangedObserver.VolumeKeyEventType.VOLUME_UP);
            }
        }
    }

    @Override
    public void decreaseVolume(boolean fromKeyEvent) {
        if (mSystemVolumeChangedObserver != null) {
            // Mirror of increaseVolume with the lower bound 0: a touch at level 0 falls back to a
            // VOLUME_DOWN key event.
            if (mCurrentVolumeLevel > 0 && !fromKeyEvent) {
                mSystemVolumeChangedObserver.changeFromTouchVolume(--mCurrentVolumeLevel, true);
            } else {
                mSystemVolumeChangedObserver.changeFromKeyEvent(SystemVolumeChangedObserver.VolumeKeyEventType.VOLUME_DOWN);
            }
        }
    }

    @Override
    public void onEpisodesScrolled(List<Video> episodes, int position, String hint) {
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onEpisodesScrolled(episodes, position, hint);
        }
    }

    @Override
    public void onEpisodeClick(Video video, int position, String hint) {
        // The clicked episode is recorded as the last initialized content before the controller
        // starts it.
        mLastInitializedContentData = video;
        final PlaybackFlowController<O> playback = mPlaybackFlowController;
        if (playback != null) {
            playback.onEpisodeClick(video, position, hint);
        }
    }

}
