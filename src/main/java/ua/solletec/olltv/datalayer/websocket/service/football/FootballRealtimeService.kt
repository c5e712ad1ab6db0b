/*
 * Dispatches messages from the "football" realtime channel to registered football listeners. Each
 * message is a JSONObject whose "type" field selects a handler. The handler builds or Gson-parses
 * an entity and passes it to one of two listener sets. Live status, status, highlight, goal and
 * unknown types go to the match-events listeners. Lineups, goal_data, card and substitutions go to
 * the lineups listeners. Adding a listener registers this service with Realtime, and removing the
 * last listener from both sets unregisters it, so messages are handled only while someone is
 * listening.
 */
package ua.solletec.olltv.datalayer.websocket.service.football

import android.util.Log

import com.google.gson.Gson

import java.util.Collections
import java.util.HashSet

import org.json.JSONException
import org.json.JSONObject

import ua.solletec.olltv.datalayer.ApiParamsHolder
import ua.solletec.olltv.datalayer.websocket.Realtime
import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener
import ua.solletec.olltv.datalayer.websocket.service.RealtimeService
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchLineupsEventsListener
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus
import ua.solletec.olltv.entities.football.event.FootballMatchStatus
import ua.solletec.olltv.entities.football.event.FootballPushCard
import ua.solletec.olltv.entities.football.event.FootballPushGoal
import ua.solletec.olltv.entities.football.event.FootballPushLineups
import ua.solletec.olltv.entities.football.event.FootballPushSubstitutions
import ua.solletec.olltv.entities.football.event.GoalInfo

class FootballRealtimeService(private val realtime: Realtime, private val gson: Gson) : RealtimeService {

    private val footballMatchEventsListeners: MutableSet<FootballMatchEventsListener> by lazy {
        Collections.synchronizedSet(HashSet<FootballMatchEventsListener>())
    }
    /**
     * Holds the lineups, goal_data, card and substitutions listeners, under the same locking rule
     * as the match-events set.
     */
    private val footballMatchLineupsEventsListeners: MutableSet<FootballMatchLineupsEventsListener> by lazy {
        Collections.synchronizedSet(HashSet<FootballMatchLineupsEventsListener>())
    }
    /**
     * Entry point for raw channel messages, exposed to Realtime through events.
     */
    private val eventListener = object : RealtimeEventListener {
        override fun onEvent(args: Array<Any?>) {
            // Only the first argument is read, and it must be a JSONObject or null. A null message
            // is logged as the text "null" and then skipped.
            val data = args[0] as JSONObject?
            Log.d(TAG, data.toString())

            // Messages are parsed only while at least one listener of either kind is registered,
            // so no work is done after the last listener is removed.
            if (data != null && hasFootballEventsListeners()) {
                try {
                    // A JSONException from any missing or mistyped required key drops the whole
                    // message after logging it, and no listener is notified.
                    handleEvent(data)
                } catch (e: JSONException) {
                    Log.e(TAG, "failed to parse football message", e)
                }
            }
        }
    }

    /**
     * Maps the channel name to the listener that Realtime can attach when this service is added.
     */
    override val events: Map<String, RealtimeEventListener> = mapOf(
            CHANNEL_FOOTBALL to eventListener
        )

    @Throws(JSONException::class)
    private fun handleEvent(data: JSONObject) {
        val eventType = data.getString(TYPE)
        // match_id is required for every type, including those whose handlers never use it. A
        // message without it throws here and is dropped.
        val matchId = data.getString("match_id")
        when (eventType) {
            EVENT_TYPE_LIVE_STATUS -> handleLiveStatusEvent(data)
            EVENT_TYPE_STATUS -> handleStatusEvent(matchId, data)
            EVENT_TYPE_HIGHTLIGHT -> handleHighlightEvent(matchId, data)
            EVENT_TYPE_GOAL -> handleGoalEvent(matchId, data)
            EVENT_TYPE_LINEUPS -> handleLineupsEvent(data)
            EVENT_TYPE_GOAL_DATA -> handleGoalDataEvent(data)
            EVENT_TYPE_CARD -> handleCardEvent(data)
            EVENT_TYPE_SUBSTITUTIONS -> handleSubstitutionsEvent(data)
            else -> synchronized(this) {
                for (listener in footballMatchEventsListeners) {
                    listener.onMessageReceived(eventType)
                }
            }
        }
    }

