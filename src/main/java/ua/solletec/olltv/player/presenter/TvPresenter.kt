/*
 * Presenter for the TV channel screen that turns Android lifecycle calls, sensor orientation
 * changes and bus events into calls on the attached MvpTvView, and starts playback either in the
 * screen or through an external player launcher. onCreate must run first, since it creates the
 * handler, the managers, the bus registration and the channel entity (mEntity), which every later
 * call reads through null-safe access. Channel schedules come from ChannelsService over Retrofit,
 * are kept in currentProgramList, and are refreshed on the view every 30 seconds by a
 * self-reposting runnable that runs between onResume and onPause. Purchase events reload the media
 * entity and then the schedule.
 */
package ua.solletec.olltv.player.presenter

import android.content.Context
import android.content.res.Configuration
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.Settings
import android.util.Log
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.solletec.olltv.datalayer.ChannelsService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.ChannelWithProgramEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.entities.converter.EntitiesConverter
import ua.solletec.olltv.event.BackFromVideoPlayerEvent
import ua.solletec.olltv.event.ChangeInitPlayButtonVisibilityEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.event.PLayerStartedFromInitButtonEvent
import ua.solletec.olltv.event.ScheduleClickEvent
import ua.solletec.olltv.event.SubscriptionStateChangeEvent
import ua.solletec.olltv.manager.parental.ParentalProtectManager
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback
import ua.solletec.olltv.manager.subscription.SubscriptionManager
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.PlayerLauncher
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.fragment.TvPlayerFragment
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MvpTvView
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.OrientationManager

