/*
 * Gson-mapped lineup entry that ties a nullable player to a shirt number and a position.
 */
package ua.solletec.olltv.entities.football.lineup

import com.google.gson.annotations.SerializedName

/**
 * Data-class equality compares the nested player only by id.
 */
data class FootballTeamPlayer(
        @SerializedName("position")
        var position: Int? = null,
        @SerializedName("number")
        var number: Int? = null,
        @SerializedName("player")
        var player: FootballPlayer? = null
)
