/*
 * Wraps a playback flow controller in a simple player that a host activity can drive. start or
 * startOffline stops and destroys any previous controller, builds the splash view and the video
 * surface inside the given layout, and creates a new controller (with ads or without) that reports
 * back to this object through every listener interface it implements. Content is then initialized:
 * online only after asynchronous validation and a video info request, offline straight from the
 * catalog entry. Controller callbacks move mState between STOPPED, PREPARING, PLAYING and PAUSED
 * under mLock, and each real transition is passed to the IviPlayerListener outside the lock.
 * mIsRestarting lets events keep flowing while a localization, quality or subtitle switch restarts
 * playback.
 */
package ru.valvonex.sdk.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;

import ru.valvonex.auth.UserControllerImpl;
import ru.valvonex.download.offlinecatalog.IOfflineCatalogManager;
import ru.valvonex.download.offlinecatalog.OfflineCatalogManager;
import ru.valvonex.download.utils.OfflineUtils;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.IpValidator;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.user.ICurrentUserProvider;
import ru.valvonex.models.user.User;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adapter.RemotePlayerAdapterProvider;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.player.cache.VideoCacheProviderImpl;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.flow.InitializedContentData;
import ru.valvonex.player.flow.PlaybackFlowController;
import ru.valvonex.player.flow.PlayerSplashController;
import ru.valvonex.player.flow.WatchElseBlockHolder;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.InitData;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.model.PlayerView;
import ru.valvonex.player.model.PlayerViewFactory;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.PlaybackWatcher;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.timedtext.TimedTextController;
import ru.valvonex.player.view.SplashController;
import ru.valvonex.sdk.IviSdk;
import ru.valvonex.sdk.player.tools.IviPlayerRequester;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DeviceUtils;
import ru.valvonex.utils.StorageUtils;
import ru.valvonex.utils.StringUtils;
import ru.valvonex.utils.ViewUtils;

public class IviPlayerImpl implements IviPlayer, PlaybackWatcher.LoaderHandler, TimedTextController.OnTimedTextListener, PlaybackSessionController.OnPlaybackStartedListener, PlaybackSessionController.ControllerListener, MediaPlayerProxy.PlaybackListener, MediaPlayerProxy.OnBufferingUpdateListener, MediaPlayerProxy.OnVideoSizeUpdateListener, PlaybackFlowController.OnRefreshListener, PlaybackFlowController.OnPlayListener<VideoOutputData>, PlaybackFlowController.OnErrorListener, PlayerSplashController.OnSplashListener, PlaybackFlowController.ContentSettingsListener, PlaybackSessionController.OnPlayStateChangedListener, PlaybackSessionController.OnAdvEndedListener, PlaybackSessionController.OnAdvErrorListener, PlaybackSessionController.OnAdvStartListener, PlaybackSessionController.OnSingleEndBufferingListener, PlayerSplashController, SurfaceHolder.Callback {
    /**
     * mActivityState holds one of these values; started is also set after pause.
     */
    private static final int ACTIVITY_STATE_RESUMED = 2;
    private static final int ACTIVITY_STATE_STARTED = 1;
    private static final int ACTIVITY_STATE_STOPPED = 0;
    /**
     * Passed as both timing arguments of each SplashController built in initViews and
     * startOffline.
     */
    private static final long SPLASH_SHOWING_TIME = 2000;
    /**
     * Written on the RequestRetrier worker from versionInfo.subsite_id and read later in the
     * completion callback; keeps its previous value, initially 0, when no version info comes back.
     */
    private int mActualSubsite;
    private ContentSettingsController mContentSettingsController;
    /**
     * Set by onPlay and onTick, reset to -1 by release; reads 0 before the first callback.
     */
    private int mDuration;
    /**
     * Set in onInitialize(InitializedContentData) before the output data is checked; isTrailer and
     * onSessionStageChanged return or do nothing while it is null.
     */
    protected InitializedContentData mInitializedContentData;
    private IviPlayerVideoSize mIviPlayerVideoSize;
    private PlayerView mPlayerView;
    /**
     * Updated on every tick and right away by seekTo, so getCurrentPosition shows a seek target
     * before the next tick arrives.
     */
    private int mPosition;
    private HolderSettingsProvider mSettingsProvider;
    private SplashController mSplashController;
    private View mSplashView;
    /**
     * Guards state transitions and controller replacement. Listener calls are made after the lock
     * is released, so host code that calls back into pause, resume or stop cannot run while this
     * thread holds the lock.
     */
    private final Object mLock = new Object();
    private int mActivityState = ACTIVITY_STATE_STOPPED;
    /**
     * Volatile because callbacks such as onBufferingUpdate, showLoader and onTimedText read it
     * without taking mLock.
     */
    private volatile IviPlayer.State mState = IviPlayer.State.STOPPED;
    /**
     * True after a successful setCurrentLocalization, setCurrentQuality or setCurrentTimedText;
     * cleared by start, startOffline, stopInner and by onPlay once playback runs again.
     */
    private volatile boolean mIsRestarting = false;
    /**
     * Replaced only under mLock, but many readers are unlocked, so every method copies it to a
     * local before the null check and then uses only the copy.
     */
    private volatile IviPlayerPlaybackFlowController mPlaybackFlowController = null;
    private Activity mActivity;
    private ViewGroup mPlayerLayout;
    private IviPlayerListener mPlayerListener;
    private Integer mSplashBackgroundColor;
    /**
     * Chooses TextureView or SurfaceView in createPlayerView; only the SurfaceView path registers
     * this object for SurfaceHolder callbacks.
     */
    private final boolean mUseTextureView;
    private final RemotePlayerAdapterProvider mRemotePlayerAdapterProvider;
    private final RemoteDeviceController mRemoteDeviceController;
    private final IOfflineCatalogManager mOfflineCatalogManager;
    private final int mCacheSize;
    private final VideoCacheProvider mVideoCacheProvider;

