/*
 * Declares the Retrofit endpoints for the video library: categories, collections, genre menus,
 * posters, dynamic lists, recommendations and parentally protected items. Each method returns an
 * unexecuted Call that the caller must enqueue or execute. Paths resolve against the base URL set
 * where the service is created. Some endpoints send a Cache-Control max-age of 28800 seconds,
 * which is eight hours, and the others send no such header.
 */
package ua.solletec.olltv.datalayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.DynamicListEntity;
import ua.solletec.olltv.entities.GenresContainerEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.ListVideoLibraryMainPostersEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;

public interface VideoLibraryService {

    //VOD
    @GET("getVideoLibrary?type=category")
    @Headers("Cache-Control: max-age=28800")
    Call<ItemsBlockEntity> getVideoLibrary();

    @GET("getVideoLibrary?type=collection")
    Call<ItemsBlockEntity> getCollectionContent(@Query("id") String id);

    /**
     * Retrofit leaves out a query parameter whose argument is null, so passing null for id sends
     * only type.
     */
    @GET("getVideoLibrary")
    @Headers("Cache-Control: max-age=28800")
    Call<ItemsBlockEntity> getVideoLibraryByTypeAndId(@Query("type") String type, @Query("id") String id);

    @GET("getVideoLibrary")
    @Headers("Cache-Control: max-age=28800")
    Call<ItemsBlockEntity> getVLByTypeGenreAndId(@Query("genre_id") String genreId, @Query("type") String type,
                                                 @Query("id") String id, @Query("start") String start);

    /**
     * The same request as getVLByTypeGenreAndId, but with no Cache-Control header.
     */
    @GET("getVideoLibrary")
    Call<ItemsBlockEntity> getVLByTypeGenreAndIdNoCache(@Query("genre_id") String genreId, @Query("type") String type,
                                                        @Query("id") String id, @Query("start") String start);

    /**
     * This method and getVideoLibraryMenu2 hit the same path; the response is parsed into
     * GenresContainerEntity or VideoLibraryEntityMenuItem depending on which one is called.
     */
    @GET("getVideoLibraryMenu")
    @Headers("Cache-Control: max-age=28800")
    Call<List<GenresContainerEntity>> getVideoLibraryMenu();

    @GET("getVideoLibraryMenu")
    @Headers("Cache-Control: max-age=28800")
    Call<List<VideoLibraryEntityMenuItem>> getVideoLibraryMenu2();

    @GET("lists?list_names[]=collections")
    Call<List<ItemsListEntity>> getVideoCollections(@Query("withCatalogCollection") int withCatalog);

    @GET("posters")
    Call<ListVideoLibraryMainPostersEntity> getMainPosters();

    @GET("dynamicListItems")
    Call<DynamicListEntity> dynamicListItems(@Query("id") String id);
    
    @GET("recommendationsForItem")
    Call<List<ChannelVideoItemEntity>> getRecommendationForList(@Query("id") String id);

    @GET("getVODUnderParentalProtect?collections=0")
    Call<ItemsListEntity> getVODUnderParentalProtect();

    /**
     * The given string becomes a single list_names[] value, whereas getVideoCollections fixes the
     * collections name in its path.
     */
    @GET("lists")
    Call<List<ItemsListEntity>> getVideosList(@Query("list_names[]") String listNames);

}
