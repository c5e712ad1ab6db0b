/*
 * Holds one team's formation and its two player lists; each default list is a new instance per
 * object.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

data class DetailedFootballTeam(
    val teamFormation: String? = null,
    val teamLineup: MutableList<DetailedFootballPlayer> = mutableListOf(),
    val teamSubsPlayers: MutableList<DetailedFootballPlayer> = mutableListOf()
)
