/*
 * Prepares a program for playback by checking its channel against the channel map or by fetching
 * its details over Retrofit, then reports the outcome to the caller's callbacks. Each public
 * method calls the started callback first and then enqueues asynchronous requests, so the finished
 * or failed callback fires later from a response. For DVR, live and own programs, two requests run
 * side by side and share local variables captured by both callbacks, so whichever response arrives
 * second sees both results and completes the load. The catalog, live and own paths report finished
 * only from inside AdResponseLoader's completion block.
 */
package ua.solletec.olltv.datalayer.dataloader

import android.os.Bundle
import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.solletec.olltv.datalayer.AdResponseLoader
import ua.solletec.olltv.datalayer.ChannelsService
import ua.solletec.olltv.datalayer.DetailsService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.listener.DataListener
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.ChannelWithProgramEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.MediaEntityDetails
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.entities.converter.EntitiesConverter
import ua.solletec.olltv.manager.channels.ChannelsManager
import ua.solletec.olltv.player.ContentType
import java.util.TreeMap

object DetailsLoader {

    private val TAG = "DetailsLoader"

    /**
     * Reports finished, passing the entity through unchanged, only when the channel map from
     * ChannelsManager holds the entity's channelId. A null map, a missing key or a load error goes
     * to the failed callback.
     */
    fun validateChannelInfo(entity: TvProgram?, startedCallback: LoadingStartedCallback,
                          programDetailsFinishedCallback: LoadingChannelValidationFinishedCallback,
                          failedCallback: LoadingFailedCallback) {
        startedCallback.loadingIsStarted()

        ChannelsManager.getInstance().getChannels(object: DataListener<TreeMap<String, ChannelVideoItemEntity>>{
            override fun onDataLoaded(data: TreeMap<String, ChannelVideoItemEntity>?) {
                if(channelValidationPassed(data, entity)) {
                    programDetailsFinishedCallback.loadingIsFinished(entity)
                } else {
                    failedCallback.loadingIsFailed()
                }
            }

            override fun onError() {
                failedCallback.loadingIsFailed()
                Log.e(TAG, "failed to start player for program: channels are not showHideUi")
            }
        })
    }


    /**
     * Makes one details request keyed by entity.id and reports it as ContentType.Tv, with the
     * entity converted by programToTvProgram.
     */
    fun loadProgramCatalogDetails(entity: ProgramEntity, startedCallback: LoadingStartedCallback,
                                  programDetailsFinishedCallback: LoadingProgramDetailsFinishedCallback, failedCallback: LoadingFailedCallback){
        startedCallback.loadingIsStarted()

        var detailsCall = ServiceGenerator.createService(DetailsService::class.java)
        var detailsPrResult : MediaEntityDetails? = null
        var contentType = ContentType.Tv

        // A null id throws here, after the started callback has already run, so no finished or
        // failed callback follows.
        detailsCall.getProgramCatalogDetailedItem(id = entity.id!!).enqueue(object : Callback<MediaEntityDetails> {
            override fun onFailure(call: Call<MediaEntityDetails>?, t: Throwable?) {
                failedCallback.loadingIsFailed()
                Log.e(TAG, "load program details error. error message: ${t?.message} url: ${call?.request()?.url()}" )
            }

            override fun onResponse(call: Call<MediaEntityDetails>?, response: Response<MediaEntityDetails>?) {
                // A null body is reported through the failed callback.
                detailsPrResult = response?.body()
                // When the body is null, the let block below is skipped, so only the failed
                // callback fires.
                if (detailsPrResult == null) failedCallback.loadingIsFailed()
                detailsPrResult?.let {

                    // The details are merged into entity before createCurrentChannelEntity and
                    // programToTvProgram read it.
                    entity.mergeDetails(it)
                    val bundle = Bundle()
                    val currentChannelEntity = EntitiesConverter.createCurrentChannelEntity(entity)
                    // Whoever consumes the bundle has to read the channel entity back under this
                    // same key.
                    bundle.putParcelable("key.extra", currentChannelEntity)


                    // The finished callback waits for the ad loader's block. The cast throws if
                    // the entity is not a MediaEntity.
                    AdResponseLoader.loadAdResponse((entity as MediaEntity)) {
                        programDetailsFinishedCallback.loadingIsFinished(
                                bundle,
                                contentType,
                                EntitiesConverter.programToTvProgram(entity))

                    }
                }

            }
        })
    }

