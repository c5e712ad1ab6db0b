/*
 * Describes one cup round read from JSON, with its flags and match blocks.
 */
package ua.solletec.olltv.entities.football.cup

import com.google.gson.annotations.SerializedName

/**
 * These fields have no defaults yet are typed non-null, but Gson does not check Kotlin types, so a
 * missing key still leaves null.
 */
data class FootballCupRound(
    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("two_games_round")
    val twoGamesRound: Boolean,

    @SerializedName("is_final")
    val isFinal: Boolean,

    @SerializedName("is_third_place_match")
    val isThirdPlaceMatch: Boolean,

    @SerializedName("blocks")
    val footballCupRoundMatches: List<FootballCupRoundMatch>,
)
