/*
 * One row of a tournament table as Gson reads it, with the group, team id, title, logo and
 * standing figures. Every figure, including played, won, lost, goals and points, is a nullable
 * String. Callers must therefore parse each one before doing arithmetic or numeric sorting,
 * because text order puts "10" before "9".
 */
package ua.solletec.olltv.entities.football.tournament

import com.google.gson.annotations.SerializedName

data class TournamentTableItem(
        @SerializedName("group")
        val group: String? = null,

        @SerializedName("team_id")
        val teamId: String? = null,

        @SerializedName("title")
        val title: String? = null,

        @SerializedName("logo")
        val logo: String? = null,

        @SerializedName("played")
        val played: String? = null,

        @SerializedName("won")
        val won: String? = null,

        @SerializedName("drawn")
        val drawn: String? = null,

        @SerializedName("lost")
        val lost: String? = null,

        @SerializedName("goals_for")
        val goalsFor: String? = null,

        @SerializedName("goals_against")
        val goalsAgainst: String? = null,

        @SerializedName("goals_diff")
        val goalsDiff: String? = null,

        @SerializedName("points")
        val points: String? = null
)