    /**
     * Only stores references and takes the shared offline catalog and video cache instances; no
     * views or controller exist until start or startOffline runs.
     */
    protected IviPlayerImpl(Activity activity, ViewGroup playerLayout, Integer splashBackgroundColor, boolean useTextureView, IviPlayerListener playerListener, RemotePlayerAdapterProvider remotePlayerAdapterProvider, RemoteDeviceController remoteDeviceController, int cacheSize) {
        this.mActivity = activity;
        this.mPlayerLayout = playerLayout;
        this.mSplashBackgroundColor = splashBackgroundColor;
        this.mUseTextureView = useTextureView;
        this.mPlayerListener = playerListener;
        this.mRemotePlayerAdapterProvider = remotePlayerAdapterProvider;
        this.mRemoteDeviceController = remoteDeviceController;
        this.mOfflineCatalogManager = OfflineCatalogManager.INSTANCE;
        this.mCacheSize = cacheSize;
        this.mVideoCacheProvider = VideoCacheProviderImpl.getInstance();
    }

    @Override
    public View getView() {
        return this.mPlayerLayout;
    }

    @Override
    public IviPlayer.State getState() {
        return this.mState;
    }

    @Override
    public void onActivityStart() {
        // With this state set, a later start leaves the new controller suspended; onActivityResume
        // lifts it.
        this.mActivityState = ACTIVITY_STATE_STARTED;
        IviPlayerPlaybackFlowController iviPlayerPlaybackFlowController = this.mPlaybackFlowController;
        if (iviPlayerPlaybackFlowController != null) {
            iviPlayerPlaybackFlowController.setSuspendedState(false);
        }
    }

    @Override
    public void onActivityResume() {
        this.mActivityState = ACTIVITY_STATE_RESUMED;
        // The app calls no onActivityStart: resuming lifts the suspension a stop (or a start before resume) left.
        IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
        if (controller != null) controller.setSuspendedState(false);
    }

    @Override
    public void onActivityPause() {
        // Pause only lowers the state to started and leaves the controller running; only
        // onActivityStop suspends it.
        this.mActivityState = ACTIVITY_STATE_STARTED;
    }

    @Override
    public void onActivityStop() {
        // A controller created later by start while stopped is not unsuspended there, because this
        // value is not above started.
        this.mActivityState = ACTIVITY_STATE_STOPPED;
        IviPlayerPlaybackFlowController iviPlayerPlaybackFlowController = this.mPlaybackFlowController;
        if (iviPlayerPlaybackFlowController != null) {
            iviPlayerPlaybackFlowController.setSuspendedState(true);
        }
    }

    @Override
    public void start(int appVersion, String apiAccessToken, String apiSignatureToken, String releaseSalt, String userSession, int videoId) {
        // Begins at position 0.
        start(appVersion, apiAccessToken, apiSignatureToken, releaseSalt, userSession, videoId, 0);
    }

    /**
     * Registers this object for every controller callback, the splash controller included, so each
     * stage of the flow reaches the state machine below. startOffline calls it and then sets the
     * video size and single end buffering listeners a second time.
     */
    private void setListeners(final IviPlayerPlaybackFlowController controller) {
        controller.setControllerListener(this);
        controller.setPlaybackListener(this);
        controller.setContentSettingsListener(this);
        controller.setLoaderHandlerListener(this);
        controller.setOnErrorListener(this);
        controller.setOnPlayListener(this);
        controller.setOnRefreshListener(this);
        controller.setOnAdvEndedListener(this);
        controller.setOnAdvErrorListener(this);
        controller.setOnAdvStartListener(this);
        controller.setOnBufferingUpdateListener(this);
        controller.setOnTimedTextListener(this);
        controller.setOnPlaybackStartedListener(this);
        controller.setOnPlayStateChangedListener(this);
        controller.setSplashController(this);
        controller.setOnVideoSizeUpdateListener(this);
        controller.setOnSingleEndBufferingListener(this);
    }

    /**
     * Gives the controller the shared player view. Only a SurfaceView reports surface loss through
     * surfaceDestroyed; a TextureView gets no such route here.
     */
    protected void configurePlayerSurface(PlaybackFlowController playbackFlowController) {
        playbackFlowController.setPlayerSurface(this.mPlayerView);
        if (!this.mUseTextureView) {
            this.mPlayerView.getHolder().addCallback(this);
        }
    }

    @Override
    public void start(int appVersion, String apiAccessToken, String apiSignatureToken, String releaseSalt, String userSession, int videoId, int position) {
        // Teardown of the old controller and installing the new one happen under one lock, so
        // pause, resume, seekTo and stopInner never see a half-replaced controller.
        synchronized (this.mLock) {
            final IviPlayerPlaybackFlowController oldPlaybackFlowController = this.mPlaybackFlowController;
            // The field is cleared before the old controller is stopped, so unlocked readers get
            // null instead of a controller that is being destroyed.
            this.mPlaybackFlowController = null;
            if (oldPlaybackFlowController != null) {
                oldPlaybackFlowController.stopPlayback();
                oldPlaybackFlowController.handleDestroy();
            }
            // PREPARING is the state the initUser callback requires before it initializes content;
            // a stop or error in between sets STOPPED and the callback then drops the result.
            this.mState = IviPlayer.State.PREPARING;
            this.mIsRestarting = false;
            initViews();
            // getPlaybackFlowController asserts that userSession is not empty.
            IviPlayerPlaybackFlowController controller = getPlaybackFlowController(userSession, false);
            this.mPlaybackFlowController = controller;
            setListeners(controller);
            configurePlayerSurface(controller);
        }
        // A value above started means resumed. Only then is the new controller's suspension lifted
        // here; otherwise onActivityStart lifts it later. This runs outside the lock and rereads
        // the volatile field.
        if (this.mActivityState > ACTIVITY_STATE_STARTED) {
            IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
            if (controller != null) {
                controller.setSuspendedState(false);
            }
        }
        // Returns at once: validation and the video info request run asynchronously and finish in
        // the callback in initUser.
        initUser(appVersion, userSession, apiAccessToken, apiSignatureToken, releaseSalt, videoId, position);
    }

