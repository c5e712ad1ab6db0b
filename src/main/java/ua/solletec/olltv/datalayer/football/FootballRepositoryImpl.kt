/*
 * Serves football match lists, single matches and tournament data from a remote source. It keeps a
 * map of fetched matches by id and a single last-result cache for each kind of tournament query.
 * getMatchFlowable hands out one Flowable per match id. Each subscription registers its emitter
 * with two push listeners, which attach to the app's football realtime service while they hold any
 * emitter and detach when the last one leaves. A push for a match that is both cached and watched
 * changes that cached match in place and re-emits copies. A remote fetch stores the match and
 * sends it to every watcher of that id before the caller gets its own copy.
 */
package ua.solletec.olltv.datalayer.football

import android.util.Log
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Single
import io.reactivex.functions.Cancellable
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentHashMap
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.datalayer.football.datasource.remote.FootballRemoteDataSource
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchLineupsEventsListener
import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus
import ua.solletec.olltv.entities.football.event.FootballMatchStatus
import ua.solletec.olltv.entities.football.event.FootballPushCard
import ua.solletec.olltv.entities.football.event.FootballPushGoal
import ua.solletec.olltv.entities.football.event.FootballPushLineups
import ua.solletec.olltv.entities.football.event.FootballPushSubstitutions
import ua.solletec.olltv.entities.football.event.GoalInfo
import ua.solletec.olltv.entities.football.lineup.event.FootballMatchEvents
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

class FootballRepositoryImpl(private val remote: FootballRemoteDataSource) : FootballRepository {

    private val TAG = FootballRepositoryImpl::class.java.simpleName
    /**
     * Filled only by getMatchFromRemote and then changed in place by the push handlers, so
     * everything handed outward is a FootballMatch.copy, never these objects.
     */
    private val matches: ConcurrentHashMap<String, FootballMatch> = ConcurrentHashMap()
    /**
     * Created lazily and never removed here, so every caller for an id shares one create() source,
     * although each subscriber still runs its own subscribe().
     */
    private val flowables: ConcurrentHashMap<String, Flowable<FootballMatch>> = ConcurrentHashMap()
    /**
     * Holds only the latest table response, keyed by tournament id and group; a successful request
     * for another key replaces it, and a failed one leaves it as it was.
     */
    private var cachedLastTournamentTable: Triple<String, String, DataResponse<TournamentTableItem>>? = null
    /**
     * The cup tree, round and group caches follow the same one-entry scheme; the cup tree is keyed
     * by tournament id alone.
     */
    private var cachedLastCupTree: Pair<String, List<FootballCupRound>>? = null
    private var cachedLastTournamentRoundMatches: Triple<String, String, FootballMatchesList>? = null
    private var cachedLastTournamentGroupMatches: Triple<String, String, FootballMatchesList>? = null

    /**
     * List queries go straight to the remote source with no caching.
     */
    override fun getMatches(): Single<FootballMatchesList> = remote.getMatches()

    override fun getMatches(page: Int): Single<FootballMatchesList> = remote.getMatches(page)

    override fun getMatches(type: String, page: Int): Single<FootballMatchesList> = remote.getMatches(type, page)

    override fun getMatches(type: String, id: String, page: Int): Single<FootballMatchesList> = remote.getMatches(type, id, page)

    /**
     * Handles lineup, substitution, goal and card pushes for the match ids that currently have
     * subscribers.
     */
    private val lineupsPushEventsListener = object : FootballMatchLineupsEventsListener {

        // Keys are match ids; a key is dropped as soon as its set empties, so an empty map means
        // no subscriber for any match.
        private val matchEmitters: ConcurrentHashMap<String, MutableSet<FlowableEmitter<FootballMatch>>> = ConcurrentHashMap()

        @Synchronized
        fun addEmitter(emitter: FlowableEmitter<FootballMatch>, id: String) {
            Log.d(TAG, "addEmitter($emitter)")
            // The set is created on the first emitter for an id; being a set, adding the same
            // emitter twice keeps one entry.
            if (!matchEmitters.containsKey(id)) {
                matchEmitters[id] = mutableSetOf()
            }
            matchEmitters[id]?.add(emitter)
            // Runs on every add, not only the first, and the map is never empty at this point, so
            // addRealTimeServiceListener is always called.
            addListener()
        }

        @Synchronized
        fun removeEmitter(emitter: FlowableEmitter<FootballMatch>, id: String) {
            // The key goes away only when its last emitter leaves, and the listener is
            // unregistered only when no id remains at all.
            if (matchEmitters.containsKey(id)) {
                matchEmitters[id]?.apply {
                    if (isNotEmpty()) {
                        remove(emitter)
                        if (isEmpty()) {
                            matchEmitters.remove(id)
                            removeListenerIfNeed()
                        }
                    }
                }
            }
        }

        @Synchronized
        private fun removeListenerIfNeed() {
            if (matchEmitters.isEmpty()) OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this)
        }

