/*
 * Implements the remote data source by forwarding every call unchanged to the Retrofit service, so
 * each Single it returns is the service's own. No mapping, caching, retry or thread switching is
 * added here, and errors reach subscribers exactly as the service emits them.
 */
package ua.solletec.olltv.datalayer.football.datasource.remote

import io.reactivex.Single
import ua.solletec.olltv.datalayer.football.FootballServiceRx
import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

/**
 * rest is the only dependency; the class keeps no state of its own.
 */
class FootballRemoteDataSourceImpl(private val rest: FootballServiceRx) : FootballRemoteDataSource {
    override fun getMatches(): Single<FootballMatchesList> = rest.getMatches()

    override fun getMatches(page: Int): Single<FootballMatchesList> = rest.getMatches(page)

    override fun getMatches(type: String, page: Int): Single<FootballMatchesList> = rest.getMatches(type, page)

    override fun getMatches(type: String, id: String, page: Int): Single<FootballMatchesList> = rest.getMatches(type, id, page)

    override fun getMatch(id: String): Single<FootballMatch> = rest.getMatch(id)

    /**
     * When called with one argument, group takes the interface's empty-string default, which is
     * then passed on explicitly rather than left to the service's own default.
     */
    override fun getTournamentTable(tournamentId: String, group: String): Single<DataResponse<TournamentTableItem>> = rest.getTournamentTable(tournamentId, group)

    override fun getCupTree(tournamentId: String): Single<List<FootballCupRound>> = rest.getCupTree(tournamentId)

    override fun getTournamentRoundMatches(tournamentId: String, roundId: String): Single<FootballMatchesList> = rest.getTournamentRoundMatches(tournamentId, roundId)

    override fun getTournamentGroupMatches(tournamentId: String, group: String): Single<FootballMatchesList> = rest.getTournamentGroupMatches(tournamentId, group)
}
