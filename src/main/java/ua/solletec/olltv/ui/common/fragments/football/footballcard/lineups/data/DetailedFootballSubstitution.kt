/*
 * Pairs a substitution record with the DetailedFootballPlayer who left the pitch.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

import ua.solletec.olltv.entities.football.lineup.substitution.FootballSubstitution

data class DetailedFootballSubstitution(
    val substitution: FootballSubstitution,
    val outPlayer: DetailedFootballPlayer
)
