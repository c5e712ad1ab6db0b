/*
 * Retrofit interface for parental protection, with every call made as a GET. It can protect or
 * unprotect an item by id and type, check, change or reset the password, and list protected VOD.
 */
package ua.solletec.olltv.datalayer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.StatusEntity;

public interface ParentalService {

    /**
     * Unlike removal, adding protection takes no password and returns the raw body unparsed.
     */
    @GET("setParentalProtect")
    Call<ResponseBody> addParentalProtect(@Query("id") String id, @Query("type") String channel);

    @GET("deleteParentalProtect")
    Call<StatusEntity> removeParentalProtect(@Query("id") String id, @Query("type") String channel, @Query("password") String password);

    @GET("checkParentalProtectPassword")
    Call<StatusEntity> checkParentalProtectPassword(@Query("password") String password);

    @GET("setParentalProtectPassword")
    Call<StatusEntity> setNewParentalProtectPassword(@Query("old_password") String old, @Query("new_password") String newPassword);

    /**
     * Returns the raw ResponseBody, so the caller parses it.
     */
    @GET("getVODUnderParentalProtected")
    Call<ResponseBody> getVODUnderParentalProtected(@Query("vod") int vod);

    @GET("resetParentalProtect")
    Call<StatusEntity> resetPassword(@Query("password") String password);

}
