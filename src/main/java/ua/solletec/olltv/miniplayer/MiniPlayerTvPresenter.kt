/*
 * Runs a mini TV player by building a MiniPlayerBasePresenter over the view's base view in
 * attachView and handing most work to it, so calls made before attachView or after onDestroy
 * mostly do nothing. loadDataAndStart shows a loader and then runs a callback chain through
 * DetailsLoader. That chain validates the channel, loads the program details, and then either
 * opens player selection for an external player or passes a TvModel to the base presenter. Tapping
 * the root toggles the controls, and hidden controls are kept in a stack so they can be restored.
 * Lifecycle calls are forwarded to the base presenter, and a flag blocks launching fullscreen
 * twice until the next onResume.
 */
package ua.solletec.olltv.miniplayer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import java.util.Stack
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader
import ua.solletec.olltv.datalayer.dataloader.LoadingChannelValidationFinishedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingFailedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingProgramDetailsFinishedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingStartedCallback
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.event.ChangeFavIconVisibilityEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.miniplayer.listener.ITVProgramChangeListener
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.PlayerLauncher
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.model.PlayerModel
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog
import ua.solletec.olltv.utils.PlayerUtils

/**
 * Presenter for the mini TV player view.
 */
class MiniPlayerTvPresenter : MvpBasePresenter<IMiniPlayerTvView>(), ActivityLifecycle, ILoaderController {

    /**
     * Holds the views that hideTvControls hid, which showTvControls pops to restore exactly those
     * views. loadDataAndStart clears it, so views recorded for an earlier program are never shown
     * again.
     */
    private val hiddenUiStack = Stack<View>()
    private var uiIsShowing = false
    /**
     * showLoader sets this and hideLoader clears it. While it is true, showHideUi ignores taps.
     */
    private var isBuffering = false
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set on the first fullscreen request and reset only in onResume, so repeated taps before
     * returning launch the player once.
     */
    private var isPlayingFullscreen = false
    var miniPlayerBasePresenter: MiniPlayerBasePresenter? = null
    val TAG = MiniPlayerTvPresenter::class.java.simpleName
    private var startedFromRotation = false

    /**
     * Besides storing the program, the setter pushes its title, channel id and the program itself
     * into the base presenter. Before attachView only the field is stored.
     */
    var tvProgram: TvProgram? = null
        set(value) {
            field = value
            setTitle(field?.title)
            miniPlayerBasePresenter?.entityId = field?.channelId
            miniPlayerBasePresenter?.setCurrentVideo(field)
        }

    fun getCurrentChannel(): ChannelVideoItemEntity? {
        // Returns null when there is no base presenter or when its model is not a TvModel.
        return (miniPlayerBasePresenter?.playerModel as? TvModel)?.getCurrentChannelFromMap()
    }

    private fun setTitle(title: String?) {
        miniPlayerBasePresenter?.setTitle(title)
    }

    /**
     * Load media data and start player
     */
    fun loadDataAndStart() {
        Log.d(TAG, "loadDataAndStart")
        hiddenUiStack.clear()
        // In external-player mode a full-screen loader is used instead. The else branch goes
        // through showLoader, which also sets isBuffering, so taps stay blocked until hideLoader.
        if (miniPlayerBasePresenter?.allowExternalPlayer == true) {
            miniPlayerBasePresenter?.showFullScreenLoader()
        } else {
            miniPlayerBasePresenter?.resetProgress()
            showLoader()
        }
        // loadStream is called right after loadData, without waiting for the loading callbacks.
        loadData()
        loadStream()
    }

    override fun attachView(view: IMiniPlayerTvView?) {
        Log.d(TAG, "attachView")
        super.attachView(view)
        // Each attach builds a fresh base presenter. The program-change listener goes through the
        // tvProgram setter, so the title and entity id follow the new program.
        miniPlayerBasePresenter = MiniPlayerBasePresenter(view?.miniPlayerBaseView)
        miniPlayerBasePresenter?.attachView(view?.miniPlayerBaseView)
        miniPlayerBasePresenter?.onTVProgramChangeListener = object : ITVProgramChangeListener {
            override fun onProgramChange(newProgram: TvProgram) {
                tvProgram = newProgram
            }
        }
        setRootListener()
    }