    /**
     * Runs a retried request chain on RequestRetrier: IP validation, then registering the session
     * and signature keys, version info, and finally video info, which becomes the result. A null
     * result, whether from location refusal, another validation failure or a failed video info
     * request, sets STOPPED and reports the error container to the host.
     */
    protected void initUser(final int appVersion, final String userSession, final String apiAccessToken, final String apiSignatureToken, final String releaseSalt, final int videoId, final int position) {
        new RequestRetrier<IContent>() {
            @Override
            protected IContent doTrying(RequestRetrier.MapiErrorContainer errorContainer) throws Exception {
                // first holds the WhoAmI on success; second holds the server error otherwise.
                Pair<WhoAmI, ErrorObject> validationResult = IpValidator.validateSync(appVersion, IviSdk.getVendorId());
                if (validationResult.first != null) {
                    // The app version returned by validation replaces the one passed in for the
                    // SDK, the signature keys and the video info request. Version info is still
                    // requested with the original appVersion.
                    IviSdk.setAppVersion(validationResult.first.actual_app_version);
                    IviSdk.setCurrentSession(userSession);
                    RequestSignatureKeysHolder.registerKeys(validationResult.first.actual_app_version, apiAccessToken, apiSignatureToken, releaseSalt);
                    VersionInfo versionInfo = IviPlayerRequester.getIviVersionInfo(appVersion, DeviceUtils.getDeviceModel(), PreferencesManager.getUid());
                    if (versionInfo != null) {
                        IviPlayerImpl.this.mActualSubsite = versionInfo.subsite_id;
                    }
                    return IviPlayerRequester.getVideoInfo(validationResult.first.actual_app_version, userSession, videoId);
                }
                // Only the location refusal gets its own MapiError; any other failure is reported
                // as an unknown error with the fixed message below.
                if (validationResult.second != null && validationResult.second.code == RequestRetrier.MapiError.NOT_ALLOWED_FOR_LOCATION_ERROR.ErrorCode) {
                    errorContainer.onError(RequestRetrier.MapiError.NOT_ALLOWED_FOR_LOCATION_ERROR, validationResult.second);
                    return null;
                }
                errorContainer.setUnknownError("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0437\u0430\u043f\u0440\u043e\u0441 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0438 \u0441\u0442\u0440\u0430\u043d\u044b. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435, \u0447\u0442\u043e \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u0430\u044f \u0432\u0435\u0440\u0441\u0438\u044f \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442.");
                return null;
            }
        }.startAsync((content, errorContainer) -> {
            if (content != null) {
                synchronized (this.mLock) {
                    // A stop or error during the request has already left PREPARING, so stale
                    // content is not initialized.
                    if (this.mState == IviPlayer.State.PREPARING) {
                        IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
                        int actualSubsite = this.mActualSubsite;
                        if (controller != null) {
                            // Passes the caller's app version, the two Cast constants, the
                            // validated version, the fetched subsite and the start position.
                            // isNeedToShowAdv(false) is true by default, so online playback
                            // requests ads.
                            controller.initContent(new InitData(appVersion, Cast.APP_VERSION, Cast.SUBSITE_ID, IviSdk.getAppVersion(), actualSubsite, new Video(content), position, false, 0, null, null, null, isShowSplash(), isNeedToShowAdv(false), false, false));
                            controller.initialize();
                        }
                    }
                }
            } else {
                synchronized (this.mLock) {
                    // State is reset under the lock, and the listener is called after the lock is
                    // released.
                    this.mState = IviPlayer.State.STOPPED;
                    this.mIsRestarting = false;
                }
                IviPlayerListener iviPlayerListener = this.mPlayerListener;
                if (iviPlayerListener != null) {
                    iviPlayerListener.onError(this, IviPlayerErrorProvider.from(errorContainer));
                }
            }
        });
    }

    /**
     * Protected so subclasses can supply another PlayerView; the inner view is built on the
     * layout's context.
     */
    protected PlayerView createPlayerView(Context context) {
        return PlayerViewFactory.getPlayerView(this.mUseTextureView ? new TextureView(context) : new SurfaceView(context));
    }

    @Override
    public void configurationChanged() {
        PlayerView playerView = this.mPlayerView;
        if (playerView != null) {
            // Asks the inner view to measure and lay out again after a configuration change; does
            // nothing before the first start.
            playerView.getInnerView().requestLayout();
        }
    }

