/*
 * Maps the card kinds read by Gson onto three enum values through their serialized names.
 */
package ua.solletec.olltv.entities.football.lineup.event

import com.google.gson.annotations.SerializedName

enum class CardType {
    @SerializedName("Yellow")
    YELLOW,

    @SerializedName("Red")
    RED,

    @SerializedName("YellowRed")
    YELLOWRED
}
