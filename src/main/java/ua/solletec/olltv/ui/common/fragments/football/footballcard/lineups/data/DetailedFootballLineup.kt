/*
 * Holds both teams' lineup data for a match, and hasLineups returns true only when both teamLineup
 * lists are non-empty; for example, with 11 home players and 0 away players it returns false.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

data class DetailedFootballLineup(
    val homeTeam: DetailedFootballTeam,
    val awayTeam: DetailedFootballTeam
) {
    fun hasLineups(): Boolean {
        return homeTeam.teamLineup.isNotEmpty() && awayTeam.teamLineup.isNotEmpty()
    }
}
