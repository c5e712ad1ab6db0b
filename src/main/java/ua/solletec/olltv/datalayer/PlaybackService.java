/*
 * Retrofit interface that reports player events to the server. Each GET sends the session's uniqid
 * and the current position, and the raw ResponseBody comes back for the caller to read or close.
 * The five calls differ only in their path: viewing, rewinding, paused, viewed and check.
 */
package ua.solletec.olltv.datalayer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlaybackService {

    @GET("viewing/")
    Call<ResponseBody> notifyWatching(@Query("uniqid") String uniqid, @Query("position") long seconds);

    @GET("rewinding/")
    Call<ResponseBody> notifyRewinding(@Query("uniqid") String uniqid, @Query("position") long seconds);

    @GET("paused/")
    Call<ResponseBody> notifyPause(@Query("uniqid") String uniqid, @Query("position") long seconds);

    @GET("viewed/")
    Call<ResponseBody> notifyExitPlayer(@Query("uniqid") String uniqid, @Query("position") long seconds);

    @GET("check/")
    Call<ResponseBody> check(@Query("uniqid") String uniqid, @Query("position") long seconds);

}
