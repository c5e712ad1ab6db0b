/*
 * A Mosby MVP presenter for a TV program catalog screen. It fetches the catalog's schedule, picks
 * a starting program, loads that program's details and ad response, and hands the result to the
 * view's player. onCreate reads the catalog id from the saved bundle, registers on the event bus
 * and starts the orientation sensor; loadProgramCatalogData then starts the schedule and poster
 * requests. Extra schedule pages widen a pageMin..pageMax window, and while resumed a handler loop
 * refreshes the schedule's online mark every 30 seconds. Play and schedule clicks pass a
 * subscription check, then go either through PlayerLauncher (external player preference) or to the
 * in-app player via the view and bus events.
 */
package ua.solletec.olltv.player.presenter

import android.content.Context
import android.content.pm.ActivityInfo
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

import ua.solletec.olltv.datalayer.DetailsService
import ua.solletec.olltv.datalayer.ProgramsService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.AdResponseLoader
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader
import ua.solletec.olltv.datalayer.dataloader.LoadingFailedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingProgramDetailsFinishedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingStartedCallback
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.MediaEntityDetails
import ua.solletec.olltv.entities.Movie
import ua.solletec.olltv.entities.ProgramCatalogEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.entities.converter.EntitiesConverter
import ua.solletec.olltv.event.BackFromVideoPlayerEvent
import ua.solletec.olltv.event.ChangeInitPlayButtonVisibilityEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.event.PLayerStartedFromInitButtonEvent
import ua.solletec.olltv.event.ScheduleClickEvent
import ua.solletec.olltv.event.SubscriptionStateChangeEvent
import ua.solletec.olltv.manager.subscription.SubscriptionManager
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.PlayerLauncher
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.fragment.TVProgramPlayerFragment
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MvpProgramView
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.OrientationManager

