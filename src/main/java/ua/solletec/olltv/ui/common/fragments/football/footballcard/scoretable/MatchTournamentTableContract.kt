/*
 * Declares the presenter and view pair behind a match's tournament standings and its list of
 * tournament matches. The presenter is driven by a match id and by view lifecycle callbacks. The
 * view exposes visibility switches and setup calls for both tables.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable

import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

interface MatchTournamentTableContract {

    interface Presenter {
        fun subscribe(matchId: String)
        fun unsubscribe()
        fun onViewCreated()
        fun onViewDestroyed()
    }

    interface View {
        fun setTournamentTablePlaceholderVisible(visible: Boolean)
        fun setTournamentTableVisible(visible: Boolean)
        fun setMatchesTableVisible(visible: Boolean)
        /**
         * The group defaults to null, so callers may leave it out.
         */
        fun setupTournamentTable(tournamentTableItems: List<TournamentTableItem>, homeTeamId: String, awayTeamId: String, group: String? = null)
        fun setupTournamentMatchesTable(footballMatches: List<FootballMatch>)
    }

}
