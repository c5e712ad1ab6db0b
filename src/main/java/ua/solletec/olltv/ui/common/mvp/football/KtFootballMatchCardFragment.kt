/*
 * Displays a football match card: a mini-player stub with poster and play button, a score or
 * countdown header, a match status progress bar, and a ViewPager of match sub-pages with tabs. The
 * fragment is the view half of an MVP pair. It creates a FootballMatchPresenter, forwards every
 * lifecycle step to it, and in onViewCreated asks it to load the match named by a string argument.
 * The FootballMatchView overrides below then update the views. Nearly all of them look views up
 * through requireView(), so they must run only while the fragment's view exists. The host activity
 * must implement ToolbarController, NavigationArrowHolder and SearchBehaviorConfigurator, and must
 * be an ActionBarActivity.
 */
package ua.solletec.olltv.ui.common.mvp.football

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ua.solletec.olltv.PicassoHelper
import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.entities.SubscriptionEntity
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.entities.football.status.FootballStatus
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.events.HideFootballLogoEvent
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment
import ua.solletec.olltv.player.model.FootballPlayerModel
import ua.solletec.olltv.ui.common.activity.ActionBarActivity
import ua.solletec.olltv.ui.common.fragments.CommonFragment
import ua.solletec.olltv.ui.common.fragments.football.footballcard.FootballMatchPagerAdapter
import ua.solletec.olltv.ui.common.view.LockableNestedScrollView
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout
import ua.solletec.olltv.utils.ApplicationUtils
import ua.solletec.olltv.utils.FragmentUtils

/**
 * Subclasses must supply the handlers for the hide-logo event, back-from-screen events and UEFA
 * stream icons.
 */
abstract class KtFootballMatchCardFragment : PlayerWithDescriptionFragment<FootballMatchView, FootballMatchPresenter>(), FootballMatchView {

    /**
     * Taken from the host activity in onAttach and cleared in onDetach; onViewCreated uses it to
     * turn the navigation toggle into a back arrow.
     */
    private var mArrowHolder: CommonFragment.NavigationArrowHolder? = null
    /**
     * Read once, when the fragment is constructed. It decides whether onResume and onPause switch
     * hide-toolbar-on-scroll on and off.
     */
    protected val needToShowLineupsAndTournamentTable =
        AppFactory.getFeatureManager().isNeedToShowLineupsAndTournamentTable
    /**
     * Host activity cast in onAttach, cleared in onDetach; used to show the back toolbar and to
     * set the title.
     */
    private var mSearchBehaviorConfigurator: CommonFragment.SearchBehaviorConfigurator? = null
    private var toolbarController: ToolbarController? = null
    /**
     * Holds the last value passed to showBackToTranslationButton. The click listener on the info
     * block stays attached after the button is hidden, so it checks this flag and does nothing
     * while it is false.
     */
    var mBackToTranslationVisible = false

    val TAG = "KtFootballMatchCardFr"

    /**
     * Contract the host context must implement; onAttach throws ClassCastException otherwise.
     */
    interface ToolbarController {
        fun setHideToolbarOnScrollEventEnabled(enabled: Boolean)
    }

    /**
     * Runs from inflateMiniPlayerStub right after initPlayButton is reassigned, so the listener
     * always lands on the newly inflated button.
     */
    protected override fun setInitButtonListener() {
        initPlayButton.setOnClickListener { presenter.onPlayButtonClick() }
    }

    /**
     * Inflates the card layout into parent and places it below the nested scroll view. It then
     * rebuilds the mini-player stub and favourite icon inside scrollable_relative and sizes the
     * player. getDimension returns pixels as a float, and toInt truncates it, so a value of 200.7
     * gives a height of 200.
     */
    override fun inflateDetailedView(parent: ViewGroup): View {
        // Drops any root_view left by an earlier call, so repeated inflation never leaves two
        // cards in parent.
        removeOldView(parent, R.id.root_view)
        val root =
            mInflater.inflate(R.layout.new_fragment_football_match_card, parent, true)
                .findViewById<ViewGroup>(R.id.root_view)

        (root.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW,
            tv.xtra.app.R.id.nested_scroll)
        inflateMiniPlayerStub(requireView().findViewById(R.id.scrollable_relative))
        inflateFavIcon(requireView().findViewById(R.id.scrollable_relative))
        fitVideoPlayerHeight()
        // Both the scrollable container and the nested scroll view are pinned to the mini-player
        // height.
        requireView().findViewById<RelativeLayout>(R.id.scrollable_relative).layoutParams.height =
            resources.getDimension(R.dimen.mini_player_height).toInt()

        requireView().findViewById<LockableNestedScrollView>(R.id.nested_scroll).layoutParams.height =
            resources.getDimension(R.dimen.mini_player_height).toInt()

        return root
    }