    /**
     * Inflates a new splash view on every call and hides it until showSplash. The player view is
     * created once and reused by later starts. The STOPPED check cannot pass when called from
     * start, which sets PREPARING just before.
     */
    protected void initViews() {
        if (this.mState == IviPlayer.State.STOPPED) {
            processError(IviPlayerError.PLAYER_MISSING_CONTEXT_ERROR);
            return;
        }
        this.mSplashView = View.inflate(this.mActivity, ru.valvonex.sdk.R.layout.splash, null);
        // A resource id of 0 or less keeps the layout's own splash image.
        if (IviSdk.getSplashResId() > 0) {
            ((ImageView) this.mSplashView.findViewById(ru.valvonex.sdk.R.id.splash_image)).setImageResource(IviSdk.getSplashResId());
        }
        Integer splashBackgroundColor = this.mSplashBackgroundColor;
        if (splashBackgroundColor != null) {
            this.mSplashView.setBackgroundColor(splashBackgroundColor);
        }
        ViewUtils.hideView(this.mSplashView);
        if (this.mPlayerView == null) {
            this.mPlayerView = createPlayerView(this.mPlayerLayout.getContext());
        }
        // The inner view is added only when the layout is not already the player view's parent, so
        // a reused player view is not added a second time.
        if (this.mPlayerLayout != this.mPlayerView.getParent()) {
            this.mPlayerLayout.addView(this.mPlayerView.getInnerView());
        }
        // Added after the player view, so the splash is stacked above the video surface.
        this.mSplashController = new SplashController(this.mSplashView, SPLASH_SHOWING_TIME, SPLASH_SHOWING_TIME);
        this.mPlayerLayout.addView(this.mSplashView);
    }

    /**
     * Returns NEED_AUTH_ERROR when there is no current user or the user is not an ivi user, before
     * the catalog entry is checked. Otherwise OfflineUtils decides from the entry, the user id, SD
     * card availability and the active subscription; NOT_ERROR means playable.
     */
    private OfflineUtils.CanNotPlayStatus getCannotPlayStatus(String vid) {
        StringUtils.isEmpty(vid);
        OfflineFile offlineFile = this.mOfflineCatalogManager.get(vid);
        User user = UserControllerImpl.getInstance().getCurrentUser();
        if (user == null || !user.isIviUser()) {
            L.dTag("ivisdk", new Object[]{"user is null"});
            return OfflineUtils.CanNotPlayStatus.NEED_AUTH_ERROR;
        }
        boolean isSDCardAvailable = StorageUtils.isSDCardAvailable(this.mActivity);
        OfflineUtils.CanNotPlayStatus canNotPlayStatus = OfflineUtils.getCanNotPlayStatus(offlineFile, user.id, user.isIviUser(), false, null, isSDCardAvailable, user.hasActiveSubscription());
        L.dTag("ivisdk", new Object[]{"CanNotPlayStatus = " + canNotPlayStatus});
        return canNotPlayStatus;
    }

    @Override
    public void startOffline(String vid) {
        synchronized (this.mLock) {
            // Unlike start, this repeats the view setup inline and initializes content
            // synchronously from the local catalog, without any network request.
            OfflineUtils.CanNotPlayStatus canNotPlayStatus = getCannotPlayStatus(vid);
            if (canNotPlayStatus == OfflineUtils.CanNotPlayStatus.NOT_ERROR) {
                IviPlayerPlaybackFlowController oldPlaybackFlowController = this.mPlaybackFlowController;
                this.mPlaybackFlowController = null;
                if (oldPlaybackFlowController != null) {
                    oldPlaybackFlowController.stopPlayback();
                    oldPlaybackFlowController.handleDestroy();
                }
                this.mState = IviPlayer.State.PREPARING;
                this.mIsRestarting = false;
                if (this.mState == IviPlayer.State.STOPPED) {
                    processError(IviPlayerError.PLAYER_MISSING_CONTEXT_ERROR);
                    return;
                }
                this.mSplashView = View.inflate(this.mActivity, ru.valvonex.sdk.R.layout.splash, null);
                if (IviSdk.getSplashResId() > 0) {
                    ((ImageView) this.mSplashView.findViewById(ru.valvonex.sdk.R.id.splash_image)).setImageResource(IviSdk.getSplashResId());
                }
                Integer splashBackgroundColor = this.mSplashBackgroundColor;
                if (splashBackgroundColor != null) {
                    this.mSplashView.setBackgroundColor(splashBackgroundColor);
                }
                // The splash is hidden the same way initViews hides it, by direct visibility here.
                this.mSplashView.setVisibility(View.GONE);
                if (this.mPlayerView == null) {
                    this.mPlayerView = createPlayerView(this.mPlayerLayout.getContext());
                }
                if (this.mPlayerLayout != this.mPlayerView.getParent()) {
                    this.mPlayerLayout.addView(this.mPlayerView.getInnerView());
                }
                this.mSplashController = new SplashController(this.mSplashView, SPLASH_SHOWING_TIME, SPLASH_SHOWING_TIME);
                this.mPlayerLayout.addView(this.mSplashView);
                User user = UserControllerImpl.getInstance().getCurrentUser();
                // getCannotPlayStatus already returned NEED_AUTH_ERROR for a null user, so this
                // branch runs only after a non-null user was seen; the master session serves as
                // the controller session.
                IviPlayerPlaybackFlowController initializeContent = getPlaybackFlowController(user == null ? null : user.getMasterSession(), true);
                this.mPlaybackFlowController = initializeContent;
                setListeners(initializeContent);
                // The offline flow gets a watch-else factory whose offline provider offers no
                // videos.
                initializeContent.setWatchElseProviderFactory(new SdkFlowWatchElseProviderFactory());
                initializeContent.setOnVideoSizeUpdateListener(this);
                initializeContent.setOnSingleEndBufferingListener(this);
                configurePlayerSurface(initializeContent);
            } else {
                L.dTag("ivisdk", new Object[]{"Content is not allowed to play. Finish activity"});
                L.dTag("ivisdk", new Object[]{"CanNotPlayStatus is " + canNotPlayStatus});
                // Any status other than NOT_ERROR closes the host activity; the listener gets no
                // onError call.
                this.mActivity.finish();
            }
        }
        if (this.mActivityState > ACTIVITY_STATE_STARTED) {
            IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
            if (controller != null) {
                controller.setSuspendedState(false);
            }
        }
        // Content is initialized only while the state is still PREPARING, which the branch above
        // sets and which a stop in between clears.
        synchronized (this.mLock) {
            if (this.mState == IviPlayer.State.PREPARING) {
                IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
                OfflineFile offlineFile = this.mOfflineCatalogManager.get(vid);
                if (controller != null) {
                    // Offline data: app version 0, position 0, the subsite stored in the file's
                    // RPC context, and the file itself. isNeedToShowAdv(true) is false by default,
                    // so no ads.
                    controller.initContent(new InitData(0, Cast.APP_VERSION, Cast.SUBSITE_ID, IviSdk.getAppVersion(), offlineFile.localRpcContext.actualSubsiteId, new Video(offlineFile), 0, false, 0, null, null, offlineFile, isShowSplash(), isNeedToShowAdv(true), false, false));
                    controller.initialize();
                }
            }
        }
    }

