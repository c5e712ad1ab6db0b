/*
 * Holds the lists of cards and goals that Gson reads for one match, and either list may be null.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

data class FootballMatchEvents(
        @SerializedName("cards")
        var cards: List<FootballCard>? = null,

        @SerializedName("goals")
        var goals: List<FootballGoal>? = null
)
