/*
 * Gson-mapped card event that adds the match id to the fields inherited from its FootballCard
 * base.
 */
package ua.solletec.olltv.entities.football.event

import com.google.gson.annotations.SerializedName

import ua.solletec.olltv.entities.football.lineup.event.FootballCard

class FootballPushCard(
        @SerializedName("match_id")
        val matchId: String? = null
) : FootballCard()
