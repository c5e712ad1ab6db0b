/*
 * Keeps a team's lineup adapter and substitutes adapter together so that one call pushes a
 * DetailedFootballTeam into both lists, either as a full swap or as a diffed update.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter

import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballTeam

class TeamAdaptersHolder(
    private val lineupAdapter: LineupAdapter,
    private val substitutionPlayersAdapter: SubstitutionPlayersAdapter
) {

    fun swapData(team: DetailedFootballTeam) {
        lineupAdapter.swapData(team.teamLineup)
        substitutionPlayersAdapter.swapData(team.teamSubsPlayers)
    }

    fun updateData(team: DetailedFootballTeam) {
        lineupAdapter.updateData(team.teamLineup)
        substitutionPlayersAdapter.updateData(team.teamSubsPlayers)
    }
}