    protected IviPlayerPlaybackFlowController getPlaybackFlowController(String masterSession, boolean isOfflineFile) {
        // An empty or null session fails this assertion before any controller is built.
        Assert.assertFalse("user session must be not empty", TextUtils.isEmpty(masterSession));
        // A true isNeedToShowAdv selects the ad-capable controller; with the default rule that
        // means online playback gets AdvIviPlaybackFlowController and offline playback gets the
        // plain one.
        if (!isNeedToShowAdv(isOfflineFile)) {
            return new IviPlayerPlaybackFlowController(isOfflineFile, masterSession, this.mActivity, this.mRemotePlayerAdapterProvider, this.mRemoteDeviceController, this.mCacheSize, this.mVideoCacheProvider);
        }
        return new AdvIviPlaybackFlowController(isOfflineFile, masterSession, this.mActivity, this.mRemotePlayerAdapterProvider, this.mRemoteDeviceController, this.mCacheSize, this.mVideoCacheProvider);
    }

    @Override
    public void onBufferingUpdate(int videoId, int percent, PlaybackSessionController.SessionStage sessionStage, boolean isFirstChunk) {
        // Forwarded while preparing, playing or paused, and during a restart even though the state
        // may read STOPPED.
        if (this.mState != IviPlayer.State.STOPPED || this.mIsRestarting) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onBuffering(this, percent);
            }
        }
    }

    @Override
    public void onContentSettings(ContentSettingsController contentSettingsController, HolderSettingsProvider holderSettingsProvider) {
        this.mContentSettingsController = contentSettingsController;
        this.mSettingsProvider = holderSettingsProvider;
    }

    @Override
    public void onPlayStateChangedListener(boolean isPlay) {
        if (isPlay) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public void showSplash(boolean needShowSplashIfDebugVideo, IContent video, Video offline, boolean needShowSplashIfAdv, PlayerSplashController.OnSplashListener listener) {
        SplashController splashController = this.mSplashController;
        if (splashController != null) {
            splashController.showSplash(listener);
            onSplashShowed();
        }
    }

    @Override
    public void hideSplash(PlayerSplashController.OnSplashListener listener) {
        SplashController splashController = this.mSplashController;
        if (splashController != null) {
            splashController.hideSplash(listener);
            onSplashHid();
        }
    }

    @Override
    public void pause() {
        synchronized (this.mLock) {
            if (this.mState == IviPlayer.State.PLAYING) {
                IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
                if (controller != null) {
                    controller.pause();
                }
            }
        }
    }

    @Override
    public void resume() {
        synchronized (this.mLock) {
            if (this.mState == IviPlayer.State.PAUSED) {
                IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
                if (controller != null) {
                    controller.resume(false);
                }
            }
        }
    }

    @Override
    public void seekTo(int position) {
        synchronized (this.mLock) {
            if (this.mState == IviPlayer.State.PLAYING || this.mState == IviPlayer.State.PAUSED) {
                IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
                if (controller != null) {
                    controller.seekToMs(position, false);
                    this.mPosition = position;
                }
            }
        }
    }

    @Override
    public void fastForward() {
        synchronized (this.mLock) {
            if (this.mState == IviPlayer.State.PLAYING || this.mState == IviPlayer.State.PAUSED) {
                IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
                if (controller != null) {
                    controller.fastForward();
                }
            }
        }
    }

    @Override
    public void rewind() {
        synchronized (this.mLock) {
            if (this.mState == IviPlayer.State.PLAYING || this.mState == IviPlayer.State.PAUSED) {
                IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
                if (controller != null) {
                    controller.rewind();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onPlayerSurfaceDestroyed();
    }

    @Override
    public void onPlayerSurfaceDestroyed() {
        IviPlayerListener iviPlayerListener = this.mPlayerListener;
        if (iviPlayerListener != null) {
            iviPlayerListener.onPlayerSurfaceDestroyed();
        }
    }

    @Override
    public void stop() {
        if (stopInner()) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onStop(this, false);
            }
        }
    }

    @Override
    public void release() {
        IviPlayerPlaybackFlowController iviPlayerPlaybackFlowController = this.mPlaybackFlowController;
        if (iviPlayerPlaybackFlowController != null) {
            iviPlayerPlaybackFlowController.stopPlayback();
            iviPlayerPlaybackFlowController.handleDestroy();
            this.mPlaybackFlowController = null;
        }
        ViewGroup viewGroup = this.mPlayerLayout;
        if (viewGroup != null) {
            // The player view exists only after playback was started
            if (this.mPlayerView != null) {
                viewGroup.removeView(this.mPlayerView.getInnerView());
            }
            // Only the splash view from the latest start is removed here.
            this.mPlayerLayout.removeView(this.mSplashView);
        }
        this.mState = IviPlayer.State.STOPPED;
        this.mActivity = null;
        this.mPlayerLayout = null;
        this.mSplashBackgroundColor = null;
        this.mPlayerListener = null;
        this.mInitializedContentData = null;
        this.mDuration = -1;
        this.mPosition = -1;
        this.mPlaybackFlowController = null;
        this.mPlayerView = null;
        this.mSplashController = null;
        this.mContentSettingsController = null;
        this.mSettingsProvider = null;
    }

    @Override
    public boolean isTrailer() {
        InitializedContentData initializedContentData = this.mInitializedContentData;
        return initializedContentData != null && initializedContentData.getPlaybackType() == PlaybackType.TRAILER;
    }

    @Override
    public int getDuration() {
        return this.mDuration;
    }

    @Override
    public int getCurrentPosition() {
        return this.mPosition;
    }

    @Override
    public IviPlayerLocalization getCurrentLocalization() {
        IviPlayerPlaybackFlowController iviPlayerPlaybackFlowController = this.mPlaybackFlowController;
        if (iviPlayerPlaybackFlowController == null) {
            return null;
        }
        return iviPlayerPlaybackFlowController.getCurrentSdkLocalization();
    }

    @Override
    public boolean setCurrentLocalization(IviPlayerLocalization localization) {
        synchronized (this.mLock) {
            IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
            return this.mIsRestarting = controller != null && controller.setCurrentSdkLocalization(localization);
        }
    }

    @Override
    public IviPlayerQuality getCurrentQuality() {
        IviPlayerPlaybackFlowController iviPlayerPlaybackFlowController = this.mPlaybackFlowController;
        if (iviPlayerPlaybackFlowController == null) {
            return null;
        }
        return iviPlayerPlaybackFlowController.getCurrentSdkQuality();
    }

    @Override
    public boolean setCurrentQuality(IviPlayerQuality quality) {
        synchronized (this.mLock) {
            IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
            this.mIsRestarting = controller != null && controller.setCurrentSdkQuality(quality);
            return this.mIsRestarting;
        }
    }

    @Override
    public IviPlayerTimedText getCurrentTimedText() {
        IviPlayerPlaybackFlowController iviPlayerPlaybackFlowController = this.mPlaybackFlowController;
        if (iviPlayerPlaybackFlowController == null) {
            return null;
        }
        return iviPlayerPlaybackFlowController.getCurrentSdkTimedText();
    }

    @Override
    public boolean setCurrentTimedText(IviPlayerTimedText timedText) {
        synchronized (this.mLock) {
            IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
            this.mIsRestarting = controller != null && controller.setCurrentSdkTimedText(timedText);
            return this.mIsRestarting;
        }
    }

    @Override
    public IviPlayerLocalization[] getLocalizations() {
        IviPlayerPlaybackFlowController iviPlayerPlaybackFlowController = this.mPlaybackFlowController;
        if (iviPlayerPlaybackFlowController == null) {
            return null;
        }
        return iviPlayerPlaybackFlowController.getSdkLocalizations();
    }

    @Override
    public IviPlayerTimedText[] getTimedTexts() {
        IviPlayerPlaybackFlowController iviPlayerPlaybackFlowController = this.mPlaybackFlowController;
        if (iviPlayerPlaybackFlowController == null) {
            return null;
        }
        return iviPlayerPlaybackFlowController.getSdkTimedTexts();
    }

    @Override
    public IviPlayerVideoSize getVideoSize() {
        return this.mIviPlayerVideoSize;
    }

    /**
     * Returns true only when it actually stopped something; then it sets STOPPED, clears the
     * restart flag, and stops and destroys the controller. Java monitors are reentrant, so
     * processError can call it while already holding mLock.
     */
    private boolean stopInner() {
        synchronized (this.mLock) {
            if (this.mState == IviPlayer.State.STOPPED && !this.mIsRestarting) {
                return false;
            }
            this.mState = IviPlayer.State.STOPPED;
            this.mIsRestarting = false;
            IviPlayerPlaybackFlowController iviPlayerPlaybackFlowController = this.mPlaybackFlowController;
            if (iviPlayerPlaybackFlowController != null) {
                iviPlayerPlaybackFlowController.stopPlayback();
                iviPlayerPlaybackFlowController.handleDestroy();
                this.mPlaybackFlowController = null;
            }
            return true;
        }
    }

    /**
     * Ad events are not passed to the host.
     */
    @Override
    public void onAdvEnded(Adv adv) {
    }

    @Override
    public void onAdvError(String message) {
    }

    @Override
    public void onAdvStart(Adv adv, boolean isSkipAllowed, boolean isFullScreen) {
    }

    /**
     * Like the ad callbacks, these flow events are not passed on.
     */
    @Override
    public void beforePlayNext(IContent video) {
    }

    @Override
    public void onAdvRefresh(IContent video, PlaybackSessionController controller, final int leftSeconds, final int downloadSize, final int totalSize) {
    }

    @Override
    public void notifyStartContent(boolean isPlay) {
    }

    @Override
    public void onFinish() {
        IviPlayerListener iviPlayerListener = this.mPlayerListener;
        if (iviPlayerListener != null) {
            iviPlayerListener.onStop(this, true);
        }
    }

    @Override
    public void onLoad(PlaybackSessionController.SessionStage stage, boolean isFirstChunk) {
    }

    @Override
    public void onPlay(Video video) {
    }

    @Override
    public void onPlayRemote() {
    }

    @Override
    public void showEndScreen() {
    }

    @Override
    public void onSessionStageChanged(PlaybackSessionController.SessionStage stage, Adv adv, boolean isFirstChunk) {
        InitializedContentData data = this.mInitializedContentData;
        if (data != null) {
            VideoOutputData output = data.getOutputData();
            onSessionStageChanged(output.RpcContext.getAppVersion(), output.VersionInfo, stage, adv == null ? Adv.AdvType.NONE : adv.getType());
        }
    }

    /**
     * Empty hook that receives the app version and version info from the initialized output data.
     */
    public void onSessionStageChanged(int appVersion, VersionInfo versionInfo, PlaybackSessionController.SessionStage stage, Adv.AdvType advType) {
    }

    @Override
    public void onTick(int position, int duration, PlaybackSessionController.SessionStage stage) {
        this.mPosition = position;
        this.mDuration = duration;
        onTick(position, stage);
    }

    public void onTick(int position, PlaybackSessionController.SessionStage stage) {
        if (this.mState == IviPlayer.State.PLAYING) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onTick(this, position);
            }
        }
    }

    @Override
    public void onTitleRefresh(Video video) {
    }

    @Override
    public void onSeek(int fromSeconds, int toSeconds, boolean hasSequentialBuffer, boolean isSeekToZero) {
        if (this.mState != IviPlayer.State.STOPPED) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onSeek(this, toSeconds);
            }
        }
    }

    /**
     * Empty hook; the overload below drops the buffering state before calling it.
     */
    public void onVideoRefresh(IContent video, PlaybackSessionController controller, boolean isFullscreen, int leftSeconds, int downloadSize, int totalSize) {
    }

    @Override
    public void onVideoRefresh(IContent video, PlaybackSessionController controller, boolean isFullscreen, int leftSeconds, int downloadSize, int totalSize, PlaybackInfoProvider.PlaybackState buffering) {
        onVideoRefresh(video, controller, isFullscreen, leftSeconds, downloadSize, totalSize);
    }

    @Override
    public void showLoader() {
        if (this.mState != IviPlayer.State.STOPPED || this.mIsRestarting) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onStartBuffering(this);
            }
        }
    }

    @Override
    public void hideLoader() {
        if (this.mState != IviPlayer.State.STOPPED || this.mIsRestarting) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onEndBuffering(this);
            }
        }
    }

    /**
     * Stops only when something is active, but always reports the error, so an error that arrives
     * after STOPPED still reaches the host. The listener is called after the lock is released.
     */
    private void processError(IviPlayerError error) {
        synchronized (this.mLock) {
            if (this.mState != IviPlayer.State.STOPPED || this.mIsRestarting) {
                stopInner();
            }
        }
        IviPlayerListener iviPlayerListener = this.mPlayerListener;
        if (iviPlayerListener != null) {
            iviPlayerListener.onError(this, error);
        }
    }

    /**
     * Fails without an effect while the controller or initialized data is missing. Playback is
     * allowed with a video descriptor or with an offline file whose purchase has not expired;
     * otherwise PURCHASE_NEEDED stops the player.
     */
    public boolean onInitialize(VideoOutputData outputData) {
        IviPlayerPlaybackFlowController controller = this.mPlaybackFlowController;
        InitializedContentData data = this.mInitializedContentData;
        if (controller == null || data == null) {
            return false;
        }
        if (outputData.VideoDescriptor != null || isOfflineFilePurchased(outputData)) {
            controller.setPlayAfterInitialized(true);
            return true;
        }
        processError(IviPlayerError.PURCHASE_NEEDED);
        return false;
    }

    @Override
    public void onError(boolean isRestartAllowed, boolean isAnonymousConvert) {
        processError(IviPlayerError.UNKNOWN_ERROR);
    }

    @Override
    public void onInitialize(InitializedContentData data) {
        // Must be stored before the overload runs, because that overload returns false while the
        // field is null.
        this.mInitializedContentData = data;
        onInitialize(data.getOutputData());
    }

    @Override
    public void onVideoInitializingFailed(ErrorObject errorObject) {
        processError(IviPlayerErrorProvider.from(errorObject));
    }

    @Override
    public void onOfflineFileBadFormatError(OfflineFile offlineFile) {
    }

    @Override
    public void onVideoTrailersUnavailable() {
        processError(IviPlayerError.TRAILERS_FOR_CONTENT_IS_UNAVAILABLE);
    }

    @Override
    public void onVideoFilesForCastUnavailable() {
        processError(IviPlayerError.CONTENT_FOR_CAST_IS_UNAVAILABLE);
    }

    @Override
    public void onCheckContentForCastFailed() {
        processError(IviPlayerError.CONTENT_FOR_CAST_CHECKING_FAILED);
    }

    @Override
    public void onShowErrorLocation() {
        processError(IviPlayerError.INVALID_LOCATION);
    }

    /**
     * Public overload; the version info, content and player error are not used, and the result is
     * always VIDEO_RELOADING_FAILED.
     */
    public void onReloadVideoError(final int appVersion, final VersionInfo versionInfo, IContent video, PlayerError playerError) {
        processError(IviPlayerError.VIDEO_RELOADING_FAILED);
    }

    @Override
    public void onReloadVideoError(final int appVersion, final VersionInfo versionInfo, IContent video, PlayerError playerError, boolean isRestartAllowed) {
        onReloadVideoError(appVersion, versionInfo, video, playerError);
    }

    public void onMediaPlayerError(IContent video, PlayerError playerError) {
        // The player error itself is converted, unlike the reload case.
        processError(IviPlayerErrorProvider.from(playerError));
    }

    @Override
    public void onMediaPlayerError(IContent video, PlayerError playerError, boolean isRestartAllowed) {
        onMediaPlayerError(video, playerError);
    }

    /**
     * Empty hook called from onPlaybackStarted.
     */
    public void onStartPlayback() {
    }

    private boolean isOfflineFilePurchased(VideoOutputData outputData) {
        // A null offline file counts as not purchased; otherwise isPurchaseExpired decides against
        // the current wall clock time.
        OfflineFile offlineFile = outputData.OfflineFile;
        return offlineFile != null && !offlineFile.isPurchaseExpired(System.currentTimeMillis());
    }

    @Override
    public void onPlaybackStarted(boolean startPlaybackOnKeyguard) {
        onStartPlayback();
    }

    @Override
    public void onNothingToPlay() {
    }

    @Override
    public void onSeekCompleted() {
    }

    @Override
    public void onTimedText(long position, CharSequence text) {
        if (this.mState != IviPlayer.State.STOPPED) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onTimedText(this, (int) position, text);
            }
        }
    }

    @Override
    public void onPlay(MediaPlayerProxy playerProxy, int videoId, int position, int duration) {
        boolean playbackStarted;
        this.mDuration = duration;
        synchronized (this.mLock) {
            playbackStarted = this.mState == IviPlayer.State.PREPARING || ((this.mState == IviPlayer.State.STOPPED || this.mState == IviPlayer.State.PAUSED) && this.mIsRestarting);
            if (playbackStarted) {
                this.mState = IviPlayer.State.PLAYING;
                this.mIsRestarting = false;
            }
        }
        if (playbackStarted) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onStart(this);
            }
        }
    }

    @Override
    public void onPause(MediaPlayerProxy playerProxy, int duration, int videoId) {
        onPause();
    }

    /**
     * Any state other than PAUSED, STOPPED and PREPARING included, becomes PAUSED, and the host
     * hears onPause once per transition.
     */
    private void onPause() {
        boolean playbackPaused;
        synchronized (this.mLock) {
            playbackPaused = this.mState != IviPlayer.State.PAUSED;
            if (playbackPaused) {
                this.mState = IviPlayer.State.PAUSED;
            }
        }
        if (playbackPaused) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onPause(this);
            }
        }
    }

    @Override
    public void onResume(MediaPlayerProxy playerProxy, int duration, int videoId) {
        onResume();
    }

    /**
     * Only PAUSED becomes PLAYING; a resume while preparing or stopped is not reported.
     */
    private void onResume() {
        boolean playbackResumed;
        synchronized (this.mLock) {
            playbackResumed = this.mState == IviPlayer.State.PAUSED;
            if (playbackResumed) {
                this.mState = IviPlayer.State.PLAYING;
            }
        }
        if (playbackResumed) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onResume(this);
            }
        }
    }

    @Override
    public void onStop(MediaPlayerProxy playerProxy, int duration, int videoId, boolean isFinish) {
        boolean playbackStopped;
        synchronized (this.mLock) {
            playbackStopped = this.mState != IviPlayer.State.STOPPED;
            if (playbackStopped) {
                this.mState = IviPlayer.State.STOPPED;
            }
        }
        if (playbackStopped) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onStop(this, isFinish);
            }
        }
    }

    /**
     * Not reported after stop or release has dropped the controller.
     */
    public void onSplashShowed() {
        if (this.mPlaybackFlowController != null) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onSplashShowed(this);
            }
        }
    }

    @Override
    public void onSplashHid() {
        if (this.mPlaybackFlowController != null) {
            IviPlayerListener iviPlayerListener = this.mPlayerListener;
            if (iviPlayerListener != null) {
                iviPlayerListener.onSplashHid(this);
            }
        }
    }

    @Override
    public void onVideoSizeUpdate(int width, int height) {
        this.mIviPlayerVideoSize = new IviPlayerVideoSize(width, height);
    }

    /**
     * Default: ads only for online playback. An override changes both the controller class chosen
     * and the ads flag passed in InitData.
     */
    protected boolean isNeedToShowAdv(boolean isOfflineFile) {
        return !isOfflineFile;
    }

    /**
     * Subclasses can override this; the value is passed into every InitData.
     */
    protected boolean isShowSplash() {
        return true;
    }

    @Override
    public void onSingleBufferingEnd() {
        IviPlayerListener iviPlayerListener = this.mPlayerListener;
        if (iviPlayerListener != null) {
            iviPlayerListener.onSingleEndBuffering(this);
        }
    }

    @Override
    public void onFilledBuffer() {
    }

    /**
     * Watch-else source for the offline flow: online requests get null, offline requests get a
     * provider with no videos.
     */
    private static class SdkFlowWatchElseProviderFactory implements PlaybackFlowController.FlowWatchElseProviderFactory {
        private SdkFlowWatchElseProviderFactory() {
        }

        @Override
        public WatchElseBlockHolder getWatchElseProvider(Video video, int dpWatchElseBlockItemWidth) {
            return null;
        }

        @Override
        public WatchElseBlockHolder getOfflineWatchElseProvider(Video video, ICurrentUserProvider currentUserProvider) {
            return new SdkOfflineWatchElseProvider();
        }
    }

    /**
     * Does nothing: loads are ignored, the lists are empty, there is no next video, and listeners
     * are stored nowhere and never called.
     */
    private static class SdkOfflineWatchElseProvider implements WatchElseBlockHolder {
        private SdkOfflineWatchElseProvider() {
        }

        @Override
        public void loadWatchElse(Video video) {
        }

        @Override
        public Video[] getWatchElseVideos() {
            return new Video[0];
        }

        @Override
        public void setOnWatchElseLoadedListener(WatchElseBlockHolder.OnWatchElseLoadedListener listener) {
        }

        @Override
        public void setOnEndscreenWatchElseLoadedListener(WatchElseBlockHolder.OnWatchElseLoadedListener listener) {
        }

        @Override
        public void loadWatchElseForEndscreen(Video video) {
        }

        @Override
        public void removeListeners() {
        }

        @Override
        public Video getNextVideo() {
            return null;
        }
    }

    /**
     * Fixed values passed as the second and third arguments of every InitData built here.
     */
    private static class Cast {
        public static final int APP_VERSION = 2182;
        public static final int SUBSITE_ID = 923;

        private Cast() {
        }
    }
}
