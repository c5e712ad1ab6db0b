/*
 * Generic Gson wrapper for a JSON "data" array, defaulting to an empty list.
 */
package ua.solletec.olltv.entities

import com.google.gson.annotations.SerializedName

class DataResponse<E> {

    @SerializedName("data")
    var data: List<E> = emptyList()
}
