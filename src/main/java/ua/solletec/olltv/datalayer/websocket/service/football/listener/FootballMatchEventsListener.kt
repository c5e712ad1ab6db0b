/*
 * Callback contract for live football match events: goals, received highlights, match status
 * changes and live-status changes.
 */
package ua.solletec.olltv.datalayer.websocket.service.football.listener

import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus
import ua.solletec.olltv.entities.football.event.FootballMatchStatus
import ua.solletec.olltv.entities.football.event.GoalInfo

interface FootballMatchEventsListener {
	fun onGoal(eventData: GoalInfo)
	fun onHighlightReceived(highlight: FootballMatchHighlight)
	fun onMatchStatusChanged(status: FootballMatchStatus)
	fun onMatchLiveStatusChanged(liveStatus: FootballMatchLiveStatus)
	/**
	 * Gets only the event type string, with no payload.
	 */
	fun onMessageReceived(eventType: String)
}
