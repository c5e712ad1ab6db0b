/*
 * Retrofit interface with one GET call to getVODUnderParentalProtect, parsed into
 * UnderParentalProtectEntity.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;

import ua.solletec.olltv.entities.UnderParentalProtectEntity;

public interface UnderParentalProtectService {

    @GET("getVODUnderParentalProtect")
    Call<UnderParentalProtectEntity> getUnderParentalProtect();

}
