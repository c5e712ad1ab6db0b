/*
 * Declares the two sides of the match lineups screen: the presenter receives the match id and the
 * view lifecycle events, and the view shows either the lineups with team formations or a
 * placeholder.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups

import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballLineup

interface MatchLineupsContract {
    interface View {

        fun setLineupsPlaceholderVisible(visible: Boolean)

        fun setLineupsVisible(visible: Boolean)

        fun setupLineups(detailedLineup: DetailedFootballLineup)

        fun setTeamFormations(detailedLineup: DetailedFootballLineup)
    }

    interface Presenter {

        fun subscribe(matchId: String)

        fun unsubscribe()

        fun onViewCreated()

        fun onViewDestroyed()
    }
}
