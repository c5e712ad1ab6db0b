/*
 * Sends add and remove favourite requests for generic items, football matches and football teams,
 * each asynchronously through one service built at construction. Every method follows the same
 * path on success: it calls the caller's onSuccess, then clears the shared cache, then posts a
 * favourite-status event on the bus, and removals also post a removal event. Generic item calls
 * treat any non-null body as success, while football calls also need the returned status to report
 * ok. Failures, whether a missing body, a non-ok status or a transport error, only reach the
 * caller's onError, with no cache clear or event.
 */
package ua.solletec.olltv.manager.favourites;

import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.event.FavouriteRemovedEvent;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.manager.ActionCallback;
import ua.solletec.olltv.player.bus.BusWrapper;

public class FavouritesManager {

    private static final String TAG = FavouritesManager.class.getName();

    /**
     * One service instance is created per manager and shared by all six request methods.
     */
    private FavouritesService mFavouritesService;

    public FavouritesManager() {
        mFavouritesService = ServiceGenerator.createService(FavouritesService.class);
    }

    /**
     * The callback must be non-null, since it is invoked on every outcome. The id is echoed in the
     * status event so listeners can match it to their item.
     */
    public void addToFavourites(final String itemId, final ActionCallback actionCallback) {
        mFavouritesService.add(itemId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody model = response.body();
                // Retrofit gives a null body for non-2xx responses, so a server error lands in
                // onError here; the body contents are not inspected.
                if (model != null) {
                    Log.i(TAG, "add favourite success url: " + call.request().url());
                    // The caller hears of success before the cache is cleared and the event is
                    // posted, so code in onSuccess may still see cached data.
                    actionCallback.onSuccess();
                    // The cache is cleared in full, not per item, after every successful change.
                    CacheController.getInstance().clearCache();
                    // true marks the item as now a favourite; removals post false.
                    BusWrapper.INSTANCE.post(new FavouriteStatusChangeEvent(itemId, true));
                } else {
                    actionCallback.onError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no network, a timeout or an unparseable response
                // arrive here and never touch the cache or the bus.
                Log.i(TAG, "add favourite failed. response: " + call.request().url() + " error message: " + t.getMessage());
                actionCallback.onError();
            }
        });
    }

    /**
     * Mirror of addToFavourites with the same success rule, but it posts two events on success.
     */
    public void removeFromFavourites(final String itemId, final ActionCallback actionCallback) {
        mFavouritesService.remove(itemId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody model = response.body();
                if (model != null) {
                    Log.i(TAG, "remove favourite success url1: " + call.request().url());
                    actionCallback.onSuccess();
                    CacheController.getInstance().clearCache();
                    BusWrapper.INSTANCE.post(new FavouriteStatusChangeEvent(itemId, false));
                    // The status change goes out before the removal event, so a listener on both
                    // sees the flag flip first, then the removal.
                    BusWrapper.INSTANCE.post(new FavouriteRemovedEvent(itemId));
                } else {
                    actionCallback.onError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(TAG, "remove favourite failed. response: " + call.request().url() + " error message: " + t.getMessage());
                actionCallback.onError();
            }
        });
    }

    /**
     * Football variants decode a StatusEntity instead of a raw body, so success needs both a
     * parsed body and isOk.
     */
    public void addFootballMatchToFavourites(final String matchId, final ActionCallback actionCallback) {
        mFavouritesService.addFootballMatch(matchId).enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                StatusEntity status = response.body();
                // Example: an HTTP 200 whose status is not ok still fails. The status is logged,
                // and it prints as null when the body was missing.
                if (status != null && status.isOk()) {
                    Log.i(TAG, "add favourite success url1: " + call.request().url());
                    actionCallback.onSuccess();
                    CacheController.getInstance().clearCache();
                    BusWrapper.INSTANCE.post(new FavouriteStatusChangeEvent(matchId, true));
                } else {
                    Log.i(TAG, "add favourite failed, status " + status);
                    actionCallback.onError();
                }
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                Log.i(TAG, "add favourite failed. response: " + call.request().url() + " error message: " + t.getMessage());
                actionCallback.onError();
            }
        });
    }

    /**
     * Same rules as addFootballMatchToFavourites; on success it posts the status change with
     * false, then the removal event, both keyed by the match id.
     */
    public void removeFootballMatchFromFavourites(final String matchId, final ActionCallback actionCallback) {
        mFavouritesService.removeFootballMatch(matchId).enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                StatusEntity status = response.body();
                if (status != null && status.isOk()) {
                    Log.i(TAG, "remove favourite success. url1: " + call.request().url());
                    actionCallback.onSuccess();
                    CacheController.getInstance().clearCache();
                    BusWrapper.INSTANCE.post(new FavouriteStatusChangeEvent(matchId, false));
                    BusWrapper.INSTANCE.post(new FavouriteRemovedEvent(matchId));
                } else {
                    Log.i(TAG, "remove favourite failed, status " + status);
                    actionCallback.onError();
                }
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                Log.i(TAG, "remove favourite failed. response: " + call.request().url() + " error message: " + t.getMessage());
                actionCallback.onError();
            }
        });
    }

    /**
     * Team variant of the football add, with the same isOk rule and event keyed by the team id, so
     * a team and a match sharing an id string produce identical events.
     */
    public void addFootballTeamToFavourites(final String teamId, final ActionCallback actionCallback) {
        mFavouritesService.addTeamToFavorites(teamId).enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                StatusEntity status = response.body();
                if (status != null && status.isOk()) {
                    Log.i(TAG, "add favourite success url1: " + call.request().url());
                    actionCallback.onSuccess();
                    CacheController.getInstance().clearCache();
                    BusWrapper.INSTANCE.post(new FavouriteStatusChangeEvent(teamId, true));
                } else {
                    Log.i(TAG, "add favourite failed, status " + status);
                    actionCallback.onError();
                }
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                Log.i(TAG, "add favourite failed. response: " + call.request().url() + " error message: " + t.getMessage());
                actionCallback.onError();
            }
        });
    }

    /**
     * Removes a team with the same isOk check; success clears the cache and posts the false
     * status, then the removal event for teamId.
     */
    public void removeFootballTeamFromFavourites(final String teamId, final ActionCallback actionCallback) {
        mFavouritesService.removeTeamFromFavorites(teamId).enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                StatusEntity status = response.body();
                if (status != null && status.isOk()) {
                    Log.i(TAG, "remove favourite success. url1: " + call.request().url());
                    actionCallback.onSuccess();
                    CacheController.getInstance().clearCache();
                    BusWrapper.INSTANCE.post(new FavouriteStatusChangeEvent(teamId, false));
                    BusWrapper.INSTANCE.post(new FavouriteRemovedEvent(teamId));
                } else {
                    Log.i(TAG, "remove favourite failed, status " + status);
                    actionCallback.onError();
                }
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                // On a network or parse failure, only onError runs.
                Log.i(TAG, "remove favourite failed. response: " + call.request().url() + " error message: " + t.getMessage());
                actionCallback.onError();
            }
        });
    }
}
