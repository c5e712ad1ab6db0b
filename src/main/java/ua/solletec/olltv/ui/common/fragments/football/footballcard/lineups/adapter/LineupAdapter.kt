/*
 * Shows one team's lineup in a RecyclerView, one row per DetailedFootballPlayer, with a home or
 * away layout variant chosen by isHomeTeam. Each row's view type depends on whether its player has
 * a substitution. Plain rows get PlayerVH; the rest get PlayerWithSubstitutionVH, which binds the
 * row's player through its parent and then the substitution's outgoing player into a second set of
 * views. Both holders read teamPlayers by position at bind time, so the list should change only
 * through swapData or updateData, which also notify the RecyclerView. Goals and cards go through
 * shared helpers in PlayerVH that set image, visibility and name colour.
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
import ua.solletec.olltv.entities.football.lineup.event.FootballCard
import ua.solletec.olltv.entities.football.lineup.event.FootballGoal
import ua.solletec.olltv.ui.common.adapters.temp.BindableViewHolder
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballSubstitution
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.FootballPlayerCards

/**
 * The adapter clears and refills the list it is given, so a caller that keeps its own reference to
 * that list will see it change.
 */
class LineupAdapter(
    private val teamPlayers: MutableList<DetailedFootballPlayer>,
    private val isHomeTeam: Boolean
) : RecyclerView.Adapter<BindableViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {

        val layoutResId: Int = getLayoutResIdByViewType(viewType)

        val view: View = LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)

        // Any view type other than VIEW_TYPE_PLAYER builds a substitution holder, which matches
        // getLayoutResIdByViewType, where every other value also maps to a substitution layout.
        return when (viewType) {

            VIEW_TYPE_PLAYER -> PlayerVH(view)

            else -> PlayerWithSubstitutionVH(view)
        }
    }

    /**
     * Picks one of four layouts: the view type decides between a plain and a substitution row, and
     * isHomeTeam decides between the home and away variant. For example,
     * VIEW_TYPE_PLAYER_WITH_SUBSTITUTION with isHomeTeam false gives
     * item_away_team_player_with_substitution.
     */
    private fun getLayoutResIdByViewType(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_PLAYER) {
            if (isHomeTeam) {
                R.layout.item_home_team_player
            } else {
                R.layout.item_away_team_player
            }

        } else {
            if (isHomeTeam) {
                R.layout.item_home_team_player_with_substitution
            } else {
                R.layout.item_away_team_player_with_substitution
            }
        }
    }

    override fun getItemCount(): Int = teamPlayers.size

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        // Binding is left entirely to the holder, which looks the player up by position in
        // teamPlayers.
        holder.bind(position)
    }

    /**
     * A player that reports a substitution must also carry a non-null substitution, because
     * PlayerWithSubstitutionVH.bind dereferences it with !! and throws otherwise.
     */
    override fun getItemViewType(position: Int): Int = if (teamPlayers[position].hasSubstitution()) {
        VIEW_TYPE_PLAYER_WITH_SUBSTITUTION

    } else {
        VIEW_TYPE_PLAYER
    }

    /**
     * Replaces the whole list and redraws every row without item animations; updateData is the
     * path that dispatches item-level changes.
     */
    fun swapData(teamLineup: List<DetailedFootballPlayer>) {

        teamPlayers.clear()
        teamPlayers.addAll(teamLineup)

        notifyDataSetChanged()
    }

    fun updateData(teamLineup: List<DetailedFootballPlayer>) {

        // The diff must be computed before teamPlayers is cleared, because the callback holds this
        // same list as its old side. Clearing first would leave both sides holding the new
        // entries, and no changes would be dispatched. calculateDiff runs synchronously on the
        // calling thread.
        val diffResult = DiffUtil.calculateDiff(LineupDiffUtilCallback(teamPlayers, teamLineup))

        teamPlayers.clear()
        teamPlayers.addAll(teamLineup)

        // Dispatch happens only after the list holds the new entries, so rows rebound by these
        // notifications read the updated data.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Declared open and inner so the substitution holder can reuse its binding helpers and both
     * holders can read the adapter's teamPlayers.
     */
    private open inner class PlayerVH(itemView: View) : BindableViewHolder(itemView) {

        private val tvPlayerNumber: TextView = itemView.findViewById(R.id.tvPlayerNumber)
        private val tvPlayerName: TextView = itemView.findViewById(R.id.tvPlayerName)
        private val ivGoal: ImageView = itemView.findViewById(R.id.ivGoal)
        private val tvGoalCount: TextView = itemView.findViewById(R.id.tvGoalCount)
        private val ivAutoGoal: ImageView = itemView.findViewById(R.id.ivAutoGoal)
        private val tvAutoGoalCount: TextView = itemView.findViewById(R.id.tvAutoGoalCount)
        private val ivFootballCard: ImageView = itemView.findViewById(R.id.ivFootballCard)

        override fun bind(position: Int) {

            val player: DetailedFootballPlayer = teamPlayers[position]

            tvPlayerNumber.text = player.number.toString()

            // A player without player details shows an empty name instead of failing.
            val playerName: String = player.player?.name ?: ""
            tvPlayerName.text = playerName

            // The same helper fills two icon-and-count pairs, one from goals and one from
            // autoGoals.
            bindGoals(
                ivGoal,
                tvGoalCount,
                player.goalsInfo.goals
            )
            bindGoals(
                ivAutoGoal,
                tvAutoGoalCount,
                player.goalsInfo.autoGoals
            )

            bindCards(
                tvPlayerName,
                player.cardsInfo,
                ivFootballCard
            )
        }

        protected fun bindCards(
            tvPlayerName: TextView,
            cardsInfo: FootballPlayerCards,
            cardImageView: ImageView
        ) {

            val firstCard: FootballCard? = cardsInfo.firstCard

            val secondCard: FootballCard? = cardsInfo.secondCard

            // The flag only decides the name colour below; true selects the substituted-player
            // colour. A yellow then a red card shows the red-and-yellow image, and a yellow then a
            // yellowAndRed card shows the double-yellow image, both with true. A lone yellow shows
            // a yellow card with the normal colour, and a lone red shows a red card with the
            // substituted colour.
            val isPlayerSubstituted: Boolean = when {

                (firstCard != null) && (secondCard != null) -> when {

                    firstCard.isYellow() && secondCard.isRed() -> {

                        showCard(R.drawable.ic_red_and_yellow_cards, cardImageView)

                        true
                    }

                    firstCard.isYellow() && secondCard.isYellowAndRed() -> {

                        showCard(R.drawable.ic_double_yellow_cards, cardImageView)

                        true
                    }

                    else -> {

                        false
                    }
                }

                (firstCard != null) -> when {

                    firstCard.isYellow() -> {

                        showCard(R.drawable.ic_yellow_card, cardImageView)

                        false
                    }

                    firstCard.isRed() -> {

                        showCard(R.drawable.ic_red_card, cardImageView)

                        true
                    }

                    else -> {

                        false
                    }
                }

                else -> {

                    // Reached whenever firstCard is null, so a secondCard without a firstCard also
                    // hides the image.
                    hideCard(cardImageView)

                    false
                }
            }

            if (isPlayerSubstituted) {

                tvPlayerName.setTextColor(
                    ContextCompat.getColor(
                        tvPlayerName.context,
                        R.color.item_team_player_tv_substituted_player_name_text_color
                    )
                )

            } else {

                tvPlayerName.setTextColor(
                    ContextCompat.getColor(
                        tvPlayerName.context,
                        R.color.item_team_player_tv_player_name_text_color
                    )
                )
            }
        }

        protected fun hideCard(cardImageView: ImageView) {
            cardImageView.visibility = View.GONE
        }

        protected fun showCard(imageResId: Int, cardImageView: ImageView) {

            cardImageView.setImageResource(imageResId)
            cardImageView.visibility = View.VISIBLE
        }

        /**
         * One goal shows just the icon, and the count text appears only from two goals upward; for
         * example, three goals show the icon and "3". An empty set hides both views, which also
         * clears what a recycled row left behind.
         */
        protected fun bindGoals(ivGoal: ImageView, tvGoalCount: TextView, goals: Set<FootballGoal>) {

            if (goals.isNotEmpty()) {

                val goalCount: Int = goals.size

                ivGoal.visibility = View.VISIBLE

                if (goalCount > 1) {

                    tvGoalCount.text = goalCount.toString()
                    tvGoalCount.visibility = View.VISIBLE

                } else {

                    tvGoalCount.visibility = View.GONE
                }
            } else {

                tvGoalCount.visibility = View.GONE
                ivGoal.visibility = View.GONE
            }
        }
    }

    /**
     * Binds a row that carries a substitution: its own player through PlayerVH, then the
     * substitution's outgoing player into the second set of views.
     */
    private inner class PlayerWithSubstitutionVH(itemView: View) : PlayerVH(itemView) {

        private val tvSubstitutionMinutes: TextView = itemView.findViewById(R.id.tvSubstitutionMinutes)

        private val tvSubstitutedPlayerNumber: TextView =
            itemView.findViewById(R.id.tvSubstitutedPlayerNumber)

        private val tvSubstitutedPlayerName: TextView =
            itemView.findViewById(R.id.tvSubstitutedPlayerName)

        private val ivSubstitutedGoal: ImageView = itemView.findViewById(R.id.ivSubstitutedGoal)

        private val tvSubstitutedGoalCount: TextView =
            itemView.findViewById(R.id.tvSubstitutedGoalCount)

        private val ivSubstitutedAutoGoal: ImageView = itemView.findViewById(R.id.ivSubstitutedAutoGoal)

        private val tvSubstitutedAutoGoalCount: TextView =
            itemView.findViewById(R.id.tvSubstitutedAutoGoalCount)

        private val ivSubstitutedFootballCard: ImageView =
            itemView.findViewById(R.id.ivSubstitutedFootballCard)

        override fun bind(position: Int) {
            // The super call fills the shared views from the row's player before the substitution
            // views are filled.
            super.bind(position)

            val validSubstitution: DetailedFootballSubstitution = teamPlayers[position].substitution!!

            bindSubstitution(validSubstitution)
        }

        private fun bindSubstitution(substitution: DetailedFootballSubstitution) {

            // For example, minute 67 is shown as "67’".
            val minute: String = "${substitution.substitution.minute}’"
            tvSubstitutionMinutes.text = minute

            tvSubstitutedPlayerNumber.text = substitution.outPlayer.number.toString()

            val outPlayerName: String = substitution.outPlayer.player?.name ?: ""
            tvSubstitutedPlayerName.text = outPlayerName

            bindGoals(
                ivSubstitutedGoal,
                tvSubstitutedGoalCount,
                substitution.outPlayer.goalsInfo.goals
            )
            bindGoals(
                ivSubstitutedAutoGoal,
                tvSubstitutedAutoGoalCount,
                substitution.outPlayer.goalsInfo.autoGoals
            )

            bindCards(
                tvSubstitutedPlayerName,
                substitution.outPlayer.cardsInfo,
                ivSubstitutedFootballCard
            )

            // This runs after bindCards, so the outgoing player's name always ends up in the
            // substituted colour, whatever bindCards chose.
            tvSubstitutedPlayerName.setTextColor(
                ContextCompat.getColor(
                    tvSubstitutedPlayerName.context,
                    R.color.item_team_player_tv_substituted_player_name_text_color
                )
            )
        }
    }

    companion object {

        /**
         * These are the values returned by getItemViewType. Only their inequality matters, since
         * onCreateViewHolder and getLayoutResIdByViewType compare only against VIEW_TYPE_PLAYER.
         */
        private const val VIEW_TYPE_PLAYER = 1

        private const val VIEW_TYPE_PLAYER_WITH_SUBSTITUTION = 2
    }
}
