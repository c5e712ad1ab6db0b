/*
 * Adapts the shared football match list adapter to show a round's matches under round headers.
 * getHeaderId returns the roundId, so neighbouring rows with the same round share a header, and
 * the header shows the round name of the item at that position. The presenter sorts the list by
 * round first, which keeps each round's matches together. Match rows reuse FootballMatchVH but
 * replace the tournament-name field with the match's start date, prefixed with the localized
 * "today" text when the match is today.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.inflate
import ua.solletec.olltv.ui.common.adapters.temp.AbstractFootballMatchesAdapter
import ua.solletec.olltv.ui.common.adapters.temp.BindableViewHolder
import ua.solletec.olltv.ui.common.adapters.temp.NewFootballMatchesAdapter
import ua.solletec.olltv.utils.FloatingButtonsManager
import java.util.ArrayList
import java.util.LinkedHashSet

class MatchTournamentTableAdapter(
        isTablet: Boolean = false,
        floatingButtonsManager: FloatingButtonsManager? = null,
        tournamentTable: MutableList<FootballMatch> = ArrayList(),
        stringLinkedHashSet: MutableSet<String> = LinkedHashSet(),
        listener: AbstractFootballMatchesAdapter.OnItemClickListener? = null
) : NewFootballMatchesAdapter(isTablet, floatingButtonsManager, tournamentTable, stringLinkedHashSet, listener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractFootballMatchesAdapter.MatchVH {
        // Every row uses the same match layout, whatever viewType is.
        return MatchVH(parent.inflate(R.layout.new_item_of_matches_list))
    }

    override fun getHeaderId(position: Int): Long {
        // Example: rows with roundId 3, 3, 4 give header ids 3, 3, 4, so they form two groups.
        return matches[position].roundId.toLong()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): BindableViewHolder {
        return HeaderVH(parent.inflate(R.layout.item_tournament_match_table_header))
    }

    private inner class HeaderVH(itemView: View) : NewFootballMatchesAdapter.HeaderVH(itemView) {
        override fun bind(position: Int) {
            val tvHeader = itemView.findViewById<TextView>(R.id.tvMatchTournamentTableHeaderText)
            // Takes the round name from the match at the header's position, which belongs to the
            // same round as its group.
            tvHeader.text = matches[position].roundName
        }
    }

    private inner class MatchVH(itemView: View) : NewFootballMatchesAdapter.FootballMatchVH(itemView) {

        override fun setTournamentName(match: FootballMatch) {
            // Forced visible because in this table the field always carries the date.
            tvTournamentName?.visibility = View.VISIBLE
            tvTournamentName?.text = getFormattedDate(match)
        }

        private fun getFormattedDate(match: FootballMatch): CharSequence {
            val formattedDate = match.getFormattedWebStartFullMonthAndDate(itemView.context)
            // Example: a match today gets the localized "today" word, a comma and the formatted
            // date; any other match gets just the date.
            return if (match.isToday) {
                String.format("%s, %s",
                        itemView.context.getString(R.string.today),
                        formattedDate)
            } else {
                formattedDate
            }
        }
    }
}
