/*
 * Supplies the match card's tab pages and titles to a pager. Phones get highlights, lineups and
 * tournament table at positions 0 to 2, and tablets get lineups and table at 0 and 1. getItem and
 * getPageTitle use the same position layout for each device type, and getCount decides how many of
 * those positions the pager asks for. The highlights page made at phone position 0 is kept in
 * highlightsFragment, and its clicks are passed on to eventsListener.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard

import android.content.res.Resources
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import ua.solletec.olltv.R
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.MatchHighlightsFragment
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.MatchLineupsFragment
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.MatchTournamentTableFragment

class FootballMatchPagerAdapter(
        private val resources: Resources,
        fragmentManager: FragmentManager,
        private val footballMatch: FootballMatch,
        private var eventsListener: FootballMatchPagerEventsListener? = null,
        private val tournamentTableFragmentEnabled: Boolean = true,
        private val onlyHighlightsWithoutTabs: Boolean
) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Page counts for each device type when the tournament table is included.
     */
    private companion object {
        private const val NUMBER_OF_TABS_PHONE = 3
        private const val NUMBER_OF_TABS_TABLET = 2
    }

    interface FootballMatchPagerEventsListener {
        fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int)
    }

    var highlightsFragment: MatchHighlightsFragment? = null

    /**
     * Read once when the adapter is built, so every position mapping below uses the same layout.
     */
    private val isTablet: Boolean = resources.getBoolean(R.bool.isTablet)

    override fun getItem(position: Int): Fragment {
        return if (isTablet) {
            when (position) {
                0 -> MatchLineupsFragment.newInstance(footballMatch.id)
                1 -> MatchTournamentTableFragment.newInstance(footballMatch.id)
                else -> throw UnsupportedOperationException("Unsupported position")
            }
        } else {
            when (position) {
                0 -> {
                    // Replaced each time the pager builds position 0, so the field holds the
                    // latest highlights instance.
                    highlightsFragment = MatchHighlightsFragment.newInstance(footballMatch.id)
                    highlightsFragment?.setOnHighlightClickListener(onHighlightClickListener)
                    highlightsFragment!!
                }
                1 -> MatchLineupsFragment.newInstance(footballMatch.id)
                2 -> MatchTournamentTableFragment.newInstance(footballMatch.id)
                else -> throw UnsupportedOperationException("Unsupported position")
            }
        }
    }

    override fun getCount(): Int {
        // With onlyHighlightsWithoutTabs, a phone shows only position 0 (highlights) and a tablet
        // shows no pages. Otherwise the table is the last position on both layouts, so subtracting
        // one drops just that page. For example, a phone with the table disabled gets 3 - 1 = 2
        // pages: highlights and lineups.
        return if(onlyHighlightsWithoutTabs) {
            if(isTablet) {
                0
            } else {
                1
            }
        } else {
            if(tournamentTableFragmentEnabled ) getCountByDeviceType(isTablet) else getCountByDeviceType(isTablet) - 1
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (isTablet) {
            when (position) {
                0 -> resources.getString(R.string.match_card_tab_lineups)
                1 -> getTournamentTabTitle()
                else -> throw UnsupportedOperationException("Unsupported position")
            }
        } else {
            when (position) {
                0 -> resources.getString(R.string.match_card_tab_highlights)
                1 -> resources.getString(R.string.match_card_tab_lineups)
                2 -> getTournamentTabTitle()
                else -> throw UnsupportedOperationException("Unsupported position")
            }
        }
    }


    /**
     * Returning null keeps no saved fragment state, so pages are rebuilt through getItem.
     */
    override fun saveState(): Parcelable? = null

    /**
     * Cup matches use their round name as the title. Other matches use a group-based title.
     */
    private fun getTournamentTabTitle(): String {
        return if (footballMatch.isCupTournamentMatch()) {
            footballMatch.roundName
        } else {
            getGroupRoundTabTitle()
        }
    }

    private fun getGroupRoundTabTitle(): String {
        val groupName = footballMatch.tournamentGroupName
        // A null or blank group name falls back to the generic table title. A group such as "B" is
        // substituted into the formatted group resource string.
        return if (groupName == null || groupName.isBlank()) {
            resources.getString(R.string.match_card_tab_tournament_table)
        } else {
            val groupTab = resources.getString(R.string.match_card_tournament_group)
            String.format(groupTab, footballMatch.tournamentGroupName)
        }
    }

    private fun getCountByDeviceType(isTablet: Boolean) = if (isTablet) NUMBER_OF_TABS_TABLET else NUMBER_OF_TABS_PHONE


    /**
     * Created with the adapter, before the pager calls getItem. A click is dropped while
     * eventsListener is null.
     */
    private val onHighlightClickListener = object : MatchHighlightsFragment.OnHighlightClickListener {
        override fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int) {
            eventsListener?.onHighlightClicked(highlight, position)
        }
    }
}
