/*
 * Shows a football tournament standings table in a RecyclerView, with a header row first and then
 * one row per team. The constructor puts an empty item at the front of the list, so that list
 * position 0 is the header and position n is the team shown with rank n. getItemViewType picks the
 * header layout for position 0 and the row layout for every other position. Each holder's bind
 * reads the shared list by position, and rows whose teamId equals homeTeamId or awayTeamId are
 * highlighted.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ua.solletec.olltv.PicassoHelper
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem
import ua.solletec.olltv.ui.common.adapters.temp.BindableViewHolder

class TeamTournamentTableAdapter(
        private val tournamentTableItems: List<TournamentTableItem>,
        val homeTeamId: String,
        val awayTeamId: String,
        val tournamentGroup: String? = null
) : RecyclerView.Adapter<BindableViewHolder>() {

    /**
     * The item is inserted into the list object passed in, so the caller's list also gains the
     * empty header item. An empty list gets no header, and getItemCount then returns 0. For
     * example, three teams become four items: the header at 0 and the teams at 1 to 3.
     */
    init {
        // An empty item at position 0 is the header row
        if (tournamentTableItems.isNotEmpty()) {
            (tournamentTableItems as MutableList<TournamentTableItem>).add(0, TournamentTableItem())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // View type 1 comes only from position 0 and gets the header layout; any other type gets a
        // table row.
        val viewHolder = when (viewType) {
            1 -> HeaderVH(inflater.inflate(R.layout.item_tournament_table_header, parent, false))
            else -> TournamentTableRowVH(inflater.inflate(R.layout.item_tournament_table_line, parent, false))
        }

        return viewHolder
    }

    override fun getItemCount() = tournamentTableItems.size

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Only position 0 is the header, because the constructor placed the empty item there.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1
        } else {
            2
        }

    }

    private inner class TournamentTableRowVH(
            itemView: View
    ) : BindableViewHolder(itemView) {

        override fun bind(position: Int) {
            val tournamentTableItem = tournamentTableItems[position]

            // The rank shown is the adapter position. This matches the team's place in the table
            // only because the header item moves every team down by one.
            itemView.findViewById<TextView>(R.id.tvTournamentTableTeamPosition).text = position.toString()

            PicassoHelper
                    .load(tournamentTableItem.logo)
                    .into(itemView.findViewById<ImageView>(R.id.ivTournamentTableTeamLogo))

            itemView.findViewById<TextView>(R.id.tvTournamentTableTeamName).text = tournamentTableItem.title

            itemView.findViewById<TextView>(R.id.tvTournamentTableTitleMatches).text = tournamentTableItem.played

            itemView.findViewById<TextView>(R.id.tvTournamentTableTitleWins).text = tournamentTableItem.won

            itemView.findViewById<TextView>(R.id.tvTournamentTableTitleDraws).text = tournamentTableItem.drawn

            itemView.findViewById<TextView>(R.id.tvTournamentTableTitleLoses).text = tournamentTableItem.lost

            itemView.findViewById<TextView>(R.id.tvTournamentTableTitleGoals).text = tournamentTableItem.goalsFor

            itemView.findViewById<TextView>(R.id.tvTournamentTableTitleScores).text = tournamentTableItem.points

            // The else branch clears the background because holders are reused. Without it, a row
            // that once showed the home or away team would keep the highlight when it is bound to
            // another team.
            if (isCurrentMatchTeam(tournamentTableItem)) {
                val context = itemView.context
                itemView.setBackgroundColor(context.resources.getColor(R.color.match_tournament_table_selected_row_color))
            } else {
                itemView.setBackgroundDrawable(null)
            }
        }

        private fun isCurrentMatchTeam(tournamentTableItem: TournamentTableItem): Boolean {
            return homeTeamId == tournamentTableItem.teamId || awayTeamId == tournamentTableItem.teamId
        }
    }

    private inner class HeaderVH(itemView: View) : BindableViewHolder(itemView) {

        private val tvTournamentTableTitleTeam = itemView.findViewById<TextView>(R.id.tvTournamentTableTitleTeam)

        override fun bind(position: Int) {
            // When a group is given, it is put into the group format string; otherwise the plain
            // team caption is shown.
            tvTournamentTableTitleTeam.text = if (tournamentGroup != null) {
                String.format(itemView.context.getString(R.string.match_card_tournament_table_group_text), tournamentGroup)
            } else {
                itemView.context.getString(R.string.match_card_tournament_table_team_text)
            }
        }
    }

}
