/*
 * Declares the football data operations the app uses, each returning an RxJava Single, plus one
 * Flowable stream for a single match. Most reads take a fromRemote flag that defaults to false,
 * which the remote data source interface lacks. The four getMatches overloads add page, type and
 * id in turn, matching the service's query parameters.
 */
package ua.solletec.olltv.datalayer.football

import io.reactivex.Flowable
import io.reactivex.Single
import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

interface FootballRepository {

    fun getMatch(id: String, fromRemote: Boolean = false): Single<FootballMatch>

    fun getMatches(): Single<FootballMatchesList>

    fun getMatches(page: Int): Single<FootballMatchesList>

    fun getMatches(type: String, page: Int): Single<FootballMatchesList>

    fun getMatches(type: String, id: String, page: Int): Single<FootballMatchesList>

    /**
     * group defaults to an empty string, as it does on the service and the remote data source.
     */
    fun getTournamentTable(tournamentId: String, group: String = "", fromRemote: Boolean = false): Single<DataResponse<TournamentTableItem>>

    fun getCupTree(tournamentId: String, fromRemote: Boolean = false): Single<List<FootballCupRound>>

    fun getTournamentRoundMatches(tournamentId: String, roundId: String, fromRemote: Boolean = false): Single<FootballMatchesList>

    fun getTournamentGroupMatches(tournamentId: String, group: String, fromRemote: Boolean = false): Single<FootballMatchesList>

    fun getMatchFlowable(id: String, fromRemote: Boolean): Flowable<FootballMatch>
}