        @Synchronized
        private fun addListener() {
            if (!matchEmitters.isEmpty()) OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this)
        }

        // Replaces the lineups and both formations on the cached match, then emits; pushes for an
        // id that is not cached or not watched are ignored.
        override fun onLineupsReceived(lineupsEvent: FootballPushLineups) {
            if (hasEmitterAndMatch(lineupsEvent.matchId)) {
                matches[lineupsEvent.matchId]?.run {
                    lineups = lineupsEvent.lineups
                    homeTeamFormation = lineupsEvent.homeTeamFormation
                    awayTeamFormation = lineupsEvent.awayTeamFormation
                    notifyEmitters(this)
                }
            }
        }

        // Replaces the whole substitutions list rather than appending to it.
        override fun onSubstitutionEventReceived(substitutionsEvent: FootballPushSubstitutions) {
            Log.d(TAG, "onSubstitutionEventReceived: $substitutionsEvent")
            if (hasEmitterAndMatch(substitutionsEvent.matchId)) {
                matches[substitutionsEvent.matchId]?.run {
                    substitutions = substitutionsEvent.substitutions
                    notifyEmitters(this)
                }
            }
        }

        // Appends rather than replaces. With no events object, a new one gets empty cards plus
        // this goal; with null goals, a one-item list; otherwise plus() builds a new list, so
        // goals [g1] followed by a g2 push give [g1, g2].
        override fun onGoalEventReceived(goalEvent: FootballPushGoal) {
            Log.d(TAG, "onGoalEventReceived: $goalEvent")
            if (hasEmitterAndMatch(goalEvent.matchId)) {
                matches[goalEvent.matchId]?.apply {
                    if (matchEvents == null) {
                        matchEvents = FootballMatchEvents(mutableListOf(), mutableListOf(goalEvent))
                    } else {
                        if (matchEvents?.goals == null) {
                            matchEvents?.goals = mutableListOf(goalEvent)
                        } else {
                            matchEvents?.goals = matchEvents?.goals?.plus(goalEvent)
                        }
                    }
                    notifyEmitters(this)
                }
            }
        }

        // Mirrors the goal handler, except the card goes into the constructor's first list, where
        // the goal handler puts its goal in the second.
        override fun onCardEventReceived(cardEvent: FootballPushCard) {
            Log.d(TAG, "onCardEventReceived: $cardEvent")
            if (hasEmitterAndMatch(cardEvent.matchId)) {
                matches[cardEvent.matchId]!!.apply {
                    if (matchEvents == null) {
                        matchEvents = FootballMatchEvents(mutableListOf(cardEvent), mutableListOf())
                    } else {
                        if (matchEvents?.cards == null) {
                            matchEvents?.cards = mutableListOf(cardEvent)
                        } else {
                            matchEvents?.cards = matchEvents?.cards?.plus(cardEvent)
                        }
                    }
                    notifyEmitters(this)
                }

            }
        }

        // Cancelled emitters are skipped, and an id with no emitters emits nothing;
        // getMatchFromRemote also calls this for every fresh fetch.
        @Synchronized
        fun notifyEmitters(footballMatch: FootballMatch) {
            matchEmitters[footballMatch.id]?.let { emitters ->
                // All emitters share one copy of the cached match
                val match = FootballMatch.copy(footballMatch)
                emitters.forEach {
                    if (!it.isCancelled) it.onNext(match)
                }
            }
        }

        // All three checks must pass, so a push only changes a match that was fetched earlier and
        // is being watched right now.
        private fun hasEmitterAndMatch(matchId: String?): Boolean {
            return matchId != null && matches.containsKey(matchId) && matchEmitters.containsKey(matchId)
        }
    }

    /**
     * Handles highlight, live-status, status and score pushes, using the same emitter bookkeeping
     * as the lineups listener.
     */
    private val matchPushEventsListener = object : FootballMatchEventsListener {

        private val matchEmitters: ConcurrentHashMap<String, MutableSet<FlowableEmitter<FootballMatch>>> = ConcurrentHashMap()

        @Synchronized
        fun addEmitter(emitter: FlowableEmitter<FootballMatch>, id: String) {
            Log.d(TAG, "addEmitter($emitter)")
            if (!matchEmitters.containsKey(id)) {
                matchEmitters[id] = mutableSetOf()
            }
            matchEmitters[id]?.add(emitter)
            addListener()
        }

        @Synchronized
        fun removeEmitter(emitter: FlowableEmitter<FootballMatch>, id: String) {
            if (matchEmitters.containsKey(id)) {
                matchEmitters[id]?.apply {
                    if (isNotEmpty()) {
                        remove(emitter)
                        if (isEmpty()) {
                            matchEmitters.remove(id)
                            removeListenerIfNeed()
                        }
                    }
                }
            }
        }

        @Synchronized
        private fun removeListenerIfNeed() {
            if (matchEmitters.isEmpty()) OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this)
        }

        @Synchronized
        private fun addListener() {
            if (!matchEmitters.isEmpty()) OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this)
        }

        // A highlight whose id is already on the match causes no emission, so a repeated push is
        // ignored; when hasEvents() is false, the list is replaced by one that holds just this
        // highlight.
        override fun onHighlightReceived(event: FootballMatchHighlight) {
            Log.d(TAG, "onHighlightReceived: $event")
            if (hasEmitterAndMatch(event.matchId)) {
                matches[event.matchId]?.apply {
                    if (hasEvents()) {
                        if (!containsHighlight(event.id)) {
                            events?.add(event)
                            notifyEmitters(this)
                        }
                    } else {
                        events = mutableListOf(event)
                        notifyEmitters(this)
                    }
                }
            }
        }

        // The match applies the live status itself through updateLiveStatus, and the new state is
        // then emitted.
        override fun onMatchLiveStatusChanged(liveStatus: FootballMatchLiveStatus) {
            Log.d(TAG, "onMatchLiveStatusChanged: $liveStatus")
            if (hasEmitterAndMatch(liveStatus.matchId)) {
                matches[liveStatus.matchId]?.run {
                    updateLiveStatus(liveStatus)
                    notifyEmitters(this)
                }
            }
        }

        // Same pattern as live status, through updateStatus.
        override fun onMatchStatusChanged(status: FootballMatchStatus) {
            Log.d(TAG, "onMatchStatusChanged: $status")
            if (hasEmitterAndMatch(status.matchId)) {
                matches[status.matchId]?.apply {
                    updateStatus(status)
                    notifyEmitters(this)
                }
            }
        }

        // The score changes through updateScore; the lineups listener's onGoalEventReceived keeps
        // the goal list separately.
        override fun onGoal(goalInfo: GoalInfo) {
            Log.d(TAG, "onGoal: $goalInfo")
            if (hasEmitterAndMatch(goalInfo.matchId)) {
                matches[goalInfo.matchId]?.apply {
                    updateScore(goalInfo)
                    notifyEmitters(this)
                }
            }
        }

        // Only logs; no match state changes here.
        override fun onMessageReceived(eventType: String) {
            Log.d(TAG, "onMessageReceived: $eventType")
        }

        @Synchronized
        fun notifyEmitters(footballMatch: FootballMatch) {
            // Each subscriber receives its own copy of the cached match.
            matchEmitters[footballMatch.id]?.forEach {
                if (!it.isCancelled) it.onNext(FootballMatch.copy(footballMatch))
            }
        }

        private fun hasEmitterAndMatch(matchId: String?): Boolean {
            return matchId != null && matches.containsKey(matchId) && matchEmitters.containsKey(matchId)
        }
    }

    /**
     * Reuses the stored Flowable for the id, so the fromRemote flag of the first call is fixed
     * into it and later calls' flags have no effect.
     */
    override fun getMatchFlowable(id: String, fromRemote: Boolean): Flowable<FootballMatch> {
        return if (flowables.containsKey(id)) flowables[id]!!
        else createMatchFlowable(id, fromRemote).also { flowables[id] = it }
    }

    /**
     * On each subscription, registers the emitter with both listeners, then loads the match
     * through getMatch. With LATEST backpressure, a slow consumer sees only the newest pending
     * update.
     */
    private fun createMatchFlowable(id: String, fromRemote: Boolean): Flowable<FootballMatch> {
        return Flowable.create(object : FlowableOnSubscribe<FootballMatch> {
            private val TAG = "MatchFlowable"

            override fun subscribe(emitter: FlowableEmitter<FootballMatch>) {
                Log.d(TAG, "subscribe(emitter)")
                // An emitter that is already cancelled just completes and is never registered.
                if (!emitter.isCancelled) {
                    lineupsPushEventsListener.addEmitter(emitter, id)
                    matchPushEventsListener.addEmitter(emitter, id)
                    // The cancellable is set before the load starts, so disposing while the load
                    // is in flight still unregisters the emitter from both listeners.
                    emitter.setCancellable(object : Cancellable {
                        override fun cancel() {
                            lineupsPushEventsListener.removeEmitter(emitter, id)
                            matchPushEventsListener.removeEmitter(emitter, id)
                        }
                    })
                    // The loaded match goes only to this emitter; an error ends this subscriber's
                    // stream alone, and other subscribers on the same id keep their streams.
                    getMatch(id, fromRemote)
                            .subscribe(Consumer {
                                if (!emitter.isCancelled) {
                                    emitter.onNext(it)
                                }
                            }, Consumer {
                                if (!emitter.isCancelled) {
                                    emitter.onError(it)
                                }
                            })
                } else {
                    emitter.onComplete()
                }
            }
        }, BackpressureStrategy.LATEST)
    }

    /**
     * A cache hit needs fromRemote false and an id fetched earlier. The cached object is read when
     * this method runs and is copied in map, so later push changes do not reach the result.
     */
    override fun getMatch(id: String, fromRemote: Boolean): Single<FootballMatch> {
        return if (!fromRemote && matches.containsKey(id)) Single.just(matches[id]!!).map { FootballMatch.copy(it) }
        else getMatchFromRemote(id)
    }

    /**
     * Stores the remote object itself, which the push handlers will then change, and notifies all
     * watchers of that id before mapping to a copy for the caller.
     */
    private fun getMatchFromRemote(id: String): Single<FootballMatch> {
        Log.d(TAG, "getMatchFromRemote: id=$id")
        return remote.getMatch(id)
                .doOnSuccess {
                    matches[it.id] = it
                    notifyListenersMatchUpdated(it)
                }.map { FootballMatch.copy(it) }
    }

    private fun notifyListenersMatchUpdated(match: FootballMatch) {
        lineupsPushEventsListener.notifyEmitters(match)
        matchPushEventsListener.notifyEmitters(match)
    }

    /**
     * A hit needs fromRemote false and both tournament id and group to match: with ('t1','A')
     * cached, a request for ('t1','B') goes to the remote source and, on success, replaces the
     * cache.
     */
    override fun getTournamentTable(tournamentId: String, group: String, fromRemote: Boolean): Single<DataResponse<TournamentTableItem>> =
        if (!fromRemote && cachedLastTournamentTable != null && cachedLastTournamentTable?.first == tournamentId && cachedLastTournamentTable?.second == group) {
            // Cached rows without a team are left out
            Single.just(DataResponse<TournamentTableItem>().apply {
                data = cachedLastTournamentTable!!.third.data.filter { it.teamId != null }
            })
        } else {
            remote.getTournamentTable(tournamentId, group).doOnSuccess {
                // The unfiltered response is both cached and returned.
                cachedLastTournamentTable = Triple(tournamentId, group, it)
            }
        }

    /**
     * Keyed by tournament id only, and a hit returns the cached list instance itself.
     */
    override fun getCupTree(tournamentId: String, fromRemote: Boolean): Single<List<FootballCupRound>> =
        if (!fromRemote && cachedLastCupTree != null && cachedLastCupTree!!.first == tournamentId) {
            Single.just(cachedLastCupTree!!.second)
        } else {
            remote.getCupTree(tournamentId).doOnSuccess {
                cachedLastCupTree = Pair(tournamentId, it)
            }
        }

    /**
     * A hit needs both the tournament id and the round id to match; anything else fetches and, on
     * success, overwrites the entry.
     */
    override fun getTournamentRoundMatches(tournamentId: String, roundId: String, fromRemote: Boolean): Single<FootballMatchesList> =
        if (!fromRemote && cachedLastTournamentRoundMatches != null && cachedLastTournamentRoundMatches?.first == tournamentId && cachedLastTournamentRoundMatches?.second == roundId) {
            Single.just(cachedLastTournamentRoundMatches!!.third)
        } else {
            remote.getTournamentRoundMatches(tournamentId, roundId).doOnSuccess {
                cachedLastTournamentRoundMatches = Triple(tournamentId, roundId, it)
            }
        }

    /**
     * Same rule with the group in place of the round; the cached FootballMatchesList instance is
     * returned as is.
     */
    override fun getTournamentGroupMatches(tournamentId: String, group: String, fromRemote: Boolean): Single<FootballMatchesList> =
        if (!fromRemote && cachedLastTournamentGroupMatches != null && cachedLastTournamentGroupMatches?.first == tournamentId && cachedLastTournamentGroupMatches?.second == group) {
            Single.just(cachedLastTournamentGroupMatches!!.third)
        } else {
            remote.getTournamentGroupMatches(tournamentId, group).doOnSuccess {
                cachedLastTournamentGroupMatches = Triple(tournamentId, group, it)
            }
        }
}