    /**
     * The branch is chosen by isDvr first, then by isLive or isOwn. A program with none of these
     * flags gets only the started callback and never a finish or failure.
     */
    fun loadProgramDetails(entity: TvProgram, startedCallback: LoadingStartedCallback,
                            programDetailsFinishedCallback: LoadingProgramDetailsFinishedCallback, failedCallback: LoadingFailedCallback) {
        startedCallback.loadingIsStarted()

        var detailsCall = ServiceGenerator.createService(DetailsService::class.java)
        // This variable and channelPrResult are shared by both response callbacks of a branch. For
        // example, if the channel response lands first, it stores channelPrResult, sees
        // detailsPrResult still null and does nothing. The details response then finds both set
        // and finishes.
        var detailsPrResult : MediaEntityDetails? = null
        var contentType = ContentType.Tv
        var channelPrResult : ChannelWithProgramEntity? = null

        // DVR programs finish with an empty Bundle, ContentType.Tv and a program built by
        // mergeProgramInfo from both responses.
        if (entity.isDvr) {

            detailsCall.getDvrDetails(id = entity.getId()).enqueue(object : Callback<MediaEntityDetails> {
                override fun onFailure(call: Call<MediaEntityDetails>?, t: Throwable?) {
                    failedCallback.loadingIsFailed()
                    Log.e(TAG, "load program details error. error message: ${t?.message} url: ${call?.request()?.url()}" )
                }

                // A null body, such as from an error status, leaves detailsPrResult null and is
                // reported through the failed callback.
                override fun onResponse(call: Call<MediaEntityDetails>?, response: Response<MediaEntityDetails>?) {
                    Log.d(TAG, "load program details success")
                    detailsPrResult = response?.body()
                    if (detailsPrResult == null) failedCallback.loadingIsFailed()
                    // This check is needed in both callbacks because the arrival order of the two
                    // responses is not fixed.
                    if(channelPrResult != null && detailsPrResult != null) {
                        programDetailsFinishedCallback.loadingIsFinished(
                                Bundle(),
                                contentType,
                                EntitiesConverter.mergeProgramInfo(channelPrResult!!, detailsPrResult!!, entity))
                    }
                }
            })

            // Each request reports its own failure, so a single load can call the failed callback
            // up to twice.
            var channelsCall = ServiceGenerator.createService(ChannelsService::class.java)
            channelsCall.getChannelWithPrograms(id = entity.channelId).enqueue(object : Callback<ChannelWithProgramEntity> {
                override fun onFailure(call: Call<ChannelWithProgramEntity>?, t: Throwable?) {
                    failedCallback.loadingIsFailed()
                    Log.e(TAG, "failure: ", t)
                }

                override fun onResponse(call: Call<ChannelWithProgramEntity>?, response: Response<ChannelWithProgramEntity>?) {
                    channelPrResult = response?.body()
                    // A null channel body fails the load, and the details callback can then never
                    // complete it either.
                    if (channelPrResult == null) failedCallback.loadingIsFailed()

                    if(channelPrResult != null && detailsPrResult != null) {
                        programDetailsFinishedCallback.loadingIsFinished(
                                Bundle(),
                                contentType,
                                EntitiesConverter.mergeProgramInfo(channelPrResult!!, detailsPrResult!!, entity))
                    }
                }

            })
        } else if(entity.isLive || entity.isOwn) {
            // own channels are looked up by their own id, live ones by channel id
            val detailsId = if (entity.isOwn) entity.getId() else entity.channelId
            // When both flags are set, isOwn wins for the content type as well as for the id
            // chosen above.
            contentType = if (entity.isOwn) ContentType.OwnTv else ContentType.LiveTv
            detailsCall.getEntityDetails(id = detailsId).enqueue(object : Callback<MediaEntityDetails> {
                override fun onFailure(call: Call<MediaEntityDetails>?, t: Throwable?) {
                    failedCallback.loadingIsFailed()
                    Log.e(TAG, "failed to load program details" + t?.message )
                }

                override fun onResponse(call: Call<MediaEntityDetails>?, response: Response<MediaEntityDetails>?) {
                    detailsPrResult = response?.body()
                    if (detailsPrResult == null) failedCallback.loadingIsFailed()
                    // This finish logic is repeated in the channel callback below, so it runs in
                    // whichever response arrives second.
                    if(channelPrResult != null && detailsPrResult != null) {
                        val bundle = Bundle()
                        val currentChannelEntity = EntitiesConverter.createCurrentChannelEntity(entity)
                        // The details are merged into both the entity and the bundle's channel
                        // entity. imagePath is then set from the channel cover, replacing anything
                        // the merge put there, and it can become null if cover is null.
                        entity.mergeDetails(detailsPrResult!!)
                        currentChannelEntity.mergeDetails(detailsPrResult!!)
                        entity.imagePath = channelPrResult?.cover
                        bundle.putParcelable("key.extra", currentChannelEntity)

                        // As in the catalog path, the live or own load finishes only after the ad
                        // response loader calls back.
                        AdResponseLoader.loadAdResponse((entity as MediaEntity)) {
                            programDetailsFinishedCallback.loadingIsFinished(
                                    bundle,
                                    contentType,
                                    entity)
                        }
                    }
                }
            })

            var channelsCall = ServiceGenerator.createService(ChannelsService::class.java)
            // This channel request mirrors the DVR one, but its completion builds the bundle and
            // merges details the same way as the details callback above.
            channelsCall.getChannelWithPrograms(id = entity.channelId).enqueue(object : Callback<ChannelWithProgramEntity> {
                override fun onFailure(call: Call<ChannelWithProgramEntity>?, t: Throwable?) {
                    failedCallback.loadingIsFailed()
                    Log.e(TAG, "failure: ", t)
                }

                override fun onResponse(call: Call<ChannelWithProgramEntity>?, response: Response<ChannelWithProgramEntity>?) {
                    channelPrResult = response?.body()
                    if (channelPrResult == null) failedCallback.loadingIsFailed()

                    // Both results must be present. A second completion is impossible because each
                    // callback runs once, and only the later one sees both values set.
                    if(channelPrResult != null && detailsPrResult != null) {
                        val bundle = Bundle()
                        val currentChannelEntity = EntitiesConverter.createCurrentChannelEntity(entity)
                        entity.mergeDetails(detailsPrResult!!)
                        currentChannelEntity.mergeDetails(detailsPrResult!!)
                        entity.imagePath = channelPrResult?.cover
                        bundle.putParcelable("key.extra", currentChannelEntity)

                        AdResponseLoader.loadAdResponse((entity as MediaEntity)) {
                            programDetailsFinishedCallback.loadingIsFinished(
                                    bundle,
                                    contentType,
                                    entity)
                        }
                    }
                }

            })
        }
    }

    /**
     * Returns true only when the map is non-null and contains the entity's channelId as a key. A
     * null map gives false without consulting the entity.
     */
    internal fun channelValidationPassed(data: TreeMap<String, ChannelVideoItemEntity>?, entity: TvProgram?) : Boolean {
        Log.d("channelValidationPassed", "data?.size ${data?.size} entity ${entity}")
        Log.d("channelValidationPassed", "data $data")
        return if(data != null) {
            data.containsKey(entity?.channelId)
        } else {
            false
        }
    }
}
