/*
 * Runs the phone screen for a TV channel: it gets the channel entity, passes it to TvPresenter,
 * and shows the channel's schedule in a sticky-header list under the player. The entity comes from
 * the fragment arguments, or after recreation from a copy parked in the app data container. The
 * presenter calls back through the MvpTvView methods to fill the schedule, show or hide the
 * progress, favourite and play-button views, and report purchases. EventBus handlers move the
 * checked schedule row when the playing program changes, remove the stub on first playback, and
 * handle back presses and seek-bar touches. selectedProgramPosition is the checked row shared by
 * these paths, and scrolling aims at the row just before it.
 */
package ua.solletec.olltv.player.fragment

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import org.greenrobot.eventbus.Subscribe
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import ua.solletec.olltv.PicassoHelper
import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.miniplayer.MiniPlayerTvView
import ua.solletec.olltv.miniplayer.MiniPlayerTvViewHolder
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.events.CurrentSchedulePositionChangedEvent
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.player.presenter.TvPresenter
import ua.solletec.olltv.ui.common.adapters.tv_channels.TVScheduleAdapter
import ua.solletec.olltv.ui.common.view.LockableNestedScrollView
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MvpTvView
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.StringUtils

class TvPlayerFragment @JvmOverloads constructor(activityPhone: ContentActivityPhone? = null) : PlayerWithDescriptionFragment<MvpTvView, TvPresenter>(), MvpTvView {

    private lateinit var mTVScheduleAdapter: TVScheduleAdapter<ProgramEntity>
    /**
     * -1 means no row chosen yet, so updateScheduleSection derives one from the current program
     * instead of reusing this value.
     */
    var selectedProgramPosition = -1
    private var channel: ChannelVideoItemEntity? = null
    /**
     * Makes the HideChannelLogoEvent handler act only once per data load, and initVariables clears
     * it again.
     */
    private var mFirstScheduleClickProcessed: Boolean = false
    private var activity: ContentActivityPhone? = null

    init {
        activity = activityPhone
    }

