/*
 * Retrofit interface with two GET lookups by id: "media" takes an int and returns details, and
 * "item" takes a string and returns a movie card.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.Movie;

public interface MoviesService {

    @GET("media")
    Call<MediaEntityDetails> getMovie(@Query("id") int id);

    @GET("item")
    Call<Movie> getMovieCard(@Query(value = "id") String movieId);
}