class TvPresenter : MvpBasePresenter<MvpTvView>(), ActivityLifecycle,
    OrientationManager.OrientationListener {

    private var reloadTvContentScreen: Boolean = false
    private var handler: Handler? = null
    private var orientationManager: OrientationManager? = null
    /**
     * Each run marks the online item on the view and then posts itself again, so one post starts
     * an endless 30 s chain that only handler.removeCallbacks in onPause stops; while handler is
     * still null before onCreate, nothing is posted.
     */
    private var scheduleUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            view?.updateScheduleOnlineMark()
            scheduleNextProgramListUpdate()
        }
    }

    private val SCHEDULE_UPD_DELAY: Long = 30000

    private fun scheduleNextProgramListUpdate() {
        handler?.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)
    }

    private var ignoreFirstLandscapeOrientation: Boolean = false

    /**
     * Runs two loaders in a row: validateChannelInfo builds a TvProgram from mEntity, and only if
     * the view is still visible when it finishes does loadChannelDetails fetch details. The
     * progress indicator stays shown from the first start callback until the second loader
     * finishes or either one fails.
     */
    fun loadDataForPlayer() {

        DetailsLoader.validateChannelInfo(
            EntitiesConverter.channelToTvProgram(mEntity),
            {
                Log.d(TAG, "validateChannelInfo loadingIsStarted: ")
                view?.setProgressVisible(true)
            },
            { entity ->
                if (view?.isVisible == true) {
                    Log.d(TAG, "loadData is finished")
                    loadChannelDetails(entity)
                }
            },
            {
                Log.d(TAG, "validateChannelInfo loadingIsFailed: ")
                view?.setProgressVisible(false)
            }
        )
    }

    private fun loadChannelDetails(entity: TvProgram) {
        DetailsLoader.loadProgramDetails(entity, {
            Log.d(TAG, "loadChannelDetails loadingIsStarted: ")
            view?.setProgressVisible(true)

        }, { bundle, type, mediaEntity ->
            Log.d(TAG, "loadChannelDetails loading is finished")
            view?.setProgressVisible(false)
            startChannelContentFragment(bundle, type, mediaEntity)

        }) {
            Log.d(TAG, "loadChannelDetails loadingIsFailed: ")
            view?.setProgressVisible(false)
        }
    }

    /**
     * The loaded content type and media entity go into the loader's bundle under fixed keys, and
     * the view reads them back from there through loadVideoDataFromBundle.
     */
    private fun startChannelContentFragment(bundle: Bundle, contentType: ContentType, entity: MediaEntity) {
        bundle.putSerializable("key.content.type", contentType)
        bundle.putSerializable("key.media.entity", entity)

        view?.loadVideoDataFromBundle(bundle)
    }

    /**
     * Does nothing when mEntity or its id is null. isInitial picks the follow-up: true hides
     * player initialization and refreshes the favourite icon, while false only restores the
     * schedule selection.
     */
    fun loadChannel(isInitial: Boolean) {
        val service = ServiceGenerator.createService(ChannelsService::class.java)
        mEntity?.id?.let { id ->
            service.getChannelWithPrograms(id)
                .enqueue(object : Callback<ChannelWithProgramEntity> {
                    override fun onResponse(call: Call<ChannelWithProgramEntity>?, response: Response<ChannelWithProgramEntity>?) {
                        Log.d(TAG, "success() called with: programCatalogEntity = [" + response?.body() + "], response = [" + response + "]")
                        // A response without a body returns here, leaving the old program list,
                        // the progress indicator and the schedule as they were.
                        if (response?.body() == null) {
                            return
                        }
                        currentProgramList = response?.body()?.programEntities
                        // A successful load also starts a schedule refresh chain 30 s later.
                        handler?.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)

                        // The schedule is scrolled to getShowedPosition, one item before the
                        // online program, so the current program is not the top row.
                        view?.updateScheduleSection(mEntity, currentProgramList, getShowedPosition())
                        view?.setProgressVisible(false)
                        if (isInitial) {
                            view?.showPlayerInitialization(false)
                            view?.updateFavIconVisibility()
                        } else {
                            view?.setScheduleSelection(getCurrentItemFromModel())
                        }
                    }

                    override fun onFailure(call: Call<ChannelWithProgramEntity>?, t: Throwable?) {
                        Log.e(TAG, "Can't get channel.", t)
                    }
                })
        }
    }

    private fun loadEntity(data: Bundle?): ChannelVideoItemEntity? {
        return data?.getParcelable(TvPlayerFragment.KEY_CHANNEL_ENTITY)
    }

    /**
     * The as? cast only checks that the value is a List, because element types are erased at
     * runtime; a missing key or a value that is not a List gives null.
     */
    private fun loadDataList(data: Bundle?): List<ChannelVideoItemEntity>? {
        return data?.getSerializable(ITEMS) as? List<ChannelVideoItemEntity>
    }

    fun processInitData() {
        view?.updateNavigationVisibility((mEntity?.title ?: ""))
    }

    /**
     * Both branches run only after the subscription check passes. With the external player
     * allowed, the program at this position goes to the launcher; otherwise a ScheduleClickEvent
     * carrying whether a stream has already started is posted for the in-app player.
     */
    fun onScheduleClick(position: Int) {
        if (!SubscriptionManager().passSubscriptionCheck(view?.context, mEntity)) {
            return
        }
        view?.initPlayButtonIsClicked(true)
        if (allowExternalPlayer) {
            startProgramViaLauncher(position)
        } else {
            Log.w(TAG, "onScheduleClick: mScheduleEventRunnable new ScheduleClickEvent")
            BusWrapper.post(ScheduleClickEvent(mStreamHasStarted, position, 0))
        }
    }

    private var currentProgramList: List<ProgramEntity>? = null

    /**
     * Playback is offered only for the channel's own programs or for programs marked DVR or live,
     * and it starts only after ParentalProtectManager grants access. With no context, nothing
     * happens. The position must index currentProgramList, because get runs before any check.
     */
    private fun startProgramViaLauncher(position: Int) {
        val program = EntitiesConverter.programToTvProgram(currentProgramList?.get(position), mEntity)
        if (!SubscriptionManager().passSubscriptionCheck(view?.context, mEntity)) {
            return
        }
        if (mEntity?.isOwnChannel == true || program.isDvr || program.isLive) {
            if (view?.context != null) {
                ParentalProtectManager().getAccessTo(mEntity, view?.context, object : ParentalAccessCallback {
                    override fun accessIsProvided() {
                        mPlayerLauncher?.startPlayerActivityForProgram(view?.context, program)
                    }
                })
            }
        }
    }

    /**
     * mSubscriptionManager is null before onCreate, so the comparison with true fails and nothing
     * starts.
     */
    fun onPlayButtonClick(context: Context?) {

        if (mSubscriptionManager?.passSubscriptionCheck(context, mEntity) == true) {
            startPlayer()
            BusWrapper.post(PLayerStartedFromInitButtonEvent())
        }
    }

    /**
     * mStreamHasStarted is set before either branch, so later schedule clicks report a running
     * stream. Both branches end with the view forced to landscape.
     */
    private fun startPlayer() {
        mStreamHasStarted = true
        if (allowExternalPlayer) {
            startPlayerLauncher()
        } else {
            view?.triggerPlayEvent()
            view?.removeStub()
            initButtonIsClicked = true
            view?.initPlayButtonIsClicked(initButtonIsClicked)
        }
        view?.setPlaybackIsStarted(true)
        view?.setOrientation(Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Own channels play their currently online schedule entry; other channels play a live program
     * built from the channel itself.
     */
    private fun startPlayerLauncher() {
        val program = if (mEntity?.isOwnChannel == true)
            findCurrentOwnChannelProgram()
        else
            EntitiesConverter.channelToLiveProgram(mEntity)
        if (SubscriptionManager().passSubscriptionCheck(view?.context, mEntity)) {
            mPlayerLauncher?.startPlayerActivityForLiveProgram(view?.context, program)
        }
    }

    /**
     * Returns the first online entry of the loaded schedule and falls back to the channel's live
     * program when the list is missing or has no online entry.
     */
    private fun findCurrentOwnChannelProgram(): TvProgram {
        if (currentProgramList != null) {
            for (programEntity in currentProgramList!!) {
                if (programEntity.isOnline) {
                    return EntitiesConverter.programToTvProgram(programEntity, mEntity)
                }
            }
        }
        return EntitiesConverter.channelToLiveProgram(mEntity)
    }

    private var initButtonIsClicked: Boolean = false
    /**
     * Gives the index one before the first online program, clamped at 0. For example, with entries
     * [offline, offline, online], position reaches 2 at the online entry, is decremented to 1 and
     * returned; if the first entry is online, -1 is clamped to 0. A null list or no online entry
     * also gives 0.
     */
    fun getShowedPosition(): Int {
        var position = 0
        if (currentProgramList == null) {
            return 0;
        }
        for (programEntity in currentProgramList!!) {
            if (programEntity.isOnline) {
                position--
                if (position >= 0) {
                    return position
                } else {
                    return 0
                }
            }
            position++
        }

        return 0
    }

    /**
     * Triggered by a purchase or subscription change: re-fetches the media entity and, on success,
     * copies purchase data and the media URL into mEntity, tells the view, and reloads the
     * schedule as an initial load. A null body or a network failure only hides the progress
     * indicator.
     */
    @Subscribe
    fun onSubscriptionUpdated(event: SubscriptionStateChangeEvent) {
        view?.setProgressVisible(true)
        val service = ServiceGenerator.createService(ChannelsService::class.java)
        mEntity?.id?.let { id ->
            service.getMedia(id)
                .enqueue(object : Callback<MediaEntity> {
                    override fun onResponse(call: Call<MediaEntity>?, response: Response<MediaEntity>?) {
                        val mediaEntity = response?.body()
                        Log.d(TAG, "success() called with: mediaEntity = [" + mediaEntity + "]")
                        if (mediaEntity != null) {
                            // loadChannelInfo is a separate asynchronous request, so its
                            // subscription value is written into mEntity whenever it answers,
                            // possibly after onTvPurchased and loadChannel below have already run.
                            loadChannelInfo()
                            mEntity?.copyPurchaseInfo(mediaEntity)
                            mEntity?.mediaUrlString = mediaEntity.mediaUrlString
                            view?.onTvPurchased(mEntity)
                            loadChannel(true)
                        } else {
                            view?.setProgressVisible(false)
                        }
                    }

                    override fun onFailure(call: Call<MediaEntity>?, t: Throwable?) {
                        Log.e(TAG, "Can't get channel.", t)
                        view?.setProgressVisible(false)
                    }
                })
        }
    }

    /**
     * Updates only mEntity.subscription; failures are logged and leave the entity unchanged.
     */
    private fun loadChannelInfo() {
        val service = ServiceGenerator.createService(ChannelsService::class.java)
        mEntity?.id?.let { id ->
            service.getItem(id)
                .enqueue(object : Callback<MediaEntity> {
                    override fun onResponse(call: Call<MediaEntity>?, response: Response<MediaEntity>?) {
                        val mediaEntity = response?.body()
                        Log.d(TAG, "success() called with: mediaEntity = [$mediaEntity]")
                        if (mediaEntity != null) {
                            mEntity?.subscription = mediaEntity.subscription
                        }
                    }

                    override fun onFailure(call: Call<MediaEntity>?, t: Throwable?) {
                        Log.e(TAG, "Can't get channel.", t)
                    }
                })
        }
    }

    private var mPlayerLauncher: PlayerLauncher? = null

    private var allowExternalPlayer: Boolean = false
    private var mStreamHasStarted: Boolean = false
    var mEntity: ChannelVideoItemEntity? = null

    private var mSubscriptionManager: SubscriptionManager? = null
    protected fun getContentType(): ContentType {
        return ContentType.Tv
    }

    /**
     * The orientation is reset while the view is still attached, because super.detachView drops
     * the view reference and view would then be null.
     */
    override fun detachView(retainInstance: Boolean) {
        Log.d(TAG, "detachView: view " + view)
        view?.setOrientation(Configuration.ORIENTATION_PORTRAIT)
        super.detachView(retainInstance)
    }

    override fun attachView(view: MvpTvView) {
        Log.d(TAG, "attachView: ")
        super.attachView(view)
    }

    /**
     * Switches to portrait before opening the channel description screen.
     */
    fun processAboutClick(context: Context?) {
        Log.d("21280", "processAboutClick")
        view?.setOrientation(Configuration.ORIENTATION_PORTRAIT)
        Navigator.startTVChannelDescription(context, mEntity)
    }

    /**
     * The argument only reaches the log. The delayed request passes ORIENTATION_LANDSCAPE (2), which
     * setRequestedOrientation reads as SCREEN_ORIENTATION_USER: after sensorUnlockDelay (500 ms)
     * rotation is handed back to the user and the sensor, portrait included.
     */
    fun onOrientationChange(orientation: Int) {
        Log.d(TAG, "onOrientationChange orientation " + orientation +
                " ignoreFirstLandscapeOrientation " + ignoreFirstLandscapeOrientation +
                " playingStream " + playingStream +
                " allowExternalPlayer " + allowExternalPlayer + " ")

        handler?.postDelayed(object : Runnable {
            override fun run() {
                view?.setOrientation(Configuration.ORIENTATION_LANDSCAPE)
            }
        }, sensorUnlockDelay)
    }

    /**
     * Milliseconds. Property initializers run at construction, so the value is set before any
     * orientation callback reads it, even though it is declared below its use.
     */
    private val sensorUnlockDelay: Long = 500

    @Subscribe()
    fun onHideChannelLogo(event: HideChannelLogoEvent) {
        view?.setChannelLogoVisible(false)
    }

    @Subscribe()
    fun onHidePlayInitialButton(event: ChangeInitPlayButtonVisibilityEvent) {
        view?.setInitPlayButtonVisible(event.visible)
    }

    @Subscribe()
    fun backFromVideoPlayer(event: BackFromVideoPlayerEvent) {
        // ignoreFirstLandscapeOrientation is read only by the orientation log line above.
        ignoreFirstLandscapeOrientation = event.isLandScape
        view?.setOrientation(Configuration.ORIENTATION_PORTRAIT)
        Log.d(TAG, "mEntity?.id " + mEntity?.id)
        Log.d(TAG, "mEntity?.idForDetails() " + mEntity?.idForDetails())
    }

    fun isFavorite(): Boolean {
        return mEntity?.isFavorite ?: false
    }

    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        orientationManager = OrientationManager(context, SensorManager.SENSOR_DELAY_NORMAL, this)
        orientationManager?.enable()
        BusWrapper.register(this)
        // The external-player flag is read once here; changes to the preference take effect only
        // on the next onCreate.
        allowExternalPlayer = context.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
            ?.getBoolean("prefs.allow.external.player", false)
            ?: false
        mSubscriptionManager = SubscriptionManager()
        mPlayerLauncher = PlayerLauncher()
        mEntity = loadEntity(savedInstanceState)
        handler = Handler()
    }

    override fun onResume() {
        Log.d(TAG, "onResume")
        handler?.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)
        orientationManager?.enable()
        // With reloadTvContentScreen false, resuming only re-marks the current schedule row; when
        // it is true, the navigation title and the schedule are reloaded instead.
        if (!reloadTvContentScreen) {
            view?.setScheduleSelection(getCurrentItemFromModel())
        } else {
            processInitData()
            loadChannel(false)
        }
    }

    private fun getCurrentItemFromModel(): Int {
        Log.d(TAG, "getCurrentItemFromModel")
        return getShowedPosition()
    }

    /**
     * removeCallbacks clears every pending post of the schedule runnable, ending the refresh chain
     * until the next onResume or successful channel load.
     */
    override fun onPause() {
        Log.d(TAG, "onPause")
        handler?.removeCallbacks(scheduleUpdateRunnable)
        orientationManager?.disable()
        loadingDialog?.dismiss()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        onHasToRestart()
        orientationManager = null
    }

    private var playingStream: Boolean = false

    /**
     * Resets the started-stream flag and unregisters from the bus. An IllegalArgumentException
     * from unregister is swallowed, so a second call, such as onDestroy after an explicit restart,
     * does not crash.
     */
    fun onHasToRestart() {
        mStreamHasStarted = false
        try {
            BusWrapper.unregister(this)
        } catch (ignored: IllegalArgumentException) {
        }

    }

    /**
     * Returns true when there is no context. Otherwise it reads the system auto-rotate setting:
     * only the value 1 means rotation follows the sensor, so 0 or a missing setting (default 0)
     * counts as locked.
     */
    fun isOrientationLockedByUser(): Boolean {
        if (view?.context == null) {
            return true
        }
        return Settings.System.getInt(view?.context?.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) != 1
    }

    private var loadingDialog: LoadingDialog? = null

    /**
     * mEntity is replaced only when the model's current channel has a different id, so an entity
     * with matching id keeps its loaded purchase data. The schedule is always reloaded in
     * non-initial mode.
     */
    fun updateInfoFromModel(): MediaEntity? {
        val oldId: String? = mEntity?.id
        val newId: String? = playerModel?.currentChannelFromMap?.id
        if (oldId != newId) {
            mEntity = playerModel?.currentChannelFromMap
        }
        loadChannel(false)
        view?.updateNavigationVisibility((mEntity?.title ?: ""))
        return mEntity
    }

    var playerModel: TvModel? = null

    /**
     * Sensor callbacks are ignored while the user has auto-rotate off. The four sensor
     * orientations collapse to the two Configuration constants, and any other value does nothing.
     */
    override fun onOrientationChange(screenOrientation: OrientationManager.ScreenOrientation) {
        Log.d(TAG, "onOrientationChange() called with: screenOrientation = [" + screenOrientation + "]")
        if (isOrientationLockedByUser()) {
            return
        }
        when (screenOrientation) {
            OrientationManager.ScreenOrientation.REVERSED_PORTRAIT, OrientationManager.ScreenOrientation.PORTRAIT -> onOrientationChange(Configuration.ORIENTATION_PORTRAIT)
            OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE, OrientationManager.ScreenOrientation.LANDSCAPE -> onOrientationChange(Configuration.ORIENTATION_LANDSCAPE)
            else -> {
            }
        }
    }

    /**
     * Returns mEntity only when its runtime type implements Parcelable, otherwise null.
     */
    fun getEntity(): Parcelable? {
        return if (mEntity is Parcelable) mEntity as Parcelable else null
    }

    companion object {

        private val TAG: String = "MvpTvPresenter"

        /**
         * Bundle key for the channel list that loadDataList reads.
         */
        val ITEMS = "TvChannelsFragment.ITEMS"
    }
}
