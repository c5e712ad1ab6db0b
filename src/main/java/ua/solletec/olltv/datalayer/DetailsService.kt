/*
 * Retrofit interface for fetching item and media details in several response shapes, plus a raw
 * fetch of an ad URL.
 */
package ua.solletec.olltv.datalayer

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.MediaEntityDetails
import ua.solletec.olltv.entities.Movie

interface DetailsService {

    @GET("item")
    fun getEntityForGenreType(@Query("id") id: String): Call<MediaEntity>

    /**
     * Same endpoint as above, but the response is parsed as a Movie instead of a MediaEntity.
     */
    @GET("item")
    fun getEntityDetailedItem(@Query("id") id: String): Call<Movie>

    @GET("dvr")
    fun getProgramCatalogDetailedItem(@Query("id") id: String): Call<MediaEntityDetails>

    @GET("media/dvr/{id}")
    fun getDvrDetails(@Path("id") id: String): Call<MediaEntityDetails>

    @GET("media")
    fun getEntityDetails(@Query("id") id: String): Call<MediaEntityDetails>

    /**
     * Int overload; Retrofit converts the id to its string form for the query.
     */
    @GET("media")
    fun getEntityDetails(@Query("id") id: Int): Call<MediaEntityDetails>

    @GET
    fun loadAdResponse(@Url url: String): Call<ResponseBody>
}
