/*
 * Retrofit interface that lists all radio channels and fetches one station's media by id.
 */
package ua.solletec.olltv.datalayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;

public interface RadioService {

    /**
     * max-age=28800 accepts a cached list up to eight hours old, and onlyNextThree=0 is fixed in
     * the path.
     */
    @Headers("Cache-Control: max-age=28800")
    @GET("getAllRadioChannels?onlyNextThree=0")
    Call<List<ItemsListEntity>> getAllRadio();

    @GET("media")
    Call<MediaEntity> getRadio(@Query("id") String id);
}
