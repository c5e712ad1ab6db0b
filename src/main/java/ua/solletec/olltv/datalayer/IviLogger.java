/*
 * Sends playback timing to the logger/content/time/ path as a form-encoded POST: seconds,
 * fromstart, app_version and contentid go as integers and the id and session fields as strings.
 * Call<Void> means the response body is discarded.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IviLogger {

	@Headers("Content-Type: application/x-www-form-urlencoded")
	@FormUrlEncoded
	@POST("logger/content/time/")
	Call<Void> postWatchedTime(@Field("seconds") int seconds,
								  @Field("fromstart") int fromstart,
								  @Field("app_version") int app_version,
								  @Field("uid") String uid,
								  @Field("iviuid") String iviuid,
								  @Field("contentid") int contentid,
								  @Field("watchid") String watchid,
								  @Field("session") String session);
}
