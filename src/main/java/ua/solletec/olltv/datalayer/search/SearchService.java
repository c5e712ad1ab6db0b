/*
 * Retrofit search call sending the text as q and the page as a string, parsed into
 * SearchListEntity.
 */
package ua.solletec.olltv.datalayer.search;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.search.SearchListEntity;

public interface SearchService {
    @GET("search")
    Call<SearchListEntity> getSearchResults(@Query("q") String query, @Query("page") String page);
}
