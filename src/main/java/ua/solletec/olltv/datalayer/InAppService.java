/*
 * Two calls on the same playMarket path: a GET that asks the server for a developer payload for a
 * subscription id, and a form-encoded POST that reports a subscription id together with a token.
 * The POST's reply is deserialized into a plain Object.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.DeveloperPayloadEntity;

public interface InAppService {

	@GET("playMarket")
	Call<DeveloperPayloadEntity> generateDeveloperPayload(@Query("subscriptionId") String subscriptionId);

	@FormUrlEncoded
	@POST("playMarket")
	Call<Object> notifyServer(@Field("subscriptionId") String subscriptionId, @Field("token") String token);
}
