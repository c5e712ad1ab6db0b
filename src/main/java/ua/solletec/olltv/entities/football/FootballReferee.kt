/*
 * Holds one referee read from JSON by Gson: an id and a name in each of three languages, each null
 * when absent.
 */
package ua.solletec.olltv.entities.football

import com.google.gson.annotations.SerializedName

data class FootballReferee (
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("ru_name")
    val nameRu: String? = null,

    @SerializedName("ua_name")
    val nameUa: String? = null,

    @SerializedName("en_name")
    val nameEn: String? = null,
)