    /**
     * Removes the previous stub first, then points poster and initPlayButton at the views of the
     * new stub before wiring the click listener.
     */
    override fun inflateMiniPlayerStub(parent: ViewGroup) {
        removeOldView(parent, R.id.mini_player_stub_root)
        miniPlayerStubRoot = mInflater.inflate(R.layout.football_mini_player_stub, parent, true)
            .findViewById(R.id.mini_player_stub_root)
        poster = miniPlayerStubRoot.findViewById(R.id.poster)
        // The play button id is taken from the tv.xtra.app resource class, not from this module's
        // R.
        initPlayButton = miniPlayerStubRoot.findViewById(tv.xtra.app.R.id.initPlay)
        setInitButtonListener()
    }

    override fun getContentType(): ContentType {
        return presenter.getContentType()
    }

    override fun createPresenter(): FootballMatchPresenter {
        return FootballMatchPresenter()
    }

    /**
     * Menu callbacks are enabled only so that onPrepareOptionsMenu can clear the menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Order matters here. The toolbar is set up first. The stored time difference and
     * presenter.onCreate come next, and the match load is requested last, with the menu argument
     * as its key.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mArrowHolder?.let {
            it.updateToggleToArrow()
        }
        (activity as ActionBarActivity).setIsContentFragment(true)
        mSearchBehaviorConfigurator?.let {
            it.showBackToolbarWithSearch("", true)
        }
        // Falls back to 0 when the preference has never been written.
        presenter.setTimeDiff(view.context.getSharedPreferences("XTRA.TV.PREFS.FILE",
            Context.MODE_PRIVATE).getLong("prefs.time.diff", 0))
        presenter.onCreate(view.context, null)
        presenter.loadMatchInfo(
            FragmentUtils.getStringParam(arguments, "FootballMatchCardFragment.FOOTBALL_MENU")
        )
    }

    /**
     * Casting the activity to a nullable interface type still throws if the activity does not
     * implement it, so a host missing either interface fails here. The ToolbarController cast uses
     * context and is rethrown with a clearer message.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mArrowHolder = activity as CommonFragment.NavigationArrowHolder?
        mSearchBehaviorConfigurator = activity as CommonFragment.SearchBehaviorConfigurator?
        try {
            toolbarController = context as ToolbarController
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ToolbarController")
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    /**
     * Drops every host reference taken in onAttach so the detached fragment keeps no reference to
     * the activity.
     */
    override fun onDetach() {
        super.onDetach()
        toolbarController = null

        mArrowHolder = null
        mSearchBehaviorConfigurator = null
    }

    /**
     * Tells the presenter the view is gone before clearing the content-fragment flag on the host.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onViewDestroyed()
        (activity as ActionBarActivity).setIsContentFragment(false)
    }

    /**
     * Blank or null URLs are skipped and the current poster stays; for example "   " trims to
     * empty and loads nothing.
     */
    override fun loadPoster(imgUrl: String?) {
        if (imgUrl != null && imgUrl.trim().isNotEmpty())
            PicassoHelper.load(imgUrl).into(poster)
    }

    /**
     * Clears the menu every time it is prepared, so this screen never shows option items.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.clear()
    }

    override fun updateInfoIfNeeded() {
    }

    /**
     * Applies the same visibility constant to the dark overlay, the title and all five countdown
     * text views, so they always appear or disappear together.
     */
    override fun updateTimerVisibilityMatch(visibility: Int) {
        requireView().findViewById<ImageView>(R.id.transparent_foreground).visibility =
            visibility
        requireView().findViewById<TextView>(R.id.match_start_title).visibility = visibility
        requireView().findViewById<TextView>(R.id.match_start_hours).visibility = visibility
        requireView().findViewById<TextView>(R.id.match_start_two_dots_left).visibility =
            visibility
        requireView().findViewById<TextView>(R.id.match_start_minutes).visibility = visibility
        requireView().findViewById<TextView>(R.id.match_start_two_dots_right).visibility =
            visibility
        requireView().findViewById<TextView>(R.id.match_start_seconds).visibility = visibility
    }