    @Throws(JSONException::class)
    private fun handleHighlightEvent(matchId: String, data: JSONObject) {
        val highlight = FootballMatchHighlight()
        highlight.matchId = matchId
        highlight.id = data.getString(ID)
        // The title comes from the field for the current app language: title_ru when that language
        // is Russian, title_ua otherwise. Only the chosen field has to be present.
        if (ApiParamsHolder.isRuLanguage()) {
            highlight.title = data.getString(TITLE_RU)
        } else {
            highlight.title = data.getString(TITLE_UA)
        }
        highlight.setMarker(data.getString(MARKER))
        highlight.imgUrl = data.getString(COVER)

        synchronized(this) {
            for (listener in footballMatchEventsListeners) {
                listener.onHighlightReceived(highlight)
            }
        }
    }

    private fun handleLiveStatusEvent(data: JSONObject) {
        val status = gson.fromJson(data.toString(), FootballMatchLiveStatus::class.java)

        synchronized(this) {
            for (listener in footballMatchEventsListeners) {
                listener.onMatchLiveStatusChanged(status)
            }
        }
    }

    @Throws(JSONException::class)
    private fun handleStatusEvent(matchId: String, data: JSONObject) {
        // Both fields are read as strings. For example, "status_id":"3" becomes status 3, and a
        // non-numeric value makes parseInt throw.
        val statusId = data.getString("status_id")
        val startedAt = data.getString("started_at")
        val status = FootballMatchStatus()
        status.matchId = matchId
        status.status = Integer.parseInt(statusId)
        status.startedAt = startedAt

        synchronized(this) {
            for (listener in footballMatchEventsListeners) {
                listener.onMatchStatusChanged(status)
            }
        }
    }

    @Throws(JSONException::class)
    private fun handleGoalEvent(matchId: String, data: JSONObject) {

        // The scores are copied as strings. For
        // {"type":"goal","match_id":"42","home_team_scored":"2","away_team_scored":"1"} the
        // GoalInfo gets match 42 and the score 2 to 1. Because lastGoal is absent, both author
        // fields stay unset and a warning is logged.
        val info = GoalInfo()
        info.matchId = matchId
        info.homeTeamScore = data.getString("home_team_scored")
        info.awayTeamScore = data.getString("away_team_scored")

        // When lastGoal is present, both player-name keys are required, and a missing one drops
        // the goal message.
        if (data.has(LAST_GOAL)) {
            val scoreInfo = data.getJSONObject(LAST_GOAL)
            info.authorRu = scoreInfo.getString(RU_PLAYER_NAME)
            info.authorUa = scoreInfo.getString(UA_PLAYER_NAME)
        } else {
            Log.w(TAG, "goal info does not contain author name")
        }

        synchronized(this) {
            for (listener in footballMatchEventsListeners) {
                listener.onGoal(info)
            }
        }
    }

    private fun handleLineupsEvent(data: JSONObject) {
        // The whole message is mapped by Gson onto the entity, so its field names must match the
        // JSON keys. The same applies to goal_data, card and substitutions.
        val lineups = gson.fromJson(data.toString(), FootballPushLineups::class.java)
        synchronized(this) {
            for (listener in footballMatchLineupsEventsListeners) {
                listener.onLineupsReceived(lineups)
            }
        }
    }

    private fun handleGoalDataEvent(data: JSONObject) {
        val goal = gson.fromJson(data.toString(), FootballPushGoal::class.java)
        synchronized(this) {
            for (listener in footballMatchLineupsEventsListeners) {
                listener.onGoalEventReceived(goal)
            }
        }
    }

