/*
 * Shared base for card and goal events. It holds the ids and the minute that Gson fills in, and it
 * gives events equality based on id alone.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

abstract class FootballLineupEvent(
        @SerializedName("id")
        val id: String? = null,

        @SerializedName("player_id")
        val playerId: String? = null,

        @SerializedName("player_team_id")
        val playerTeamId: String? = null,

        @SerializedName("scored_team_id")
        val scoredTeamId: String? = null,

        @SerializedName("minute")
        val minute: Int = 0
) {
    override fun toString() = "FootballLineupEvent(id=$id, playerId=$playerId, playerTeamId=$playerTeamId, scoredTeamId=$scoredTeamId, minute=$minute)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This compares runtime classes, so a card and a goal with the same id are never equal.
        if (javaClass != other?.javaClass) return false

        other as FootballLineupEvent
        if (id != other.id) return false
        return true
    }

    /**
     * Two events of one class whose ids are both null count as equal and both hash to 0, so
     * hashCode agrees with equals.
     */
    override fun hashCode() = id?.hashCode() ?: 0
}
