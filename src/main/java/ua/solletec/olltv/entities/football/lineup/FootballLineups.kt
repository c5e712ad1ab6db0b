/*
 * Gson-mapped home and away player lists for one match, both empty by default.
 */
package ua.solletec.olltv.entities.football.lineup

import com.google.gson.annotations.SerializedName

data class FootballLineups(
        @SerializedName("home_team")
        val homeTeamPlayers: List<FootballTeamPlayer> = emptyList(),
        @SerializedName("away_team")
        val awayTeamPlayers: List<FootballTeamPlayer> = emptyList()
) {
    /**
     * True only when both sides have at least one player, so one empty team makes it false.
     */
    val isNotEmpty: Boolean
        get() = homeTeamPlayers.isNotEmpty() && awayTeamPlayers.isNotEmpty()
}
