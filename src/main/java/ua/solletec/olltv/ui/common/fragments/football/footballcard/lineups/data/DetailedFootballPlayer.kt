/*
 * Carries one player's lineup entry together with goal and card details and an optional
 * substitution, with mutable fields for position, number, player and substitution.
 * isSubstitutePlayer is true exactly when position is null, and hasSubstitution is true when a
 * substitution is attached.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

import ua.solletec.olltv.entities.football.lineup.FootballPlayer

data class DetailedFootballPlayer(
    var position: Int? = null,
    var number: Int? = null,
    var player: FootballPlayer? = null,
    val goalsInfo: FootballPlayerGoals,
    val cardsInfo: FootballPlayerCards,
    var substitution: DetailedFootballSubstitution? = null
) {
    fun isSubstitutePlayer(): Boolean {
        return position == null
    }

    fun hasSubstitution(): Boolean {
        return substitution != null
    }
}
