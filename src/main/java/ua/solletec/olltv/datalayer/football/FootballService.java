/*
 * Declares the football HTTP endpoints as a Retrofit interface. Each method returns an unexecuted
 * Call whose body is converted into the named entity type, and the caller decides whether to run
 * it synchronously or enqueue it. Match lists, single matches, highlights, tournament tables and
 * the live check are read-only queries keyed by string ids. The testFootballPush methods return
 * the raw ResponseBody and differ mainly in the fixed type parameter written into their path.
 */
package ua.solletec.olltv.datalayer.football;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.FootballLiveResponse;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.TournamentTable;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlights;
import ua.solletec.olltv.entities.football.FootballMatchesList;

public interface FootballService {
    @GET("getFootballMenu")
    Call<List<FootballMenu>> getFootballMenu();
    @GET("getMatches")
    Call<FootballMatchesList> getMatches();

    /**
     * The four getMatches overloads hit the same path and differ only in which query parameters
     * are appended. The int page is always sent, while Retrofit leaves out any String parameter
     * passed as null.
     */
    @GET("getMatches")
    Call<FootballMatchesList> getMatches(@Query("page") int page);

    @GET("getMatches")
    Call<FootballMatchesList> getMatches(@Query("type") String type, @Query("page") int page);

    @GET("getMatches")
    Call<FootballMatchesList> getMatches(@Query("type") String type, @Query("id") String id, @Query("page") int page);

    @GET("getMatch")
    Call<FootballMatch> getMatch(@Query("id") String id);

    @GET("getMatchHighlights")
    Call<FootballMatchHighlights> getMatchHighlights(@Query("id") String id);

    @GET("getTournamentTable")
    Call<TournamentTable> getTournamentTable(@Query("id") String id, @Query("group") String group);

    @GET("testFootballPush?type=goal&ru_player_name=Евгений%20Коноплянка&ua_player_name=Євген%20Коноплянка")
    Call<ResponseBody> createMockGoal(@Query("match_id") String id, @Query("home_team_scored") Integer goalsHost,
                                                 @Query("away_team_scored") Integer goalsAway);
    @GET("testFootballPush?type=live_status")
    Call<ResponseBody> createMockLiveStatusChange(@Query("match_id") String id, @Query("live_status") String liveStatus);
    @GET("testFootballPush?type=status")
    Call<ResponseBody> createMockStatusChange(@Query("match_id") String id, @Query("status_id") Integer status);
    @GET("testFootballPush?type=highlight&title=goal&cover=http://cdn.example/i/7b/31/cb/7b31cb_indigo.png&id=87993")
    Call<ResponseBody> createMockHighlight(@Query("match_id") String id);

    @GET("isCurrLive")
    Call<FootballLiveResponse> isLive(@Query("live_id") String liveId);
}
