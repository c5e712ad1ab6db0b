/*
 * Gson-mapped goal event that adds the match id to the fields of its FootballGoal base.
 */
package ua.solletec.olltv.entities.football.event

import com.google.gson.annotations.SerializedName

import ua.solletec.olltv.entities.football.lineup.event.FootballGoal

class FootballPushGoal(
        @SerializedName("match_id")
        val matchId: String? = null
) : FootballGoal() {

    /**
     * Wraps the base string form with the match id, as in FootballPushGoal(matchId=7 ...).
     */
    override fun toString(): String {
        return "FootballPushGoal(matchId=$matchId ${super.toString()})"
    }
}
