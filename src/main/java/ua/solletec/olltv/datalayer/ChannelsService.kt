/*
 * Retrofit interface for channel lists, a channel's programme schedule and single media items.
 * Each method returns a Call that the caller must execute or enqueue.
 */
package ua.solletec.olltv.datalayer

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import ua.solletec.olltv.entities.ChannelWithProgramEntity
import ua.solletec.olltv.entities.ItemsListEntity
import ua.solletec.olltv.entities.MediaEntity

interface ChannelsService {

    /**
     * This request header lets a response cached within the last 120 seconds be reused. The
     * overload below sends no such header.
     */
    @Headers("Cache-Control: max-age=120")
    @GET("getAllTVChannels")
    fun getAllChannels(): Call<List<ItemsListEntity>>

    @GET("getAllTVChannels")
    fun getAllChannels(@Query("onlyNextThree") onlyNextTree: String): Call<List<ItemsListEntity>>

    /**
     * afterDays=7 is fixed in the relative URL, and Retrofit appends item_id to that query string.
     */
    @Headers("Cache-Control: max-age=120")
    @GET("GetTVChannel?afterDays=7")
    fun getChannelWithPrograms(@Query("item_id") id: String): Call<ChannelWithProgramEntity>

    @GET("GetTVChannel?afterDays=7")
    fun getRadioChannelWithPrograms(@Query("item_id") id: String): Call<ChannelWithProgramEntity>

    @GET("media")
    fun getMedia(@Query("id") id: String): Call<MediaEntity>

    /**
     * The leading slash resolves against the host root and ignores any path in the base URL,
     * unlike the relative media endpoint above.
     */
    @GET("/item")
    fun getItem(@Query("id") id: String): Call<MediaEntity>
}
