/*
 * Wraps the rows of a tournament table, which are read from the data key.
 */
package ua.solletec.olltv.entities.football.tournament

import com.google.gson.annotations.SerializedName

data class TournamentTable(
        @SerializedName("data")
        val tournamentTableItems: List<TournamentTableItem>?
) {
    /**
     * Returns false when the row list is null or has no rows.
     */
    fun isNotNullOrEmpty() = !tournamentTableItems.isNullOrEmpty()
}
