/*
 * Drives an inline mini video player and starts the stream only once two things are true: extra
 * data has been loaded (processLoadedData) and the TextureView surface exists
 * (onSurfaceTextureAvailable). When loadStream is called before both are ready, it sets
 * startStreamImmediately, and whichever of the two arrives later then calls startVideo.
 * configControllerAndPresenters creates or reuses the playback controller. It also builds the
 * play-button and progress presenters, sends buffering events to loaderController, and routes UI
 * show/hide requests to showHideUi. Controls hidden by hideBaseControls go onto hiddenUiStack and
 * come back in showBaseControls. Lifecycle callbacks skip pausing and stopping while
 * isSmoothlyEnteringFullscreen is set, and the controller and model are shared through the
 * application data container until detach or a back event.
 */
package ua.solletec.olltv.miniplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import java.lang.ref.WeakReference
import java.util.Stack
import org.greenrobot.eventbus.Subscribe
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.cast.CastState
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.event.ChangeInitPlayButtonVisibilityEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.miniplayer.listener.ITVProgramChangeListener
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.controller.AbstractPlaybackController
import ua.solletec.olltv.player.controller.ExoPlaybackController
import ua.solletec.olltv.player.controller.IPlaybackController
import ua.solletec.olltv.player.controller.IviPlaybackController
import ua.solletec.olltv.player.listener.BufferingListener
import ua.solletec.olltv.player.listener.UiListener
import ua.solletec.olltv.player.model.PlayerModel
import ua.solletec.olltv.player.presenter.CastIconsPresenter
import ua.solletec.olltv.player.presenter.playback.PlaybackProgressPresenter
import ua.solletec.olltv.player.presenter.playbuttons.PlayButtonsPresenter
import ua.solletec.olltv.player.screen.views.playback.PlaybackProgressView
import ua.solletec.olltv.player.screen.views.playbuttons.PlayButtonsView
import ua.solletec.olltv.player.screen.views.viewholder.CastIconsViewHolder
import ua.solletec.olltv.player.screen.views.viewholder.PlayButtonsViewHolder
import ua.solletec.olltv.player.screen.views.viewholder.PlaybackProgressViewHolder
import ua.solletec.olltv.player.viewbinder.MiniPlayerPlayBarViewBinder
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog

/**
 * Needed for the unchecked cast of playerModel to PlayerModel<MediaEntity> in setCurrentVideo.
 */