class TVProgramPresenter : MvpBasePresenter<MvpProgramView>(),
    ActivityLifecycle,
    OrientationManager.OrientationListener {

    companion object {
        val ITEMS = "TvChannelsFragment.ITEMS"
        const val TAG = "MvpTvPresenter"
    }

    /**
     * The program currently loaded, built from the TvProgram once details and ad response arrive,
     * and replaced in updateInfoFromModel when the player's current video has another id;
     * getCatalogId requires it to be set.
     */
    var mEntity: ChannelVideoItemEntity? = null

    /**
     * Lowest and highest schedule pages loaded so far; both are reset to the page of each full
     * list response, and loadPage widens them outward.
     */
    private var pageMin = 0
    private var pageMax = 0
    private var hasNextPage = false
    /**
     * Holds only the items of the latest full list response; pages from loadPage are filtered
     * against it but never added to it.
     */
    private var currentProgramList: ArrayList<ProgramEntity>? = null

    /**
     * Created in onCreate; until then every postDelayed through the safe call does nothing.
     */
    private var handler: Handler? = null
    /**
     * 3 * 60 * 1000 = 180000 ms, the minimum age of the last successful list fetch before
     * loadProgramsList(false) fetches again.
     */
    private val SCHEDULE_UPD_DELAY = 3 * 60 * 1000L
    private val ONLINE_MARK_UPD_DELAY = 30 * 1000L
    /**
     * Starting at 0 makes the first freshness check pass, since the current time minus 0 exceeds
     * 180000.
     */
    private var lastUpdateTimeMillis: Long = 0

    /**
     * Refreshes the mark and re-posts itself, so one post starts a loop that runs until onPause
     * removes the pending callbacks.
     */
    private var onlineMarkUpdateRunnable: Runnable = Runnable {
        view?.updateScheduleOnlineMark()
        scheduleNextOnlineMarkUpdate()
    }
    private fun scheduleNextOnlineMarkUpdate() {
            handler?.postDelayed(onlineMarkUpdateRunnable, ONLINE_MARK_UPD_DELAY)

    }

    /**
     * Parsed with toInt wherever it is used; null is read as "0", which makes list and page loads
     * return early, and a non-numeric value makes toInt throw.
     */
    var programCatalogId: String? = null
    var playerModel: TvModel? = null
    /**
     * Becomes true in startPlayer and is passed in every later ScheduleClickEvent.
     */
    private var mStreamHasStarted: Boolean = false
    private var allowExternalPlayer: Boolean = false
    /**
     * Position used when the external launcher starts playback; written by
     * calculateSelectedPosition and setChosenPosition.
     */
    private var chosenPosition = 0
    private var loadingDialog: LoadingDialog? = null
    private var playingStream: Boolean = false
    var updateSubsc: Boolean = false
    private var reloadTvContentScreen = false
    private var mSubscriptionManager: SubscriptionManager? = null
    private var playerLauncher: PlayerLauncher? = null
    /**
     * Set from BackFromVideoPlayerEvent and otherwise only logged.
     */
    private var ignoreFirstLandscapeOrientation = false
    private var initButtonIsClicked = false
    private var isCameFromVideo = false

    private var orientationManager: OrientationManager? = null
    /**
     * Delay in milliseconds before onOrientationChange hands orientation back to the user setting.
     */
    private val sensorUnlockDelay = 500L

    /**
     * Runs three asynchronous stages: DetailsLoader loads the catalog item at initialPosition,
     * then its entity details are fetched, then the ad response; only after all three is mEntity
     * built and the player and schedule filled. Requires currentProgramList to be non-null and
     * initialPosition to be a valid index, which loadProgramsList ensures by checking for an empty
     * list first.
     */
    private fun loadProgramCatalogDetails(initialPosition: Int) {
        DetailsLoader.loadProgramCatalogDetails(currentProgramList!![initialPosition], object : LoadingStartedCallback {
            override fun loadingIsStarted() {
                Log.d(TAG, "loadProgramCatalogDetails loadingIsStarted: ")
                view?.setProgressVisible(true)
            }
        }, object : LoadingProgramDetailsFinishedCallback {
            override fun loadingIsFinished(bundle: Bundle, type: ContentType, entity: MediaEntity) {
                Log.d(TAG, "loadProgramCatalogDetails loading is finished")
                // The cast throws ClassCastException if DetailsLoader returns any other
                // MediaEntity type for a schedule item.
                val program: TvProgram = entity as TvProgram
                loadProgramEntityDetails(program.idForDetails(), program.isDvr(), object : Callback<MediaEntityDetails> {

                    override fun onResponse(call: Call<MediaEntityDetails>, response: Response<MediaEntityDetails>) {
                        // Retrofit gives a null body for non-2xx responses; the chain then stops
                        // without touching the view.
                        if (response.body() == null) {
                            return
                        }
                        // Details are merged before the ad loader and the conversion, so the
                        // converted mEntity and the bundle both carry them.
                        entity.mergeDetails(response.body())
                        AdResponseLoader.loadAdResponse(entity, Runnable {
                            mEntity = EntitiesConverter.tvProgramToChannelVideoItem(entity as TvProgram)
                            // A null catalog id becomes 0 on both the converted item and the
                            // TvProgram.
                            mEntity?.programCatalogId = (programCatalogId ?: "0").toInt()
                            (entity as TvProgram).programCatalogId = (programCatalogId ?: "0").toInt()
                            loadDataToPlayer(bundle, type, entity)
                            view?.initSchedule(mEntity, currentProgramList, initialPosition)
                            view?.setProgressVisible(false)
                            view?.setInitPlayButtonVisible(true)
                            view?.updateFavIconVisibility()
                        })
                    }

                    override fun onFailure(call: Call<MediaEntityDetails>, t: Throwable) {
                        Log.e(TAG, "Can't get program entity details", t)
                        view?.setProgressVisible(false)
                    }
                })
            }
        }, object : LoadingFailedCallback {
            override fun loadingIsFailed() {
                Log.d(TAG, "loadProgramCatalogDetails loadingIsFailed: ")
                view?.setProgressVisible(false)
            }
        })
    }

    /**
     * Recorded (DVR) programs use a separate endpoint; both requests are enqueued asynchronously
     * and report through the same callback.
     */
    internal fun loadProgramEntityDetails(id: String, dvr: Boolean, callback: Callback<MediaEntityDetails>) {
        val service: DetailsService = ServiceGenerator.createService(DetailsService::class.java)
        if (dvr) {
            service.getDvrDetails(id).enqueue(callback)
        } else {
            service.getEntityDetails(id).enqueue(callback)
        }
    }

    /**
     * Writes the two keys into the caller's bundle in place, so the bundle passed in also ends up
     * holding them.
     */
    internal fun loadDataToPlayer(bundle: Bundle, contentType: ContentType, mediaEntity: MediaEntity) {
        bundle.putSerializable("key.content.type", contentType)
        bundle.putSerializable("key.media.entity", mediaEntity)
        view?.loadVideoDataFromBundle(bundle)
    }

    /**
     * Refetches only when the last successful fetch is older than 3 minutes or on initial launch;
     * otherwise it just moves the selection. Example: last update 120000 ms ago gives 120000 >
     * 180000 false, so the else branch runs.
     */
    fun loadProgramsList(isInitialLaunch: Boolean) {
        if ((System.currentTimeMillis() - lastUpdateTimeMillis > SCHEDULE_UPD_DELAY) || isInitialLaunch) {
            val catalogId = (programCatalogId ?: "0").toInt()
            if (catalogId == 0) return
            val programsService = ServiceGenerator.createService(ProgramsService::class.java)
            programsService.getCatalogPrograms(catalogId, 0, -1)
                .enqueue(object : Callback<ProgramCatalogEntity> {
                    override fun onResponse(call: Call<ProgramCatalogEntity>, response: Response<ProgramCatalogEntity>) {
                        // A null body or a failure leaves lastUpdateTimeMillis unchanged, so the
                        // next call tries again.
                        val program = response.body() ?: return
                        currentProgramList = program.items
                        // The window restarts as the single page just returned.
                        pageMin = program.page
                        pageMax = program.page
                        hasNextPage = program.hasMore()

                        // Start the periodic refresh of the schedule's online mark
                        handler?.postDelayed(onlineMarkUpdateRunnable, ONLINE_MARK_UPD_DELAY)
                        lastUpdateTimeMillis = System.currentTimeMillis()

                        // The server's default index is used only when it points at a DVR or
                        // online program; otherwise calculateSelectedPosition picks one and also
                        // updates chosenPosition.
                        val initialPosition = if (program.hasDefIndex() && currentProgramList?.get(program.getDefActiveIndex())?.isDvrOrOnline() == true)
                            program.getDefActiveIndex()
                        else
                            calculateSelectedPosition(currentProgramList)
                        // An empty schedule stops here, before any details load or schedule
                        // redraw.
                        if (currentProgramList?.isEmpty() == true) return

                        // Only the initial launch runs the full detail chain; later reloads keep
                        // the existing mEntity and redraw the schedule with it.
                        if (isInitialLaunch) {
                            loadProgramCatalogDetails(initialPosition)
                        } else {
                            view?.initSchedule(mEntity, currentProgramList, initialPosition)
                            view?.setProgressVisible(false)
                            view?.setInitPlayButtonVisible(true)
                            view?.updateFavIconVisibility()
                        }
                    }

                    override fun onFailure(call: Call<ProgramCatalogEntity>, t: Throwable) {
                        Log.e(TAG, "Can't get program list", t)
                    }
                })
        }else {
            // Data is fresh, so only the selection is moved to the online program's neighbour from
            // getShowedPosition.
            view?.setScheduleSelection(getCurrentItemFromModel())
            view?.setProgressVisible(false)
        }
    }

    /**
     * active decides whether the progress indicator is shown. Nothing loads below page 0.
     */
    fun loadPrevPage(active: Boolean = true) {
        if (pageMin > 0) {
            view?.setProgressVisible(active)
            loadPage(pageMin - 1)
        }
    }

    /**
     * Runs only while the highest loaded page reported more items.
     */
    fun loadNextPage(active: Boolean = true) {
        if (hasNextPage) {
            view?.setProgressVisible(active)
            loadPage(pageMax + 1)
        }
    }

    /**
     * Fetches one page, widens pageMin or pageMax depending on which side it lies, drops items
     * already in currentProgramList (by equals), and passes the rest to the view with "-1" to
     * prepend or "1" to append. Example: window 3..3 and loadPrevPage requests 2, so 2 < 3 sets
     * pageMin to the returned page and direction "-1". Requires the full list response to have
     * arrived, as currentProgramList!! throws otherwise.
     */
    private fun loadPage(page: Int) {
        val catalogId = (programCatalogId ?: "0").toInt()
        if (catalogId == 0) return
        val programsService = ServiceGenerator.createService(ProgramsService::class.java)
        programsService.getCatalogPrograms(catalogId, 0, page)
            .enqueue(object : Callback<ProgramCatalogEntity> {
                override fun onResponse(call: Call<ProgramCatalogEntity>, response: Response<ProgramCatalogEntity>) {
                    val program = response.body() ?: return
                    if (program.items == null) return

                    val position: String
                    // A page inside the window leaves both bounds unchanged but is still sent with
                    // direction "1".
                    if (page < pageMin) {
                        pageMin = program.page
                        position = "-1"
                    } else {
                        if (page > pageMax) {
                            pageMax = program.page
                            hasNextPage = program.hasMore()
                        }
                        position = "1"
                    }

                    val programs = ArrayList(program.items)
                    programs.removeAll(currentProgramList!!)
                    view?.updateSchedule(programs, position)
                    view?.setProgressVisible(false)
                }

                override fun onFailure(call: Call<ProgramCatalogEntity>, t: Throwable) {
                    Log.e(TAG, "Can't get programs at page $page", t)
                    view?.setProgressVisible(false)
                }
            })
    }

    /**
     * Returns the last DVR or online position found, writing it to chosenPosition. Example: [DVR,
     * DVR, online, future] sets 0, then 1, then 2 (index stays 2 at the online item), giving 2.
     * With no DVR or online item the previous chosenPosition is returned, not reset to 0.
     */
    private fun calculateSelectedPosition(currentProgramList: List<ProgramEntity>?): Int {
        var index = 0
        if (currentProgramList != null) {
            for (program in currentProgramList) {
                // The index is not advanced past an online program
                if (program.isOnline()) {
                    chosenPosition = index
                    continue
                }
                if (program.isDvr()) {
                    chosenPosition = index
                }
                index++
            }
        }
        return chosenPosition
    }

    /**
     * Requires a non-null id: loadProgramsList returns early for null, but loadPoster's !! throws.
     */
    private fun loadProgramCatalogData(programCatalogId: String?) {
        this.programCatalogId = programCatalogId
        loadProgramsList(true)
        loadPoster(programCatalogId!!)
    }

    /**
     * The catalog's poster is shown as the channel logo; a failure is only logged and the logo
     * stays unchanged.
     */
    private fun loadPoster(programCatalogId: String) {
        val detailsService: DetailsService = ServiceGenerator.createService(DetailsService::class.java)
        detailsService.getEntityDetailedItem(programCatalogId).enqueue(object : Callback<Movie> {
            override fun onResponse(call: Call<Movie>, response: Response<Movie>) {
                if (response.body() != null) {
                    view?.loadChannelLogo(response.body()?.poster)
                }
            }

            override fun onFailure(call: Call<Movie>, t: Throwable) {
                Log.e(TAG, "Can't get details for program catalog $programCatalogId", t)
            }
        })
    }

    /**
     * A fresh SubscriptionManager does the check here; the external path checks again in
     * startProgramViaLauncher. When the list or the item's id is missing, the event carries id 0.
     */
    fun onScheduleClick(position: Int) {
        if (!SubscriptionManager().passSubscriptionCheck(view?.context, mEntity)) return
        view?.initPlayButtonIsClicked(true)
        if (allowExternalPlayer) {
            startProgramViaLauncher(position)
        } else {
            Log.w(TAG, "onScheduleClick: mScheduleEventRunnable new ScheduleClickEvent")
            view?.updatePlayerSurface()
            BusWrapper.post(ScheduleClickEvent(mStreamHasStarted, position, currentProgramList?.get(position)?.id?.toInt() ?: "0".toInt()))
        }
    }

    private fun startProgramViaLauncher(position: Int) {
        val program = currentProgramList?.get(position)
        if (SubscriptionManager().passSubscriptionCheck(view?.context, mEntity)) {
            playerLauncher?.loadProgramCatalogDetailsAndStart(view?.context, program)
        }
    }

    /**
     * Uses the manager made in onCreate; before that it is null, the check compares null with
     * true, and nothing starts.
     */
    fun onPlayButtonClick(context: Context?) {
        if (mSubscriptionManager?.passSubscriptionCheck(context, mEntity) == true) {
            startPlayer()
            BusWrapper.post(PLayerStartedFromInitButtonEvent())
        }
    }

    fun setChosenPosition(position: Int) {
        chosenPosition = position
    }

    /**
     * Setting mStreamHasStarted first makes every later ScheduleClickEvent report a started
     * stream. The external path plays chosenPosition; both paths end by marking playback started
     * and letting orientation follow the user setting.
     */
    private fun startPlayer() {
        mStreamHasStarted = true
        if (allowExternalPlayer) {
            startProgramViaLauncher(chosenPosition)
        } else {
            view?.triggerPlayEvent()
            view?.removeStub()
            initButtonIsClicked = true
            view?.initPlayButtonIsClicked(initButtonIsClicked)
        }
        view?.setPlaybackIsStarted(true)
        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
    }

    /**
     * Returns the index just before the first online program, floored at 0; 0 when the list is
     * null or has no online item. Example: online at 3 gives 2; online at 0 gives -1, returned as
     * 0.
     */
    fun getShowedPosition(): Int {
        var index = 0
        currentProgramList?.let {
            for (program in currentProgramList!!) {
                if (program.isOnline()) {
                    index -= 1
                    return if (index >= 0) {
                        index
                    } else 0
                }
                index++
            }
        }
        return 0
    }

    /**
     * Only raises the flag; onCreate resets it to false.
     */
    @Subscribe
    fun onSubscriptionUpdated(event: SubscriptionStateChangeEvent) {
        updateSubsc = true
    }

    protected fun getContentType(): ContentType {
        return ContentType.Tv
    }

    /**
     * Forces portrait while the view is still attached; after super.detachView the view reference
     * is cleared and the call would do nothing.
     */
    override fun detachView(retainInstance: Boolean) {
        Log.d(TAG, "detachView: view ${view}")
        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        super.detachView(retainInstance)
    }

    override fun attachView(view: MvpProgramView) {
        Log.d(TAG, "attachView: ")
        super.attachView(view)
    }

    /**
     * Shows the description of the first schedule item, not the selected one; a null list passes a
     * null description.
     */
    fun processAboutClick(context: Context?) {
        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        val description = currentProgramList?.get(0)?.description
        Navigator.startTVProgramDescription(context, description)
    }

    /**
     * The argument is only logged: every call unlocks orientation to the user setting after 500
     * ms.
     */
    fun onOrientationChange(orientation: Int) {
        Log.d(TAG, "onOrientationChange orientation $orientation ignoreFirstLandscapeOrientation $ignoreFirstLandscapeOrientation playingStream $playingStream allowExternalPlayer $allowExternalPlayer ")
        handler?.postDelayed({ view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_USER) }, sensorUnlockDelay)
    }

    @Subscribe
    fun onHideChannelLogo(event: HideChannelLogoEvent) {
        view?.setChannelLogoVisible(false)
    }

    @Subscribe
    fun onHidePlayInitialButton(event: ChangeInitPlayButtonVisibilityEvent) {
        view?.setInitPlayButtonVisible(event.visible)
    }

    /**
     * Records whether the player was left in landscape and forces portrait.
     */
    @Subscribe
    fun backFromVideoPlayer(event: BackFromVideoPlayerEvent) {
        ignoreFirstLandscapeOrientation = event.isLandScape
        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        Log.d(TAG, "mEntity?.id ${mEntity?.id}")
        Log.d(TAG, "mEntity?.idForDetails() ${mEntity?.idForDetails()}")
    }

    fun isFavorite(): Boolean {
        return mEntity?.isFavorite ?: false
    }

    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        updateSubsc = false
        Log.d(TAG, "onCreate")
        orientationManager = OrientationManager(context, android.hardware.SensorManager.SENSOR_DELAY_NORMAL, this)
        orientationManager?.enable()
        BusWrapper.register(this)

        val sharedPreferences = context.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
        allowExternalPlayer = sharedPreferences?.getBoolean("prefs.allow.external.player", false) ?: false
        mSubscriptionManager = SubscriptionManager()
        playerLauncher = PlayerLauncher()
        handler = Handler()
        // A null savedInstanceState gives a null id, which loadPoster's !! rejects.
        loadProgramCatalogData(savedInstanceState?.getString(TVProgramPlayerFragment.KEY_PROGRAM_CATALOG_ID))
    }

    /**
     * Restarts the online-mark loop stopped in onPause, then either reselects the current item or
     * reloads the list.
     */
    override fun onResume() {
        Log.d(TAG, "onResume")
        handler?.postDelayed(onlineMarkUpdateRunnable, ONLINE_MARK_UPD_DELAY)
        orientationManager?.enable()
        if (!reloadTvContentScreen) {
            view?.setScheduleSelection(getCurrentItemFromModel())
        }else {
            loadProgramsList(false)
        }
    }

    private fun getCurrentItemFromModel(): Int {
        Log.d(TAG, "getCurrentItemFromModel")
        return getShowedPosition()
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        handler?.removeCallbacks(onlineMarkUpdateRunnable)
        // Disable the sensor to avoid overhead.
        // You will need to re-enable it in e.g. onResume() method.
        orientationManager?.disable()
        loadingDialog?.dismiss()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
    }

    /**
     * Unregistering stops bus delivery; pending handler callbacks were already removed in onPause.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        BusWrapper.unregister(this)
        orientationManager = null
    }

    /**
     * Locked when there is no view context or the system auto-rotate setting is not 1; a missing
     * setting reads as 0, meaning locked.
     */
    fun isOrientationLockedByUser(): Boolean {
        return view?.context == null || Settings.System.getInt(
            if (view?.context == null) null else view?.context?.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            0) != 1
    }

    /**
     * Replaces mEntity only when the player's current video id differs, then runs the throttled
     * schedule reload without the detail chain.
     */
    fun updateInfoFromModel(): MediaEntity? {
        if (mEntity?.id != playerModel?.getCurrentVideo()?.id) {
            mEntity = EntitiesConverter.tvProgramToChannelVideoItem(playerModel?.getCurrentVideo())
        }
        loadProgramsList(false)
        return mEntity
    }

    /**
     * Ignored while rotation is locked. Portrait readings map to SCREEN_ORIENTATION_PORTRAIT and
     * landscape readings to SCREEN_ORIENTATION_USER; other values do nothing.
     */
    override fun onOrientationChange(screenOrientation: OrientationManager.ScreenOrientation) {
        Log.d(TAG, "onOrientationChange() called with: screenOrientation = [$screenOrientation]")
        if (isOrientationLockedByUser()) {
            return
        }
        when (screenOrientation) {
            OrientationManager.ScreenOrientation.PORTRAIT, OrientationManager.ScreenOrientation.REVERSED_PORTRAIT -> onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            OrientationManager.ScreenOrientation.LANDSCAPE, OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE -> onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_USER)
            else -> {
            }
        }
    }

    /**
     * Returns null when mEntity is null or not Parcelable.
     */
    fun getEntity(): Parcelable? {
        return mEntity as? Parcelable
    }

    /**
     * Throws if mEntity has not been loaded yet; yields "0" when the catalog id was null at load
     * time.
     */
    fun getCatalogId(): String {
        return mEntity!!.programCatalogId.toString()
    }

}
