/*
 * Remote-only contract for football data: the same queries as the repository, but without
 * fromRemote flags or the Flowable match stream, each returning a Single.
 */
package ua.solletec.olltv.datalayer.football.datasource.remote

import io.reactivex.Single
import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

interface FootballRemoteDataSource {
    fun getMatches(): Single<FootballMatchesList>

    fun getMatches(page: Int): Single<FootballMatchesList>

    fun getMatches(type: String, page: Int): Single<FootballMatchesList>

    fun getMatches(type: String, id: String, page: Int): Single<FootballMatchesList>

    fun getTournamentRoundMatches(tournamentId: String, roundId: String): Single<FootballMatchesList>

    fun getTournamentGroupMatches(tournamentId: String, group: String): Single<FootballMatchesList>

    fun getMatch(id: String): Single<FootballMatch>

    /**
     * group defaults to an empty string; implementations inherit this default, because an override
     * cannot restate it.
     */
    fun getTournamentTable(tournamentId: String, group: String = ""): Single<DataResponse<TournamentTableItem>>

    fun getCupTree(tournamentId: String): Single<List<FootballCupRound>>
}
