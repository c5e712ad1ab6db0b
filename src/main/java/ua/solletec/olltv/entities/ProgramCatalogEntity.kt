/*
 * One page of a program list. Gson fills it, and accessor methods turn the paging flag and the
 * default index into usable values.
 */
package ua.solletec.olltv.entities

import com.google.gson.annotations.SerializedName

class ProgramCatalogEntity {
    @SerializedName(value = "page")
    var page: Int = 0
        private set

    @SerializedName(value = "hasMore")
    private var hasMore: Int = 0

    @SerializedName(value = "defaultActiveIndex")
    private var defaultActiveIndex: String? = null

    @SerializedName(value = "items")
    var items: ArrayList<ProgramEntity>? = null
        private set

    /**
     * Only the value 1 means more pages exist.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }

    fun hasDefIndex(): Boolean {
        return defaultActiveIndex != null && defaultActiveIndex != "-1"
    }

    /**
     * Call hasDefIndex first. A null value throws at the !! operator, and non-numeric text throws
     * NumberFormatException.
     */
    fun getDefActiveIndex(): Int {
        return defaultActiveIndex!!.toInt()
    }
}
