/*
 * Retrofit interface for series. "item" returns a series' info and "media" returns one episode's
 * details, each looked up by a string id.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.series.SeriesInfo;

public interface SeriesService {

    @GET("item")
    Call<SeriesInfo> getSeriesInfo(@Query(value = "id") String seriesID);

    @GET("media")
    Call<MediaEntityDetails> getEpisode(@Query(value = "id") String episodeID);
}
