/*
 * Starts playback for movies, trailers, series, music, football, live TV and catalog programs.
 * Most entry points show a loading dialog, run a subscription or channel check, fetch details
 * asynchronously through Retrofit, and merge those details into the entity. They then optionally
 * load an ad response or IVI authorization, fill a Bundle and open either the internal
 * VideoPlayerActivity or an external player chooser. The single mLoadingDialog field is shared by
 * every flow: showLoader reuses it, and hideLoader dismisses it and clears it.
 * CreateLaunchIntentHook lets each entry point add its own extras to the Bundle just before
 * launch.
 */
package ua.solletec.olltv.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.AdResponseLoader;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.MoviesService;
import ua.solletec.olltv.datalayer.ProgramsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader;
import ua.solletec.olltv.datalayer.dataloader.LoadingChannelValidationFinishedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingFailedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingProgramDetailsFinishedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingStartedCallback;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.ProgramCatalogEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.entities.player.PlayListHolder;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.entities.search.SearchEntity;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.manager.channels.ChannelsManager;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PlayerLaunchCancelledEvent;
import ua.solletec.olltv.player.exception.PlaybackException;
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog;
import ua.solletec.olltv.ui.common.view.dialog.LoginDialog;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.utils.ErrorUtils;
import ua.solletec.olltv.utils.PlayerUtils;

public class PlayerLauncher {

    private static final String TAG = PlayerLauncher.class.getName();

    /**
     * Created once per launcher and used by the trailer, series and generic startPlayer flows;
     * loadProgramEntityDetails builds its own service instead.
     */
    private DetailsService mDetailsService = ServiceGenerator.createService(DetailsService.class);
    /**
     * Used by loadProgramDetailsAndStart, startPlayer and the highlight entry point; the other
     * subscription checks construct a new SubscriptionManager each time.
     */
    private SubscriptionManager mSubscriptionManager = new SubscriptionManager();
    /**
     * At most one dialog is referenced at a time. showLoader reuses an existing instance even when
     * called with another context, and hideLoader sets the field back to null so the next
     * showLoader creates a new dialog.
     */
    LoadingDialog mLoadingDialog;
    /**
     * Standard MIME type of HLS playlists, exposed as a public constant.
     */
    public static final String CONTENT_TYPE = "application/x-mpegURL";

    public static final String MX_TITLE = "title";

