/*
 * Shows one team's substitute players in a RecyclerView, with a home or away row layout chosen by
 * a flag fixed at construction. The adapter owns the mutable list it is given and replaces its
 * contents in place, either wholesale in swapData or through a DiffUtil pass in updateData. Each
 * row holder reads its player from that same list when bound, so the list must hold the new
 * contents before the RecyclerView is notified.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ua.solletec.olltv.R
import ua.solletec.olltv.ui.common.adapters.temp.BindableViewHolder
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer

/**
 * The list is cleared and refilled on every data change, so the caller should not keep relying on
 * its old contents.
 */
class SubstitutionPlayersAdapter(
    private val teamSubsPlayers: MutableList<DetailedFootballPlayer>,
    private val isHomeTeam: Boolean
) : RecyclerView.Adapter<BindableViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        // All rows of one adapter share a layout, so viewType is ignored and isHomeTeam alone
        // picks the mirrored home or away design.
        val layoutId = if (isHomeTeam) R.layout.item_home_team_substitution_player
        else R.layout.item_away_team_substitution_player

        val view = LayoutInflater
            .from(parent.context)
            .inflate(layoutId, parent, false)
        return FootballPlayerVH(view)
    }

    override fun getItemCount(): Int = teamSubsPlayers.size

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Redraws every row with no animations, which suits the first fill of the list.
     */
    fun swapData(teamSubsPlayers: List<DetailedFootballPlayer>) {
        this.teamSubsPlayers.clear()
        this.teamSubsPlayers.addAll(teamSubsPlayers)
        notifyDataSetChanged()
    }

    fun updateData(teamSubsPlayers: List<DetailedFootballPlayer>) {
        val diffUtilCallback =
            SubstitutionPlayerDiffUtilCallback(this.teamSubsPlayers, teamSubsPlayers)
        // calculateDiff runs synchronously here, before the clear below, so the callback compares
        // the old contents against the new list.
        val diffUtilResult = DiffUtil.calculateDiff(diffUtilCallback)

        // The list is refilled before dispatchUpdatesTo, because rebinds triggered by the dispatch
        // read positions from this list.
        this.teamSubsPlayers.clear()
        this.teamSubsPlayers.addAll(teamSubsPlayers)

        diffUtilResult.dispatchUpdatesTo(this)
    }

    inner class FootballPlayerVH(itemView: View) : BindableViewHolder(itemView) {
        private val tvPlayerNumber = itemView.findViewById<TextView>(R.id.tvPlayerNumber)
        private val tvPlayerName = itemView.findViewById<TextView>(R.id.tvPlayerName)
        private val ivShirt = itemView.findViewById<ImageView>(R.id.ivShirt)

        override fun bind(position: Int) {
            // Inner class, so the holder indexes the adapter's current list directly rather than
            // holding its own copy.
            val player = teamSubsPlayers[position]

            // A null number is shown as the text "null", since toString is called on the nullable
            // Int.
            tvPlayerNumber.text = player.number.toString()
            tvPlayerName.text = player.player?.name ?: ""

            // A non-null position selects the substituted colours and the sub shirt icon; a null
            // position restores the default colours and shirt, so a recycled row never keeps the
            // previous player's style.
            if (player.position != null) {
                tvPlayerNumber.setTextColor(
                    ContextCompat.getColor(
                        tvPlayerName.context,
                        R.color.item_team_player_tv_substituted_player_number_text_color
                    )
                )
                tvPlayerName.setTextColor(
                    ContextCompat.getColor(
                        tvPlayerName.context,
                        R.color.item_team_player_tv_substituted_player_name_text_color
                    )
                )
                ivShirt.setImageResource(R.drawable.ic_sub_shirt)
            } else {
                tvPlayerNumber.setTextColor(
                    ContextCompat.getColor(
                        tvPlayerName.context,
                        R.color.item_team_player_tv_player_number_text_color
                    )
                )
                tvPlayerName.setTextColor(
                    ContextCompat.getColor(
                        tvPlayerName.context,
                        R.color.item_team_player_tv_player_name_text_color
                    )
                )
                ivShirt.setImageResource(R.drawable.ic_shirt)
            }
        }
    }
}
