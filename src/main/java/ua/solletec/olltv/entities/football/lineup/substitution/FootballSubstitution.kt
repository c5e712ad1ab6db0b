/*
 * One substitution as Gson reads it, holding the team, the ids and names of the outgoing and
 * incoming players, and the minute. Equality and hashing use the team id, both player ids and the
 * minute. They leave out the names, so two records that differ only in names count as equal.
 */
package ua.solletec.olltv.entities.football.lineup.substitution

import com.google.gson.annotations.SerializedName

class FootballSubstitution(
        @SerializedName("team_id")
        val teamId: String? = null,

        @SerializedName("out_player_id")
        val outPlayerId: String? = null,

        @SerializedName("in_player_id")
        val inPlayerId: String? = null,

        @SerializedName("out_player_name")
        val outPlayerName: String? = null,

        @SerializedName("in_player_name")
        val inPlayerName: String? = null,

        @SerializedName("minute")
        val minute: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FootballSubstitution) return false

        if (teamId != other.teamId) return false
        if (outPlayerId != other.outPlayerId) return false
        if (inPlayerId != other.inPlayerId) return false
        if (minute != other.minute) return false

        return true
    }

    /**
     * A null field adds 0 before the next multiply by 31. For example, if every field is null the
     * result is 0, and if only minute is 10 the result is 10.
     */
    override fun hashCode(): Int {
        var result = teamId?.hashCode() ?: 0
        result = 31 * result + (outPlayerId?.hashCode() ?: 0)
        result = 31 * result + (inPlayerId?.hashCode() ?: 0)
        result = 31 * result + (minute ?: 0)
        return result
    }
}
