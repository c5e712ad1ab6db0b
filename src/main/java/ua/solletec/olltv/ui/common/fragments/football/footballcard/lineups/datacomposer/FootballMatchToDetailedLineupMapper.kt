/*
 * Adapts a match into home and away detailed lineups for use as an RxJava mapping function. apply
 * logs the match, then calls the shared composer once per side with that side's formation and
 * players. Both calls receive the whole match's substitutions and events, since the composer
 * matches them to each team by player id.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.datacomposer

import android.util.Log

import io.reactivex.functions.Function

import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballLineup

class FootballMatchToDetailedLineupMapper : Function<FootballMatch, DetailedFootballLineup> {

    private val dataComposer = DetailedLineupComposer()
    private val TAG = FootballMatchToDetailedLineupMapper::class.java.simpleName

    override fun apply(match: FootballMatch): DetailedFootballLineup {

        Log.d(TAG, match.toString())

        val homeTeam = dataComposer.createDetailedTeam(match.homeTeamFormation, match.lineups?.homeTeamPlayers, match.substitutions, match.matchEvents)
        val awayTeam = dataComposer.createDetailedTeam(match.awayTeamFormation, match.lineups?.awayTeamPlayers, match.substitutions, match.matchEvents)
        return DetailedFootballLineup(homeTeam, awayTeam)
    }

}
