/*
 * Gson-mapped player with an id and a name, with equals and hashCode that make it usable as a set
 * or map key.
 */
package ua.solletec.olltv.entities.football.lineup

import com.google.gson.annotations.SerializedName

class FootballPlayer(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null) {

    // Players are identified by id alone
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FootballPlayer) return false
        // Two players with null ids also compare equal.
        return id == other.id
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which agrees with equals treating two null ids as equal.
        return id?.hashCode() ?: 0
    }
}