    private fun handleCardEvent(data: JSONObject) {
        val card = gson.fromJson(data.toString(), FootballPushCard::class.java)
        synchronized(this) {
            for (listener in footballMatchLineupsEventsListeners) {
                listener.onCardEventReceived(card)
            }
        }
    }

    private fun handleSubstitutionsEvent(data: JSONObject) {
        val substitutions = gson.fromJson(data.toString(), FootballPushSubstitutions::class.java)
        synchronized(this) {
            for (listener in footballMatchLineupsEventsListeners) {
                listener.onSubstitutionEventReceived(substitutions)
            }
        }
    }

    private fun hasFootballEventsListeners(): Boolean {
        // The check is true if either set is non-empty, so it drives both the dispatch gate and
        // the subscribe and unsubscribe decisions.
        return !footballMatchEventsListeners.isEmpty() ||
                !footballMatchLineupsEventsListeners.isEmpty()
    }

    /**
     * Adding a listener that is already present leaves the set unchanged, but the service still
     * tries to subscribe again.
     */
    @Synchronized
    fun addRealTimeServiceListener(listener: FootballMatchEventsListener) {
        footballMatchEventsListeners.add(listener)
        subscribeToRealtimeIfNeed()
    }

    @Synchronized
    fun addRealTimeServiceListener(listener: FootballMatchLineupsEventsListener) {
        footballMatchLineupsEventsListeners.add(listener)
        subscribeToRealtimeIfNeed()
    }

    /**
     * The service unsubscribes only when both sets end up empty. Removing one kind of listener
     * while the other kind remains keeps it registered.
     */
    @Synchronized
    fun removeRealTimeServiceListener(listener: FootballMatchEventsListener) {
        footballMatchEventsListeners.remove(listener)
        unsubscribeFromRealtimeIfNeed()
    }

    @Synchronized
    fun removeRealTimeServiceListener(listener: FootballMatchLineupsEventsListener) {
        footballMatchLineupsEventsListeners.remove(listener)
        unsubscribeFromRealtimeIfNeed()
    }


    private fun subscribeToRealtimeIfNeed() {
        if (hasFootballEventsListeners()) {
            // After an add this condition is always true, so addRealtimeService is called on every
            // add, not just the first.
            realtime.addRealtimeService(this)
        }
    }

    private fun unsubscribeFromRealtimeIfNeed() {
        if (!hasFootballEventsListeners()) {
            realtime.removeRealtimeService(this)
        }
    }

    companion object {

        private val TAG = FootballRealtimeService::class.java.canonicalName

        /**
         * These are the values of the "type" field matched in handleEvent.
         */
        private const val EVENT_TYPE_LIVE_STATUS = "live_status"
        private const val EVENT_TYPE_STATUS = "status"
        private const val EVENT_TYPE_LINEUPS = "lineups"
        private const val EVENT_TYPE_GOAL_DATA = "goal_data"
        private const val EVENT_TYPE_CARD = "card"
        private const val EVENT_TYPE_HIGHTLIGHT = "highlight"
        private const val EVENT_TYPE_SUBSTITUTIONS = "substitutions"
        private const val EVENT_TYPE_GOAL = "goal"
        /**
         * These are JSON keys read by the hand-written handlers.
         */
        private const val ID = "id"
        private const val TYPE = "type"
        private const val TITLE_RU = "title_ru"
        private const val TITLE_UA = "title_ua"
        private const val MARKER = "marker"
        private const val COVER = "cover"
        private const val LAST_GOAL = "lastGoal"
        private const val RU_PLAYER_NAME = "ru_player_name"
        private const val UA_PLAYER_NAME = "ua_player_name"

        /**
         * This is the channel key under which eventListener is published.
         */
        private const val CHANNEL_FOOTBALL = "football"
    }
}
