/*
 * Binds the rows of a football match list: date header rows show the date of the match at their
 * position, and match rows show team names and logos, the score or the kickoff time, an optional
 * live or finished mark, a favourite marker, a tournament watermark and a running progress timer.
 * The list data, the favourite-team set, the floating-buttons manager and the click listener are
 * passed to AbstractFootballMatchesAdapter, and the holders here read them from it. Each match row
 * looks up its views once, in init, and uses null-safe calls on them because a layout may lack
 * some ids. A long press on a row shows the floating buttons for the match bound at that position.
 */
package ua.solletec.olltv.ui.common.adapters.temp

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.text.ParseException
import ua.solletec.olltv.BuildConfig
import ua.solletec.olltv.PicassoHelper
import ua.solletec.olltv.R
import ua.solletec.olltv.datalayer.ApiParamsHolder
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.status.FootballStatus
import ua.solletec.olltv.inflate
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout
import ua.solletec.olltv.utils.FloatingButtonsManager
import ua.solletec.olltv.utils.StringUtils

/**
 * Adapter subclass that supplies the match-row and date-header layouts and the binding logic for
 * both.
 */
open class NewFootballMatchesAdapter(
    isTablet: Boolean,
    floatingButtonsManager: FloatingButtonsManager? = null,
    matches: MutableList<FootballMatch> = arrayListOf<FootballMatch>(),
    footballFavouritesTeams: MutableSet<String> = mutableSetOf<String>(),
    onItemClickListener: OnItemClickListener? = null
) : AbstractFootballMatchesAdapter<AbstractFootballMatchesAdapter.MatchVH>(isTablet, floatingButtonsManager, matches, footballFavouritesTeams, onItemClickListener) {

    /**
     * viewType is ignored, so every non-header row gets the same match layout; header rows are
     * created through onCreateHeaderViewHolder instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchVH = FootballMatchVH(parent.inflate(R.layout.new_item_of_matches_list))

    override fun onCreateHeaderViewHolder(parent: ViewGroup): BindableViewHolder = HeaderVH(parent.inflate(R.layout.new_item_of_matches_date))

    open inner class HeaderVH(itemView: View) : BindableViewHolder(itemView) {

        private val tvScheduleDate: TextView? = itemView.findViewById(R.id.schedule_date)

        // The header shows the date of the match at the same position; extractDate builds the text
        // from that match.
        override fun bind(position: Int) {
            try {
                tvScheduleDate?.text = extractDate(itemView.context, matches!![position] as FootballMatch)
            } catch (pe: ParseException) {
                // An unparseable date hides the label but keeps its space, so the row height does
                // not change.
                tvScheduleDate?.visibility = View.INVISIBLE
            }
        }
    }

    open inner class FootballMatchVH(itemView: View) : AbstractFootballMatchesAdapter.MatchVH(itemView) {

        protected var tvTournamentName: TextView? = null
        private var matchIsFavourite: View? = null
        private var tvHomeTeam: TextView? = null
        internal var ivHomeTeamLogo: ImageView? = null
        private var tvPenaltyScore: TextView? = null
        private var tvHomeTeamScore: TextView? = null
        private var tvAwayTeamScore: TextView? = null
        private var tvFirstMatchScore: TextView? = null
        internal var ivAwayTeamLogo: ImageView? = null
        private var tvAwayTeam: TextView? = null
        private var tvTwoDots: TextView? = null
        private var matchMarkFrame: FrameLayout? = null
        private var ivTournamentWatermark: ImageView? = null
        private var matchStatusProgressLayout: MatchStatusProgressLayout? = null
        private var ivNoCommentator: ImageView? = null
        private var ivSdQuality: ImageView? = null

        /**
         * Exposes the progress layout to the base holder; loadProgressBar also reads it through
         * this getter rather than the field.
         */
        override fun getMatchStatusProgressLayout(): MatchStatusProgressLayout? {
            return matchStatusProgressLayout
        }

        init {
            tvTournamentName = itemView.findViewById(tv.xtra.app.R.id.tournament_name)
            matchIsFavourite = itemView.findViewById(R.id.match_is_favourite)
            tvHomeTeam = itemView.findViewById(tv.xtra.app.R.id.home_team)
            ivHomeTeamLogo = itemView.findViewById(tv.xtra.app.R.id.home_team_logo)
            tvPenaltyScore = itemView.findViewById(tv.xtra.app.R.id.penalty_score)
            tvHomeTeamScore = itemView.findViewById(tv.xtra.app.R.id.home_team_score)
            tvAwayTeamScore = itemView.findViewById(tv.xtra.app.R.id.away_team_score)
            tvFirstMatchScore = itemView.findViewById(tv.xtra.app.R.id.first_match_score)
            ivAwayTeamLogo = itemView.findViewById(tv.xtra.app.R.id.away_team_logo)
            tvAwayTeam = itemView.findViewById(tv.xtra.app.R.id.away_team)
            tvTwoDots = itemView.findViewById(tv.xtra.app.R.id.two_dots)
            matchMarkFrame = itemView.findViewById(tv.xtra.app.R.id.match_mark_container)
            ivTournamentWatermark = itemView.findViewById(R.id.tournament_watermark)
            matchStatusProgressLayout = itemView.findViewById(tv.xtra.app.R.id.match_status_progress)
            ivNoCommentator = itemView.findViewById(R.id.iv_sd_quality)
            ivSdQuality = itemView.findViewById(R.id.iv_no_commentator)
        }

        /**
         * A position whose getItemAt returns null leaves the recycled views as they were, with
         * nothing cleared.
         */
        override fun bind(position: Int) {
            val currentMatch: FootballMatch? = getItemAt(position)
            val context = itemView.context
            if (currentMatch != null) {
                setTournamentName(currentMatch)
                tvAwayTeam?.text = currentMatch.awayTeam
                // The load is posted so that it runs after layout, when the view has a measured
                // width that can be used as the target size.
                ivAwayTeamLogo?.post {

                    // Before layout, or when the view is missing, the width is 0 and the dimension
                    // resource is used instead; resize(width, 0) lets Picasso work out the height
                    // from the image's aspect ratio.
                    var dimensionPixelSize = ivAwayTeamLogo?.let { it.width.toFloat() } ?: 0.toFloat()
                    if (dimensionPixelSize == 0f) {
                        dimensionPixelSize = context.resources.getDimension(R.dimen.item_match_list_logo_w)
                    }
                    PicassoHelper.load(currentMatch.awayTeamLogo)
                        .placeholder(R.drawable.football_team_logo_placeholder_grey)
                        .resize(dimensionPixelSize.toInt(), 0)
                        .into(ivAwayTeamLogo)
                }
                tvHomeTeam?.text = currentMatch.homeTeam
                loadCentralSection(context, currentMatch, position)
                ivHomeTeamLogo?.post {
                    var dimensionPixelSize = ivHomeTeamLogo?.let { it.width.toFloat() } ?: 0.toFloat()
                    if (dimensionPixelSize == 0f) {
                        dimensionPixelSize = context.resources.getDimension(R.dimen.item_match_list_logo_w)
                    }

                    PicassoHelper.load(currentMatch.homeTeamLogo)
                        .placeholder(R.drawable.football_team_logo_placeholder_grey)
                        .resize(dimensionPixelSize.toInt(), 0)
                        .into(ivHomeTeamLogo)
                }
                // Shows the first-match score only when both halves are present, e.g. home "2" and
                // away "1" give "2 : 1"; if either is null the stub text is set, replacing
                // whatever a recycled row showed.
                tvFirstMatchScore?.text = if (currentMatch.firstMatchAwayTeamScore != null && currentMatch.firstMatchHomeTeamScore != null) currentMatch.firstMatchHomeTeamScore + " : " + currentMatch.firstMatchAwayTeamScore else TEXT_STUB
                // Same rule for penalties, with the penalties label appended, e.g. home "4" and
                // away "3" give "4 : 3 " followed by that string.
                tvPenaltyScore?.text = if (currentMatch.awayTeamPenalties != null && currentMatch.homeTeamPenalties != null) currentMatch.homeTeamPenalties + " : " + currentMatch.awayTeamPenalties + " " + context.resources.getString(R.string.text_penalties) else TEXT_STUB
                val matchMarkLayoutResId = getMatchMarkLayoutResId(currentMatch)
                // Clears the mark left by a previous bind before inflating a new one, so a
                // recycled row never stacks two marks.
                matchMarkFrame?.removeAllViews()
                when (matchMarkLayoutResId) {
                    // With no mark the frame is hidden but still takes up its space in the layout.
                    NO_RES -> matchMarkFrame?.visibility = View.INVISIBLE
                    else -> {
                        // Inflated with attachToRoot true, so the mark view is added straight into
                        // the frame.
                        context.inflate(matchMarkLayoutResId, matchMarkFrame, true)
                        matchMarkFrame?.visibility = View.VISIBLE
                    }
                }
                // A match counts as favourite if either team id is in the favourite-teams set, or
                // if the match itself is flagged as favourite.
                val isFavouriteTeamMatch = footballFavouritesTeams.contains(currentMatch.homeTeamId) || footballFavouritesTeams.contains(currentMatch.awayTeamId)
                matchIsFavourite?.setVisibleOrGone(currentMatch.isFavourite || isFavouriteTeamMatch)
                // A row without a tournament logo, whether null or empty, takes the else branch,
                // which passes a null path to the loader for the watermark view.
                if (ivTournamentWatermark != null && !StringUtils.nullOrEmpty(currentMatch.tournamentLogo)) {
                    PicassoHelper.load(currentMatch.tournamentLogo).into(ivTournamentWatermark)
                } else {
                    ivTournamentWatermark?.let { PicassoHelper.load(null as String?).into(it) }
                }
                loadProgressBar(currentMatch)
                // When this feature flag is off, the SD-quality and no-commentator icons are not
                // set during this bind.
                val isNeedToShowUEFAStreamIcons = AppFactory.getFeatureManager().isNeedToShowUEFAStreamIcons
                if (isNeedToShowUEFAStreamIcons) {
                    setupUEFAStreamIcons(currentMatch, ivSdQuality, ivNoCommentator)
                }
            }
        }

        /**
         * Open hook: a subclass can override this to change how the tournament name is shown.
         */
        protected open fun setTournamentName(match: FootballMatch) {
            tvTournamentName?.text = match.tournamentName
        }

        private fun loadProgressBar(footballMatch: FootballMatch) {
            // Layouts without a progress view skip the timer entirely.
            val matchStatusProgressLayout = getMatchStatusProgressLayout() ?: return
            matchStatusProgressLayout.setFootballMatch(footballMatch)
            Log.d(TAG, "load progress bar for match " + footballMatch.homeTeam + " " + footballMatch.awayTeam)
            val statusId = footballMatch.statusId
            val translationLive = footballMatch.isTranslationLive
            // The timer runs only while the broadcast is live and the status id lies strictly
            // between NotStarted and Ended. A live match whose status is not yet past NotStarted,
            // or is already Ended or later, gets an invisible progress bar.
            if (translationLive && statusId > FootballStatus.NotStarted.id() && statusId < FootballStatus.Ended.id()) {
                // A timer runnable is created and started on each bind that meets the condition
                // above.
                matchStatusProgressLayout.createTimerRunnable()
                matchStatusProgressLayout.start()
                matchStatusProgressLayout.visibility = View.VISIBLE
            } else {
                matchStatusProgressLayout.visibility = View.INVISIBLE
            }
        }

        /**
         * Finished is checked before live, so a match flagged as both gets the finished ("best")
         * mark.
         */
        private fun getMatchMarkLayoutResId(footballMatch: FootballMatch): Int {
            return if (footballMatch.isTranslationFinished) {
                R.layout.match_mark_list_item_best
            } else if (footballMatch.isTranslationLive) {
                R.layout.match_mark_list_item_live
            } else {
                NO_RES
            }
        }

        /**
         * Fills the centre of the row with either the kickoff time or the score. Both branches set
         * the size, colour, typeface and text on all three views, so a recycled row never keeps
         * the other branch's styling.
         */
        private fun loadCentralSection(context: Context, match: FootballMatch, position: Int) {
            // Before the start, the score views hold the time: the home view gets the hours and
            // the away view the minutes, joined by ":" with no spaces, e.g. "19" and "30" read
            // "19:30".
            if (match.isTranslationNotStarted) {
                val typeface: Typeface
                // The kickoff time is bold only in the "vf" build flavour; scores are always bold.
                typeface = if (BuildConfig.FLAVOR == "vf") {
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.DEFAULT
                }

                tvAwayTeamScore?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_time_ts))
                tvAwayTeamScore?.setTextColor(context.resources.getColor(R.color.item_match_list_time_tc))
                tvAwayTeamScore?.typeface = typeface
                tvAwayTeamScore?.text = match.formattedWebStartMinutes

                tvHomeTeamScore?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_time_ts))
                tvHomeTeamScore?.setTextColor(context.resources.getColor(R.color.item_match_list_time_tc))
                tvHomeTeamScore?.typeface = typeface
                tvHomeTeamScore?.text = match.formattedWebStartHours

                tvTwoDots?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_time_ts))
                tvTwoDots?.setTextColor(context.resources.getColor(R.color.item_match_list_time_tc))
                tvTwoDots?.typeface = typeface
                tvTwoDots?.text = ":"
            } else {
                tvHomeTeamScore?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_score_main_ts))
                tvHomeTeamScore?.setTextColor(context.resources.getColor(R.color.item_match_list_score_main_tc))
                tvHomeTeamScore?.typeface = Typeface.DEFAULT_BOLD
                tvHomeTeamScore?.text = match.homeTeamScore
                tvAwayTeamScore?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_score_main_ts))
                tvAwayTeamScore?.setTextColor(context.resources.getColor(R.color.item_match_list_score_main_tc))
                tvAwayTeamScore?.typeface = Typeface.DEFAULT_BOLD
                tvAwayTeamScore?.text = match.awayTeamScore

                tvTwoDots?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_match_list_score_main_ts))
                tvTwoDots?.setTextColor(context.resources.getColor(R.color.item_match_list_score_main_tc))
                tvTwoDots?.typeface = Typeface.DEFAULT_BOLD
                // Scores use a spaced separator, e.g. "2 : 1", while kickoff times use a bare
                // colon.
                tvTwoDots?.text = " : "
            }
            // The listener captures the position and match from this bind, so a row that moves
            // without being rebound would report stale values; a new
            // FloatingButtonsLongClickListener is built on every long press.
            itemView.setOnLongClickListener { view ->
                val authorizationStatus = ApiParamsHolder.getHolder().authorizationStatus
                val floatingButtonsLongClickListener = FloatingButtonsLongClickListener(
                    this@NewFootballMatchesAdapter,
                    true,
                    false,
                    authorizationStatus,
                    ContentType.NewFootball,
                    floatingButtonsManager
                )
                floatingButtonsLongClickListener.setPosition(position)
                // Not playable before start, or when a finished match has an empty event list
                if (match.isTranslationNotStarted || match.events != null && (match.events.size == 0 && match.isTranslationFinished)) {
                    floatingButtonsLongClickListener.setIsPlayable(false)
                } else {
                    floatingButtonsLongClickListener.setIsPlayable(true)
                }
                floatingButtonsLongClickListener.setItemAtPosition(getItem(position))
                floatingButtonsLongClickListener.setFootballFavTeams(footballFavouritesTeams)
                // Delegates the press to the built listener, and its return value becomes the
                // result of this long-click handler.
                floatingButtonsLongClickListener.onLongClick(view)
            }
        }
    }

    companion object {
        private val TAG = NewFootballMatchesAdapter::class.java.simpleName

        /**
         * Stub text set on the first-match and penalty lines when their scores are missing.
         */
        private val TEXT_STUB = ""

        /**
         * Sentinel for "no mark layout"; 0 is never a valid Android resource id, so it cannot
         * clash with a real layout.
         */
        private const val NO_RES = 0
    }
}
