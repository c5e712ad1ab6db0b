/*
 * Retrofit interface for music listings from getMusicData, plus the music menu. Fixed query parts
 * such as id, parent_id and limit=30 are written into the getMusicData paths. Each call adds only
 * start or a genre or collection id, and the overloads without start leave that parameter out of
 * the URL entirely.
 */
package ua.solletec.olltv.datalayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.MusicMenuEntity;

public interface MusicService {

    /**
     * The request header max-age=3600 lets a configured HTTP cache answer with a stored response
     * up to one hour old instead of asking the server.
     */
    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?id=clips&parent_id=clips&limit=30")
    Call<MusicList> getAll(@Query("start") int start);

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?id=clips&parent_id=clips&limit=30")
    Call<MusicList> getAll();

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?id=top&limit=30")
    Call<MusicList> getTop();

    /**
     * Same request as getTop without the max-age header.
     */
    @GET("getMusicData?id=top&limit=30")
    Call<MusicList> getTopNoCache();

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?id=our&limit=30")
    Call<MusicList> getOur();

    /**
     * The genre id is sent as id, while parent_id stays fixed to clips.
     */
    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?parent_id=clips&limit=30")
    Call<MusicList> getMusicByGenre(@Query("id") String id, @Query("start") int start);

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?parent_id=clips&limit=30")
    Call<MusicList> getMusicByGenre(@Query("id") String id);

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?id=favorites&parent_id=collections&limit=30")
    Call<MusicList> getFavourites(@Query("start") int start);

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?id=favorites&parent_id=collections&limit=30")
    Call<MusicList> getFavourites();

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?id=collections&limit=30")
    Call<MusicList> getCollections();

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?parent_id=collections&limit=30")
    Call<MusicList> getCollectionContent(@Query("id") String id, @Query("start") int start);

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicData?parent_id=collections&limit=30")
    Call<MusicList> getCollectionContent(@Query("id") String id);

    @Headers("Cache-Control: max-age=3600")
    @GET("getMusicMenu")
    Call<List<MusicMenuEntity>> getMusicMenu();

}
