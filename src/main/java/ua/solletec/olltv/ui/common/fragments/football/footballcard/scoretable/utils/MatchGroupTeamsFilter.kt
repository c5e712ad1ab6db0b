package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.utils

import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

/**
 * Filters {@link TournamentTableItem}'s by tournament group
 * */
class MatchGroupTeamsFilter {


    /**
     * Returns {@link TournamentTableItem} list filtered by group
     **/
    fun filterTournamentTeamsByGroup(tournamentTableItems: List<TournamentTableItem>, group: String): List<TournamentTableItem> {
        // An empty input is returned as the same instance. Any other input yields a new list that
        // keeps the original order.
        if (tournamentTableItems.isEmpty()) {
            return tournamentTableItems
        }

        val filteredList = mutableListOf<TournamentTableItem>()

        tournamentTableItems.forEach {
            if (group == it.group) {
                filteredList.add(it)
            }
        }

        return filteredList
    }

    /**
     * Returns the group of the first {@link TournamentTableItem} that is a team of the {@link FootballMatch}
     **/
    fun getMatchTournamentGroup(tournamentTableItems: List<TournamentTableItem>, match: FootballMatch): String? {

        // The first item whose team plays in the match decides the group. Returns null when
        // neither team is in the table.
        tournamentTableItems.forEach {
            if (it.teamId == match.awayTeamId || it.teamId == match.homeTeamId) {
                return it.group
            }
        }

        return null
    }
}