    /**
     * For a match that is starting soon, the badge container is only emptied and no badge is
     * inflated. Its visibility is left as it was.
     */
    override fun setSoonMatchMark() {
        requireView().findViewById<FrameLayout>(R.id.match_mark_container).removeAllViews()
    }

    /**
     * Clears the container before inflating, so switching between best and live never stacks two
     * badges. inflate with a root attaches the layout straight into the container.
     */
    override fun setBestMatchMark() {
        requireView().findViewById<FrameLayout>(R.id.match_mark_container).removeAllViews()
        getLayoutInflater(null).inflate(R.layout.match_mark_card_best,
            requireView().findViewById<FrameLayout>(R.id.match_mark_container))
    }

    override fun setLiveMatchMark() {
        requireView().findViewById<FrameLayout>(R.id.match_mark_container).removeAllViews()
        getLayoutInflater(null).inflate(R.layout.match_mark_card_live,
            requireView().findViewById<FrameLayout>(R.id.match_mark_container))
    }

    /**
     * hideMatchMark and showMatchMark only toggle visibility; the inflated badge stays in place.
     */
    override fun hideMatchMark() {
        requireView().findViewById<FrameLayout>(R.id.match_mark_container).visibility = View.GONE
    }

    override fun showMatchMark() {
        requireView().findViewById<FrameLayout>(R.id.match_mark_container).visibility = View.VISIBLE
    }

    override fun setPlayButtonVisible(visible: Boolean) {
        requireView().findViewById<ImageButton>(R.id.initPlay).setVisibleOrGone(visible)
    }

