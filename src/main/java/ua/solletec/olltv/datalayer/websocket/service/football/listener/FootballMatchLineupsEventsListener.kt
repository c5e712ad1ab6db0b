/*
 * Callback contract for football push events, with one method each for lineups, substitutions,
 * goals and cards.
 */
package ua.solletec.olltv.datalayer.websocket.service.football.listener

import ua.solletec.olltv.entities.football.event.FootballPushCard
import ua.solletec.olltv.entities.football.event.FootballPushGoal
import ua.solletec.olltv.entities.football.event.FootballPushLineups
import ua.solletec.olltv.entities.football.event.FootballPushSubstitutions

interface FootballMatchLineupsEventsListener {

	fun onLineupsReceived(lineupsEvent: FootballPushLineups)

	fun onSubstitutionEventReceived(substitutionsEvent: FootballPushSubstitutions)

	fun onGoalEventReceived(goalEvent: FootballPushGoal)

	fun onCardEventReceived(cardEvent: FootballPushCard)

}
