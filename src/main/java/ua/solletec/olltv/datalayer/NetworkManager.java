/*
 * Wraps an ApiService so that screens can request channel lists, media, video library blocks,
 * radio and programs without handling Retrofit directly. Most methods unpack a
 * GeneralRequestBuilder into positional query arguments, enqueue the Call asynchronously and
 * translate Retrofit's two callbacks into ApiServiceCallback's onSuccess and onFailure. Retrofit
 * reports HTTP error statuses through onResponse with a null body. Those therefore arrive as
 * onSuccess(null), and only transport or conversion errors reach onFailure.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;

public class NetworkManager {

    /**
     * Shared by every request method. It is set once in the constructor and never replaced.
     */
    private final ApiService mApiService;

    public NetworkManager(ApiService mApiService) {
        this.mApiService = mApiService;
    }

    /**
     * Goes through getApplicationContext, so an Activity or Service context works as well as the
     * application itself.
     */
    public static NetworkManager getFromContext(Context context) {
        if (context.getApplicationContext() instanceof OllTvApplication) {
            return ((OllTvApplication)context.getApplicationContext()).getNetworkManager();
        }
        // Returned when the application object is not an OllTvApplication, so callers must check
        // for null.
        return null;
    }

    /**
     * Callback pair used by all methods except one getVideoLibrary overload. onSuccess may receive
     * null as described per method, and onFailure receives the Throwable Retrofit reported.
     */
    public interface ApiServiceCallback<T> {
        void onSuccess(T data);

        void onFailure(Throwable throwable);
    }

    /**
     * Requests lists by the builder's list names and hands back only the first list in the
     * response.
     */
    public void getList(GeneralRequestBuilder builder, final ApiServiceCallback<ItemsListEntity> callback) {
        Call<List<ItemsListEntity>> call = mApiService.getList(builder.getListNames());
        call.enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> items = response.body();
                // A null body (for example on an HTTP error) and an empty array both end in
                // onSuccess(null), so callers cannot tell them apart. A response holding three
                // lists yields just the first one.
                if (items != null && !items.isEmpty()) {
                    callback.onSuccess(items.get(0));
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });

    }

    /**
     * Sends the builder's device fields plus channel id, component and language. The body is
     * passed on unchanged, so it is null on an HTTP error.
     */
    public void getMedia(GeneralRequestBuilder builder, final ApiServiceCallback<MediaEntity> callback) {
        Call<MediaEntity> call = mApiService.getMedia(builder.getMac(),
                builder.getSerialNumber(), builder.getDeviceType(),
                builder.getDeviceModel(),builder.getVer() , builder.getChannelId(),
                builder.getComponent(),builder.getLang(), builder.getBuildVersion(),
                builder.getManufacture());

        call.enqueue(new Callback<MediaEntity>() {
            @Override
            public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MediaEntity> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }

    /**
     * Arguments are positional, so their order must match ApiService.getVideoLibrary exactly:
     * type, with-menu flag, id, genre and start follow the device fields.
     */
    public void getVideoLibrary(GeneralRequestBuilder builder, final ApiServiceCallback<ItemsBlockEntity> callback) {
        Call<ItemsBlockEntity> call = mApiService.getVideoLibrary(builder.getMac(),
                builder.getSerialNumber(), builder.getDeviceType(),builder.getDeviceModel(),
                builder.getVer() , builder.getType(), builder.getWithMenu(),builder.getId(),
                builder.getGenre(),builder.getStart(),builder.getLang(), builder.getBuildVersion(),
                builder.getManufacture());

        call.enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ItemsBlockEntity> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }

    /**
     * Overload for callers that want Retrofit's own Callback. The Response is forwarded untouched,
     * so the status code, headers and error body stay available.
     */
    public void getVideoLibrary(GeneralRequestBuilder builder, final Callback<ItemsBlockEntity> callback) {
        Call<ItemsBlockEntity> call = mApiService.getVideoLibrary(builder.getMac(),
                builder.getSerialNumber(), builder.getDeviceType(),builder.getDeviceModel(),
                builder.getVer() , builder.getType(), builder.getWithMenu(),builder.getId(),
                builder.getGenre(),builder.getStart(),builder.getLang(), builder.getBuildVersion(),
                builder.getManufacture());

        call.enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                // The call passed on here is the same one enqueued above, so the caller can
                // inspect or cancel it.
                callback.onResponse(call , response);
            }

            @Override
            public void onFailure(Call<ItemsBlockEntity> call, Throwable throwable) {
                callback.onFailure(call, throwable);
            }
        });
    }

    /**
     * Loads radio lists using the builder's onlyNextThree value and returns the whole list of
     * lists, unlike getList, which keeps only the first.
     */
    public void getRadioWithCategory(GeneralRequestBuilder builder, final ApiServiceCallback<List<ItemsListEntity>> callback) {
        Call<List<ItemsListEntity>> call = mApiService.getRadio(builder.getMac(),
                builder.getSerialNumber(), builder.getDeviceType(),builder.getDeviceModel(),
                builder.getVer() , builder.getOnlyNextThree(),builder.getLang(), builder.getBuildVersion(),
                builder.getManufacture());

        call.enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }

    /**
     * Fetches all channels and keeps only the ones under parental protection.
     */
    public void getLockedChannels(GeneralRequestBuilder builder, final ApiServiceCallback<List<ChannelVideoItemEntity>> callback) {
        Call<List<ItemsListEntity>> call = mApiService.getChannels();

        call.enqueue(new Callback<List<ItemsListEntity>>() {

            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {

                // There are three outcomes. A null body gives null, an empty response gives an
                // empty list, and otherwise the result is a filtered list that may itself be
                // empty.
                if(response.body() == null) {
                    callback.onSuccess(null);
                    return;
                }
                if (response.body().isEmpty()) {
                    callback.onSuccess(new ArrayList<ChannelVideoItemEntity>());
                    return;
                }
                // Only the first group of channels is scanned, and any later groups in the
                // response are ignored.
                List<ChannelVideoItemEntity> items = response.body().get(0).getItems();

                ArrayList<ChannelVideoItemEntity> newItems = new ArrayList<>();
                for (ChannelVideoItemEntity item:items) {
                    // Example: items A (protected), B (not protected) and C (protected) produce
                    // [A, C] in their original order.
                    if (item.isUnderParentalProtect()) {
                        newItems.add(item);
                    }
                }

                callback.onSuccess(newItems);
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }

    /**
     * Same request as getLockedChannels, but every group is returned unfiltered.
     */
    public void getChannelsWithCategory(GeneralRequestBuilder builder, final ApiServiceCallback<List<ItemsListEntity>> callback) {
        Call<List<ItemsListEntity>> call = mApiService.getChannels();

        call.enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }


    /**
     * Passes category, borderId and direction through with the device fields and returns the body
     * unchanged.
     */
    public void getCategoryPrograms(GeneralRequestBuilder builder, final ApiServiceCallback<ItemsListEntity> callback) {
        Call<ItemsListEntity> call = mApiService.getCategoryPrograms(builder.getMac(),
                builder.getSerialNumber(), builder.getDeviceType(),builder.getDeviceModel(),
                builder.getVer() , builder.getCategory(),builder.getBorderId(),
                builder.getDirection(),builder.getLang(), builder.getBuildVersion(),
                builder.getManufacture());

        call.enqueue(new Callback<ItemsListEntity>() {
            @Override
            public void onResponse(Call<ItemsListEntity> call, Response<ItemsListEntity> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ItemsListEntity> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }

    /**
     * Asks for a channel with its program using the builder's item id and afterDays value, and
     * returns the body unchanged.
     */
    public void getChannelWithProgram(GeneralRequestBuilder builder, final ApiServiceCallback<ChannelWithProgramEntity> callback) {
        Call<ChannelWithProgramEntity> call = mApiService.getChannelWithProgram(builder.getMac(),
                builder.getSerialNumber(), builder.getDeviceType(),
                builder.getDeviceModel(), builder.getVer(), builder.getItemId(),
                builder.getAfterDays(), builder.getLang(), builder.getBuildVersion(),
                builder.getManufacture()
        );
        call.enqueue(new Callback<ChannelWithProgramEntity>() {
            @Override
            public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ChannelWithProgramEntity> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }


}
