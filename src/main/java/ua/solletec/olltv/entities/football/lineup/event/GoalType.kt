/*
 * Maps the three goal kinds read by Gson through their serialized names.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

enum class GoalType {
    @SerializedName("")
    GOAL,

    @SerializedName("penalty")
    PENALTY,

    @SerializedName("owngoal")
    OWNGOAL
}