    override fun setStartInHoursVisible(visible: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.match_card_match_start_hours_container)
            .setVisibleOrGone(visible)
    }

    override fun setStartInDaysVisible(visible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.match_card_match_start_days_container)
            .setVisibleOrGone(visible)
    }

    override fun setTournamentName(tournamentName: String?) {
        requireView().findViewById<TextView>(R.id.tournament_name).text = tournamentName
    }

    /**
     * Runs only while a context exists. Before the broadcast starts, the score views show the
     * start time in the plain time style, with hours in the home view and minutes in the away
     * view. For example "19", ":" and "30". Once it has started they show the bold score, with " :
     * " as separator. Team names are always written.
     */
    override fun showMainData(
        awayTeam: String?, awayTeamScore: String?, homeTeam: String?, homeTeamScore: String?,
        awayTeamLogo: String?, homeTeamLogo: String?, matchTime: String?,
        isTranslationNotStarted: Boolean, formatedWebStartHours: String?,
        formatedWebStartMinutes: String?, firstMatchAwayTeamScore: String?,
        firstMatchHomeTeamScore: String?, awayTeamPenalties: String?, homeTeamPenalties: String?
    ) {
        context?.let { context ->
            // Before the broadcast starts the score fields show the start time
            if (isTranslationNotStarted) {

                with(requireView().findViewById<TextView>(R.id.away_team_score)) {
                    // COMPLEX_UNIT_PX matches getDimension, which already returns pixels.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.item_match_list_time_ts))
                    setTextColor(
                        context.resources.getColor(
                            R.color.item_match_list_time_tc
                        )
                    )
                    setTypeface(Typeface.DEFAULT)
                }
                with(requireView().findViewById<TextView>(R.id.home_team_score)) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.item_match_list_time_ts))
                    setTextColor(
                        context.resources.getColor(
                            R.color.item_match_list_time_tc
                        )
                    )
                    setTypeface(Typeface.DEFAULT)
                }
                with(requireView().findViewById<TextView>(R.id.two_dots)) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.item_match_list_time_ts))
                    setTextColor(
                        context.resources.getColor(
                            R.color.item_match_list_time_tc
                        )
                    )
                    setTypeface(Typeface.DEFAULT)
                    text = ":"
                }

                requireView().findViewById<TextView>(R.id.home_team_score).text =
                    formatedWebStartHours
                requireView().findViewById<TextView>(R.id.away_team_score).text =
                    formatedWebStartMinutes


            } else {
                // Bold score style; the separator gets surrounding spaces, unlike the compact ":"
                // of the countdown.
                with(requireView().findViewById<TextView>(R.id.away_team_score)) {
                    setTextSize(
                          TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.item_match_list_score_main_ts)
                    )
                    setTextColor(
                        context.resources.getColor(
                            R.color.item_match_list_score_main_tc
                        )
                    )
                    setTypeface(Typeface.DEFAULT_BOLD)
                }
                with(requireView().findViewById<TextView>(R.id.home_team_score)) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.item_match_list_score_main_ts))
                    setTextColor(
                        context.resources.getColor(
                            R.color.item_match_list_score_main_tc
                        )
                    )
                    setTypeface(Typeface.DEFAULT_BOLD)
                }
                with(requireView().findViewById<TextView>(R.id.two_dots)) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.item_match_list_score_main_ts))
                    setTextColor(
                        context.resources.getColor(
                            R.color.item_match_list_score_main_tc
                        )
                    )
                    setTypeface(Typeface.DEFAULT_BOLD)
                    text = " : "
                }

                requireView().findViewById<TextView>(R.id.home_team_score).text = homeTeamScore
                requireView().findViewById<TextView>(R.id.away_team_score).text = awayTeamScore
            }
            requireView().findViewById<TextView>(R.id.home_team).text = homeTeam
            requireView().findViewById<TextView>(R.id.away_team).text = awayTeam


            // The first-leg score is written only when both values are present; otherwise the view
            // keeps its old text. Home comes first, so "2" and "1" give "2 : 1".
            if (firstMatchAwayTeamScore != null && firstMatchHomeTeamScore != null) {
                val firstMatchScore =
                    firstMatchHomeTeamScore + " : " + firstMatchAwayTeamScore
                requireView().findViewById<TextView>(R.id.first_match_score).text =
                    firstMatchScore
            }

            // Same rule for penalties: home, away, then the localized label. For example "4" and
            // "3" give "4 : 3 " followed by that label.
            if (awayTeamPenalties != null && homeTeamPenalties != null) {
                val penaltyScore =
                    homeTeamPenalties + " : " + awayTeamPenalties + " " + context.resources.getString(
                        R.string.text_penalties)
                requireView().findViewById<TextView>(R.id.penalty_score).text =
                    penaltyScore
            }

            // Logos are loaded once the layout is measured, sized to the home logo width
            requireView().findViewById<ImageView>(R.id.away_team_logo).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Fires after layout, when widths are known. The listener removes itself
                    // first, so each registration loads the logo only once; every call to
                    // showMainData registers a fresh pair.
                    override fun onGlobalLayout() {
                        if (requireView().findViewById<ImageView?>(R.id.away_team_logo) == null)
                            return
                        // removeOnGlobalLayoutListener exists from API 16; older devices use the
                        // deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            requireView().findViewById<ImageView>(R.id.away_team_logo).viewTreeObserver.removeOnGlobalLayoutListener(
                                this)
                        else
                            requireView().findViewById<ImageView>(R.id.away_team_logo).viewTreeObserver.removeGlobalOnLayoutListener(
                                this)
                        // Both logos are sized from the home logo's width. A height of 0 in
                        // Picasso's resize keeps the aspect ratio, so the two crests match in
                        // width.
                        val logoWidth =
                            requireView().findViewById<ImageView>(R.id.home_team_logo).width
                        PicassoHelper.load(awayTeamLogo)
                            .placeholder(R.drawable.football_team_logo_placeholder_grey)
                            .resize(logoWidth,
                                0)
                            .into(requireView().findViewById<ImageView>(R.id.away_team_logo))
                    }
                })

            requireView().findViewById<ImageView>(R.id.home_team_logo).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (requireView().findViewById<ImageView?>(R.id.home_team_logo) == null)
                            return
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            requireView().findViewById<ImageView>(R.id.home_team_logo).viewTreeObserver.removeOnGlobalLayoutListener(
                                this)
                        else
                            requireView().findViewById<ImageView>(R.id.home_team_logo).viewTreeObserver.removeGlobalOnLayoutListener(
                                this)
                        val logoWidth =
                            requireView().findViewById<ImageView>(R.id.home_team_logo).width
                        PicassoHelper.load(homeTeamLogo)
                            .placeholder(R.drawable.football_team_logo_placeholder_grey)
                            .resize(logoWidth,
                                0)
                            .into(requireView().findViewById<ImageView>(R.id.home_team_logo))
                    }
                })

            // Runs after the data is bound, so an already collapsed app bar hides the first line
            // at once.
            setZeroHeight()


            // Marks the data as loaded only when the context branch actually ran.
            mDataIsLoaded = true
        }
    }


    /**
     * When the activity's app bar is collapsed, sets first_line and current_minute to zero height
     * and requests a new layout. MatchInfoInitValuesSingleton.getInstance is called with the view
     * before any height is zeroed.
     */
    private fun setZeroHeight() {
        if (
        ApplicationUtils.isAppBarCollapsed(context,
                (requireView().findViewById<View>(R.id.match_status_progress).context as FragmentActivity)
                    .findViewById<View>(R.id.appbar))
        ) {
            MatchInfoInitValuesSingleton.getInstance(requireView())
            requireView().findViewById<RelativeLayout>(R.id.first_line).layoutParams.height = 0
            requireView().findViewById<RelativeLayout>(R.id.first_line).requestLayout()
            requireView().findViewById<TextView>(R.id.current_minute).layoutParams.height = 0
            requireView().findViewById<TextView>(R.id.current_minute).requestLayout()
        }
    }


    /**
     * Showing the button tints the info block, reveals the back-to-translation row and hides both
     * score lines with INVISIBLE, so the layout keeps its size. Hiding reverses each step with a
     * transparent background.
     */
    override fun showBackToTranslationButton(show: Boolean) {
        mBackToTranslationVisible = show
        context?.let { context ->
            if (show) {
                requireView().findViewById<LinearLayout>(
                    R.id.match_card_match_info).setBackgroundColor(
                    context.resources.getColor(
                        R.color.back_to_translation_tc)
                )
                requireView().findViewById<LinearLayout>(R.id.back_to_translation).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.first_line).visibility =
                    View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.second_line).visibility =
                    View.INVISIBLE

                // A new listener replaces the old one on each show. It relies on
                // mBackToTranslationVisible because it is never removed when the button is hidden.
                requireView().findViewById<LinearLayout>(
                    R.id.match_card_match_info).setOnClickListener {
                    if (mBackToTranslationVisible) {
                        // The player model is switched to live football before the presenter
                        // handles the click.
                        mPlayerModel.setCurrentItemContentType(ContentType.FootballLive)
                        (mPlayerModel as FootballPlayerModel).isLive = true
                        presenter.onBackToTranslationClick()
                    }
                }
            } else {
                requireView().findViewById<LinearLayout>(
                    R.id.match_card_match_info).setBackgroundColor(
                    context.resources.getColor(
                        R.color.transparent)
                )
                requireView().findViewById<LinearLayout>(R.id.back_to_translation).visibility =
                    View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.first_line).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.second_line).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * The pager adapter is built only while an activity is attached. Highlight clicks go to
     * openHighlight. The tab strip is hidden when only highlights are shown.
     */
    override fun configureFragments(
        match: FootballMatch, tournamentTableEnabled: Boolean, onlyHighlightsWithoutTabs: Boolean
    ) {
        val activity = activity
        if (activity != null) {
            val viewPager =
                requireView().findViewById<ViewPager>(R.id.matchCardViewPager)
            val resources = activity.resources
            viewPager.adapter = FootballMatchPagerAdapter(resources, childFragmentManager,
                match, object :
                    FootballMatchPagerAdapter.FootballMatchPagerEventsListener {
                    override fun onHighlightClicked(
                        highlight: FootballMatchHighlight, position: Int
                    ) {
                        openHighlight(highlight.getId())
                    }
                }, tournamentTableEnabled, onlyHighlightsWithoutTabs)
            // Keeps two pages on each side of the current one alive, so swiping between nearby
            // tabs does not recreate them.
            viewPager.offscreenPageLimit = 2
        }

        requireView().findViewById<TabLayout>(R.id.matchCardTabLayout)
            .setVisibleOrGone(!onlyHighlightsWithoutTabs)

    }

    /**
     * Does nothing for a null or empty id, or when there is no player model. Otherwise it switches
     * the model to recorded content before asking the presenter to play the highlight, and marks
     * the play button as pressed.
     */
    fun openHighlight(highlightId: String?) {
        if (!highlightId.isNullOrEmpty() && mPlayerModel != null) {
            mPlayerModel.setCurrentItemContentType(ContentType.FootballRecorded)
            presenter.onBestListItemClick(highlightId)
            initPlayButtonClicked = true
        }
    }

    override fun setTimerHours(hours: String?) {
        requireView().findViewById<TextView>(R.id.match_start_hours).text = hours
    }

    override fun setTimerMinutes(minutes: String?) {
        requireView().findViewById<TextView>(R.id.match_start_minutes).text = minutes
    }

    override fun setTimerSeconds(seconds: String?) {
        requireView().findViewById<TextView>(R.id.match_start_seconds).text = seconds
    }

    /**
     * Colours only the digits and colons of the countdown; match_start_title keeps its own colour.
     */
    override fun setTimerColor(color: Int) {
        requireView().findViewById<TextView>(R.id.match_start_hours).setTextColor(color)
        requireView().findViewById<TextView>(R.id.match_start_two_dots_left).setTextColor(color)
        requireView().findViewById<TextView>(R.id.match_start_minutes).setTextColor(color)
        requireView().findViewById<TextView>(R.id.match_start_two_dots_right).setTextColor(color)
        requireView().findViewById<TextView>(R.id.match_start_seconds).setTextColor(color)
    }

    override fun setMatchCardDaysBeforeStart(days: String?) {
        requireView().findViewById<TextView>(R.id.match_card_days_before_start).text = days
    }

    override fun setMatchCardMatchStartDate(date: String?) {
        requireView().findViewById<TextView>(R.id.match_card_match_start_date).text = date
    }

    /**
     * Becomes a no-op once the fragment is detached and activity is null.
     */
    override fun runOnUiThread(runnable: Runnable) {
        activity?.runOnUiThread(runnable)
    }

    override fun setHomeTeamScore(homeTeamScore: String?) {
        requireView().findViewById<TextView>(R.id.home_team_score).text = homeTeamScore
    }

    override fun setAwayTeamScore(awayTeamScore: String?) {
        requireView().findViewById<TextView>(R.id.away_team_score).text = awayTeamScore
    }

    /**
     * Returns 0 when no playback controller exists.
     */
    override fun getPauseTimeMillis(): Long {
        return mPlaybackController?.pauseTime ?: 0
    }

    /**
     * The search configurator always gets the title. In portrait the toolbar holder also shows it,
     * with null turned into an empty string. In landscape it goes into the activity's custom_title
     * view if that exists.
     */
    override fun setTitle(title: String?) {
        mSearchBehaviorConfigurator?.let {
            it.setTitle(title)
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mToolbarHolder?.let {
                it.showBackToolbarWithSearch( title ?: "", true)
            }
        } else {
            val titleView =
                activity?.findViewById<View>(tv.xtra.app.R.id.custom_title) as TextView?
            titleView?.let {
                it.text = title
            }
        }
    }



    /**
     * Does nothing until a media entity is set. The icon shows when the match is a favourite or
     * either team is one.
     */
    override fun updateFavIconVisibility() {
        if (mMediaEntity == null)
            return
        val footballMatch = mMediaEntity as FootballMatch
        if (footballMatch.isFavourite() || footballMatch.isOneOfTeamsInFav) showFavIcon() else hideFavIcon()
    }

    override fun hideToolbar() {
        super.hideToolbar()
    }

    /**
     * The progress layout needs the match set and its timer runnable created before start;
     * visibility is decided last.
     */
    override fun loadMatchProgressBar(footballMatch: FootballMatch?) {
        requireView().findViewById<MatchStatusProgressLayout>(R.id.match_status_progress)
            .setFootballMatch(footballMatch)
        requireView().findViewById<MatchStatusProgressLayout>(R.id.match_status_progress)
            .createTimerRunnable()
        requireView().findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).start()
        updateMatchProgressBarVisibility(footballMatch)
    }

    /**
     * Visible only while the translation is live and the status id lies strictly between
     * NotStarted and Ended; a status equal to either bound hides it. INVISIBLE keeps the bar's
     * space in the layout.
     */
    override fun updateMatchProgressBarVisibility(footballMatch: FootballMatch?) {
        val statusId = footballMatch?.getStatusId()!!
        if (footballMatch?.isTranslationLive!! && statusId > FootballStatus.NotStarted.id() && statusId < FootballStatus.Ended.id()) {
            requireView().findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).visibility =
                View.INVISIBLE
        }
    }

    /**
     * Landscape uses the player's own loader; portrait toggles the top progress circle.
     */
    override fun setProgressVisible(visible: Boolean) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLoaderOfPlayerVisible(visible)
        } else {
            if (visible) {
                requireView().findViewById<ProgressBar>(R.id.progress_circle_top)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.progress_circle_top)?.visibility = View.GONE
            }
        }
    }

    /**
     * No-op when the favourite icon has not been inflated.
     */
    override fun setFavouriteVisible(visible: Boolean) {
        if (favIcon != null) {
            favIcon.setVisibleOrGone(visible)
        }
    }

    /**
     * Removes the stub, marks playback as started and forces landscape orientation.
     */
    protected fun hideFootballLogo() {
        removeStub()
        setPlaybackIsStarted(true)
        setOrientation(Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Upsell phone messages are not shown on this screen.
     */
    override fun setPhoneMessage(upsell_phone_string: Int) {}


    /**
     * The presenter resumes first. Hide-on-scroll is then enabled only when lineups and tournament
     * tables are shown, and onPause turns it off again under the same condition.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResume()
        if (needToShowLineupsAndTournamentTable) {
            if (toolbarController != null)
                toolbarController!!.setHideToolbarOnScrollEventEnabled(true)
        }

    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
        if (needToShowLineupsAndTournamentTable) {
            if (toolbarController != null)
                toolbarController!!.setHideToolbarOnScrollEventEnabled(false)
        }
    }

    /**
     * The presenter is destroyed before the fragment's own teardown.
     */
    override fun onDestroy() {
        if (presenter != null) {
            presenter.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * Player bars stay hidden until the broadcast has started.
     */
    protected override fun showBars() {
        if(!presenter.isTranslationNotStarted) {
            super.showBars()
        }
    }

    /**
     * Passes the pause or resume state straight to the status progress layout.
     */
    override fun pauseResumeProgressBar(progressBarState: MatchStatusProgressLayout.ProgressBarState){
        requireView().findViewById<MatchStatusProgressLayout>(R.id.match_status_progress).setState(progressBarState)
    }

    /**
     * Upsell layout is not used on this screen.
     */
    override fun showUpsellLayout(subscription: SubscriptionEntity?) {}

    /**
     * The purchased match always replaces mMediaEntity. When a player model and a controller both
     * exist, the paid flag and subscription are copied into the current video if there is one. The
     * controller is re-initialised only when the paid flag equals 1, and the model subscription is
     * updated last.
     */
    override fun onFootballPurchase(footballModel: FootballModel) {
        mMediaEntity = footballModel.footballMatch
        if (mPlayerModel != null && mPlaybackController != null) {
            if ((mPlayerModel as FootballPlayerModel).currentVideo != null) {
                ((mPlayerModel as FootballPlayerModel).currentVideo as FootballMatch).setSubscriptionPaid(
                    footballModel.footballMatch.isSubscriptionPaid())
            }
            if ((mPlayerModel as FootballPlayerModel).currentVideo != null) {
                ((mPlayerModel as FootballPlayerModel).currentVideo as FootballMatch).subscription =
                    footballModel.footballMatch.subscription
            }
            if (footballModel.footballMatch.isSubscriptionPaid() == 1) {
                if (mPlaybackController != null) mPlaybackController.initController(
                    mMediaEntity)
            }
            updateModelSubscription()
        }
    }

    /**
     * Subclasses receive the event that hides the football logo.
     */
    abstract fun onHideFootballLogoEvent(event: HideFootballLogoEvent)
    /**
     * About clicks are ignored on this screen.
     */
    protected override fun processAboutClick() {}
    /**
     * Subclasses handle back-from-screen events.
     */
    abstract fun onBackPressed(onBackPressed: BackFromScreenEvent)
    abstract override fun setupUEFAStreamIcons(footballMatch: FootballMatch)
    /**
     * Popup menu is not used on this screen.
     */
    override fun showPopupMenu() {}
}
