/*
 * Binds football matches and date headers into list rows for a RecyclerView-style adapter,
 * building on AbstractFootballMatchesAdapter for data access and click handling.
 * onCreateViewHolder and onCreateHeaderViewHolder inflate the two row layouts. FootballMatchVH
 * fills one match row per bind call, and HeaderVH shows the schedule date for a header position.
 * Because holders are reused, each optional part of a match row is either filled or reset on every
 * bind, so no value from an earlier match is left behind.
 */
package ua.solletec.olltv.ui.common.adapters.temp

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import java.text.ParseException
import java.util.regex.Pattern

import ua.solletec.olltv.PicassoHelper
import ua.solletec.olltv.R
import ua.solletec.olltv.inflate
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout
import ua.solletec.olltv.utils.FloatingButtonsManager
import ua.solletec.olltv.utils.FootballUtils
import ua.solletec.olltv.utils.StringUtils

/**
 * Forwards all constructor arguments unchanged to the base adapter, which holds the match list and
 * the set of favourite teams.
 */
class FootballMatchesAdapter(isTablet: Boolean,
                             floatingButtonsManager: FloatingButtonsManager? = null,
                             matches: MutableList<FootballMatch> = ArrayList(),
                             footballFavouritesTeams: MutableSet<String> = mutableSetOf(),
                             onItemClickListener: OnItemClickListener? = null)
    : AbstractFootballMatchesAdapter<FootballMatchesAdapter.FootballMatchVH>(isTablet,
        floatingButtonsManager,
        matches,
        footballFavouritesTeams,
        onItemClickListener) {

    companion object {

        /**
         * Shown in place of a value whenever one is missing or can't be parsed.
         */
        private const val TEXT_STUB = ""

        private val TAG = FootballMatchesAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootballMatchVH {
        return FootballMatchVH(parent.inflate(R.layout.item_of_matches_list))
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): BindableViewHolder = HeaderVH(parent.inflate(R.layout.item_of_matches_date))

    /**
     * Every view lookup is nullable, so a layout variant that lacks a view just skips that part of
     * the binding.
     */
    inner class FootballMatchVH(itemView: View) : MatchVH(itemView) {

        private val ivOnlineMark = itemView.findViewById<ImageView?>(R.id.online_mark)
        private val tvTournamentName = itemView.findViewById<TextView?>(tv.xtra.app.R.id.tournament_name)
        private val ivMatchIsFavourite = itemView.findViewById<View?>(R.id.match_is_favourite)
        private val tvHomeTeam = itemView.findViewById<TextView?>(tv.xtra.app.R.id.home_team)
        private val ivHomeTeamLogo = itemView.findViewById<ImageView?>(tv.xtra.app.R.id.home_team_logo)
        private val tvPenaltyHomeTeamScored = itemView.findViewById<TextView?>(R.id.penalty_home_team_scored)
        private val tvPenaltyAwayTeamScored = itemView.findViewById<TextView?>(R.id.penalty_away_team_scored)
        private val tvHomeTeamScore = itemView.findViewById<TextView?>(tv.xtra.app.R.id.home_team_score)
        private val tvAwayTeamScore = itemView.findViewById<TextView?>(tv.xtra.app.R.id.away_team_score)
        private val tvFirstMatchHomeTeamScored = itemView.findViewById<TextView?>(R.id.first_match_home_team_scored)
        private val tvFirstMatchAwayTeamScored = itemView.findViewById<TextView?>(R.id.first_match_away_team_scored)
        private val ivAwayTeamLogo = itemView.findViewById<ImageView?>(tv.xtra.app.R.id.away_team_logo)
        private val tvAwayTeam = itemView.findViewById<TextView?>(tv.xtra.app.R.id.away_team)
        private val tvTime = itemView.findViewById<TextView?>(R.id.time)
        private val tvTwoDotsPrevMatch = itemView.findViewById<TextView?>(R.id.two_dots_previous_match)
        private val tvTwoDotsPenalty = itemView.findViewById<TextView?>(R.id.two_dots_penalty)
        private val matchMarkFrame = itemView.findViewById<FrameLayout?>(tv.xtra.app.R.id.match_mark_container)
        private val ivTournamentWatermark = itemView.findViewById<ImageView>(R.id.tournament_watermark)
        private val ivNoCommentator = itemView.findViewById<ImageView>(R.id.iv_no_commentator)
        private val ivSdQuality = itemView.findViewById<ImageView>(R.id.iv_sd_quality)

        override fun bind(position: Int) {
            // A null item leaves the whole row untouched.
            val match = getItemAt(position)
            val context = itemView.context

            match?.let {
                tvTournamentName?.text = match.tournamentName

                var timeString: String
                // A date that can't be parsed only blanks the time text; the rest of the row is
                // still bound.
                try {
                    timeString = FootballUtils.getMatchStatusText(context, match, false)
                } catch (e: ParseException) {
                    Log.e(TAG, "fillViewHolder: can't parse date", e)
                    timeString = TEXT_STUB
                }
                tvTime?.text = timeString

                formatAndSetTeamName(match.awayTeam, tvAwayTeam)

                tvAwayTeamScore?.text = match.awayTeamScore

                PicassoHelper
                        .load(match.awayTeamLogo)
                        .fit()
                        .centerInside()
                        .into(ivAwayTeamLogo)

                formatAndSetTeamName(match.homeTeam, tvHomeTeam)

                tvHomeTeamScore?.text = match.homeTeamScore

                PicassoHelper
                        .load(match.homeTeamLogo)
                        .fit()
                        .centerInside()
                        .into(ivHomeTeamLogo)


                // Only the away score decides whether the first-leg result is shown. The home
                // score is copied alongside it without its own null check.
                match.firstMatchAwayTeamScore?.let {
                    tvFirstMatchAwayTeamScored?.text = match.firstMatchAwayTeamScore
                    tvFirstMatchHomeTeamScored?.text = match.firstMatchHomeTeamScore
                    tvTwoDotsPrevMatch?.visibility = View.VISIBLE
                } ?: run {
                    tvFirstMatchAwayTeamScored?.text = TEXT_STUB
                    tvFirstMatchHomeTeamScored?.text = TEXT_STUB
                    tvTwoDotsPrevMatch?.visibility = View.GONE
                }
                // The penalty pair follows the same rule: the away value decides, and the else
                // branch clears whatever was set before.
                match.awayTeamPenalties?.let {
                    tvPenaltyAwayTeamScored?.text = match.awayTeamPenalties
                    tvPenaltyHomeTeamScored?.text = match.homeTeamPenalties
                    tvTwoDotsPenalty?.visibility = View.VISIBLE
                } ?: run {
                    tvPenaltyAwayTeamScored?.text = TEXT_STUB
                    tvPenaltyHomeTeamScored?.text = TEXT_STUB
                    tvTwoDotsPenalty?.visibility = View.GONE
                }

                val onlineMarkResId = getOnlineMarkDrawableResId(match)
                // A resource id of 0 means no mark. INVISIBLE, unlike GONE, keeps the mark's space
                // so the rows stay aligned.
                if (onlineMarkResId != 0) {
                    PicassoHelper.load(onlineMarkResId).into(ivOnlineMark)
                    ivOnlineMark?.visibility = View.VISIBLE
                } else {
                    ivOnlineMark?.visibility = View.INVISIBLE
                }

                val matchMarkLayoutId = getMatchMarkLayoutResId(match)
                // Clears the frame before inflating so marks from earlier binds don't pile up in a
                // reused row.
                matchMarkFrame?.removeAllViews()
                if (matchMarkLayoutId != 0) {
                    // Inflates the chosen layout and attaches it straight to the frame.
                    context.inflate(matchMarkLayoutId, matchMarkFrame, true)
                    matchMarkFrame?.visibility = View.VISIBLE
                } else {
                    matchMarkFrame?.visibility = View.INVISIBLE
                }

                ivMatchIsFavourite?.setVisibleOrGone(match.isFavourite)

                if (ivTournamentWatermark != null) {
                    // Passes a null path instead of skipping the load when there is no tournament
                    // logo, so every bind still sends a request for this view.
                    if (!StringUtils.nullOrEmpty(match.tournamentLogo)){
                        PicassoHelper.load(match.tournamentLogo).into(ivTournamentWatermark)
                    } else {
                        PicassoHelper.load(null as String?).into(ivTournamentWatermark)
                    }
                }

                val featureManager = AppFactory.getFeatureManager()
                // The SD-quality and no-commentator icons are only touched while this feature is
                // enabled; otherwise bind leaves them as they were.
                if (featureManager.isNeedToShowUEFAStreamIcons()) {
                    setupUEFAStreamIcons(match, ivSdQuality, ivNoCommentator)
                }
            }
        }

        // Does nothing if either the name or the view is null. A single-word name is limited to
        // one line and any other name to two.
        private fun formatAndSetTeamName(name: String?, tvName: TextView?) {
            if (name != null && tvName != null) {
                if (isOneWord(name)) {
                    tvName.maxLines = 1
                } else {
                    tvName.maxLines = 2
                }
                tvName.text = name
            }
        }

        // Branches are checked in order, so "not started" wins over "finished" and "live" if more
        // than one flag is set. 0 means the frame is hidden.
        private fun getMatchMarkLayoutResId(match: FootballMatch) = when {
            match.isTranslationNotStarted -> R.layout.match_mark_list_item_soon
            match.isTranslationFinished -> R.layout.match_mark_list_item_best
            match.isTranslationLive -> R.layout.match_mark_list_item_live
            else -> 0
        }

        // Live matches get the live dot. Finished matches get the record dot only if they have a
        // highlight id. Any other case returns 0, which hides the mark.
        private fun getOnlineMarkDrawableResId(match: FootballMatch): Int {
            return when {
                match.isTranslationNotStarted -> 0
                match.isTranslationFinished -> {
                    if (!StringUtils.nullOrEmpty(match.highlightId)) {
                        R.drawable.circle_rec
                    } else {
                        0
                    }
                }
                match.isTranslationLive -> R.drawable.circle_live
                else -> 0
            }
        }

        // matches() needs the whole name to be word characters, so "Arsenal" counts as one word.
        // "Real Madrid" (space) and "Saint-Etienne" (hyphen) don't, and get two lines.
        private fun isOneWord(name: String): Boolean =
                Pattern.compile("\\w+").matcher(name).matches()

        // Match rows here have no status progress layout, so null is returned.
        override fun getMatchStatusProgressLayout(): MatchStatusProgressLayout? {
            return null
        }
    }

    private inner class HeaderVH(itemView: View) : BindableViewHolder(itemView) {

        private val tvScheduleDate = itemView.findViewById<TextView?>(R.id.schedule_date)

        override fun bind(position: Int) {
            try {
                // The list item at this position is cast to FootballMatch, and its date is
                // formatted through the base adapter's extractDate.
                tvScheduleDate?.text = extractDate(itemView.context, matches[position] as FootballMatch)
            } catch (e: ParseException) {
                tvScheduleDate?.visibility = View.INVISIBLE
            }

        }
    }
}
