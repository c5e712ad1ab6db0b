/*
 * Shows one TV channel's program card: a player area with a mini-player stub, a description
 * section and a paged, sticky-header schedule list, driven by a presenter through the
 * MvpProgramView callbacks. After onViewCreated hands the arguments to the presenter, it calls
 * back into initSchedule to build the list, then updateSchedule as earlier or later pages arrive,
 * with setSelectedPosition keeping the checked row, the scroll position and the presenter's chosen
 * position in step. selectedProgramPosition is the shared state behind that selection. Event-bus
 * subscribers move the selection when playback changes program and react to back, logo-hide and
 * seek-bar events.
 */
package ua.solletec.olltv.player.fragment

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import org.greenrobot.eventbus.Subscribe
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import ua.solletec.olltv.PicassoHelper
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.miniplayer.MiniPlayerTvView
import ua.solletec.olltv.miniplayer.MiniPlayerTvViewHolder
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.events.CurrentSchedulePositionChangedEvent
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent
import ua.solletec.olltv.player.listener.model.ModelInitListener
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.player.presenter.TVProgramPresenter
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.ui.common.adapters.tv_channels.ProgramScheduleAdapter
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener
import ua.solletec.olltv.ui.common.view.LockableNestedScrollView
import ua.solletec.olltv.ui.common.view.dialog.OptionMenuProgramDialog
import ua.solletec.olltv.ui.common.view.dialog.OptionsMenuDialog
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MvpProgramView
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.StringUtils

class TVProgramPlayerFragment : PlayerWithDescriptionFragment<MvpProgramView, TVProgramPresenter>(), MvpProgramView {
    /**
     * Created anew on every initSchedule call; updateSchedule, redrawScheduleSection,
     * updateScheduleOnlineMark and updateSchedulePosition all assume initSchedule has already run.
     */
    private lateinit var mTVScheduleAdapter: ProgramScheduleAdapter<ProgramEntity>
    /**
     * Guards onHideChannelLogoEvent so the stub is removed only once per data load; initVariables
     * clears it each time processLoadedData runs.
     */
    private var mFirstScheduleClickProcessed = false

    /**
     * Rebuilt with each schedule; the inner listener reaches it through this field to re-lock
     * itself after asking for a page.
     */
    private var scrollListener: ScheduleEndlessScrollListener? = null
    /**
     * Adapter index of the checked program, -1 when nothing is chosen; initSchedule falls back to
     * it when the presenter passes a negative position.
     */
    var selectedProgramPosition = -1

    override fun createPresenter(): TVProgramPresenter {
        return TVProgramPresenter()
    }

    /**
     * Replaces any earlier description view, sizes the nested scroll view to its content and puts
     * the description below it, then adds the mini-player stub and favourite icon to the same
     * scrollable container.
     */
    override fun inflateDetailedView(parent: ViewGroup): View {
        removeOldView(parent, R.id.description_root)

        val descriptionRoot = (mInflater.inflate(R.layout.layout_channel_content_desctiption, parent, true)
            .findViewById(R.id.description_root) as ViewGroup)
        val params = descriptionRoot.layoutParams as RelativeLayout.LayoutParams
        val nestedScrollView = requireView().findViewById<LockableNestedScrollView>(R.id.nested_scroll)
        nestedScrollView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.addRule(RelativeLayout.BELOW, tv.xtra.app.R.id.nested_scroll)

        inflateMiniPlayerStub(requireView().findViewById<RelativeLayout>(R.id.scrollable_relative))
        inflateFavIcon(requireView().findViewById<RelativeLayout>(R.id.scrollable_relative))
        setHasOptionsMenu(true)
        fitVideoPlayerHeight()
        return descriptionRoot
    }

    /**
     * The play button and the initialization state are shown as soon as the stub exists; the model
     * listener in processLoadedData later clears the initialization state.
     */
    override fun inflateMiniPlayerStub(parent: ViewGroup?) {
        super.inflateMiniPlayerStub(parent)
        initPlayButton.setVisibleOrGone(true)
        showPlayerInitialization(true)
    }

    override fun processAboutClick() {
        presenter.processAboutClick(context)
    }

    override fun getContentType(): ContentType {
        return ContentType.Tv
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off the base class's own initial loader.
        showInitialPlayerLoader = false
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        Log.d(TAG, "onViewCreated")
        // The list stays transparent until initSchedule fades it in.
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).alpha = 0f
        // Without a catalog id there is nothing to load, so the TV screen is opened instead, and
        // the stopped flag makes processLoadedData return early.
        if (arguments?.getString(KEY_PROGRAM_CATALOG_ID) == null) {
            Navigator.startTvActivityPhone(context)

            mFragmentIsStopped = true
            return
        }

