/*
 * Presenter for a TV channel screen that shows the channel's program schedule and plays it in an
 * embedded mini player, moving to a full-screen player when the device turns to landscape. The
 * view is attached first, which creates the mini player presenter; the lifecycle callbacks
 * (onCreate, onResume, onPause, onStop, onDestroy) are then forwarded to it. loadChannel fetches
 * the schedule into currentProgramList, which the schedule positions, the live title and the mini
 * player's program are all derived from. A self-reposting runnable redraws the schedule every
 * minute while resumed. Event-bus handlers and orientation callbacks adjust the view and the
 * playing state.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log

import androidx.appcompat.widget.SwitchCompat

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import kotlin.ReplaceWith

import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.datalayer.ChannelsService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.ChannelWithProgramEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.entities.converter.EntitiesConverter
import ua.solletec.olltv.event.BackFromVideoPlayerEvent
import ua.solletec.olltv.event.ChangeFavIconVisibilityEvent
import ua.solletec.olltv.event.ChangeInitPlayButtonVisibilityEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.event.SubscriptionStateChangeEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.manager.subscription.SubscriptionManager
import ua.solletec.olltv.miniplayer.MiniPlayerTvPresenter
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.PlayerLauncher
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.model.PlayerModel
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.OrientationManager
import ua.solletec.olltv.utils.ShareButtonListener
import ua.solletec.olltv.utils.SocialButtonsController

@Deprecated("Presenter for not using mini player", ReplaceWith("TvPresenter"))
class MvpTvPresenter(arguments: Bundle?) : MvpBasePresenter<MvpTvView>(), ActivityLifecycle, OrientationManager.OrientationListener {
    private val handler: Handler = Handler()
    /**
     * Reposts itself after every run, so it keeps running every SCHEDULE_UPD_DELAY ms until
     * onPause removes its pending posts. The mini player title is only refreshed while a live
     * stream is playing and the schedule has an online program.
     */
    private val scheduleUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            Log.d(TAG, "scheduleUpdateRunnable view = $view")
            view?.redrawScheduleSection()

            val liveProgramTitle = getLiveProgramTitle()
            if (isCurrentProgramLive && playingStream && liveProgramTitle != null) {
                miniPlayerPresenter?.updateTitle(liveProgramTitle)
            }
            handler.postDelayed(this, SCHEDULE_UPD_DELAY)
        }
    }
    /**
     * Sensor callback from OrientationManager that maps both portrait variants and both landscape
     * variants to the Configuration constants and delegates to the Int overload. Other
     * orientations are ignored, and nothing happens while the system auto-rotate setting is off.
     */
    override fun onOrientationChange(screenOrientation: OrientationManager.ScreenOrientation) {
        Log.d(TAG, "onOrientationChange() called with: screenOrientation = [$screenOrientation]")
        if (isOrientationLockedByUser) {
            return
        }
        when (screenOrientation) {
            OrientationManager.ScreenOrientation.PORTRAIT, OrientationManager.ScreenOrientation.REVERSED_PORTRAIT -> onOrientationChange(
                Configuration.ORIENTATION_PORTRAIT
            )

            OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE, OrientationManager.ScreenOrientation.LANDSCAPE -> onOrientationChange(
                Configuration.ORIENTATION_LANDSCAPE
            )

            else -> {}
        }
    }

    /**
     * True only when the model stored in the app data container under PlayerModel.SAVED_MODEL is a
     * TvModel whose isLiveStream is true. Any other model type, or no model, gives false.
     */
    private val isCurrentProgramLive: Boolean
        get() {
            val isLive = OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_MODEL) is TvModel
                    && (OllTvApplication.getDataContainer()
                .getData(PlayerModel.SAVED_MODEL) as TvModel?)?.isLiveStream == true
            Log.d(TAG, "isCurrentProgramLive isLive $isLive")
            return isLive
        }

    /**
     * Returns the name of the first program marked online, or null when the list is null, empty or
     * has no online entry.
     */
    private fun getLiveProgramTitle(): String? {
        for (entity: ProgramEntity in currentProgramList ?: emptyList()) {
            if (entity.isOnline) {
                return entity.name
            }
        }
        return null
    }

    private val mSubscriptionManager: SubscriptionManager
    private val mPlayerLauncher: PlayerLauncher
    /**
     * Becomes true on the first play or schedule start and gates the orientation, title and
     * rotation-observer logic. The shown code never sets it back to false.
     */
    private var playingStream = false
    private var loadingDialog: LoadingDialog? = null
    /**
     * Schedule of the current channel as returned by the last successful loadChannel; null until
     * then.
     */
    private var currentProgramList: List<ProgramEntity>? = null
    protected var mEntity: ChannelVideoItemEntity?
    protected val mDataList: MutableList<ChannelVideoItemEntity?>?
    private var miniPlayerPresenter: MiniPlayerTvPresenter? = null
    private val SCHEDULE_UPD_DELAY: Long = 60000
    private var orientationManager: OrientationManager? = null
    /**
     * Set from BackFromVideoPlayerEvent so that the first landscape change after leaving the
     * full-screen player does not reopen it.
     */
    private var ignoreFirstLandscapeOrientation = false
    private var reloadTvContentScreen = false
    /**
     * Read once in onCreate from the preferences file, so later changes to the preference are not
     * seen until the presenter is created again.
     */
    private var allowExternalPlayer = false

    protected val contentType: ContentType
        get() = ContentType.Tv

    /**
     * Asynchronously fetches the channel with its programs and does nothing when mEntity or its id
     * is null. With isInitial true, the player initialization view is hidden and the mini player
     * gets the live program. With false, the schedule row of the currently playing video is
     * selected.
     */
    fun loadChannel(isInitial: Boolean) {
        val service: ChannelsService = ServiceGenerator.createService(ChannelsService::class.java)
        if (mEntity?.id != null) {
            service.getChannelWithPrograms(mEntity!!.id!!).enqueue(object : Callback<ChannelWithProgramEntity?> {
                override fun onResponse(
                    call: Call<ChannelWithProgramEntity?>,
                    response: Response<ChannelWithProgramEntity?>?
                ) {
                    val programCatalogEntity: ChannelWithProgramEntity? = response?.body()
                    Log.d(
                        TAG, "success() called with: programCatalogEntity = [" + programCatalogEntity + "], response = ["
                                + response + "]"
                    )
                    // A response with no body leaves the previous schedule and view untouched.
                    if (programCatalogEntity == null) {
                        return
                    }
                    currentProgramList = programCatalogEntity.programEntities
                    // Starts the periodic schedule redraw once data exists.
                    handler.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)
                    view?.updateScheduleSection(mEntity, currentProgramList, showedPosition)
                    view?.setProgressVisible(false)
                    view?.loadChannelLogo(programCatalogEntity.icon)
                    if (isInitial) {
                        view?.showPlayerInitialization(false)
                        setLiveProgramToMiniPlayer()
                    } else {
                        view?.setScheduleSelection(currentItemFromModel)
                    }
                }

                // Failures are only logged, so the view keeps whatever progress state it had.
                override fun onFailure(call: Call<ChannelWithProgramEntity?>, t: Throwable) {
                    Log.e(TAG, "Can't get channel.", t)
                }
            })
        }
    }

    /**
     * Own channels use findCurrentOwnChannelProgram. For other channels the loop does not stop
     * early, so the last online program wins. Without any such program, the whole channel is
     * converted into the mini player's TvProgram.
     */
    private fun setLiveProgramToMiniPlayer() {
        var liveProgram: ProgramEntity? = null
        if (mEntity?.isOwnChannel ?: false) {
            liveProgram = findCurrentOwnChannelProgram()
        } else {
            for (entity: ProgramEntity in currentProgramList ?: emptyList()) {
                if (entity.isOnline) {
                    liveProgram = entity
                }
            }
        }
        if (liveProgram != null) {
            miniPlayerPresenter?.tvProgram = EntitiesConverter.programToTvProgram(liveProgram, mEntity)
        } else {
            miniPlayerPresenter?.tvProgram = EntitiesConverter.channelToTvProgram(mEntity)
        }
    }

    /**
     * Reads the parcelable stored under "entity"; a null bundle gives null.
     */
    private fun loadEntity(arguments: Bundle?): ChannelVideoItemEntity? {
        return if (arguments != null) arguments.getParcelable("entity") else null
    }

    /**
     * Any value under ITEMS that is not a MutableList becomes null. The element type is not
     * checked by the cast.
     */
    private fun loadDataList(arguments: Bundle?): MutableList<ChannelVideoItemEntity?>? {
        val list: Any? = if (arguments != null) arguments.getSerializable(ITEMS) else null
        return (if (list is MutableList<*>) list else null) as MutableList<ChannelVideoItemEntity?>?
    }

    /**
     * Shows an empty name and a hidden favourite icon when there is no entity.
     */
    fun processInitData() {
        if (view != null) {
            val name: String = mEntity?.title ?: ""
            view!!.updateNavigationVisibility(name)
        }
        if (view != null) {
            view!!.setFavIconVisible((if ((mEntity != null)) mEntity!!.isFavorite else false))
        }
    }

    /**
     * Prefers the first online program and otherwise falls back to the last program. The catch
     * turns a null list (the !! throws) or an empty list (last() throws) into a null result.
     */
    private fun findCurrentOwnChannelProgram(): ProgramEntity? {
        for (entity: ProgramEntity in currentProgramList ?: emptyList()) {
            if (entity.isOnline) {
                return entity
            }
        }
        var result: ProgramEntity? = null
        try {
            result = currentProgramList!!.last()
        } catch (ignore: Exception) {
        }
        return result
    }

    /**
     * position indexes currentProgramList directly and must be within it. A click on the program
     * the mini player already plays, while a stream is playing, is ignored.
     */
    fun onScheduleClick(position: Int, context: Context) {
        if (!mSubscriptionManager.passSubscriptionCheck(context, mEntity)) {
            return
        }
        val programEntity: ProgramEntity? = currentProgramList?.get(position)
        if (miniPlayerPresenter != null) {
            val tvProgram: TvProgram? = miniPlayerPresenter!!.tvProgram
            if ((tvProgram != null) && (tvProgram == EntitiesConverter.programToTvProgram(
                    programEntity,
                    mEntity
                )) && playingStream
            ) {
                return
            }
        }
        if (!mSubscriptionManager.passSubscriptionCheck(context, mEntity)) {
            return
        }
        // Playback starts only for own channels or for a program that is DVR or online. Any other
        // click passes the checks but changes nothing.
        if ((if ((mEntity != null)) mEntity!!.isOwnChannel else false)
            || (if ((programEntity != null)) programEntity.isDvr else false)
            || (if ((programEntity != null)) programEntity.isOnline else false)
        ) {
            playingStream = true
            // needToHide is false here, unlike in onPlayButtonClick.
            updateMiniPlayerUi(context, false)
            miniPlayerPresenter?.tvProgram = EntitiesConverter.programToTvProgram(programEntity, mEntity)
            miniPlayerPresenter?.loadDataAndStart()
        }
    }

    /**
     * When auto-rotate is on and the sensor already reports landscape, the mini player is told to
     * go full screen as soon as it starts, because no later orientation change would trigger it.
     */
    fun onPlayButtonClick(context: Context) {
        if (!mSubscriptionManager.passSubscriptionCheck(context, mEntity)) {
            return
        }
        playingStream = true
        updateMiniPlayerUi(context)
        if (!isOrientationLockedByUser) {
            val screenOrientation = orientationManager?.screenOrientation
            if ((screenOrientation == OrientationManager.ScreenOrientation.LANDSCAPE)
                || (screenOrientation == OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE)
            ) {
                Log.d(TAG, "onPlayButtonClick orientation is LANDSCAPE")
                miniPlayerPresenter?.setStartFullscreenImmediately(true)
            }
        }
        miniPlayerPresenter?.loadDataAndStart()
    }

    /**
     * When the feature manager offers an external player and the stored preference allows it, the
     * method returns before touching the play button or the mini player UI. Otherwise it hides the
     * initial play button and passes needToHide to showHideUi.
     */
    private fun updateMiniPlayerUi(context: Context?, needToHide: Boolean = true) {
        if ((AppFactory.getFeatureManager().isExternalPlayerAvailable) && context != null) {
            val sharedPreferences = context.getSharedPreferences(
                "XTRA.TV.PREFS.FILE",
                Context.MODE_PRIVATE
            )
            if ((sharedPreferences != null) && sharedPreferences.getBoolean(
                    "prefs.allow.external.player",
                    false
                )
            ) {
                return
            }
        }
        if (view != null) {
            view!!.setInitPlayButtonVisible(false)
        }
        if (miniPlayerPresenter != null) {
            miniPlayerPresenter!!.showHideUi(needToHide)
        }
    }

    // Position of the item just before the live program, or 0
    val showedPosition: Int
        get() {
            // Example: with programs [A, B, C] where C is online, position reaches 2 at C and is
            // decremented to 1. If A is online, -1 is returned as 0. With no online program, the
            // result is 0.
            if (currentProgramList != null) {
                var position = -1
                for (entity: ProgramEntity in currentProgramList!!) {
                    ++position
                    if (entity.isOnline) {
                        if (--position >= 0) {
                            return position
                        } else {
                            return 0
                        }
                    }
                }
            }
            return 0
        }

    @Subscribe
    fun onSubscriptionUpdated(event: SubscriptionStateChangeEvent) {
        Log.d(TAG, "onSubscriptionUpdated() called with:  isAdded = []")
        // Reloads as an initial load so the player initialization view and the mini player program
        // are refreshed after the subscription state changes.
        loadChannel(true)
    }

    fun processFavoriteClick() {
        // The controller reports the new favourite state through the lambda, which updates the
        // icon.
        SocialButtonsController.processFavoriteClick(mEntity) { b ->
            if (view != null) view!!.setFavIconVisible(b)
        }
    }

    fun processParentalClick(switchCompat: SwitchCompat, context: Context) {
        SocialButtonsController.processParentalClick(mEntity, switchCompat, context)
    }

    fun processShareClick(context: Context) {
        ShareButtonListener(mEntity, context, contentType).processShareButtonClick()
    }

    /**
     * The orientation is reset to portrait before super.detachView, while the view is still
     * reachable; the mini player is detached afterwards with the same flag.
     */
    public override fun detachView(retainInstance: Boolean) {
        Log.d(TAG, "detachView: view $view")
        if (view != null) {
            view!!.setOrientation(Configuration.ORIENTATION_PORTRAIT)
        }
        super.detachView(retainInstance)
        if (miniPlayerPresenter != null) {
            miniPlayerPresenter!!.detachView(retainInstance)
        }
    }

    /**
     * Each attach creates a new mini player presenter bound to the view's mini player view. The !!
     * throws if the view has none. attachView must run before onCreate, or the mini player misses
     * that callback.
     */
    public override fun attachView(view: MvpTvView) {
        Log.d(TAG, "attachView: ")
        super.attachView(view)
        miniPlayerPresenter = MiniPlayerTvPresenter()
        miniPlayerPresenter!!.attachView(view.getMiniPlayerTvView()!!)
    }

    fun processAboutClick(context: Context) {
        Navigator.startTVChannelDescription(context, mEntity)
    }

    /**
     * Opens the full-screen player only in landscape while a stream is playing and the external
     * player preference is off. The loading dialog is created once, lazily, and dismissed in
     * onPause.
     */
    fun onOrientationChange(orientation: Int) {
        Log.d(
            TAG, "onOrientationChange orientation " + orientation
                    + " ignoreFirstLandscapeOrientation " + ignoreFirstLandscapeOrientation
                    + " playingStream " + playingStream
                    + " allowExternalPlayer " + allowExternalPlayer
                    + " "
        )
        if (allowExternalPlayer) {
            Log.d(TAG, "onOrientationChange 2")
            return
        }
        if (!playingStream) {
            return
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.d(TAG, "onOrientationChange 3")
                // Consumes the flag, so only the single next landscape change is skipped.
                if (ignoreFirstLandscapeOrientation) {
                    Log.d(TAG, "onOrientationChange 4")
                    ignoreFirstLandscapeOrientation = false
                    return
                }
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(view?.context)
                }
                loadingDialog?.show()
                miniPlayerPresenter?.startFullScreenPlayerForTvSensor()
            }
        }
    }

    /**
     * Observer for the rotation setting that, while a stream plays, lets the sensor drive
     * orientation when auto-rotate is on and pins portrait when it is off. The Handler is bound to
     * the thread that calls this method.
     */
    fun getAccelerometerRotationObserver(): ContentObserver {
        return object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                if (playingStream) {
                    if (!isOrientationLockedByUser) {
                        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                    } else {
                        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    }
                }
            }
        }
    }

    /**
     * Reads Settings.System.ACCELEROMETER_ROTATION with default 0, so a missing setting counts as
     * locked. Without a view, rotation is also treated as locked.
     */
    val isOrientationLockedByUser: Boolean
        get() {
            val context = view?.context ?: return true
            return Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                0
            ) != 1
        }

    @Subscribe
    fun onHideChannelLogo(event: HideChannelLogoEvent) {
        if (view != null) {
            view!!.setChannelLogoVisible(false)
        }
        miniPlayerPresenter?.requestRootFocus()
    }

    @Subscribe
    fun onHidePlayInitialButton(event: ChangeInitPlayButtonVisibilityEvent) {
        if (view != null) {
            view!!.setInitPlayButtonVisible(event.visible)
        }
    }

    @Subscribe
    fun onChangeFavIconVisibility(event: ChangeFavIconVisibilityEvent) {
        // The icon shows only when the event asks for it and the entity is a favourite.
        val visible = event.showFavIcon && isFavorite
        if (view != null) {
            view!!.setFavIconVisible(visible)
        }
        miniPlayerPresenter?.requestRootFocus()
    }

    /**
     * Besides the flag and forcing portrait, this handler only logs the mini player's channel ids
     * against mEntity.
     */
    @Subscribe
    fun backFromVideoPlayer(event: BackFromVideoPlayerEvent) {
        ignoreFirstLandscapeOrientation = event.isLandScape
        if (view != null) {
            view!!.setOrientation(Configuration.ORIENTATION_PORTRAIT)
        }
        Log.d(TAG, "miniPlayerPresenter?.currentChannel?.id " + miniPlayerPresenter?.getCurrentChannel()?.id)
        Log.d(
            TAG, "miniPlayerPresenter?.currentChannel?.idForDetails() " + miniPlayerPresenter?.getCurrentChannel()
                ?.idForDetails()
        )
        Log.d(TAG, "mEntity?.id " + mEntity?.id)
        Log.d(TAG, "mEntity?.idForDetails() " + mEntity?.idForDetails())
    }

    val isFavorite: Boolean
        get() = (if ((mEntity != null)) mEntity!!.isFavorite else false)
    val isUnderParentalControl: Boolean
        get() = (if ((mEntity != null)) mEntity!!.isUnderParentalProtect else false)

    /**
     * Index of the schedule entry whose program id equals the mini player's current video id. It
     * falls back to showedPosition when there is no current video, no schedule or no match.
     */
    private val currentItemFromModel: Int
        get() {
            Log.d(TAG, "getCurrentItemFromModel")
            if (miniPlayerPresenter?.getCurrentVideo() == null) {
                return this.showedPosition
            }
            if (currentProgramList != null) {
                var position = -1
                for (entity in currentProgramList!!) {
                    ++position
                    if ((miniPlayerPresenter?.getCurrentVideo()?.id != null)
                        && (miniPlayerPresenter?.getCurrentVideo()?.id == entity.getProgramId())
                    ) {
                        Log.d(TAG, "getCurrentItemFromModel PROGRAM IS FOUND, return i " + position + " ")
                        return position
                    }
                }
            }
            return this.showedPosition
        }

    /**
     * The mini player receives onCreate only if attachView has already run. The presenter joins
     * the event bus here and leaves it in onDestroy.
     */
    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        miniPlayerPresenter?.onCreate(context, savedInstanceState)
        orientationManager = OrientationManager(context, 3, this)
        orientationManager?.enable()
        BusWrapper.register(this)

        val prefs: SharedPreferences? = context.getSharedPreferences(
            "XTRA.TV.PREFS.FILE",
            Context.MODE_PRIVATE
        )
        this.allowExternalPlayer = prefs?.getBoolean("prefs.allow.external.player", false) ?: false
    }

    /**
     * If the mini player now plays a different channel than mEntity, the screen switches to that
     * channel and reloads with isInitial false. Otherwise it only reselects the playing schedule
     * row. The shown code never clears reloadTvContentScreen once it is set.
     */
    override fun onResume() {
        Log.d(TAG, "onResume")
        val channelId: String? = miniPlayerPresenter?.getCurrentChannel()?.id
        if ((channelId != null) && (channelId != mEntity?.id)) {
            reloadTvContentScreen = true
        }
        miniPlayerPresenter?.onResume()
        handler.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)
        orientationManager?.enable()
        if (!reloadTvContentScreen) {
            view?.setScheduleSelection(currentItemFromModel)
        } else {
            mEntity = miniPlayerPresenter?.getCurrentChannel()
            processInitData()
            loadChannel(false)
        }
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        miniPlayerPresenter?.onPause()
        // Removes every pending post of the runnable, stopping the minute loop until the next
        // resume or load.
        handler.removeCallbacks(scheduleUpdateRunnable)
        orientationManager?.disable()

        loadingDialog?.dismiss()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        miniPlayerPresenter?.onStop()
    }

    /**
     * The mini player is dropped here, so later calls through miniPlayerPresenter are skipped
     * until attachView creates a new one.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        miniPlayerPresenter?.onDestroy()
        miniPlayerPresenter = null
        BusWrapper.unregister(this)
        orientationManager = null
    }

    companion object {
        private val TAG: String = "MvpTvPresenter"
        /**
         * Bundle key under which the channel list is passed in and read by loadDataList.
         */
        val ITEMS: String = "TvChannelsFragment.ITEMS"
    }

    /**
     * Runs after the property initializers above, so the handler and runnable already exist.
     * mEntity and mDataList come only from the constructor bundle.
     */
    init {
        this.mSubscriptionManager = SubscriptionManager()
        this.mPlayerLauncher = PlayerLauncher()
        mEntity = loadEntity(arguments)
        mDataList = loadDataList(arguments)
    }
}