@Suppress("UNCHECKED_CAST")
class MiniPlayerBasePresenter(val miniPlayerBaseView: IMiniPlayerBaseView?) :
    MvpBasePresenter<IMiniPlayerBaseView>(), ActivityLifecycle {

    private companion object {

        val TAG = "MiniPlayerBasePresenter"
        val TEST_TAG = "MiniPlayerTest"
    }

    /**
     * The setter acts only while cast content is set (castContent != 0); otherwise the assignment
     * is dropped and the field keeps its previous value. When the id equals castingId, the player
     * switches to playback location 1, hides the channel logo and initial play button, and shows
     * the root.
     */
    var entityId: String? = null
        set(value) {
            if (CastState.getInstance().castContent != 0) {
                castIconsPresenter?.changeCastIconsVisibility(value == CastState.getInstance().castingId)
                if (value == CastState.getInstance().castingId) {
                    playbackController?.updatePlaybackLocation(1)
                    BusWrapper.post(HideChannelLogoEvent())
                    BusWrapper.post(ChangeInitPlayButtonVisibilityEvent(false))
                    miniPlayerBaseView?.root?.setVisibleOrGone(true)
                }
                field = value
            }
        }

    /**
     * Set in attachView and cleared in detachView, so context is null outside the attached period.
     */
    var contextRef: WeakReference<Context>? = null

    /**
     * Views hidden by hideBaseControls that must reappear on the next show; only the seek bar is
     * pushed, and loadStream clears the stack.
     */
    private val hiddenUiStack: Stack<View?> = Stack()
    private var playbackProgressPresenter: PlaybackProgressPresenter<*>? = null
    /**
     * Flipped by showHideUi; true means title and controls are currently shown.
     */
    private var uiIsShowing: Boolean = false
    /**
     * Set and cleared by the surface callbacks; one of the two conditions that gate startVideo.
     */
    private var textureIsAvailable: Boolean = false

    private var loaderController: ILoaderController? = null
    var playbackController: IPlaybackController? = null
    var playerModel: PlayerModel<*>? = null
    private var loadingDialog: LoadingDialog? = null
    private var detailedEntity: MediaEntity? = null
    private var bundle: Bundle? = null

    /**
     * Set by loadStream when it could not start yet, so the later of processLoadedData or
     * onSurfaceTextureAvailable starts the stream.
     */
    var startStreamImmediately: Boolean = false
    /**
     * Set to true by processLoadedData after the controller and presenters are configured.
     */
    var extraDataLoaded: Boolean = false
    /**
     * Computed in checkIfExternalPlayerAvailable; while true, setTitle leaves the title untouched.
     */
    var allowExternalPlayer: Boolean = false
    /**
     * One-shot flag: startVideo resets it and then invokes the fullscreen callback after starting
     * the stream.
     */
    var startFullscreenImmediately: Boolean = false
    var playButtonsPresenter: PlayButtonsPresenter? = null
    private var castIconsPresenter: CastIconsPresenter? = null
    var onTVProgramChangeListener: ITVProgramChangeListener? = null

    /**
     * True between the seek bar's start and stop touch-tracking callbacks.
     */
    var isSeekBarScrolling: Boolean = false

    /**
     * While true, onPause, onStop and onDestroy skip pausing, stopping and destroying playback;
     * onResume, onBackPressed and savePlaybackState (when the controller is not initialized) reset
     * it.
     */
    var isSmoothlyEnteringFullscreen: Boolean = false

    /**
     * Surface that arrived before any controller existed; configControllerAndPresenters hands it
     * to the controller and then drops it.
     */
    private var loadedSurface: Surface? = null

    /**
     * Callback passed to processLoadedData, run by startVideo only when startFullscreenImmediately
     * is set.
     */
    private var startFullscreen: (() -> Unit)? = null

    val currentVideo: MediaEntity?
        get() = playerModel?.currentVideo

    val context: Context?
        get() = contextRef?.get()

    /**
     * Reads view?.root, so it must run after super.attachView, as attachView does.
     */
    private fun createAdditionalPresenters() {
        castIconsPresenter = CastIconsPresenter(CastIconsViewHolder(view?.root))
        castIconsPresenter?.onCreate(context, null)
    }

    /**
     * Toggles the UI. With needToHide false, a shown UI only loses its title and keeps its
     * controls. For example, uiIsShowing true and showHideUi(false) give uiIsShowing false, title
     * hidden and play/fullscreen still visible. When hidden, the argument is ignored.
     */
    fun showHideUi(needToHide: Boolean = true) {
        Log.d(TAG, "showHideUi")
        if (uiIsShowing) {
            uiIsShowing = false
            view?.setTitleVisible(false)
            if (needToHide) {
                hideBaseControls()
            }
        } else {
            uiIsShowing = true
            view?.setTitleVisible(true)
            view?.setRootVisible(true)
            showBaseControls()
        }
    }

    private fun showBaseControls() {
        Log.d(TAG, "showBaseControls")
        view?.setPlayButtonVisible(true)
        view?.setFullScreenVisible(true)
        view?.setPlayerShaderVisible(true)
        // Popping restores views in reverse order of hiding; null entries, pushed when
        // view?.seekBar was null, are skipped.
        while (!hiddenUiStack.isEmpty()) {
            hiddenUiStack.pop()?.let {
                it.setVisibleOrGone(true)
            }
        }
    }

    private fun hideBaseControls() {
        Log.d(TAG, "hideBaseControls")
        view?.setPlayButtonVisible(false)
        view?.setFullScreenVisible(false)
        view?.setPlayerShaderVisible(false)
        Log.d(TAG, "hideBaseControls view?.isSeekBarVisible() ${view?.isSeekBarVisible}")
        // Only a seek bar visible at hide time is pushed, so one already hidden (for example for a
        // live stream) is not shown again later.
        if (view?.isSeekBarVisible == true) {
            view?.isSeekBarVisible = false
            hiddenUiStack.push(view?.seekBar)
        }
    }

    /**
     * The progress indicator is on the attached view, while the play button is on
     * miniPlayerBaseView.
     */
    fun hideLoader() {
        Log.d(TAG, "hideLoader")
        view?.setProgressVisible(false)
        miniPlayerBaseView?.setPlayButtonVisible(true)
        notifyBufferingState(false)
    }

    /**
     * The play button is hidden while loading so it doesn't overlap the progress indicator state.
     */
    fun showLoader() {
        Log.d(TAG, "showLoader")
        view?.setProgressVisible(true)
        miniPlayerBaseView?.setPlayButtonVisible(false)
        notifyBufferingState(true)
    }

    private fun notifyBufferingState(buffering: Boolean) {
        playbackProgressPresenter?.isBuffering = buffering
        if (!buffering) {
            // The seek bar is shown when there is no model or the stream is not live; for a live
            // stream it becomes hidden.
            miniPlayerBaseView?.isSeekBarVisible = playerModel == null || !(playerModel!!.isLiveStream)
            miniPlayerBaseView?.setFullScreenVisible(true)
        }
        playButtonsPresenter?.isBuffering = buffering
        playButtonsPresenter?.updatePrevVisibility()
        playButtonsPresenter?.updateNextVisibility()
        updateTitleVisibility()
    }

    /**
     * Sets the title visible regardless of the buffering state passed in.
     */
    private fun updateTitleVisibility() {
        miniPlayerBaseView?.setTitleVisible(true)
    }

    /**
     * Drops pending hidden controls, then starts now if data and surface are both ready; otherwise
     * it records the request for later.
     */
    fun loadStream() {
        hiddenUiStack.clear()
        Log.d(
            TEST_TAG,
            "loadStream() extraDataLoaded $extraDataLoaded startStreamImmediately $startStreamImmediately textureIsAvailable $textureIsAvailable playbackController $playbackController"
        )
        if (extraDataLoaded && textureIsAvailable) {
            startVideo()
        } else {
            startStreamImmediately = true
        }
    }

    /**
     * The cast is unchecked, so the entity is assigned without checking the model's element type.
     */
    fun setCurrentVideo(video: MediaEntity?) {
        (playerModel as PlayerModel<MediaEntity>?)?.currentVideo = video
    }

    /**
     * Stores the loaded inputs, configures the controller and presenters, marks the data as
     * loaded, and starts playback only if loadStream already asked and the surface exists.
     */
    fun processLoadedData(
        bundle: Bundle?,
        contentType: ContentType?,
        mediaEntity: MediaEntity,
        playerModel: PlayerModel<*>?,
        loaderController: ILoaderController,
        startFullScreen: () -> Unit
    ) {
        this.startFullscreen = startFullScreen
        this.detailedEntity = mediaEntity
        this.playerModel = playerModel
        this.loaderController = loaderController
        this.bundle = bundle
        // Must follow the assignments above, because configuration reads playerModel, bundle and
        // detailedEntity.
        configControllerAndPresenters()
        extraDataLoaded = true
        Log.d(
            TEST_TAG,
            "processLoadedData() extraDataLoaded $extraDataLoaded startStreamImmediately $startStreamImmediately textureIsAvailable $textureIsAvailable playbackController $playbackController"
        )
        if (startStreamImmediately && textureIsAvailable) {
            startVideo()
        }
    }

    /**
     * In both branches the stream starts first; the fullscreen callback runs only in the one-shot
     * case.
     */
    private fun startVideo() {
        if (startFullscreenImmediately) {
            startFullscreenImmediately = false
            playbackController?.startPlayerStream()
            startFullscreen?.invoke()
        } else {
            playbackController?.startPlayerStream()
        }
    }

    private fun configControllerAndPresenters() {
        // With no model, nothing is wired and any earlier presenters stay in place.
        if (playerModel == null) {
            return
        }
        // An existing controller (for example on onResume after processLoadedData) is reused with
        // a refreshed model and context instead of being recreated.
        if (playbackController == null) {
            createPlaybackController(playerModel, bundle)
        } else {
            playbackController?.playerModel = playerModel
            playbackController?.setContext(context)
        }
        if (detailedEntity != null) {
            playbackController?.initController(detailedEntity!!)
        }

        // Play-button and progress presenters are rebuilt on every call, including every onResume,
        // replacing earlier instances.
        playButtonsPresenter = PlayButtonsPresenter(
            PlayButtonsView(PlayButtonsViewHolder(view?.root)),
            playerModel,
            playbackController
        )
        playbackController?.setPlayButtonsPresenter(playButtonsPresenter)
        playButtonsPresenter?.setOnProgramChangeListener(onTVProgramChangeListener)
        // Starts in buffering state until notifyBufferingState(false) clears it.
        playButtonsPresenter?.isBuffering = true
        // Buffering goes through loaderController, which decides how to show the loader, rather
        // than straight to showLoader/hideLoader here.
        playbackController?.setBufferingListener(object : BufferingListener {
            override fun onBufferingStart() {
                loaderController?.showLoader()
            }

            override fun onBufferingEnd() {
                loaderController?.hideLoader()
            }
        })
        // onShowUi passes false, so when the UI was showing only the title is hidden and the
        // controls stay.
        playbackController?.setUiListener(object : UiListener {
            override fun onShowUi() {
                showHideUi(false)
            }

            override fun onHideUi() {
                showHideUi(true)
            }
        })

        playButtonsPresenter?.onCreate(context, bundle, null)

        playbackProgressPresenter = PlaybackProgressPresenter(
            PlaybackProgressView(PlaybackProgressViewHolder(view?.root)),
            playbackController,
            playerModel,
            MiniPlayerPlayBarViewBinder()
        ).apply {
            isBuffering = true
        }
        playbackProgressPresenter?.onCreate(context, bundle, null)
        playbackProgressPresenter?.addTrackChangeListener(object :
            PlaybackProgressPresenter.TrackChangeListener {
            override fun onStartTrackingTouch() {
                isSeekBarScrolling = true
            }

            override fun onStopTrackingTouch() {
                isSeekBarScrolling = false
            }
        })

        // The model is initialized only once; a model that is already initialized is left as is.
        if (playerModel == null || !playerModel!!.isModelInitialized) {
            playerModel?.init()
        }
        // Hands over a surface that arrived before the controller existed, but only if it is still
        // available.
        if (textureIsAvailable) {
            loadedSurface?.let {
                playbackController?.display = it
                loadedSurface = null
            }
        }
    }

    private fun createPlaybackController(playerModel: PlayerModel<*>?, bundle: Bundle?) {
        val video = playerModel?.currentVideo
        // An Ivi video renders into frameLayout with its own subtitle view; any other case,
        // including a null model or video, uses the Exo controller on textureView.
        playbackController = if (playerModel != null && video != null && video.isIvi) {
            IviPlaybackController(
                playerModel,
                view?.frameLayout,
                view?.subtitleViewIvi,
                context
            )
        } else {
            ExoPlaybackController(context, playerModel, view?.textureView)
        }
        playbackController?.addPlaybackStateChangedListeners(object :
            AbstractPlaybackController.PlaybackStateChangedListener {
            override fun onPlaybackStateChanged(state: Int) {
                // keep the screen on only in playback states 0 and 2
                if (state == 0 || state == 2) {
                    view?.root?.keepScreenOn = true
                } else {
                    view?.root?.keepScreenOn = false
                }
            }
        })
        playbackController?.setCastIconsPresenter(castIconsPresenter)
        playbackController?.addCastListener()
        // Publishes model and controller under shared keys; detachView and onBackPressed remove
        // them.
        OllTvApplication.getDataContainer().putData(PlayerModel.SAVED_MODEL, playerModel)
        OllTvApplication.getDataContainer()
            .putData(IPlaybackController.SAVED_CONTROLLER, playbackController)
    }


    override fun attachView(view: IMiniPlayerBaseView?) {
        Log.d(TAG, "attachView")
        // Registers on the bus so onBackPressed receives BackFromScreenEvent; detachView
        // unregisters.
        BusWrapper.register(this)
        super.attachView(view)
        // Uses the attached view's context, held weakly.
        contextRef = WeakReference<Context>(view?.context)

        (miniPlayerBaseView?.textureView?.videoSurfaceView as TextureView?)?.surfaceTextureListener =
            surfaceTextureListener

        createAdditionalPresenters()
        checkIfExternalPlayerAvailable()
    }

    /**
     * When the feature manager reports no external player, allowExternalPlayer keeps its previous
     * value.
     */
    private fun checkIfExternalPlayerAvailable() {
        AppFactory.getFeatureManager().let { featureManager ->
            if (featureManager.isExternalPlayerAvailable) {
                val sharedPreferences = context?.getSharedPreferences(
                    "XTRA.TV.PREFS.FILE",
                    Context.MODE_PRIVATE
                )
                // False when the context or preferences are missing, or the stored flag is absent.
                allowExternalPlayer = context != null
                        && sharedPreferences != null
                        && sharedPreferences.getBoolean("prefs.allow.external.player", false)
            }
        }
    }

    /**
     * Links surface lifetime to the controller's display and to the deferred stream start.
     */
    val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture?,
            width: Int,
            height: Int
        ) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        }

        // Returning true lets the TextureView release the SurfaceTexture itself; the flag stops
        // later start attempts until a new surface appears.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            playbackController?.clearSurface(false)
            textureIsAvailable = false
            return true
        }

        // Without a controller yet, the surface is stored in loadedSurface for
        // configControllerAndPresenters.
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            Log.d(TAG, "playbackController ${playbackController}")
            if (playbackController != null) {
                playbackController?.display = Surface(surface)
            } else {
                loadedSurface = Surface(surface)
            }
            textureIsAvailable = true
            Log.d(
                TEST_TAG,
                "onSurfaceTextureAvailable() extraDataLoaded $extraDataLoaded startStreamImmediately $startStreamImmediately textureIsAvailable $textureIsAvailable playbackController $playbackController"
            )
            // Starts only if data is loaded and a start was requested; a controller with persisted
            // state restores it instead of starting a fresh stream.
            if (extraDataLoaded && startStreamImmediately) {
                if (playbackController != null && playbackController!!.isStatePersists) {
                    playbackController?.restoreState()
                } else {
                    startVideo()
                }
            }
        }
    }

    /**
     * A tap on the root toggles the UI with the default needToHide true, so hiding also hides the
     * controls.
     */
    fun setRootListener() {
        view?.setRootClickListener {
            showHideUi()
        }
    }

    fun cleanRootListener() {
        view?.cleanRootListener()
    }

    /**
     * Unregisters from the bus, removes shared data, detaches the surface listener, drops the
     * context, then disables persistence and releases and nulls the controller.
     */
    override fun detachView(retainInstance: Boolean) {
        Log.d(TAG, "detachView")
        BusWrapper.unregister(this)
        OllTvApplication.getDataContainer().deleteData(IPlaybackController.SAVED_CONTROLLER)
        OllTvApplication.getDataContainer().deleteData(PlayerModel.SAVED_MODEL)

        (miniPlayerBaseView?.textureView?.videoSurfaceView as TextureView?)?.surfaceTextureListener =
            null
        super.detachView(retainInstance)
        contextRef?.clear()
        contextRef = null
        playbackController?.removeBufferingListener()
        // Persistence is turned off before release so the released controller's state is not kept.
        playbackController?.setStatePersists(false)
        playbackController?.releasePlayer()
        playbackController?.releaseController()
        playbackController?.onActivityDestroy()
        playbackController = null
    }

    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
    }

    /**
     * Reconfigures and re-enables state persistence, clears the fullscreen transition flag, and
     * dismisses any fullscreen loader.
     */
    override fun onResume() {
        Log.d(TAG, "onResume")
        configControllerAndPresenters()
        playbackController?.setStatePersists(true)
        playbackController?.setContext(context)

        isSmoothlyEnteringFullscreen = false
        playbackController?.onActivityResume()

        playButtonsPresenter?.onResume()
        playbackProgressPresenter?.onResume()
        loadingDialog?.dismiss()
    }

    /**
     * While entering fullscreen smoothly, playback is left running and state persistence stays on.
     */
    override fun onPause() {
        Log.d(TAG, "onPause isSmoothlyEnteringFullscreen $isSmoothlyEnteringFullscreen")
        if (!isSmoothlyEnteringFullscreen) {
            playbackController?.setStatePersists(false)
            playbackController?.onActivityPause()
            playbackProgressPresenter?.onPause()
        }
    }

    /**
     * Skips stopping playback during a smooth fullscreen transition.
     */
    override fun onStop() {
        if (!isSmoothlyEnteringFullscreen) {
            playbackController?.onActivityStop()
        }
    }

    /**
     * Keeps the progress presenter alive during a smooth fullscreen transition.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        if (!isSmoothlyEnteringFullscreen) {
            playbackProgressPresenter?.onDestroy()
        }
    }

    fun setTitle(title: String?) {
        if (!allowExternalPlayer) {
            miniPlayerBaseView?.setTitle(title)
        }
    }

    fun requestRootFocus() {
        view?.requestRootFocus()
    }

    /**
     * Clears the transition flag and the shared controller and model when returning from the
     * player screen.
     */
    @Subscribe
    fun onBackPressed(event: BackFromScreenEvent) {
        Log.d(TAG, "onBackPressed")
        isSmoothlyEnteringFullscreen = false
        playbackController?.setExitFromVideoPlayerActivity(false)
        OllTvApplication.getDataContainer().deleteData(IPlaybackController.SAVED_CONTROLLER)
        OllTvApplication.getDataContainer().deleteData(PlayerModel.SAVED_MODEL)
    }

    /**
     * Saves state only for an initialized controller; otherwise it clears the transition flag so
     * onPause and onStop proceed normally.
     */
    fun savePlaybackState() {
        Log.d(TAG, "savePlaybackState playbackController?.isInitializated ${playbackController?.isInitializated}")
        if (playbackController?.isInitializated == true) {
            playbackController?.saveState()
        } else {
            isSmoothlyEnteringFullscreen = false
        }
    }

    /**
     * Shown until onResume dismisses it.
     */
    fun showFullScreenLoader() {
        loadingDialog = LoadingDialog(context)
        loadingDialog?.show()
    }

    /**
     * Resets the progress bar, hides the progress indicator and resets the controller's playback
     * position.
     */
    fun resetProgress() {
        playbackProgressPresenter?.resetProgress()
        view?.setProgressVisible(false)
        playbackController?.resetPlaybackPosition()
    }
}
