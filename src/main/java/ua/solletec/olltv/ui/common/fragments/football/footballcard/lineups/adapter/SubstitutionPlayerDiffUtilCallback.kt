/*
 * Compares two lists of substitute players for DiffUtil, treating entries as the same item only
 * when both positions hold the very same object instance. Matched entries count as unchanged when
 * player, position and number agree; goals and cards are not compared.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter

import androidx.recyclerview.widget.DiffUtil
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer

class SubstitutionPlayerDiffUtilCallback(
    private val oldTeamSubsPlayers: List<DetailedFootballPlayer>,
    private val newTeamSubsPlayers: List<DetailedFootballPlayer>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldTeamSubsPlayers.size

    override fun getNewListSize(): Int = newTeamSubsPlayers.size

    /**
     * A rebuilt list of equal but new objects therefore diffs as every row removed and inserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldTeamSubsPlayers[oldItemPosition] === newTeamSubsPlayers[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldTeamSubsPlayers[oldItemPosition].player ==
                newTeamSubsPlayers[newItemPosition].player &&
                oldTeamSubsPlayers[oldItemPosition].position ==
                newTeamSubsPlayers[newItemPosition].position &&
                oldTeamSubsPlayers[oldItemPosition].number ==
                newTeamSubsPlayers[newItemPosition].number
}
