/*
 * Retrofit interface with a single GET of userProfile, parsed into a ProfileEntity.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;

import ua.solletec.olltv.entities.settings.ProfileEntity;

public interface ProfileService {

    @GET("userProfile")
    Call<ProfileEntity> getProfile();

}
