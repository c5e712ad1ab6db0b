/*
 * Retrofit endpoints for adding and removing favourites by string id. The generic add and remove
 * calls return the raw ResponseBody for the caller to read, while the team and match variants
 * return a parsed StatusEntity; getFavoriteTeams fetches the current team list.
 */
package ua.solletec.olltv.datalayer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.entities.football.FootballTeamsList;

public interface FavouritesService {


	@GET("addFavorite")
	Call<ResponseBody> add(@Query("id") String id);

	@GET("getFavoriteTeams")
	Call<FootballTeamsList> getFavoriteTeams();


	@GET("deleteFavorite")
	Call<ResponseBody> remove(@Query("id") String id);

	@GET("addTeamToFavorites")
	Call<StatusEntity> addTeamToFavorites(@Query("id") String id);

	@GET("removeTeamFromFavorites")
	Call<StatusEntity> removeTeamFromFavorites(@Query("id") String id);

	@GET("addMatchToFavorites")
	Call<StatusEntity> addFootballMatch(@Query("id") String id);

	@GET("removeMatchFromFavorites")
	Call<StatusEntity> removeFootballMatch(@Query("id") String id);
}
