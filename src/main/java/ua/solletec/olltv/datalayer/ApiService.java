/*
 * Retrofit declarations for content endpoints: each method maps to a GET path and returns a Call
 * that the caller executes or enqueues. Most methods take the same device identity set (mac,
 * serial number, device type and model, ver, lang, build, manufacturer), matching the fields
 * ApiUtils.getBuilder fills into a GeneralRequestBuilder, plus parameters specific to the
 * endpoint. Retrofit leaves a query parameter out of the URL when its argument is null, so builder
 * fields left unset simply drop out of the request.
 */
package ua.solletec.olltv.datalayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;

@Deprecated
public interface ApiService {

	@GET("media")
	Call<MediaEntity> getMedia(@Query("mac") String mac,
							   @Query("serial_number") String serialNumber,
							   @Query("device_type") String deviceType,
							   @Query("device_model") String deviceModel,
							   @Query("ver") String ver,
							   @Query("id") String id,
							   @Query("component") String component,
							   @Query("lang") String lang,
							   @Query("build") String buildVersion,
							   @Query("manufacturer") String manufacturer);

	/**
	 * The request header max-age=120 asks any configured HTTP cache for a response no older than
	 * 120 seconds.
	 */
	@GET("GetTVChannel")
	@Headers("Cache-Control: max-age=120")
	Call<ChannelWithProgramEntity> getChannelWithProgram(@Query("mac") String mac, @Query("serial_number") String serialNumber,
														 @Query("device_type") String deviceType, @Query("device_model") String deviceModel,
														 @Query("ver") String ver, @Query("item_id") String id,
														 @Query("afterDays") String afterDays,
														 @Query("lang") String lang,
														 @Query("build") String buildVersion,
														 @Query("manufacturer") String manufacturer);

	/**
	 * Same path as getChannelsNoCache; only this variant sends the 120-second max-age, so use the
	 * other one when a fresh list is needed.
	 */
	@GET("getAllTVChannels")
	@Headers("Cache-Control: max-age=120")
	Call<List<ItemsListEntity>> getChannels();

	@GET("getAllTVChannels")
	Call<List<ItemsListEntity>> getChannelsNoCache();

	/**
	 * Overload that adds a limit query value, passed as a string.
	 */
	@GET("getAllTVChannels")
	Call<List<ItemsListEntity>> getChannelsNoCache(@Query("limit") String limit);

	@GET("getAllRadioChannels")
	Call<List<ItemsListEntity>> getRadio(@Query("mac") String mac, @Query("serial_number") String serialNumber,
													 @Query("device_type") String deviceType, @Query("device_model") String deviceModel,
													 @Query("ver") String ver, @Query("onlyNextThree") String onlyNextThree,
													 @Query("lang") String lang,
													 @Query("build") String buildVersion,
													 @Query("manufacturer") String manufacturer);

	/**
	 * All list names travel in a single list_names[] value; Retrofit sends the string as one
	 * parameter and does not split it.
	 */
	@GET("lists")
	Call<List<ItemsListEntity>> getList(@Query("list_names[]") String listNames);


	@GET("getCategoryPrograms")
	Call<ItemsListEntity> getCategoryPrograms(@Query("mac") String mac,
											@Query("serial_number") String serialNumber,
											@Query("device_type") String deviceType,
											@Query("device_model") String deviceModel,
											@Query("ver") String ver, @Query("category") String category,
											@Query("borderId") String borderId, @Query("direction") String direction,
										 	@Query("lang") String lang, @Query("build") String buildVersion,@Query("manufacturer") String manufacturer);


	/**
	 * Allows a cached response up to 28800 seconds (eight hours) old, the longest max-age in this
	 * interface.
	 */
	@GET("getVideoLibrary")
	@Headers("Cache-Control: max-age=28800")
	Call<ItemsBlockEntity> getVideoLibrary(@Query("mac") String mac, @Query("serial_number") String serialNumber,
										   @Query("device_type") String deviceType, @Query("device_model") String deviceModel,
										   @Query("ver") String ver, @Query("type") String type,
										   @Query("with_menu") String withMenu, @Query("id") String id,
										   @Query("genre_id") String genre, @Query("start") String start,
										   @Query("lang") String lang, @Query("build") String buildVersion,
										   @Query("manufacturer") String manufacturer);

}
