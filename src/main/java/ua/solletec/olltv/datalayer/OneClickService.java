/*
 * Retrofit interface with two GETs that subscribe to or unsubscribe from a channel. Each passes
 * the channel id as subId and parses a OneClickResponse.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OneClickService {

    @GET("subscribeRequest")
    Call<OneClickResponse> subscribeOnChannel(@Query("subId") String channelId);

    @GET("unSubscribeRequest")
    Call<OneClickResponse> unSubscribeOnChannel(@Query("subId") String channelId);

}
