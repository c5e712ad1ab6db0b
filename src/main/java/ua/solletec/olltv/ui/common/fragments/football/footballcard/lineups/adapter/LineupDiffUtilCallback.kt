/*
 * Tells DiffUtil how two lineup lists differ for LineupAdapter.updateData. It matches rows by the
 * nested player's id and treats a matched row as unchanged only when the whole
 * DetailedFootballPlayer equals its counterpart.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter

import androidx.recyclerview.widget.DiffUtil
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer

class LineupDiffUtilCallback(
    private val oldTeamPlayers: List<DetailedFootballPlayer>,
    private val newTeamPlayers: List<DetailedFootballPlayer>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldTeamPlayers.size

    override fun getNewListSize(): Int = newTeamPlayers.size

    /**
     * Two entries whose player is null count as the same item, since null equals null.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldTeamPlayers[oldItemPosition].player?.id == newTeamPlayers[newItemPosition].player?.id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldTeamPlayers[oldItemPosition] == newTeamPlayers[newItemPosition]
}