        val programCatalogTitle = arguments?.getString(KEY_PROGRAM_CATALOG_TITLE)
        if (!StringUtils.nullOrEmpty(programCatalogTitle)) {
            updateNavigationVisibility(programCatalogTitle)
        }

        presenter.onCreate(view.context, arguments)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the generic menu button; the cast assumes the host is a ContentActivityPhone.
        menu.findItem(R.id.menu_button)?.setVisible(false)
        (activity as ContentActivityPhone).setUpTitleMargin(1)
        super.onPrepareOptionsMenu(menu)
    }

    override fun processLoadedData() {
        super.processLoadedData()
        // Skips listener and callback setup when onViewCreated bailed out for a missing catalog
        // id.
        if (mFragmentIsStopped) return

        initVariables()

        // On error the play button is also disabled, so a failed model cannot be started from the
        // stub.
        mPlayerModel?.addModelInitListener(object : ModelInitListener {
            override fun onInitComplete() {
                showPlayerInitialization(false)
            }

            override fun onError() {
                showPlayerInitialization(false)
                initPlayButton.isEnabled = false
                Toast.makeText(context, R.string.error404, Toast.LENGTH_LONG).show()
            }
        })

        setPlaybackFinishedCallback(programListFinishedCallback)
    }

    private fun initVariables() {
        mFirstScheduleClickProcessed = false
    }

    /**
     * When playback finishes, the initial stub is shown again instead of a stopped frame.
     */
    private val programListFinishedCallback: BasePlayerFragment.PlaybackFinishedCallback = object : BasePlayerFragment.PlaybackFinishedCallback {
        override fun onPlaybackCompleted() {
            showInitialStub()
        }
    }

    override fun updateNavigationVisibility(catalogTitle: String?) {
        mToolbarHolder?.hideInFragment()
        mToolbarHolder?.showBackToolbarWithSearch(catalogTitle, true)
    }

    /**
     * Builds the adapter, installs click, scroll and touch handling, and may ask for neighbouring
     * pages. It returns at once if the fragment is not attached, because every step here needs
     * requireView.
     */
    override fun initSchedule(channel: ChannelVideoItemEntity?, programs: List<ProgramEntity>?, schedulePosition: Int) {
        if (!isAdded) return
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT)

        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.alpha = 0f
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.layoutParams = params
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setDivider(resources.getDrawable(R.drawable.list_divider_no_padding))

        mTVScheduleAdapter = ProgramScheduleAdapter(R.layout.new_item_of_tvchannels_schedule_date_no_padding, R.layout.item_program_card, requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList))
        mTVScheduleAdapter.setIsOwnChannel(channel?.isOwnChannel ?: false)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setAdapter(mTVScheduleAdapter)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setChoiceMode(ListView.CHOICE_MODE_SINGLE)

        // Data is swapped in before selection, since setSelectedPosition checks rows by adapter
        // index.
        mTVScheduleAdapter.swapData(programs)

        if (schedulePosition >= 0) {
            setSelectedPosition(schedulePosition)
        } else {
            setSelectedPosition(selectedProgramPosition)
        }

        // Posted so that visibility and the 150 ms fade run after the list has taken its new
        // adapter and layout.
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.post(object : Runnable {
            override fun run() {
                requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.let { it.setVisibleOrGone(true) }

                requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.animate()?.setDuration(150)?.alpha(1f)
            }
        })

        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The row is checked immediately without scrolling, even if one of the checks
                // below then declines playback.
                setSelectedPosition(position, false)

                val model = mPlayerModel as TvModel
                val currentProgram = model.currentProgram
                val selectedProgram = programs?.get(position)
                // Returns when the clicked program is the one already loaded in the model and the
                // play button has been pressed, so a program already started is not reloaded.
                if (currentProgram != null
                    && currentProgram.getProgramId() != null
                    && currentProgram.getProgramId() == selectedProgram?.getProgramId()
                    && initPlayButtonClicked
                ) {
                    return
                }
                val mediaEntity = model.currentVideo
                // Clicking the live program while live playback is running only hides the loader.
                if (mediaEntity?.isLive == true && selectedProgram?.isOnline == true && mPlaybackController?.isPlaying == true) {
                    mPlaybackController?.hideLoader()
                    return
                }

                if (!model.isModelInitialized) {
                    return
                }

                // Only online, DVR or own-channel programs can be played
                if (selectedProgram?.isOnline != true && selectedProgram?.isDvr != true && channel?.isOwnChannel != true) {
                    return
                }

                presenter.onScheduleClick(position)
            }
        })

        // LIST_UPDATE_THRESHOLD is used as the scroll listener's threshold, with upward loading
        // turned on.
        scrollListener = ScheduleEndlessScrollListener(true, LIST_UPDATE_THRESHOLD)

        // Paging stays locked until the user touches the list
        scrollListener?.setLocked(true)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setOnScrollListener(scrollListener)
        // Returns false so the list still handles the touch; only ACTION_DOWN unlocks paging.
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    scrollListener?.setLocked(false)
                }
                return false
            }
        })

        // Preload neighbouring pages when the selection is close to either end of the list
        if (schedulePosition < LIST_UPDATE_THRESHOLD) {
            presenter.loadPrevPage(false)
        }
        if (programs != null && programs.size - schedulePosition < LIST_UPDATE_THRESHOLD - 1) {
            presenter.loadNextPage(false)
        }
    }

    /**
     * Reads the selected program's id before the new page is merged, then finds that id again in
     * the merged data. If 10 items are prepended above row 3, the checked row becomes 13. The list
     * is not scrolled.
     */
    override fun updateSchedule(programs: List<ProgramEntity>?, direction: String) {
        val selectedProgramId = if (selectedProgramPosition != -1 && selectedProgramPosition < mTVScheduleAdapter.count)
            (mTVScheduleAdapter.getItem(selectedProgramPosition) as MediaEntity).id
        else
            null

        mTVScheduleAdapter.addData(programs, direction)
        // Ends the adapter's initial-loading state once the first extra page has been merged.
        mTVScheduleAdapter.setIsInitialLoading(false)

        if (selectedProgramId != null) {
            setSelectedPosition(mTVScheduleAdapter.getPositionByID(selectedProgramId), false)
        }
    }

    /**
     * Acts only when the position is one above the current selection, which is what
     * setSelectedPosition passes. It then scrolls only if that row is off screen, making it the
     * first visible row so the selected program sits just below it.
     */
    override fun setScheduleSelection(position: Int) {
        if (position == selectedProgramPosition - 1) {
            if (requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).firstVisiblePosition > position
                || requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).lastVisiblePosition < position
            ) {
                // The scroll is posted so it runs after any pending layout of the list.
                requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).post(object : Runnable {
                    override fun run() {
                        if (requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)
                            != null
                        ) {
                            requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)
                                .setSelection(position)
                        }
                    }
                })
            }
        }
    }

    override fun updateInfoIfNeeded() {
        // Gives the presenter the current model before it rebuilds the media entity from it, so
        // the shown info and favourite icon follow the model.
        presenter.playerModel = mPlayerModel as TvModel
        mMediaEntity = presenter.updateInfoFromModel()
        updateFavIconVisibility()
    }

    override fun setProgressVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    override fun setFavIconVisible(visible: Boolean) {
        Log.d(TAG, "setFavIconVisible $visible")
        if (null != favIcon) {
            favIcon.setVisibleOrGone(visible)
        }
    }

    override fun setChannelLogoVisible(visible: Boolean) {
        Log.d(TAG, "setChannelLogoVisible $visible")
    }

    override fun loadChannelLogo(logoUrl: String?) {
        Log.d(TAG, "loadChannelLogo $logoUrl")
        if (isAdded) {
            // The poster is cleared to black first, so an empty or missing URL leaves black rather
            // than the previous logo.
            poster.setImageResource(R.color.player_bar_black)
            if (!StringUtils.nullOrEmpty(logoUrl)) {
                PicassoHelper.load(logoUrl).into(poster)
            }
        }
    }

    override fun updatePlayerSurface() {
        // Gives the playback controller a new Surface over the current texture; this does nothing
        // until both exist.
        if (null != surfaceTexture && mPlaybackController != null) {
            mPlaybackController?.setDisplay(Surface(surfaceTexture))
        }
    }

    override fun getMiniPlayerTvView(): MiniPlayerTvView {
        Log.d(TAG, "getMiniPlayerTvView")
        return MiniPlayerTvView(MiniPlayerTvViewHolder(requireView().findViewById<StickyListHeadersListView>(
            R.id.scheduleList)))
    }

    override fun setInitPlayButtonVisible(visible: Boolean) {
        Log.d(TAG, "showPlayerInitialization $visible")
        requireView().findViewById<ImageButton>(R.id.initPlay).setVisibleOrGone(visible)
    }

    override fun redrawScheduleSection() {
        mTVScheduleAdapter.notifyDataSetChanged()
    }

    override fun setInitButtonListener() {
        initPlayButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.onPlayButtonClick(context)
            }

        })
    }

    /**
     * The cast assumes the host is a TVActivityPhone, which is told whether the program card is on
     * screen.
     */
    override fun onResume() {
        super.onResume()
        (activity as TVActivityPhone).setProgramCardShowing(true)

        // A pending subscription update reopens the TV screen, and the flag is cleared so this
        // happens only once.
        if (presenter.updateSubsc) {
            Navigator.startTvActivityPhone(view?.context)
            presenter.updateSubsc = false
        }
    }

    override fun onPause() {
        super.onPause()
        (activity as TVActivityPhone).setProgramCardShowing(false)
        setLoaderOfPlayerVisible(false)
    }

    /**
     * Own-channel programs are found by item id and start date, the others by program id alone.
     * The resulting index is selected and scrolled into view.
     */
    @Subscribe
    fun updateSchedulePosition(event: CurrentSchedulePositionChangedEvent) {
        val program = event.position as TvProgram
        val position: Int
        if (program.isOwn) {
            position = mTVScheduleAdapter.getOwnProgramByID(program.idItem, program.startDate)
        } else {
            position = mTVScheduleAdapter.getPositionByID(program.id)
        }

        setSelectedPosition(position)
    }

    /**
     * Stores the index, optionally scrolls one row above it, checks the row in single-choice mode
     * and reports the index to the presenter. Pass needToScroll false for clicks and data
     * refreshes, where the user's scroll position should be kept.
     */
    private fun setSelectedPosition(position: Int, needToScroll: Boolean = true) {
        selectedProgramPosition = position
        if (needToScroll)
            setScheduleSelection(position - 1)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList)
            .setItemChecked(selectedProgramPosition, true)
        presenter.setChosenPosition(selectedProgramPosition)
    }

    @Subscribe
    fun onBackPressed(onBackPressed: BackFromScreenEvent) {
        back()
    }

    @Subscribe
    fun onHideChannelLogoEvent(hideChannelLogoEvent: HideChannelLogoEvent) {
        // The first event after each data load removes the stub and marks playback as started;
        // later events do nothing.
        if (!mFirstScheduleClickProcessed) {
            removeStub()
            setPlaybackIsStarted(true)
            mFirstScheduleClickProcessed = true
        }
    }

    @Subscribe
    override fun processSeekBarTouchEvent(event: SeekBarTouchEvent) {
        processSeekBarTouchEvents(event.pressing)
    }

    override fun countDownTriggerOnSurfaceTextureAvailable() {
        // Skips the count-down when the trigger's steps value is 1.
        if (mStartPlayerTrigger.steps == 1) return
        mStartPlayerTrigger.countDown()
    }

    /**
     * Redraws all rows so the online marks are refreshed. For live playback on a channel that is
     * not the own channel, it checks the row after the presenter's shown position without
     * scrolling.
     */
    override fun updateScheduleOnlineMark() {
        Log.d(TAG, "schedule online mark was updated")
        mTVScheduleAdapter.notifyDataSetChanged()

        val model = mPlayerModel as TvModel
        val mediaEntity = model.currentVideo
        if (mediaEntity.isLive && !model.currentChannelIsOwn()) {
            setSelectedPosition(presenter.getShowedPosition() + 1, false)
        }
    }

    override fun showPopupMenu() {
        // The menu is not offered until data has loaded; its only action opens the about screen
        // through the presenter.
        if (!mDataIsLoaded) {
            return
        }
        OptionMenuProgramDialog(context)
            .buildMenu()
            .setAboutVisible(true)
            .setOnAboutClickListener(object : OptionsMenuDialog.AboutClickCallback {
                override fun onAboutClick() {
                    processAboutClick()
                }
            }).show()
    }

    /**
     * Each load locks the listener again, so one touch releases at most one page request in each
     * direction. Both methods return false.
     */
    private inner class ScheduleEndlessScrollListener : EndlessScrollListener {
        constructor(isLoadUpEnabled: Boolean, visibleThreshold: Int) :
                super(isLoadUpEnabled, visibleThreshold)

        override fun onLoadMoreDown(page: Int, totalItemsCount: Int): Boolean {
            Log.i(TAG, "Load more data DOWN, totalItemsCount $totalItemsCount")
            scrollListener?.setLocked(true)
            // Without an argument, unlike the calls in initSchedule, which pass false.
            presenter.loadNextPage()
            return false
        }

        override fun onLoadMoreDataUp(totalItemCount: Int): Boolean {
            Log.i(TAG, "Load more data UP, totalItemsCount $totalItemCount")
            scrollListener?.setLocked(true)
            presenter.loadPrevPage()
            return false
        }
    }

    companion object {
        private val TAG = TVProgramPlayerFragment::class.java.simpleName

        val KEY_PROGRAM_CATALOG_ID: String = "key.program.catalog.id"
        val KEY_PROGRAM_CATALOG_TITLE: String = "key.program.catalog.title"

        /**
         * Rows from either end at which paging starts; initSchedule also uses it to decide when to
         * preload.
         */
        val LIST_UPDATE_THRESHOLD = 5
    }
}
