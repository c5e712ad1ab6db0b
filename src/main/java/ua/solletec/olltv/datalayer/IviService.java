/*
 * Retrofit interface for one remote service: a GET version check and three POSTs to the same
 * "light/" path that differ in content type, query parameters and return type. The Observable
 * methods emit through RxJava, while postContentWatched returns a Call<Void>, so any response body
 * is discarded.
 */
package ua.solletec.olltv.datalayer;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.ivi.IviAppVersionEntity;
import ua.solletec.olltv.entities.ivi.IviMediaEntity;
import ua.solletec.olltv.entities.ivi.IviTimestampEntity;

public interface IviService {

    /**
     * The argument named serverTime is sent as the app_version query parameter.
     */
    @GET("mobileapi/geocheck/whoami/v6")
    Observable<IviAppVersionEntity> getActualAppVersion(@Query("app_version") String serverTime);

    @Headers("Content-Type: application/json")
    @POST("light/")
    Observable<IviTimestampEntity> getTimestamp(@Body RequestBody requestBody);

    /**
     * Declares a form-encoded body, while ts and sign travel as query parameters next to
     * app_version.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("light/")
    Observable<IviMediaEntity> getMedia(
            @Query("app_version") String serverTime, @Query("ts") String timestamp, @Query("sign") String signature, @Body RequestBody requestBody
    );

    /**
     * Same query parameters as getMedia, but the body is declared as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("light/")
    Call<Void> postContentWatched(@Query("app_version") String serverTime,
                                  @Query("ts") String timestamp,
                                  @Query("sign") String signature,
                                  @Body RequestBody requestBody);

}
