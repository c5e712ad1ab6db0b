/*
 * Lineup event that carries a card kind read by Gson, with one yes/no check for each kind.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

open class FootballCard(
        @SerializedName("sub_type")
        val cardType: CardType? = null
) : FootballLineupEvent() {
    /**
     * If cardType is null, every check returns false.
     */
    fun isYellow() = cardType == CardType.YELLOW
    fun isRed() = cardType == CardType.RED
    fun isYellowAndRed() = cardType == CardType.YELLOWRED
}
