/*
 * Loads one match by id and, from it, fills a standings table and, for cup matches, a list of the
 * other matches in the same round, driving the view through MatchTournamentTableContract.View.
 * subscribe must run before onViewCreated, because onViewCreated reads matchId. Every request runs
 * on the io scheduler, delivers on the main thread and is kept in one shared CompositeDisposable
 * that onViewDestroyed clears. The flags hasTournamentTable and hasMatchesTable are the shared
 * state: each assignment re-runs updateTableVisibility, so the placeholder and both tables follow
 * the latest results.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable

import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.utils.MatchGroupTeamsFilter
import java.util.Comparator

class MatchTournamentTablePresenter(private val mvpView: MatchTournamentTableContract.View) : MatchTournamentTableContract.Presenter {

    /**
     * Set only in subscribe; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var matchId: String

    private val disposables = CompositeDisposable()

    /**
     * The setter pushes visibility to the view on every assignment, even when the value does not
     * change.
     */
    private var hasTournamentTable: Boolean = false
        set(visible) {
            field = visible
            updateTableVisibility()
        }

    private var hasMatchesTable: Boolean = false
        set(visible) {
            field = visible
            updateTableVisibility()
        }

    override fun subscribe(matchId: String) {
        this.matchId = matchId
    }

    override fun onViewCreated() {
        // If the match itself cannot be loaded, both flags become false, so only the placeholder
        // is shown.
        disposables.add(OllTvApplication.footballRepository.getMatch(matchId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ match ->
                    if (isGroupMatch(match)) {
                        // A group match takes its standings from the subtournament table, narrowed
                        // to the match's group.
                        setupGroupTable(match)
                    } else {
                        setupTournamentTable(match)
                    }

                    // Runs in either branch, so the round matches load alongside the standings
                    // request.
                    setupPlayoffMatches(match)
                }, { error ->
                    hasTournamentTable = false
                    hasMatchesTable = false
                }))
    }

    private fun isGroupMatch(match: FootballMatch) = match.subtournamentId != null

    private fun setupTournamentTable(match: FootballMatch) {
        disposables.add(OllTvApplication.footballRepository.getTournamentTable(match.tournamentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tournamentTableResponse ->
                    val tournamentTeams = tournamentTableResponse.data
                    mvpView.setupTournamentTable(tournamentTeams, match.homeTeamId, match.awayTeamId)
                    // An empty data list still reaches the view but leaves the tournament table
                    // hidden.
                    hasTournamentTable = tournamentTeams.isNotEmpty()
                }, { error ->
                    Log.e(TAG, "setupTournamentTable", error)
                    hasTournamentTable = false
                }))
    }

    private fun setupGroupTable(match: FootballMatch) {
        disposables.add(OllTvApplication.footballRepository.getTournamentTable(match.subtournamentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tournamentTableResponse ->
                    val tournamentTeams = tournamentTableResponse.data
                    val groupTeamsFilter = MatchGroupTeamsFilter()
                    // Null when no group can be found for this match, in which case the view is
                    // not given any teams.
                    val matchTournamentGroup = groupTeamsFilter.getMatchTournamentGroup(tournamentTeams, match)

                    if (matchTournamentGroup != null) {
                        val groupTeams = groupTeamsFilter.filterTournamentTeamsByGroup(tournamentTeams, matchTournamentGroup)
                        mvpView.setupTournamentTable(groupTeams, match.homeTeamId, match.awayTeamId, matchTournamentGroup)
                        hasTournamentTable = groupTeams.isNotEmpty()
                    } else {
                        hasTournamentTable = tournamentTeams.isNotEmpty()
                    }
                }, { error ->
                    Log.e(TAG, "setupGroupTable", error)
                    hasTournamentTable = false
                }))
    }

    private fun setupPlayoffMatches(match: FootballMatch) {
        if (match.isCupTournamentMatch) {
            // Prefers the subtournament and falls back to the tournament id, using the match's own
            // round.
            disposables.add(OllTvApplication.footballRepository.getTournamentRoundMatches(match.subtournamentId
                    ?: match.tournamentId, match.roundId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ matches ->
                        val tournamentRoundMatches = matches.matchesList
                        // Drops the current match so the list shows only the other matches in the
                        // round; every entry with that id is removed.
                        removeMatchFromList(tournamentRoundMatches, match)
                        tournamentRoundMatches.sortWith(MatchesByRoundAndDateComparator())
                        mvpView.setupTournamentMatchesTable(tournamentRoundMatches)
                        // Set to true whenever the request succeeds, even if the list is empty
                        // after removal.
                        hasMatchesTable = true
                    }, { error ->
                        Log.e(TAG, "setupPlayoffMatches", error)
                        hasMatchesTable = false
                    }))
        } else {
            // Non-cup matches never show the matches table.
            hasMatchesTable = false
        }
    }

    private fun removeMatchFromList(footballMatches: MutableList<FootballMatch>, match: FootballMatch) {
        // Removing through the iterator avoids ConcurrentModificationException while walking the
        // list.
        val iterator = footballMatches.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == match.id) {
                iterator.remove()
            }
        }
    }

    private fun updateTableVisibility() {
        // Example: tournament false and matches true hides the placeholder and shows only the
        // matches table; both false shows just the placeholder.
        mvpView.setTournamentTablePlaceholderVisible(!hasTournamentTable && !hasMatchesTable)
        mvpView.setTournamentTableVisible(hasTournamentTable)
        mvpView.setMatchesTableVisible(hasMatchesTable)
    }

    override fun onViewDestroyed() {
        // Disposing pending requests keeps late callbacks from reaching a destroyed view; clear
        // leaves the composite usable if onViewCreated runs again.
        disposables.clear()
    }

    override fun unsubscribe() {

    }

    /**
     * Orders by roundId first, then by start time, so round 2 at 18:00 comes before round 3 at
     * 12:00.
     */
    private inner class MatchesByRoundAndDateComparator : Comparator<FootballMatch> {
        override fun compare(match1: FootballMatch, match2: FootballMatch): Int {
            var comparison = match1.roundId.compareTo(match2.roundId)
            if (comparison != 0) {
                return comparison
            }

            // Within a round, sorts by webStart ascending, with matches without a webStart last. If
            // neither has a webStart, the pair counts as equal (comparison is 0 here).
            val start1 = match1.webStart
            val start2 = match2.webStart
            if (start1 != null && start2 != null) {
                return start1.compareTo(start2)
            }
            if (start1 != null) {
                return -1
            }
            if (start2 != null) {
                return 1
            }

            // Always 0 at this point, since unequal rounds returned earlier.
            return comparison
        }
    }

    companion object {
        private val TAG = MatchTournamentTablePresenter::class.java.simpleName
    }
}