    override fun createPresenter() = TvPresenter()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The entity is parked in the app-wide container under the key's hash so onViewCreated can
        // rebuild arguments from it. Arguments win when present, and otherwise the presenter's
        // current entity is stored.
        val channelItem: Parcelable? = if (arguments != null) arguments?.getParcelable<Parcelable>(KEY_CHANNEL_ENTITY) else presenter.getEntity()
        OllTvApplication.getDataContainer().putData(KEY_CHANNEL_ENTITY.hashCode(), channelItem)
    }

    override fun inflateDetailedView(parent: ViewGroup): View {
        // Removing the previous description root first keeps repeated calls from stacking copies
        // under the parent.
        removeOldView(parent, R.id.description_root)
        val view = mInflater.inflate(R.layout.layout_channel_content_desctiption, parent, true)
        val channelContentRoot = view.findViewById<ViewGroup>(R.id.description_root)
        val paramsChild = channelContentRoot.layoutParams as RelativeLayout.LayoutParams
        val nestedScroll = requireView().findViewById<LockableNestedScrollView>(R.id.nested_scroll)
        // The scroll view wraps its content and the description is laid out below it, so the
        // description follows the player area.
        nestedScroll.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        paramsChild.addRule(RelativeLayout.BELOW, tv.xtra.app.R.id.nested_scroll)
        inflateMiniPlayerStub(requireView().findViewById<RelativeLayout>(R.id.scrollable_relative))
        inflateFavIcon(requireView().findViewById<RelativeLayout>(R.id.scrollable_relative))
        setHasOptionsMenu(true)
        fitVideoPlayerHeight()
        return channelContentRoot
    }

    override fun processAboutClick() {
        presenter.processAboutClick(context)
    }

    override fun getContentType(): ContentType = ContentType.Tv

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        Log.d(TAG, "onViewCreated")
        // The list starts transparent and fades in only after updateScheduleSection has filled it.
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).setAlpha(0.0f)
        var arg: Bundle? = null
        // When the fragment is recreated, a parked entity from onSaveInstanceState wins over the
        // fragment arguments. It is deleted after reading, so it is used only once.
        if (savedInstanceState != null && OllTvApplication.getDataContainer().getData(KEY_CHANNEL_ENTITY.hashCode()) != null) {
            arg = Bundle()
            arg.putParcelable(KEY_CHANNEL_ENTITY,
                    OllTvApplication.getDataContainer()
                            .getData(KEY_CHANNEL_ENTITY.hashCode()) as Parcelable)
            OllTvApplication.getDataContainer().deleteData(KEY_CHANNEL_ENTITY.hashCode())
        } else {
            arg = arguments
        }
        val channelEntity = arg?.getParcelable<ChannelVideoItemEntity>(KEY_CHANNEL_ENTITY)
        // Without a channel there is nothing to play, so the user is sent to the TV screen. The
        // stopped flag makes processLoadedData return early.
        if (channelEntity == null) {
            Navigator.startTvActivityPhone(context)
            mFragmentIsStopped = true
            return
        }
        // The presenter must receive the arguments in onCreate before loadDataForPlayer can load
        // anything for this channel.
        presenter.onCreate(view.context, arg)
        presenter.loadDataForPlayer()
        mToolbarHolder?.showBackToolbarWithSearch(channelEntity.title ?: "", true)
        loadChannelLogo(channelEntity.poster)
        this.channel = channelEntity
        activity?.listener?.onBackStackChanged()
    }

    override fun onDestroy() {
        if (presenter != null)
            presenter.onDestroy()
        super.onDestroy()
    }

    override fun processLoadedData() {
        super.processLoadedData()
        // Skips setup when onViewCreated bailed out for lack of a channel entity.
        if (mFragmentIsStopped)
            return
        initVariables()
        presenter.processInitData()
        presenter.loadChannel(true)
    }

    private fun initVariables() {
        mFirstScheduleClickProcessed = false
    }

    override fun updateNavigationVisibility(titled: String?) {
        mToolbarHolder?.hideInFragment()
        mToolbarHolder?.showBackToolbarWithSearch(titled, true)
    }

    override fun updateScheduleSection(channelEntity: ChannelVideoItemEntity?,
                                       tvScheduleList: List<ProgramEntity>?,
                                       currentProgramPosition: Int) {
        // Presenter callbacks can arrive after the fragment is detached, when requireView would
        // fail.
        if (!isAdded) return
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).setAlpha(0.0f)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).setLayoutParams(layoutParams)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).setDivider(resources.getDrawable(R.drawable.list_divider_no_padding))
        // A new adapter is built on every call and its click listeners are set again below.
        mTVScheduleAdapter = TVScheduleAdapter(null,
                R.layout.new_item_of_tvchannels_schedule_date_no_padding,
                R.layout.new_item_of_tvchannels_schedule)
        mTVScheduleAdapter.setIsOwnChannel(channelEntity?.isOwnChannel ?: false)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).setAdapter(mTVScheduleAdapter)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).setChoiceMode(AbsListView.CHOICE_MODE_SINGLE)
        mTVScheduleAdapter.swapData(tvScheduleList)
        // For example, with no prior selection and currentProgramPosition 4, row 5 is checked and
        // the list scrolls to 4. If the model's current program is then found by id at 7, row 7
        // wins.
        if (selectedProgramPosition < 0) {
            var currentProgram = (mPlayerModel as TvModel).currentProgram
            setSelectedPosition(currentProgramPosition + 1)
            if (currentProgram != null) {
                val pos = mTVScheduleAdapter.getPositionByID(currentProgram.getProgramId())

                if (pos != -1)
                    setSelectedPosition(pos)
            }
        } else {
            setSelectedPosition(selectedProgramPosition)
        }
        // Posted so the fade starts after the new adapter has been laid out. The null-safe view
        // calls cover a view destroyed in between.
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).post(object : Runnable {
            override fun run() {
                view?.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setVisibleOrGone(true)
                view?.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.animate()?.setDuration(150)?.alpha(1.0f)
            }
        })
        val model = mPlayerModel as TvModel
        // The handler first re-checks the previously selected row without scrolling. It then
        // ignores the click if the program is the one already current, or is online while a live
        // stream is already playing. It also ignores programs that are neither online nor DVR,
        // unless the channel is own. Only the remaining clicks reach the presenter.
        val onSubMenuClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            setSelectedPosition(selectedProgramPosition, false)
            val currentProgram = model.currentProgram
            val program = tvScheduleList?.get(position)
            if (currentProgram != null && currentProgram.getProgramId()?.equals(program?.getProgramId()) == true)
                return@OnItemClickListener
            val currentChannel = model.currentVideo as TvProgram?
            if (currentChannel?.isLive == true
                    && (program?.isOnline == true)
                    && mPlaybackController?.isPlaying == true) {
                return@OnItemClickListener
            }
            if (program?.isOnline != true && program?.isDvr != true
                    && channelEntity?.isOwnChannel != true) {
                return@OnItemClickListener
            }
            presenter.onScheduleClick(position)
        }
        // Opens the program's catalog screen with its catalog id and title. It then clears the
        // model's current program and asks the presenter to restart.
        val onMoreClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val epgFragment = TVProgramPlayerFragment()
            val bundle = Bundle()
            setSelectedPosition(position, false)
            bundle.putString(TVProgramPlayerFragment.KEY_PROGRAM_CATALOG_ID,
                    tvScheduleList?.get(position)?.programCatalogId!!.toString())
            bundle.putString(TVProgramPlayerFragment.KEY_PROGRAM_CATALOG_TITLE,
                    tvScheduleList?.get(position)?.name)
            epgFragment.arguments = bundle

            // Covers fragments built through the no-argument constructor.
            if (activity == null) {
                activity = OllTvApplication.getCurrentActivity() as? ContentActivityPhone
            }
            activity?.loadContentFragment(epgFragment, null, 0)
            invalidateViews()
            model.setCurrentProgramForTV(null)
            presenter.onHasToRestart()
        }
        mTVScheduleAdapter.setMoreBtnListener(onSubMenuClickListener, onMoreClickListener)
    }

    /**
     * Acts only when pos is the row just before the selected one, which is what
     * setSelectedPosition passes; any other value does nothing. For example, selected 5 and pos 4
     * scrolls to 4 unless row 4 is already on screen.
     */
    override fun setScheduleSelection(pos: Int) {
        if (pos == selectedProgramPosition - 1) {
            // Already visible, no need to scroll
            if (requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).firstVisiblePosition <= pos
                    && requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).lastVisiblePosition >= pos) {
                return
            }
            // Posted so the selection is applied after any pending layout of the list.
            requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).post(object : Runnable {
                override fun run() {
                    if (requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList) != null)
                        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).setSelection(pos)
                }
            })
        }
    }

    override fun updateInfoIfNeeded() {
        // The presenter must hold the current model before updateInfoFromModel reads from it.
        presenter.playerModel = mPlayerModel as TvModel
        mMediaEntity = presenter.updateInfoFromModel()
        updateFavIconVisibility()
    }

    override fun setProgressVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
        }
    }

    override fun setFavIconVisible(visible: Boolean) {
        Log.d(TAG, "setFavIconVisible $visible")
        favIcon?.setVisibleOrGone(visible)
    }

    /**
     * Only logs; the logo is not shown or hidden here.
     */
    override fun setChannelLogoVisible(visible: Boolean) {
        Log.d(TAG, "setChannelLogoVisible $visible")
    }

    override fun loadChannelLogo(logoUrl: String?) {
        Log.d(TAG, "loadChannelLogo $logoUrl")
        // The placeholder image is used both while the image loads and when the fragment is
        // detached or there is no URL.
        if (isAdded && !StringUtils.nullOrEmpty(logoUrl)) {
            PicassoHelper.load(logoUrl).placeholder(R.drawable.tv_banner_placeholder).into(poster)
        } else {
            PicassoHelper.load(R.drawable.tv_banner_placeholder).into(poster)
        }
    }

    override fun getMiniPlayerTvView(): MiniPlayerTvView {
        Log.d(TAG, "getMiniPlayerTvView")
        // The mini player is built around the schedule list view.
        val holder = MiniPlayerTvViewHolder(requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList))
        return MiniPlayerTvView(holder)
    }

    override fun setInitPlayButtonVisible(visible: Boolean) {
        Log.d(TAG, "setInitPlayButtonVisible $visible")
        requireView().findViewById<ImageButton>(R.id.initPlay).setVisibleOrGone(visible)
        // Disabling it together with hiding keeps the hidden button from taking clicks.
        requireView().findViewById<ImageButton>(R.id.initPlay).isEnabled = visible
    }

    override fun redrawScheduleSection() {
        mTVScheduleAdapter.notifyDataSetChanged()
    }

    override fun setInitButtonListener() {
        // Each tap goes to the presenter, which decides how playback starts.
        initPlayButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.onPlayButtonClick(context)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Marks the TV entry in the slide menu whenever this screen returns to the foreground.
        activity?.mListSlidermenu?.setItemChecked(AppFactory.getFeatureManager().getTvPhoneMenuPosition(), true)
    }

    companion object {
        private val TAG = "TvPlayerFragment"
        val KEY_CHANNEL_ENTITY = "key.channel.entity"
    }

    @Subscribe
    fun updateSchedulePosition(event: CurrentSchedulePositionChangedEvent) {
        val newPosition: Int
        // Own programs are found by item id plus start date, other programs by id alone. The
        // result goes to setSelectedPosition without a -1 check.
        val program = event.position as TvProgram
        if (program.isOwn) {
            newPosition = mTVScheduleAdapter.getOwnProgramByID(program.idItem, program.startDate)
        } else {
            newPosition = mTVScheduleAdapter.getPositionByID(program.id)
        }
        setSelectedPosition(newPosition)
    }

    /**
     * Stores the row before scrolling, because setScheduleSelection compares its argument against
     * the stored value.
     */
    private fun setSelectedPosition(position: Int, needToScroll: Boolean = true) {
        selectedProgramPosition = position
        if (needToScroll)
            setScheduleSelection(selectedProgramPosition - 1)
        requireView().findViewById<StickyListHeadersListView>(R.id.scheduleList).setItemChecked(selectedProgramPosition, true)
    }

    @Subscribe
    fun onBackPressed(onBackPressed: BackFromScreenEvent) {
        back()
    }

    @Subscribe
    fun onHideChannelLogoEvent(hideChannelLogoEvent: HideChannelLogoEvent) {
        // Only the first event after a data load removes the stub and marks playback as started.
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

    /**
     * Redraws all rows so the online mark is current. For a channel that is not own, and only
     * while live video is actually playing, it checks the presenter's shown position plus one
     * without scrolling.
     */
    override fun updateScheduleOnlineMark() {
        Log.d(TAG, "schedule online mark was updated")
        mTVScheduleAdapter.notifyDataSetChanged()
        val model = mPlayerModel as TvModel
        val isPlaying = model.currentVideo.isLive
        if (!model.currentChannelIsOwn()) {
            if (isPlaying && mPlaybackController?.isPlaying == true)
                setSelectedPosition(presenter.getShowedPosition() + 1, false)
        }
    }

    /**
     * The entity is stored even if the player is not ready. With a model and controller present,
     * purchase info is copied into the cached channel. The controller is re-initialised only for
     * free content, and the model subscription is refreshed each time.
     */
    override fun onTvPurchased(channelVideoItemEntity: ChannelVideoItemEntity?) {
        mMediaEntity = channelVideoItemEntity
        if (mPlayerModel == null || mPlaybackController == null)
            return
        val currentChannelFromMap = (mPlayerModel as TvModel).currentChannelFromMap
        if (currentChannelFromMap != null)
            currentChannelFromMap.copyPurchaseInfo(mMediaEntity)
        if (channelVideoItemEntity!!.isFree) {
            mPlaybackController?.initController(mMediaEntity)
        }
        updateModelSubscription()
    }

}
