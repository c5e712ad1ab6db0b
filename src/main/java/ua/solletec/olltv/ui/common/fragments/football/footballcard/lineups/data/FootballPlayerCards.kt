/*
 * Holds up to two cards shown for one player, earliest first when filled by the lineup composer.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

import ua.solletec.olltv.entities.football.lineup.event.FootballCard

data class FootballPlayerCards(var firstCard: FootballCard? = null,var secondCard: FootballCard? = null)
