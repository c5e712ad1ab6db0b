/*
 * Lineup event that carries a goal kind read by Gson, with a check for own goals.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

open class FootballGoal(
        @SerializedName("sub_type")
        val goalType: GoalType? = null
): FootballLineupEvent() {
    fun isAutoGoal() = goalType == GoalType.OWNGOAL

    /**
     * The text form shows the goal kind first, then the base event's fields.
     */
    override fun toString() = "FootballGoal(goalType=$goalType ${super.toString()})"
}