    public void startPlayerActivityForTrailer(final Context context, final Movie movie) {
        // The movie must have at least one trailer; get(0) on an empty list throws
        // IndexOutOfBoundsException before any loader is shown.
        final Movie trailer = movie.getTrailers().get(0);
        showLoader(context);

        // Details are requested for the trailer's id, not the movie's id.
        mDetailsService.getEntityDetails(trailer.getId()).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                final MediaEntityDetails details = response.body();

                hideLoader();

                // A null body, such as the one Retrofit gives for a non-2xx response, only hides
                // the loader and starts nothing.
                if (details != null) {
                    trailer.mergeDetails(details);
                    // The details go into the trailer object, while the whole movie is passed as
                    // the entity with ContentType.Trailer. This path skips the subscription check
                    // in startPlayer.
                    startPlayerActivity(context, createDataBundle(), ContentType.Trailer, movie);
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                hideLoader();
                Log.e(TAG, "failed to load details to start player for trailer. error: " + t.getMessage());
            }
        });
    }

    public void startPlayerActivityForMovie(final Context context, final Movie entity) {
        showLoader(context);
        startPlayer(context, entity, ContentType.Movie, new CreateLaunchIntentHook() {
            @Override
            public void onCreateLaunchIntent(MediaEntityDetails details, Bundle intentData) {
                // When the fetched details mark the movie as an episode, a SeriesInfo built from
                // it is attached under key.extra for the player.
                if (details.isEpisode()) {
                    intentData.putSerializable("key.content.type", ContentType.Series);
                    intentData.putParcelable("key.extra", SeriesInfo.from(entity));
                }
            }
        });
    }

    public void startPlayerActivityForFootball(
            final Context context, final FootballMatch match
    ) {
        // Order matters. Not-started and finished broadcasts only show an informational dialog.
        // Any other state is played, and the live flag picks between the live stream id and the
        // highlight id.
        if (match.isTranslationNotStarted()) {
            showNotification(context, R.string.dear_user, R.string.broadcast_is_not_started);
        } else if (match.isTranslationFinished()) {
            showNotification(context, R.string.dear_user, R.string.broadcast_is_ended);
        } else {
            final boolean isLive = match.isTranslationLive();
            final ContentType contentType = isLive ? ContentType.FootballLive : ContentType.FootballRecorded;
            // Uses the overload that takes an explicit id, because the id to play is not the
            // match's own id. No loader is shown up front; startPlayer shows one only after its
            // subscription check.
            startPlayer(context, isLive ? match.getLiveId() : match.getHighlightId(), match, contentType, null);
        }
    }

    public void startPlayerActivityForRecordedFootball(final Context context, final FootballMatch match) {
        showLoader(context);
        // Recorded football always plays the highlight id, and startPlayer lets FootballRecorded
        // bypass the subscription check when the feature manager reports highlights as free.
        startPlayer(context, match.getHighlightId(), match, ContentType.FootballRecorded, null);
    }

    public void startPlayerActivityForFootballFromSearch(final Context context, final SearchEntity searchEntity) {
        showLoader(context);
        // The search result is converted to a program and played as OldFootballRecorded, which
        // does not get the free-highlights bypass in startPlayer.
        startPlayer(context, EntitiesConverter.programFromSearchEntity(searchEntity), ContentType.OldFootballRecorded, null);
    }

    public void startPlayerActivityForMusic(
            final Context context, final Music musicEntity,
            final List<Music> playList,
            final CategoryInfo categoryInfo
    ) {
        showLoader(context);
        // The playlist is stored in the process-wide PlayListHolder before details load, so it
        // stays set even if the launch later fails.
        PlayListHolder.INSTANCE.setItems(playList);
        startPlayer(context, musicEntity, ContentType.Music, new CreateLaunchIntentHook() {
            @Override
            public void onCreateLaunchIntent(MediaEntityDetails details, Bundle intentData) {
                // The category info is attached as a Serializable under key.category.info.
                intentData.putSerializable(
                        "key.category.info",
                        categoryInfo
                );
            }
        });
    }

    public void startPlayerActivityForLiveProgram(final Context context, final TvProgram entity) {
        showLoader(context);
        // The channel map is keyed by channel id; the program is only played if its channel is
        // present in that map.
        ChannelsManager.getInstance().getChannels(new DataListener<TreeMap<String, ChannelVideoItemEntity>>() {
            @Override
            public void onDataLoaded(TreeMap<String, ChannelVideoItemEntity> data) {
                if (channelValidationPassed(data, entity)) {
                    // The current-channel entity is built before the launch and attached as
                    // key.extra, while the TvProgram itself becomes key.media.entity.
                    final MediaEntity entityToPlay = EntitiesConverter.createCurrentChannelEntity(entity);
                    startPlayer(context, entity, ContentType.LiveTv, new CreateLaunchIntentHook() {
                        @Override
                        public void onCreateLaunchIntent(MediaEntityDetails details, Bundle intentData) {
                            intentData.putParcelable("key.extra", entityToPlay);
                        }
                    });
                } else {
                    // A missing channel counts as a playback failure: a PlaybackException is
                    // reported as non-fatal and an error dialog is shown.
                    hideLoader();
                    showPlaybackErrorNotification(context);
                }
            }

            @Override
            public void onError() {
                hideLoader();
                Log.e(TAG, "failed to start player for program: channels are not showHideUi");
            }
        });
    }

    private boolean channelValidationPassed(
            final TreeMap<String, ChannelVideoItemEntity> data,
            final TvProgram program
    ) {
        // With natural String ordering, TreeMap.containsKey throws NullPointerException if the
        // program's channel id is null.
        return data.containsKey(program.getChannelId());
    }

    /**
     * Starts at once, with no loader, no network call and no subscription check. Besides the
     * current-channel entity, it stores Boolean true under bool.DO_NOT_WRITE_EXIT_STAT.
     */
    public void startPlayerActivityForLiveProgramWithLockedStatistic(final Context context, final TvProgram entity) {
        final MediaEntity mediaEntity = EntitiesConverter.createCurrentChannelEntity(entity);
        Bundle data = createDataBundle();
        data.putParcelable("key.extra", mediaEntity);
        data.putSerializable("bool.DO_NOT_WRITE_EXIT_STAT", true);
        startPlayerActivity(context, data, ContentType.LiveTv, entity);

    }

    public void startPlayerActivityForProgram(final Context context, final TvProgram entity, Map<String, Object>... args) {
        // Delegates with a null callback, so no onPlayerLaunched notification is sent.
        startPlayerActivityForProgram(context, entity, null, args);
    }

    public void startPlayerActivityForProgram(final Context context, final TvProgram entity, PlayerLauncherCallback callback, Map<String, Object>... args) {
        // Non-free programs only go through a subscription check on a new SubscriptionManager;
        // this path starts no player itself.
        if (!entity.isFree()) {
            new SubscriptionManager().passSubscriptionCheck(context, entity);
        } else {
            // Free programs first validate channel info. The loader appears when validation
            // starts, details load when it finishes, and a failure hides the loader and shows the
            // playback error dialog.
            DetailsLoader.INSTANCE.validateChannelInfo(entity, new LoadingStartedCallback() {
                @Override
                public void loadingIsStarted() {
                    showLoader(context);
                }
            }, new LoadingChannelValidationFinishedCallback() {
                @Override
                public void loadingIsFinished(TvProgram entity) {
                    // Uses the program handed back by the validation callback, which shadows the
                    // outer parameter.
                    loadProgramDetailsAndStart(context, entity, callback,args);
                }
            }, new LoadingFailedCallback() {
                @Override
                public void loadingIsFailed() {
                    hideLoader();
                    showPlaybackErrorNotification(context);
                }
            });
        }
    }

    private void loadProgramDetailsAndStart(final Context context, final TvProgram entity, Map<String, Object>... args) {
        // Delegates with a null PlayerLauncherCallback.
        loadProgramDetailsAndStart(context, entity, null, args);
    }

    private void loadProgramDetailsAndStart(final Context context,
                                            final TvProgram entity,
                                            final PlayerLauncherCallback callback,
                                            Map<String, Object>... args) {
        // A failed check posts PlayerLaunchCancelledEvent on the bus so subscribers learn that no
        // player will open.
        if (!mSubscriptionManager.passSubscriptionCheck(context, entity)) {
            BusWrapper.INSTANCE.post(new PlayerLaunchCancelledEvent());
            return;
        }
        DetailsLoader.INSTANCE.loadProgramDetails(entity, new LoadingStartedCallback() {
            @Override
            public void loadingIsStarted() {
                showLoader(context);
            }
        }, new LoadingProgramDetailsFinishedCallback() {
            @Override
            public void loadingIsFinished(Bundle data, ContentType contentType, MediaEntity mediaEntity) {
                hideLoader();
                // Only Boolean values from the extra maps are copied into the Bundle, and later
                // maps overwrite earlier ones for the same key. For example, {a=true, b=5} adds
                // only a=true.
                if (args != null) {
                    for (Map<String, Object> argMap : args) {
                        for (String key : argMap.keySet()) {
                            if (argMap.get(key) instanceof Boolean) {
                                data.putBoolean(key, (Boolean) argMap.get(key));
                            }
                        }
                    }
                }
                // The caller's callback is passed on so that it receives onPlayerLaunched.
                startPlayerActivity(context, data, contentType, mediaEntity, callback);
            }
        }, new LoadingFailedCallback() {
            @Override
            public void loadingIsFailed() {
                hideLoader();
            }
        });
    }

    public void startPlayerActivityForProgramCatalog(final Context context, final String catalogId) {
        showLoader(context);

        // The catalog id must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException before the request is sent.
        ServiceGenerator.createService(ProgramsService.class).getCatalogPrograms(Integer.parseInt(catalogId), 0).enqueue(new Callback<ProgramCatalogEntity>() {
            @Override
            public void onResponse(Call<ProgramCatalogEntity> call, Response<ProgramCatalogEntity> response) {
                final ProgramCatalogEntity programCatalogEntity = response.body();

                // A null body, null items or an empty item list starts no playback.
                if (programCatalogEntity != null
                        && programCatalogEntity.getItems() != null
                        && !programCatalogEntity.getItems().isEmpty()) {
                    final ArrayList<ProgramEntity> list = programCatalogEntity.getItems();
                    final int curProgramPosition;
                    // The server's default index is used only when it is present and that item is
                    // DVR or online; otherwise the list is scanned.
                    if (programCatalogEntity.hasDefIndex() && list.get(programCatalogEntity.getDefActiveIndex()).isDvrOrOnline()) {
                        curProgramPosition = programCatalogEntity.getDefActiveIndex();
                    } else {
                        curProgramPosition = calculateCurProgramPosition(list);
                    }

                    // Only a program that passes the subscription check moves on to catalog
                    // details; otherwise the loader is hidden.
                    if (new SubscriptionManager().passSubscriptionCheck(context, list.get(curProgramPosition))) {
                        loadProgramCatalogDetailsAndStart(context, list.get(curProgramPosition));
                    } else {
                        hideLoader();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProgramCatalogEntity> call, Throwable t) {
                hideLoader();
            }
        });
    }

    // Index of the online program, otherwise of the last DVR program, otherwise 0
    private int calculateCurProgramPosition(ArrayList<ProgramEntity> list) {
        int curProgramPosition = 0;
        // This counter tracks the index of the current item. For example, [dvr, dvr, other,
        // online, dvr] gives 3 because the loop stops at the online item, [dvr, other, dvr, other]
        // gives 2, and a list with neither kind gives 0.
        int curFilledPage = 0;
        for (ProgramEntity ent : list) {
            if (ent.isOnline()) {
                curProgramPosition = curFilledPage;
                break;
            } else if (ent.isDvr()) {
                curProgramPosition = curFilledPage;
            }
            curFilledPage++;
        }
        return curProgramPosition;
    }

    public void loadProgramCatalogDetailsAndStart(final Context context, final ProgramEntity programEntity) {
        // Its started callback only logs, so the loader must already be visible from the caller.
        DetailsLoader.INSTANCE.loadProgramCatalogDetails(programEntity, new LoadingStartedCallback() {
            @Override
            public void loadingIsStarted() {
                Log.d(TAG, "loadProgramCatalogDetails loadingIsStarted");
            }
        }, new LoadingProgramDetailsFinishedCallback() {
            @Override
            public void loadingIsFinished(final Bundle bundle, final ContentType contentType, final MediaEntity mediaEntity) {
                Log.d(TAG, "loadProgramCatalogDetails loadingIsFinished");
                // The loaded entity is cast to TvProgram, which throws ClassCastException if the
                // details loader returns another type.
                final String programId = ((TvProgram) mediaEntity).idForDetails();
                final boolean isDVR = ((TvProgram) mediaEntity).isDvr();

                // A second details request follows the first; loadProgramEntityDetails picks the
                // DVR or regular endpoint from the program's DVR flag.
                loadProgramEntityDetails(programId, isDVR, new Callback<MediaEntityDetails>() {
                    @Override
                    public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                        if (response.body() != null) {
                            mediaEntity.mergeDetails(response.body());
                            // After the ad response loads, the catalog id is copied onto the
                            // program so the player knows which catalog it came from.
                            AdResponseLoader.INSTANCE.loadAdResponse(mediaEntity, () -> {
                                ((TvProgram) mediaEntity).setProgramCatalogId(programEntity.getProgramCatalogId());
                                startPlayerActivity(context, bundle, contentType, mediaEntity);
                            });
                        }
                        // This runs as soon as the ad load is scheduled, usually before the
                        // lambda, so the later hideLoader inside startPlayerActivity finds nothing
                        // to dismiss.
                        hideLoader();
                    }

                    @Override
                    public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                        Log.d(TAG, "loadProgramEntityDetails loadingIsFailed");
                        hideLoader();
                    }
                });
            }
        }, new LoadingFailedCallback() {
            @Override
            public void loadingIsFailed() {
                Log.d(TAG, "loadProgramCatalogDetails loadingIsFailed");
                hideLoader();
            }
        });
    }

    private void loadProgramEntityDetails(final String uid, final boolean isDvr, final Callback<MediaEntityDetails> callback) {
        // A new service is created on each call instead of reusing mDetailsService.
        final DetailsService detailsService = ServiceGenerator.createService(DetailsService.class);
        if (isDvr) {
            detailsService.getDvrDetails(uid).enqueue(callback);
        } else {
            detailsService.getEntityDetails(uid).enqueue(callback);
        }
    }

    public void startPlayerActivityForSerial(final Context context, final SeriesInfo seriesInfo) {
        showLoader(context);
        final MediaEntity entityToPlay = seriesInfo.getSelectedEpisode();
        // The episode takes the series-level subscription and ads flag before startPlayer, so the
        // subscription check and ad loading see them.
        entityToPlay.setSubscription(seriesInfo.getSubscription());
        entityToPlay.setContainsAds(seriesInfo.getContainsAds());
        // When the series has no image path, the series item is fetched first. Its image is copied
        // only for a non-null body, but playback starts on any response.
        if (seriesInfo.getImagePath() == null) {
            mDetailsService.getEntityDetailedItem(seriesInfo.getId())
                    .enqueue(new Callback<Movie>() {
                        @Override
                        public void onResponse(Call<Movie> call, Response<Movie> response) {
                            Movie movie = response.body();
                            if (movie != null) {
                                seriesInfo.setImagePath(movie.getImagePath());
                            }

                            startPlayer(context, entityToPlay, ContentType.Series, new CreateLaunchIntentHook() {
                                @Override
                                public void onCreateLaunchIntent(MediaEntityDetails details, Bundle intentData) {
                                    // The whole SeriesInfo is attached under key.extra, so the
                                    // player receives the episode list along with the chosen
                                    // episode.
                                    intentData.putParcelable("key.extra", seriesInfo);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Call<Movie> call, Throwable t) {
                            hideLoader();
                            Log.e(TAG, " startPlayerActivityForSerial(Context context, final MediaEntity seriesCommonInfo) failure: ", t);
                        }
                    });
        } else {
            startPlayer(context, entityToPlay, ContentType.Series, new CreateLaunchIntentHook() {
                @Override
                public void onCreateLaunchIntent(MediaEntityDetails details, Bundle intentData) {
                    intentData.putParcelable("key.extra", seriesInfo);
                }
            });
        }
    }

    public void startPlayerActivityForSerial(final Context context, final MediaEntity seriesCommonInfo) {
        showLoader(context);

        // Turns a generic entity into a SeriesInfo. It requires a non-blank episode list, selects
        // the first episode and the first season if any, then calls the SeriesInfo overload.
        mDetailsService.getEntityDetailedItem(seriesCommonInfo.getId())
                .enqueue(new Callback<Movie>() {
                    @Override
                    public void onResponse(Call<Movie> call, Response<Movie> response) {
                        Movie movie = response.body();

                        if (movie != null && movie.getEpisodesList() != null && !movie.getEpisodesList().isBlank()) {
                            SeriesInfo info = new SeriesInfo(movie.getId(), movie.getTitle(), movie.getEpisodesList());
                            info.setSelectedEpisodePosition(0);
                            info.setSubscription(movie.getSubscription());
                            info.setImagePath(movie.getImagePath());
                            if (info.hasSeasons()) {
                                info.setSelectedSeasonPosition(0);
                            }
                            // The overload calls showLoader again, which reuses the dialog already
                            // shown here.
                            startPlayerActivityForSerial(context, info);
                        }
                    }

                    @Override
                    public void onFailure(Call<Movie> call, Throwable t) {
                        hideLoader();
                        Log.e(TAG, " startPlayerActivityForSerial(Context context, final MediaEntity seriesCommonInfo) failure: ", t);
                    }
                });

    }

    private void showLoader(final Context context) {
        // With a null context no dialog appears, but the calling flow still continues.
        if (context == null) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }

        mLoadingDialog.show();
    }

    private void showNotification(Context context, int title, int message) {
        // An Activity that is already finishing gets no popup, because its window is being torn
        // down.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        final NotificationDialog dialog = NotificationDialog.createPopup(context, title, message);
        dialog.show();
    }

    private void showPlaybackErrorNotification(Context context) {
        ErrorUtils.reportNonFatal(new PlaybackException());
        showNotification(context, R.string.error, R.string.playback_error);
    }

    /*
     *  ****** Start Player routine ******
     */

    private void startPlayer(final Context context, final MediaEntity entity,
                             final ContentType contentType, final CreateLaunchIntentHook hook) {
        // Plays the entity under its own id.
        startPlayer(context, entity.getId(), entity, contentType, hook);
    }

    private void startPlayer(
            final Context context, final String id, final MediaEntity entity,
            final ContentType contentType, final CreateLaunchIntentHook callback
    ) {
        // Short-circuit order: recorded football with free highlights never calls
        // passSubscriptionCheck. For every other content type, the check result decides.
        if ((contentType == ContentType.FootballRecorded && AppFactory.getFeatureManager().footballHighlightsAreFree()) || mSubscriptionManager.passSubscriptionCheck(context, entity)) {
            showLoader(context);
            // The requested id can differ from entity.getId(); for football it is the live or
            // highlight id.
            mDetailsService.getEntityDetails(id).enqueue(new Callback<MediaEntityDetails>() {
                @Override
                public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                    final MediaEntityDetails details = response.body();
                    if (details != null) {
                        // Details are merged into the entity before the IVI test and ad loading,
                        // both of which take the entity.
                        entity.mergeDetails(details);

                        if (entity.isIvi()) {
                            loadIviMovieAndStart(context, entity, details, contentType, callback);
                        } else {
                            AdResponseLoader.INSTANCE.loadAdResponse(
                                    entity, () -> {
                                        // The Bundle is built only after the ad response, and the
                                        // hook receives the raw details to add its extras.
                                        final Bundle intentData = createDataBundle();
                                        if (callback != null) {
                                            callback.onCreateLaunchIntent(details, intentData);
                                        }
                                        startPlayerActivity(context, intentData, contentType, entity);
                                        hideLoader();
                                    }
                            );
                        }
                    } else {
                        hideLoader();
                    }
                }

                @Override
                public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                    hideLoader();
                    Log.e(TAG, "failed to load details to start player for content type: " +
                            contentType + ". error: " + t.getMessage());
                }
            });
        } else {
            hideLoader();
            // A refused subscription posts PlayerLaunchCancelledEvent so listeners can react to
            // the aborted launch.
            BusWrapper.INSTANCE.post(new PlayerLaunchCancelledEvent());
        }
    }

    private void loadIviMovieAndStart(
            final Context context, final MediaEntity entity,
            final MediaEntityDetails details,
            final ContentType contentType,
            final CreateLaunchIntentHook callback
    ) {
        ServiceGenerator.createService(UserService.class).iviAuth().enqueue(new Callback<IviAuthStatus>() {
            @Override
            public void onResponse(Call<IviAuthStatus> call, Response<IviAuthStatus> response) {
                // An empty auth body makes requireNonNull throw NullPointerException with the
                // message "Empty Auth" inside the Retrofit callback, before anything launches.
                entity.setIviAuthStatus(Objects.requireNonNull(response.body(), "Empty Auth"));
                final Bundle intentData = createDataBundle();
                if (callback != null) {
                    callback.onCreateLaunchIntent(details, intentData);
                }

                // On success the loader is hidden by startPlayerActivity itself.
                startPlayerActivity(context, intentData, contentType, entity);
            }

            @Override
            public void onFailure(Call<IviAuthStatus> call, Throwable t) {
                Log.e(TAG, "IviAuthError", t);
                Log.d(TAG, "Error while loading IVI details: " + t.getMessage());
                t.printStackTrace();

                // On failure an error popup built by LoginDialog is shown, and then the loader is
                // hidden.
                LoginDialog.createErrorPopup(
                        context,
                        context.getString(R.string.error),
                        context.getString(R.string.popup_error_loading)
                ).show();

                Log.d(TAG, "Error while loading IVI details: " + t.getMessage());
                t.printStackTrace();
                hideLoader();
            }
        });
    }

    private void hideLoader() {
        if (mLoadingDialog != null) {
            // Clearing the field after dismissing means repeated calls do nothing and the next
            // showLoader binds a new dialog to its own context.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void startPlayerActivity(
            final Context context, final Bundle dataBundle,
            final ContentType contentType, final MediaEntity entity
    ) {
        startPlayerActivity(context, dataBundle, contentType, entity, null);
    }

    private void startPlayerActivity(final Context context, final Bundle dataBundle,
                                     final ContentType contentType, final MediaEntity entity, PlayerLauncherCallback callback) {
        // A null context launches nothing.
        if (context == null) return;

        // A broadcast with this fixed action goes out before every launch, so registered receivers
        // hear of it before playback begins.
        context.sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Stopxtra"));

        hideLoader();

        // The external player is used only when the feature manager allows it and the private
        // preference, which defaults to false, is set.
        final boolean needRpExternalPlayer = AppFactory.getFeatureManager().isExternalPlayerAvailable()
                && context.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
                .getBoolean("prefs.allow.external.player", false);

        // These keys are written last, so they replace any content type or entity that hooks or
        // the details loader put under the same keys.
        dataBundle.putSerializable("key.content.type", contentType);
        dataBundle.putSerializable("key.media.entity", entity);

        // For the external route, an intent with no target is handed to PlayerUtils, which picks
        // the player.
        final Intent intent = needRpExternalPlayer
                ? new Intent()
                : new Intent(context, VideoPlayerActivity.class);

        intent.putExtra("data.bundle", dataBundle);
        if (callback != null) {
            // The callback fires before the activity starts and also when PlayerLock blocks the
            // internal start.
            callback.onPlayerLaunched();
        }

        if (needRpExternalPlayer) {
            PlayerUtils.startSelectPlayerActivity(intent, context, contentType, entity);
        } else {
            startInternalPlayerActivity(intent, context);
        }
    }

    private Bundle createDataBundle() {
        return new Bundle();
    }

    private void startInternalPlayerActivity(final Intent intent, final Context context) {
        // While PlayerLock is held, further launch requests are dropped. It is acquired just
        // before startActivity, so two quick launches open one player.
        if (PlayerLock.INSTANCE.isLocked()) {
            return;
        }

        PlayerLock.INSTANCE.acquire();
        context.startActivity(intent);
    }

    public void startPlayerActivityForRecordedFootballHighlight(
            Context context, FootballMatch item, int index) {
        // The subscription is checked here, and the event at the given index must exist, or
        // get(index) throws IndexOutOfBoundsException. The highlight is converted into a match and
        // played as recorded football.
        if (AppFactory.getFeatureManager().footballHighlightsAreFree() ||
                mSubscriptionManager.passSubscriptionCheck(context, item))
            startPlayerActivityForRecordedFootball(context,
                    EntitiesConverter.highlightAsMatch(
                            item, item.getEvents().get(index)
                    )
            );
    }

    public void startPlayerActivityForMovieOrSerial(Context context, MediaEntity longPressedListItem) {
        // A new dialog always replaces the current one, because checkIsEntitySerial calls show on
        // the field directly instead of going through showLoader.
        mLoadingDialog = new LoadingDialog(context);
        checkIsEntitySerial(longPressedListItem, new PlayerCallback() {
            @Override
            public void onSuccess() {
                startPlayerActivityForMovie(context, EntitiesConverter.mediaEntityToMovie(longPressedListItem));
            }
        }, new PlayerCallback() {
            @Override
            public void onSuccess() {
                startPlayerActivityForSerial(context, longPressedListItem);
            }
        });

    }

    private void checkIsEntitySerial(MediaEntity item, PlayerCallback movieCallback, PlayerCallback serialCallback) {
        mLoadingDialog.show();
        // The movie card decides the route. Its subscription is copied onto the item, a non-null
        // episode list selects the series flow, and anything else, including a null body, falls
        // back to the movie flow.
        ServiceGenerator.createService(MoviesService.class).getMovieCard(item.getId())
                .enqueue(new Callback<Movie>() {
                    @Override
                    public void onResponse(Call<Movie> call, Response<Movie> response) {
                        Movie data = response.body();
                        if (data != null)
                            item.setSubscription(data.getSubscription());
                        if (data != null && data.getEpisodesList() != null) {
                            serialCallback.onSuccess();
                        } else {
                            movieCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Call<Movie> call, Throwable t) {
                        hideLoader();
                        Log.e(TAG, "failure: can't get movie", t);
                    }
                });
    }

    /**
     * Continuation with no arguments, used to branch between the movie and series flows.
     */
    private interface PlayerCallback {

        void onSuccess();
    }

    /**
     * Notified once the player intent is built, just before it is dispatched.
     */
    public interface PlayerLauncherCallback{
        void onPlayerLaunched();
    }

    /**
     * Called with the fetched details and the launch Bundle so each entry point can add its own
     * extras before key.content.type and key.media.entity are written.
     */
    private interface CreateLaunchIntentHook {

        void onCreateLaunchIntent(MediaEntityDetails details, Bundle intentData);
    }
}