    fun setRootListener() {
        // No root tap listener is set for the external player, matching the early return in
        // showHideUi.
        if (miniPlayerBasePresenter?.allowExternalPlayer == true) {
            return
        }
        view?.miniPlayerBaseView?.setRootClickListener { showHideUi() }
    }

    /**
     * Start loading channel data and then program data
     */
    private fun loadData() {
        // Marks extra data as not loaded before the chain runs. The validated entity goes to
        // channelValidationIsFinished, and load failures are only logged.
        miniPlayerBasePresenter?.extraDataLoaded = false
        DetailsLoader.validateChannelInfo(tvProgram, LoadingStartedCallback { Log.d(TAG, "validateChannelInfo started") }, LoadingChannelValidationFinishedCallback { entity -> channelValidationIsFinished(entity) }, LoadingFailedCallback { Log.e(TAG, "validateChannelInfo failed") })
    }

    /**
     * Loads program details once the channel validation has finished
     */
    private fun channelValidationIsFinished(entity: TvProgram?) {
        // A null validated entity ends the chain without loading details and leaves the loader as
        // it is.
        if (entity != null) {
            DetailsLoader.loadProgramDetails(entity, LoadingStartedCallback { Log.d(TAG, "channelValidationIsFinished started") }, LoadingProgramDetailsFinishedCallback { bundle, contentType, mediaEntity -> processLoadedData(bundle, contentType, mediaEntity) }, LoadingFailedCallback { Log.e(TAG, "channelValidationIsFinished failed") })
        }
    }

