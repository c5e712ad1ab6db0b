/*
 * Retrofit interface for program listings. One call fetches a category by border id and direction,
 * and two getCatalogPrograms overloads load a catalog with a needVod flag.
 */
package ua.solletec.olltv.datalayer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.ProgramCatalogEntity;

public interface ProgramsService {

    @GET("getCategoryPrograms")
    Call<ItemsListEntity> getCategoryPrograms(@Query("category") String category,
                                              @Query("borderId") String borderId,
                                              @Query("direction") String direction);

    @GET("getCatalogPrograms")
    Call<ProgramCatalogEntity> getCatalogPrograms(@Query("catalogId") int catalogId,
                                                  @Query("needVod") int needVod,
                                                  @Query("page") int page);

    /**
     * Overload without page, so Retrofit leaves the page parameter out of the URL.
     */
    @GET("getCatalogPrograms")
    Call<ProgramCatalogEntity> getCatalogPrograms(@Query("catalogId") int catalogId,
                                                 @Query("needVod") int needVod);
}
