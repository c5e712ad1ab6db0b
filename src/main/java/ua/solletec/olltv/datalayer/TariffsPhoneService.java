/*
 * Retrofit interface for tariff maps keyed by string; both calls send Cache-Control max-age=86400,
 * so a cached response up to one day old can answer them. The second call uses a fixed provider
 * query with an onlyNextThree flag.
 */
package ua.solletec.olltv.datalayer;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;

public interface TariffsPhoneService {

    @Headers("Cache-Control: max-age=86400")
    @GET("tariffs")
    Call<Map<String, TariffsPhoneEntity>> getNowTariffs(@Query("provider") String provider);

    @Headers("Cache-Control: max-age=86400")
    @GET("tariffs?provider=ukrtelecom&onlyNextThree")
    Call<Map<String, TariffsPhoneEntity>> getProviderTariffs();
}