    private fun processLoadedData(bundle: Bundle?, contentType: ContentType?, mediaEntity: MediaEntity) {
        Log.d(TAG, "processLoadedData")
        // Puts the content type and media entity into the loaded bundle and wraps the bundle in an
        // Intent for player selection. With a null bundle those puts are skipped.
        if (miniPlayerBasePresenter?.allowExternalPlayer == true) {
            bundle?.putSerializable("key.content.type", contentType)
            bundle?.putSerializable("key.media.entity", mediaEntity)
            val intent = Intent()
            intent.putExtra("data.bundle", bundle)
            PlayerUtils.startSelectPlayerActivity(intent, view?.context, contentType, mediaEntity)
        } else {
            // Reuses a saved model from the data container when it is a TvModel. Otherwise it
            // builds one, and the cast throws ClassCastException if mediaEntity is not a
            // TvProgram.
            var model: TvModel? = OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_MODEL) as? TvModel
            if (model == null) {
                model = TvModel(mediaEntity as TvProgram, null, contentType)
            }
            // The lambda lets the base presenter ask for fullscreen through the sensor entry,
            // while the fullscreen button uses the landscape entry.
            miniPlayerBasePresenter?.processLoadedData(bundle, contentType, mediaEntity, model, this, { startFullScreenPlayerForTvSensor() })
            view?.miniPlayerBaseView?.setFullScreenOnClickListener { startFullScreenPlayerForTvLandscape() }
        }
    }

    fun startFullScreenPlayerForTvLandscape() {
        Log.d(TAG, "startFullScreenPlayerForTvLandscape")
        // The landscape and sensor entries pass the same empty argument map, so they launch alike
        // and differ only in their log text.
        startFullScreenPlayerForTv(HashMap())
    }

    fun startFullScreenPlayerForTvSensor() {
        Log.d(TAG, "startFullScreenPlayerForTvSensor")
        startFullScreenPlayerForTv(HashMap())
    }

    private fun startFullScreenPlayerForTv(args: Map<String, Any>) {
        Log.d(TAG, "startFullScreenPlayerForTv")
        // Only the first request saves the playback state and launches the player. The flag is set
        // either way, and onPlayerLaunched then marks the base presenter as smoothly entering
        // fullscreen.
        if (isPlayingFullscreen.not()) {
            miniPlayerBasePresenter?.savePlaybackState()
            val launcher = PlayerLauncher()
            launcher.startPlayerActivityForProgram(view?.context, tvProgram, object : PlayerLauncher.PlayerLauncherCallback {
                override fun onPlayerLaunched() {
                    miniPlayerBasePresenter?.isSmoothlyEnteringFullscreen = true
                }
            }, args)
        }
        isPlayingFullscreen = true
    }

    /**
     * Keeps isBuffering in step with the loader that the base presenter shows.
     */
    override fun hideLoader() {
        Log.d(TAG, "hideLoader")
        isBuffering = false
        miniPlayerBasePresenter?.hideLoader()
    }

    override fun showLoader() {
        Log.d(TAG, "showLoader")
        isBuffering = true
        miniPlayerBasePresenter?.showLoader()
    }

    override fun detachView(retainInstance: Boolean) {
        Log.d(TAG, "detachView")
        super.detachView(retainInstance)
        cleanRootListener()
        // Detach is forwarded to the base presenter, which keeps its instance until onDestroy.
        miniPlayerBasePresenter?.detachView(retainInstance)
    }

    private fun cleanRootListener() {
        view?.miniPlayerBaseView?.cleanRootListener()
    }

    /**
     * Toggles the visibility of the player controls
     */
    fun showHideUi(needToHide: Boolean = true) {
        Log.d(TAG, "showHideUi")
        if (miniPlayerBasePresenter?.allowExternalPlayer == true) {
            return
        }
        if (isBuffering) {
            return
        }
        miniPlayerBasePresenter?.showHideUi(needToHide)
        // For example, a first tap with uiIsShowing false shows the texture view and the controls
        // and posts HideChannelLogoEvent. The next tap hides the controls.
        if (uiIsShowing) {
            uiIsShowing = false
            hideTvControls()
        } else {
            uiIsShowing = true
            view?.setTextureViewVisibility(true)
            showTvControls()
            BusWrapper.post(HideChannelLogoEvent())
            Log.d(TAG, "PlayPause is clicked!")
        }
    }

    private fun showTvControls() {
        Log.d(TAG, "showTvControls")
        // Pops until the stack is empty, restoring views in reverse of the order they were hidden.
        // Each recorded view is shown once.
        while (hiddenUiStack.isNotEmpty()) {
            hiddenUiStack.pop()?.setVisibleOrGone(true)
        }
        BusWrapper.post(ChangeFavIconVisibilityEvent(true))
    }

    private fun hideTvControls() {
        Log.d(TAG, "hideTvControls")
        // Only controls that are visible now are hidden and recorded, so controls hidden elsewhere
        // stay hidden after showTvControls. A null view counts as not visible.
        if (view?.isPlayLiveVisible ?: false) {
            view?.setPlayLiveVisibility(false)
            hiddenUiStack.push(view?.playLive)
        }
        if (view?.isPrevVisible ?: false) {
            view?.setPrevVisibility(false)
            hiddenUiStack.push(view?.prev)
        }
        if (view?.isNextVisible ?: false) {
            view?.setNextVisibility(false)
            hiddenUiStack.push(view?.next)
        }
        if (view?.isPlayLiveTextVisible ?: false) {
            view?.setPlayLiveTextVisible(false)
            hiddenUiStack.push(view?.playLiveText)
        }
        BusWrapper.post(ChangeFavIconVisibilityEvent(false))
    }

    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        miniPlayerBasePresenter?.onCreate(context, savedInstanceState)
    }

    override fun onResume() {
        // Coming back to this screen allows fullscreen to launch again.
        isPlayingFullscreen = false
        miniPlayerBasePresenter?.onResume()
    }

    override fun onPause() {
        miniPlayerBasePresenter?.onPause()
    }

    override fun onStop() {
        miniPlayerBasePresenter?.onStop()
    }

    override fun onDestroy() {
        miniPlayerBasePresenter?.onDestroy()
        // After this the delegating methods do nothing, and the getters return null or false until
        // attachView creates a new base presenter.
        miniPlayerBasePresenter = null
    }

    fun loadStream() {
        miniPlayerBasePresenter?.loadStream()
    }

    fun requestRootFocus() {
        miniPlayerBasePresenter?.requestRootFocus()
    }

    fun updateTitle(title: String?) {
        view?.miniPlayerBaseView?.setTitle(title)
    }

    fun setStartFullscreenImmediately(value: Boolean) {
        miniPlayerBasePresenter?.startFullscreenImmediately = value
    }

    fun getStartFullscreenImmediately(): Boolean {
        // Returns false when there is no base presenter.
        return miniPlayerBasePresenter?.startFullscreenImmediately ?: false
    }

    fun getCurrentVideo() : MediaEntity? {
        return miniPlayerBasePresenter?.currentVideo
    }
}
