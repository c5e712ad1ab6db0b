/*
 * Retrofit interface that maps each football call to a GET endpoint relative to the client's base
 * URL, sending every argument as a query parameter and returning the response as an RxJava Single.
 * The four getMatches overloads hit the same path and differ only in which of page, type and id
 * are added to the request.
 */
package ua.solletec.olltv.datalayer.football

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import ua.solletec.olltv.entities.DataResponse
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.FootballMatchesList
import ua.solletec.olltv.entities.football.cup.FootballCupRound
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem

interface FootballServiceRx {

    @GET("getMatches")
    fun getMatches(): Single<FootballMatchesList>

    @GET("getMatches")
    fun getMatches(@Query("page") page: Int): Single<FootballMatchesList>

    @GET("getMatches")
    fun getMatches(@Query("type") type: String, @Query("page") page: Int): Single<FootballMatchesList>

    @GET("getMatches")
    fun getMatches(@Query("type") type: String, @Query("id") id: String, @Query("page") page: Int): Single<FootballMatchesList>

    @GET("getMatch")
    fun getMatch(@Query("id") id: String): Single<FootballMatch>

    @GET("getTournamentTable")
    fun getTournamentTable(@Query("id") tournamentId: String, @Query("group") group: String = ""): Single<DataResponse<TournamentTableItem>>

    @GET("getCupTree")
    fun getCupTree(@Query("id") tournamentId: String): Single<List<FootballCupRound>>

    /**
     * The fixed type=tournament written into the path is kept, and the id and roundId query
     * parameters are appended after it.
     */
    @GET("getMatches?type=tournament")
    fun getTournamentRoundMatches(@Query("id") tournamentId: String, @Query("roundId") roundId: String): Single<FootballMatchesList>

    /**
     * Same fixed query as the round call, with group sent in place of roundId.
     */
    @GET("getMatches?type=tournament")
    fun getTournamentGroupMatches(@Query("id") tournamentId: String, @Query("group") group: String): Single<FootballMatchesList>

}
