/*
 * Makes sure a media entity's ad response is fetched before the caller continues, then runs the
 * runnable. The runnable runs right away when there are no ads, no VMAP URL or a cached non-empty
 * response. Otherwise it runs from the Retrofit callback after either success or failure.
 */
package ua.solletec.olltv.datalayer

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.solletec.olltv.entities.MediaEntity

object AdResponseLoader {

    fun loadAdResponse(mediaEntity: MediaEntity?, runnable: Runnable) {
        if (mediaEntity != null && mediaEntity.hasAds()) {
            val vmap = mediaEntity.ads.vmap
            if (vmap.isNotEmpty()) {
                // A null or empty cached string counts as missing; a non-empty one skips the
                // network call.
                if (mediaEntity.adResponse == null || mediaEntity.adResponse?.isEmpty() == true) {
                    val detailsService: DetailsService = ServiceGenerator.createService(DetailsService::class.java)

                    detailsService.loadAdResponse(vmap).enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            // Retrofit gives a null body for unsuccessful responses, so the stored
                            // value becomes null and a later call fetches again.
                            mediaEntity.adResponse = response.body()?.string()
                            runnable.run()
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            runnable.run()
                        }
                    })
                    // Stops the fallthrough call below from running the runnable before the
                    // request has finished.
                    return
                }
            }
        }
        runnable.run()
    }
}
