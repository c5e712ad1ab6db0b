/*
 * Gson-mapped lineups event for one match, holding both team formations, the referee and the
 * player lineups.
 */
package ua.solletec.olltv.entities.football.event

import com.google.gson.annotations.SerializedName

import ua.solletec.olltv.entities.football.FootballReferee
import ua.solletec.olltv.entities.football.lineup.FootballLineups

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor. Gson uses it, and keys
 * missing from the JSON keep these defaults.
 */
data class FootballPushLineups(
        @SerializedName("match_id")
        val matchId: String = "",
        @SerializedName("home_team_formation")
        val homeTeamFormation: String = "",
        @SerializedName("away_team_formation")
        val awayTeamFormation: String = "",
        @SerializedName("referee")
        val referee: FootballReferee? = null,
        @SerializedName("lineups")
        val lineups: FootballLineups? = null
)
