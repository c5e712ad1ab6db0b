/*
 * Gson-mapped substitutions event holding a match id and its list of substitutions, with
 * value-based equals and hashCode.
 */
package ua.solletec.olltv.entities.football.event

import com.google.gson.annotations.SerializedName

import ua.solletec.olltv.entities.football.lineup.substitution.FootballSubstitution

class FootballPushSubstitutions(
        @SerializedName("match_id")
        val matchId: String? = null,
        @SerializedName("substitutions")
        val substitutions: List<FootballSubstitution>? = null) {
    /**
     * Equal when the match ids and the substitution lists match, with the lists compared element
     * by element in order using FootballSubstitution's equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FootballPushSubstitutions) return false

        if (matchId != other.matchId) return false
        if (substitutions != other.substitutions) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes to 0, and the fields are combined with the 31 multiplier, so equal
        // events get equal hashes.
        var result = matchId?.hashCode() ?: 0
        result = 31 * result + (substitutions?.hashCode() ?: 0)
        return result
    }
}
