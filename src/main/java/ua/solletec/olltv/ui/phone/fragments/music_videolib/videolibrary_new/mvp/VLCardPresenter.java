/*
 * Drives the video-library card screen. It loads a title's card and its full details in parallel,
 * merges them once both have arrived, and then fills the view with posters, metadata, trailer,
 * series picker and subscription state. Play, trailer and series-selection requests go through a
 * subscription check; when no media URL is present, they re-fetch purchase data or run an ivi
 * authorization before playback starts, either in the view or in an external player activity
 * chosen by a stored preference. The fields movieItem, movieDetails and seriesInfo are shared
 * state written by asynchronous Retrofit callbacks, so most view work is guarded by
 * isViewAttached(). onCreate must run first, because it builds the services, handler and
 * subscription manager that the other methods use, and it registers on the event bus that
 * onDestroy unregisters.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.AdResponseLoader;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.MoviesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.EpisodesList;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.interfaces.VLActivityLifecycle;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.OrientationManager;
import ua.solletec.olltv.utils.StringUtils;

/**
 * presenter for VideoCard Fragment
 */

public class VLCardPresenter extends MvpBasePresenter<MvpVLCardView> implements VLActivityLifecycle, OrientationManager.OrientationListener {

    /**
     * video/movie/series
     */
    Movie movieItem;

    /**
     * selected series info (id title)
     */
    SeriesInfo seriesInfo;

    /**
     * Kind of content currently on the card (Movie, Series or Trailer). It is set by
     * mergeMovieWithDetails, the trailer methods and the play paths, and it stays null until one
     * of them runs.
     */
    private ContentType contentType;

    /**
     * Read once in onCreate from shared preferences. When true, playback is handed to
     * PlayerLauncher activities instead of the player inside the card.
     */
    private boolean allowExternalPlayer;
    private PlayerLauncher playerLauncher;
    private OrientationManager orientationManager;
    /**
     * Full details from getMovie, merged into movieItem by mergeMovieWithDetails and by the
     * purchase reload paths. It is reset to null when another entity is loaded, and a null value
     * keeps updatePlayButtonVisibility showing the initialization state.
     */
    MediaEntityDetails movieDetails;
    /**
     * Set only by loadRecommendedVideos, as soon as its request has been queued rather than when
     * the response arrives.
     */
    private boolean recommendedIsLoaded;
    /**
     * Created in onCreate; onOrientationChange posts its delayed landscape switch through it and
     * skips posting while it is still null.
     */
    private Handler handler;

    private MoviesService movieService;
    private VideoLibraryService videoLibraryService;
    private SubscriptionManager subscriptionManager;
    /**
     * Fetches per-entity details for episodes and trailers; merging them into the entity supplies
     * the URL used for playback and trailer autoplay.
     */
    DetailsService detailsService;

    /**
     * Drives the premium countdown. It is cancelled and cleared when another entity is loaded or
     * the time runs out, and loadPremiumData replaces it each time it restarts the countdown.
     */
    private Timer timer;
    /**
     * End of the premium period as returned by getSubscriptionAvailableTo. DateUtils turns it,
     * together with serverTimeDiff, into milliseconds left.
     */
    private long secondsSubscriptionEnd;
    /**
     * Offset read from preference key prefs.time.diff, defaulting to 0, and re-read on every
     * loadPremiumData call.
     */
    private long serverTimeDiff;

    private boolean hasNotFreeSeriesAndSeasons;
    private boolean hasNotFreeSeries;

    static final String TAG = "VLCardPresenter";

    /**
     * Order matters here: the services and the subscription manager must exist before loadMovie
     * enqueues requests and before any click handler runs. The orientation manager is enabled
     * before the handler is assigned, so a sensor callback in between is dropped by the null check
     * in onOrientationChange.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        subscriptionManager = new SubscriptionManager();

        movieService = ServiceGenerator.createService(MoviesService.class);
        detailsService = ServiceGenerator.createService(DetailsService.class);
        videoLibraryService = ServiceGenerator.createService(VideoLibraryService.class);

        // This is the same preferences file that loadPremiumData reads. A missing key yields
        // false, so the player inside the card is the default.
        SharedPreferences sharedPreferences = context.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        allowExternalPlayer = sharedPreferences.getBoolean("prefs.allow.external.player", false);

        // init orientation manager
        orientationManager = new OrientationManager(context, SensorManager.SENSOR_DELAY_NORMAL, this);
        // From here on, sensor changes are delivered to onOrientationChange on this presenter.
        orientationManager.enable();

        playerLauncher = new PlayerLauncher();

        handler = new Handler();

        //load video from extra
        loadMovie(savedInstanceState);

        // Registration lets onFavouriteStatusChanged receive FavouriteStatusChangeEvent; onDestroy
        // undoes it.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
    }

    /**
     * Whatever orientation the sensor reports, once rotation is not locked the view is asked for
     * landscape after 500 ms. The posted runnable checks getView() again because the view may be
     * gone by the time it runs.
     */
    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation screenOrientation) {
        Log.d(TAG, "onOrientationChange: " + screenOrientation.name());
        //return if we blocked rotation by user
        if (isOrientationLockedByUser()) {
            return;
        }

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    }
                }
            }, 500L);
        }
    }

    /**
     * @return is orientation Locked by user
     */
    private Boolean isOrientationLockedByUser() {
        // The in-app lock from lockRotation wins. Otherwise rotation counts as locked unless the
        // system auto-rotate setting equals 1, and it also counts as locked when no view or
        // context is available to read that setting.
        if (isLocked) {
            return true;
        }
        //check system settings for rotation lock
        if (getView() != null && getView().getContext() != null) {
            return Settings.System.getInt(getView().getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
        } else {
            return true;
        }
    }

    /**
     * Written through lockRotation from the activity lifecycle interface; with the default false,
     * only the system setting decides.
     */
    boolean isLocked = false;

    @Override
    public void lockRotation(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * Click on Play Button or Play After Sub Click
     */
    public void onPlayButtonClick(Context context) {
        // Returns silently for a missing, erroneous or upcoming ("soon") item, or if onCreate has
        // not yet created the subscription manager. A failed subscription check also ends the
        // click here.
        if (movieItem == null || movieItem.isError() || movieItem.isSoon() || subscriptionManager == null) {
            return;
        }
        if (!subscriptionManager.passSubscriptionCheck(context, movieItem)) {
            return;
        }

        // With a media URL, playback starts directly. Without one, an ivi series starts at season
        // 0, episode 0; an ivi movie is authorized and then played; any other item is re-fetched
        // through updatePurchaseData in case its purchase state has changed.
        if (StringUtils.nullOrEmpty(movieItem.getMediaUrl())) {
            if (movieItem.isIvi()) {
                if (movieItem.isSeries()) {
                    getView().showPlayerInitialization(true);
                    // Selecting the first season and first episode routes playback through
                    // onSeriesSelected, which loads that episode's details and, for ivi, its
                    // authorization before playing.
                    onSeriesSelected(0, 0);
                } else {
                    loadIviDetails(true);
                }
            } else {
                updatePurchaseData(true);
            }
        } else {
            startPlayer();
        }
    }

    /**
     * Live Update the content
     *
     * @param bundle extras
     */
    public void loadAnotherEntity(Bundle bundle) {
        // Acts only when an item is already loaded and the bundle's "ID" differs from it. The same
        // ID, or no current item, leaves the card untouched.
        if (!isViewAttached() || getView() == null || bundle == null) {
            return;
        }
        if (movieItem != null && !movieItem.getId().equals(bundle.getString("ID"))) {
            // The old item's countdown must stop here; otherwise its timer would keep calling
            // updatePremiumTimeLeft and, on expiry, updatePurchaseData against the new item.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Clearing both fields makes mergeMovieWithDetails wait again until both responses for
            // the new ID have arrived.
            movieItem = null;
            movieDetails = null;
            getView().invalidateViews();
            getView().showPlayerInitialization(true);
            loadMovie(bundle);
        }
    }

    /**
     * Update data after buy or time left is over
     *
     * @param isProgressVisible is show progress
     */
    public void updatePurchaseData(final boolean isProgressVisible) {
        // Re-fetches the card for the current item and decides from its isFree flag whether
        // details must be reloaded. It is called from play paths, from the countdown expiry and
        // with or without a visible progress indicator.
        if (!isViewAttached() || getView() == null || movieItem == null) {
            return;
        }
        if (isProgressVisible) {
            getView().setProgressVisible(true);
        }
        movieService.getMovieCard(movieItem.getId()).enqueue(new Callback<Movie>() {
            @Override
            public void onResponse(Call<Movie> call, Response<Movie> response) {
                // A null body or a detached view drops the response without touching state,
                // leaving any progress indicator as it was.
                if (isViewAttached() && response.body() != null) {
                    boolean isStatusChanged;
                    if (movieItem == null) {
                        isStatusChanged = true;
                        movieItem = response.body();
                        if (movieDetails != null) {
                            movieItem.mergeDetails(movieDetails);
                        }
                    } else {
                        final boolean prevMovieStatus = movieItem.isFree();
                        movieItem = response.body();
                        if (movieDetails != null) {
                            movieItem.mergeDetails(movieDetails);
                        }
                        // XOR of the old and new isFree flags. For example, false before and true
                        // after gives true, so details are reloaded; an unchanged flag gives false
                        // and only hides the progress.
                        isStatusChanged = prevMovieStatus ^ movieItem.isFree();
                    }

                    // On a change, details are reloaded by type so the view receives an updated
                    // movie or a rebuilt SeriesInfo. Those reloads hide the progress themselves
                    // when they finish.
                    if (isStatusChanged) { // hide subscription popup only when Purchase
                        subscriptionManager.dismissPopup();

                        if (movieItem.isSeries()) {
                            loadSeriesInfoAfterPurchasing();
                        } else {
                            loadMovieDetailsAfterPurchasing();
                        }
                    } else {
                        getView().setProgressVisible(false);
                    }

                    // Runs on every accepted response, so the buy button and countdown follow the
                    // new free and premium flags.
                    loadPremiumData();
                }
            }

            @Override
            public void onFailure(Call<Movie> call, Throwable t) {
                // On failure, only the progress indicator is hidden; movieItem keeps its previous
                // value.
                Log.e(TAG, "Failed to get Movie Card after subscription time has passed", t);
                if (isViewAttached()) {
                    getView().setProgressVisible(false);
                }
            }
        });
    }

    /**
     * Needs at least one trailer. The external path hands the whole movie to PlayerLauncher, while
     * the in-card path registers the trailer-finished callback before starting so the view can
     * report the end.
     */
    public void startTrailer() {
        if (isViewAttached() && movieItem.getTrailers() != null && !movieItem.getTrailers().isEmpty()) {
            contentType = ContentType.Trailer;

            if (allowExternalPlayer) {
                playerLauncher.startPlayerActivityForTrailer(getView().getContext(), movieItem);
            } else {
                getView().setTrailerFinishedCallback();
                getView().startTrailer();
                getView().initPlayButtonIsClicked(true);
            }

            // Both paths mark playback as started and switch to landscape.
            getView().setPlaybackIsStarted(true);
            getView().setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Restores contentType from the episode list: a non-blank list means a series, otherwise it is
     * a movie and its finished callback is registered again. Portrait orientation and the posters
     * then come back.
     */
    public void stopTrailer() {
        if (!isViewAttached()) {
            return;
        }

        if (movieItem.getEpisodesList() != null && !movieItem.getEpisodesList().isBlank()) {
            contentType = ContentType.Series;
        } else {
            contentType = ContentType.Movie;
            getView().setMovieFinishedCallback();
        }
        getView().stopTrailer();
        getView().setOrientation(Configuration.ORIENTATION_PORTRAIT);
        getView().loadPosters(movieItem.getPosters());
    }

    /**
     * Dereferences seriesInfo, so it needs the SeriesInfo built by mergeMovieWithDetails or
     * loadSeriesInfoAfterPurchasing. The positions are stored first so that getSelectedEpisode
     * returns the chosen episode.
     */
    public void onSeriesSelected(int seasonPosition, int episodePosition) {
        seriesInfo.setSelectedSeasonPosition(seasonPosition);
        seriesInfo.setSelectedEpisodePosition(episodePosition);
        final Episode episode = seriesInfo.getSelectedEpisode();

        //set subscription from seriesInfo
        episode.setSubscription(seriesInfo.getSubscription());

        // The subscription check is made against the parent movie item, not the episode, after the
        // series subscription has been copied onto the episode.
        if (isViewAttached() && subscriptionManager.passSubscriptionCheck(getView().getContext(), movieItem)) {

            // A non-ivi item with no media URL only triggers a purchase-data reload and does not
            // start playback here. Ivi items continue, because their playback state comes from
            // authorization.
            if (StringUtils.nullOrEmpty(movieItem.getMediaUrl()) && !movieItem.isIvi()) {
                updatePurchaseData(true);
                return;
            }

            // The external player receives the whole SeriesInfo with its selected positions. The
            // in-card path first loads this episode's details.
            if (allowExternalPlayer) {
                contentType = ContentType.Series;
                playerLauncher.startPlayerActivityForSerial(getView().getContext(), seriesInfo);
            } else {
                //load additional info for episode --> episode url
                detailsService.getEntityDetails(episode.getId()).enqueue(new Callback<MediaEntityDetails>() {
                    @Override
                    public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                        // A null body ends silently, and onFailure does nothing, so any
                        // player-initialization state set by the caller is left as it was.
                        if (response.body() == null) {
                            return;
                        }
                        episode.mergeDetails(response.body());

                        if (episode.isIvi()) {
                            loadIviEpisodeDetails(episode, true);
                        } else {
                            // Non-ivi episodes wait for the ad response before playEpisode runs;
                            // ivi episodes go through authorization first.
                            AdResponseLoader.INSTANCE.loadAdResponse(episode, () -> playEpisode(episode));
                        }
                    }

                    @Override
                    public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                        // stub
                    }
                });
            }
        } else {
            // A failed subscription check is reported to the view only while it is attached.
            if (isViewAttached()) {
                getView().onSubscriptionCheckFailed();
            }
        }
    }

    /**
     * The external path goes through startPlayerLauncher, which repeats the subscription check.
     * The in-card path fires the view's play event, removes the stub and hides the trailer button.
     * Both paths then mark playback as started and switch to landscape.
     */
    private void startPlayer() {
        Log.d(TAG, "startPlayer");
        if (!isViewAttached()) {
            return;
        }

        if (allowExternalPlayer) {
            startPlayerLauncher();
        } else {
            getView().triggerPlayEvent();

            getView().removeStub();
            getView().initPlayButtonIsClicked(true);
            getView().setTrailerBtnVisible(false);
        }

        getView().setPlaybackIsStarted(true);
        getView().setOrientation(Configuration.ORIENTATION_LANDSCAPE);
    }

    private void startPlayerLauncher() {
        // A missing view counts as no subscription, so nothing is launched.
        boolean hasSubscription = getView() != null && subscriptionManager.passSubscriptionCheck(getView().getContext(), movieItem);
        if (hasSubscription) {
            playerLauncher.startPlayerActivityForMovieOrSerial(getView().getContext(), movieItem);
        }
    }

    /**
     * Runs from the ad-loader callback, so it checks the view again. It stops any trailer before
     * switching the player to the episode and registers the finished callback last.
     */
    private void playEpisode(Episode episode) {
        if (!isViewAttached() || getView() == null) {
            return;
        }

        contentType = ContentType.Series;

        getView().stopTrailer();

        getView().playSelectedEpisode(episode, seriesInfo);
        getView().removeStub();
        getView().initPlayButtonIsClicked(true);

        getView().setTrailerBtnVisible(false);

        getView().setPlaybackIsStarted(true);
        getView().setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        getView().setMovieFinishedCallback();
    }

    /**
     * Needs a bundle with an "ID"; otherwise nothing loads. Two requests run in parallel, the card
     * and the full details, and because the details call uses Integer.parseInt, a non-numeric ID
     * throws NumberFormatException before that request is made.
     */
    private void loadMovie(Bundle bundle) {
        if (bundle != null) {
            final String id = bundle.getString("ID");
            if (id == null) {
                return;
            }
            if (bundle.containsKey("movie.item")) {
                //get preloaded Movie data from Main Activity
                movieItem = EntitiesConverter.mediaEntityToMovie((MediaEntity) bundle.getParcelable("movie.item"));
            }

            if (isViewAttached()) {
                getView().setProgressVisible(true);
                if (movieItem != null) {
                    getView().showPreloadedData(movieItem);
                    // Clearing the preloaded copy after showing it means mergeMovieWithDetails can
                    // only proceed with the server card, never with the preloaded object.
                    movieItem = null;
                }
            }

            //load movie details
            movieService.getMovieCard(id).enqueue(new Callback<Movie>() {
                @Override
                public void onResponse(Call<Movie> call, Response<Movie> response) {
                    // A null body leaves movieItem null, so the details response cannot complete
                    // the merge either.
                    movieItem = response.body();
                    if (movieItem == null) {
                        return;
                    }
                    //load new Recommendation Videos
                    loadNewRecommendationList(id);

                    // Whichever of the two responses arrives second performs the merge; the first
                    // call returns at the null guard.
                    mergeMovieWithDetails();

                    if (isViewAttached()) {
                        getView().updateTitle(getTitle());
                        getView().setProgressVisible(false);
                    }
                }

                @Override
                public void onFailure(Call<Movie> call, Throwable t) {
                    Log.e(TAG, "Failed to get Movie Card", t);
                }
            });

            //load full details for the movie Item
            movieService.getMovie(Integer.parseInt(id)).enqueue(new Callback<MediaEntityDetails>() {
                @Override
                public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                    // An empty body sets movieDetails to null, which also leaves the merge
                    // waiting.
                    movieDetails = response.body();
                    mergeMovieWithDetails();
                }

                @Override
                public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                    Log.e(TAG, "Failed to get Media Entity Details for movie", t);
                }
            });
        }
    }

    /**
     * Recommendations are keyed by the item ID. They are shown only while a view exists and the
     * body is non-null; failures are only logged.
     */
    private void loadNewRecommendationList(String id) {
        Log.i(TAG, "loadNewRecommendationList");
        videoLibraryService.getRecommendationForList(id).enqueue(new Callback<List<ChannelVideoItemEntity>>() {
            @Override
            public void onResponse(Call<List<ChannelVideoItemEntity>> call, Response<List<ChannelVideoItemEntity>> response) {
                if (getView() != null && response.body() != null) {
                    getView().showRecommendedVideos(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<ChannelVideoItemEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get recommended data.", t);
            }
        });
    }

    /**
     * After merging, everything waits for the ad response. Series get a SeriesInfo with the item's
     * subscription pushed down to the episodes and are finished asynchronously by
     * loadSeriesDetails. Movies are handed to the view at once and rendered by processMovieData.
     */
    private void mergeMovieWithDetails() {
        // if movie Item loaded and Details Item Loaded continue
        if (movieItem == null || movieDetails == null) {
            return;
        }
        movieItem.mergeDetails(movieDetails);

        AdResponseLoader.INSTANCE.loadAdResponse(movieItem, () -> {
            if (movieItem.isSeries()) {
                movieItem.updateSeries();

                //set the type movie -> serial 
                contentType = ContentType.Series;
                seriesInfo = new SeriesInfo(movieItem.getId(), movieItem.getTitle(), movieItem.getEpisodesList());
                seriesInfo.setSubscription(movieItem.getSubscription());
                seriesInfo.setSubscriptionToEpisodes(movieItem.getSubscription());
            } else {
                contentType = ContentType.Movie;
            }

            // The bundle carries the content type under "key.content.type" and the entity under
            // "key.media.entity". For series, loadSeriesDetails adds the episode and the
            // SeriesInfo under "key.extra" before passing it on.
            Bundle bundle = new Bundle();
            bundle.putSerializable("key.content.type", contentType);
            if (contentType == ContentType.Series) {
                loadSeriesDetails(bundle);
            } else if (isViewAttached()) {
                if (movieItem.isIvi()) {
                    // Ivi movies start authorization without autoplay, in parallel with the bundle
                    // being loaded into the view.
                    loadIviDetails(false);
                }

                bundle.putSerializable("key.media.entity", movieItem);
                getView().loadVideoDataFromBundle(bundle);

                processMovieData();
            }

            // The finished callback is registered for both types, even before the series details
            // have arrived.
            if (isViewAttached()) {
                getView().setMovieFinishedCallback();
            }
        });
    }

    private void loadSeriesDetails(final Bundle bundle) {
        // Uses the episode that SeriesInfo currently points at. After its details and ad response,
        // it copies the parent's image path and amedia flag, then gives the view the bundle and
        // the series picker, and renders the parent's metadata.
        final MediaEntity entity = seriesInfo.getSelectedEpisode();
        //set subscription to an episodes
        entity.setSubscription(seriesInfo.getSubscription());
        // load additional info for episode --> episode url
        detailsService.getEntityDetails(entity.getId()).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                if (response.body() == null) {
                    return;
                }

                entity.mergeDetails(response.body());
                AdResponseLoader.INSTANCE.loadAdResponse(entity, () -> {
                    seriesInfo.setImagePath(movieItem.getImagePath());
                    entity.setAmedia(movieItem.isAmedia());
                    seriesInfo.setAmedia(movieItem.isAmedia());

                    bundle.putSerializable("key.media.entity", entity);
                    bundle.putParcelable("key.extra", seriesInfo);

                    if (isViewAttached()) {
                        getView().loadVideoDataFromBundle(bundle);
                        getView().initSeriesPicker(seriesInfo);
                        processMovieData();
                    }
                });
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                // stub
            }
        });
    }

    /**
     * Reloads the movie details after purchasing
     */
    private void loadMovieDetailsAfterPurchasing() {
        // Re-fetches full details for the current item and merges them. Ivi movies then go through
        // loadIviDetails without autoplay; other movies reach the view through onMovieUrlUpdated
        // after their ad response. The progress indicator is hidden at the end of each branch and
        // on failure.
        movieService.getMovie(Integer.parseInt(movieItem.getId())).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                if (isViewAttached() && getView() != null && response.body() != null) {
                    movieDetails = response.body();
                    if (movieItem != null) {
                        movieItem.mergeDetails(movieDetails);
                    }
                    if (movieItem.isIvi()) {
                        loadIviDetails(false);
                    } else {
                        AdResponseLoader.INSTANCE.loadAdResponse(movieItem, () -> {
                            getView().onMovieUrlUpdated(movieItem);
                            
                            getView().setProgressVisible(false);
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "Failed to get Media Entity Details for movie", t);
                if (isViewAttached() && getView() != null) {
                    getView().setProgressVisible (false);
                }
            }
        });
    }

    /**
     * Reloads the series details after purchasing
     * Reload SeriesInfo and episode structure
     */
    private void loadSeriesInfoAfterPurchasing() {
        // Chains three steps: full details of the parent, its ad response, then the details and ad
        // response of the selected episode of a newly built SeriesInfo. Only at the end does the
        // view receive onSeriesPurchased with that episode and the new SeriesInfo.
        movieService.getMovie(Integer.parseInt(movieItem.getId())).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                if (isViewAttached() && getView() != null && movieItem != null && response.body() != null) {
                    movieDetails = response.body();
                    movieItem.mergeDetails(movieDetails);

                    AdResponseLoader.INSTANCE.loadAdResponse(movieItem, () -> {
                        EpisodesList episodes = movieItem.getEpisodesList();
                        if (episodes != null) {
                            // The subscription is pushed onto the episode list before SeriesInfo
                            // is built, then onto SeriesInfo, its episodes and the selected
                            // episode, so every level carries the new purchase state.
                            episodes.setSubscription(movieItem.getSubscription());
                        }
                        seriesInfo = new SeriesInfo(movieItem.getId(), movieItem.getTitle(), episodes);
                        seriesInfo.setSubscription(movieItem.getSubscription());
                        seriesInfo.setSubscriptionToEpisodes(movieItem.getSubscription());
                        final Episode selectedEpisode = seriesInfo.getSelectedEpisode();
                        selectedEpisode.setSubscription(seriesInfo.getSubscription());
                        detailsService.getEntityDetails(selectedEpisode.getId()).enqueue(new Callback<MediaEntityDetails>() {
                            @Override
                            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                                if (isViewAttached() && response.body() != null) {
                                    selectedEpisode.mergeDetails(response.body());
                                    AdResponseLoader.INSTANCE.loadAdResponse(selectedEpisode, () -> {
                                        // The subscription is applied again after the episode
                                        // details and ad response, right before the view receives
                                        // the episode.
                                        selectedEpisode.setSubscription(movieItem.getSubscription());
                                        getView().onSeriesPurchased(selectedEpisode, seriesInfo);
                                        getView().setProgressVisible (false);
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                                //hide progress
                                if (isViewAttached() && getView() != null) {
                                    getView().setProgressVisible (false);
                                }
                            }
                        });
                    });
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "Failed to get Media Entity Details for movie", t);
                //hide progress
                if (isViewAttached() && getView() != null) {
                    getView().setProgressVisible (false);
                }
            }
        });
    }

    /**
     * Renders everything about movieItem. It is called from both the movie and the series branch
     * once the bundle has been loaded, so for series it shows the parent item's metadata.
     */
    private void processMovieData() {
        if (!isViewAttached()) {
            return;
        }

        getView().loadPosters(movieItem.getPosters());

        getView().updateFavIcon();

        updatePlayButtonVisibility();

        if(movieItem.getTrailers() != null && !movieItem.getTrailers().isEmpty()) {
            // Only the first trailer is used; its fetched details supply the URL passed to
            // onTrailerAutoPlay.
            final Movie trailer = movieItem.getTrailers().get(0);

            getView().initTrailerBtn(trailer, movieItem);
            detailsService.getEntityDetails(trailer.getId()).enqueue(new Callback<MediaEntityDetails>() {
                @Override
                public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                    MediaEntityDetails mediaEntityDetails = response.body();
                    if (mediaEntityDetails != null) {
                        trailer.mergeDetails(mediaEntityDetails);
                        //set the trailer free
                        trailer.setIsFree(true);
                        getView().onTrailerAutoPlay(trailer.getMediaUrl());
                    }
                }

                @Override
                public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                    Log.e(TAG, "Failed to get Media Entity Details for trailer", t);
                }
            });
        } else {
            getView().setTrailerBtnVisible(false);
        }

        // Splits on ", " exactly: "A, B" yields two entries while "A,B" stays one. Null strings
        // give null arrays.
        String actors[] = movieItem.getActors() != null ? movieItem.getActors().split(", ") : null;
        String directors[] = movieItem.getDirectors() != null ? movieItem.getDirectors().split(", ") : null;
        // The null check comes first because comparing a null Integer with 1 would unbox it and
        // throw.
        boolean isHD = movieItem.getHd() != null && movieItem.getHd() == 1;
        // Integer division drops the remainder; for example 5430 gives 90.
        int durationInMin = movieItem.getDuration() / 60;

        getView().loadPoster(movieItem.getImagePath());

        //show buy subscription layout
        if (AppFactory.getFeatureManager().cardSubscrPurchaseEnable()) {
            // The buy and countdown layout is rendered from here only when the feature manager
            // enables card purchase; updatePurchaseData calls loadPremiumData without this check.
            loadPremiumData();
        }

        // The series picker is shown only for Series content.
        getView().setSeriesPickerVisible(contentType == ContentType.Series);

        getView().showMainData(movieItem.getTitle(),
                movieItem.getOriginalTitle(),
                buildCountryYearGenre(),
                isHD,
                movieItem.isIvi(),
                movieItem.getDescr(),
                actors,
                directors, durationInMin,
                buildSubtitlesList(),
                buildLanguagesList());

        // VL Amedia/Ivi
        if (movieItem.isAmedia()) {
            // TODO: Modify for non-HBO
            getView().showPosterLBLabel(R.drawable.ic_amedia_label_hbo);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            Context context = getView().getContext();
            String copyrightHboStr = context.getString(R.string.str_hbo_copyrights);
            String copyright = String.format(copyrightHboStr, year);
            getView().showCopyright(copyright);
        } else if (movieItem.isIvi()) {
            getView().showPosterIvLabel();
        }
    }

    private void loadIviDetails(final boolean startPlayerAfter) {
        // Needs an attached view and the item's ivi ID. The authorization status is stored on
        // movieItem and the view is updated, and playback starts only when startPlayerAfter is
        // true. On failure, onDetailsLoadingFailed is reported only when playback was requested.
        if (!isViewAttached() || getView() == null || movieItem == null || movieItem.getIviId() == null) {
            // ivi needs id to retrieve additional info
            return;
        }

        getView().setProgressVisible(true);

        ServiceGenerator.createService(UserService.class)
                .iviAuth()
                .enqueue(new Callback<IviAuthStatus>() {
                    @Override
                    public void onResponse(Call<IviAuthStatus> call, Response<IviAuthStatus> response) {
                        // An empty body makes requireNonNull throw inside the callback, so none of
                        // the view updates below run.
                        Objects.requireNonNull(response.body(), "Empty Auth");
                        movieItem.setIviAuthStatus(response.body());
                        if (isViewAttached()) {
                            getView().onMovieUrlUpdated(movieItem);
                            getView().showPlayerInitialization(false);
                            getView().setProgressVisible(false);
                            if (startPlayerAfter) {
                                startPlayer();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IviAuthStatus> call, Throwable t) {
                        Log.e(TAG, "IviAuthError", t);
                        Log.d(TAG, "Error while loading IVI details: " + t.getMessage());
                        t.printStackTrace();
                        if (isViewAttached()) {
                            if (startPlayerAfter) {
                                getView().onDetailsLoadingFailed();
                            }
                            getView().showPlayerInitialization(false);
                            getView().setProgressVisible(false);
                        }
                    }
                });
    }

    private void loadIviEpisodeDetails(final Episode selectedEpisode, final boolean startPlayerAfter) {
        // Called with startPlayerAfter true from onSeriesSelected. The same authorization is
        // stored on both the parent item and the episode, and the view switches to the episode
        // through changeEpisodeForIvi before optionally starting playback.
        if (!isViewAttached() || getView() == null || selectedEpisode == null) {
            return;
        }

        ServiceGenerator.createService(UserService.class)
                .iviAuth()
                .enqueue(new Callback<IviAuthStatus>() {
                    @Override
                    public void onResponse(Call<IviAuthStatus> call, Response<IviAuthStatus> response) {
                        IviAuthStatus iviAuthStatus = response.body();
                        Objects.requireNonNull(iviAuthStatus, "Empty Auth");
                        // The parent item is updated before the view check, so its state changes
                        // even if the view has detached.
                        movieItem.setIviAuthStatus(iviAuthStatus);

                        if (isViewAttached()) {
                            getView().onMovieUrlUpdated(movieItem);
                            getView().showPlayerInitialization(false);
                            getView().setProgressVisible(false);

                            selectedEpisode.setIviAuthStatus(iviAuthStatus);

                            getView().changeEpisodeForIvi(selectedEpisode);

                            if (startPlayerAfter) {
                                startPlayer();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IviAuthStatus> call, Throwable t) {
                        Log.e(TAG, "IviAuthError", t);
                        Log.d(TAG, "Error while loading IVI details: " + t.getMessage());
                        t.printStackTrace();
                        if (isViewAttached()) {
                            if (startPlayerAfter) {
                                getView().onDetailsLoadingFailed();
                            }
                            getView().showPlayerInitialization(false);
                            getView().setProgressVisible(false);
                        }
                    }
                });
    }

    /**
     * Joins at most two countries, the year and at most two genres with ", ". For example, country
     * "A, B, C", year "Y" and genre "G" give "A, B, Y, G".
     */
    private String buildCountryYearGenre() {
        if(movieItem == null){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String items[];
        if (!StringUtils.nullOrEmpty(movieItem.getCountry())) {

            items = movieItem.getCountry().split(", ");
            for (int i = 0; i < items.length; i++) {
                if (i < 2) {
                    builder.append(items[i]).append(", ");
                } else {
                    break;
                }
            }
        }
        if (!StringUtils.nullOrEmpty(movieItem.getYear())) {
            builder.append(movieItem.getYear()).append(", ");
        }
        if (!StringUtils.nullOrEmpty(movieItem.getGenre())) {

            items = movieItem.getGenre().split(", ");

            for (int i = 0; i < items.length; i++) {
                if (i < 2) {
                    builder.append(items[i]).append(", ");
                } else {
                    break;
                }
            }
        }

        // Removes the trailing ", " only when the text is longer than two characters; an empty
        // builder returns "".
        int length = builder.length();
        if (length > 2) {
            builder.delete(length - 2, length);
        }

        return builder.toString();
    }

    /**
     * Converts each subtitle code to a language name through StringUtils and skips codes that give
     * no name. Names mapping to "English" and "French" would give "English, French".
     */
    private String buildSubtitlesList() {
        if (movieItem == null || getView() == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        if (movieItem.getSubtitleTracks() != null) {
            for (String code : movieItem.getSubtitleTracks().getAvailableSubtitlesCodes()) {
                String language = StringUtils.formatCodeToLanguageName(getView().getContext(), code);
                if (!StringUtils.nullOrEmpty(language)) {
                    builder.append(language).append(", ");
                }
            }

            // With nothing appended the length is 0, so the delete is skipped and "" is returned.
            int length = builder.toString().length();
            if (length > 1) {
                builder.delete(length - 2, length);
            }
        }

        return builder.toString();
    }

    /**
     * Same joining as buildSubtitlesList, applied to the audio track codes.
     */
    private String buildLanguagesList() {
        if (movieItem == null || getView() == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        if (movieItem.getAudioTracks() != null) {
            for (String code : movieItem.getAudioTracks()) {
                String language = StringUtils.formatCodeToLanguageName(getView().getContext(), code);
                if (!StringUtils.nullOrEmpty(language)) {
                    builder.append(language).append(", ");
                }
            }

            int length = builder.toString().length();
            if (length > 1) {
                builder.delete(length - 2, length);
            }
        }

        return builder.toString();
    }

    /**
     * method to set visibility for the 'Play' button
     */
    private void updatePlayButtonVisibility() {
        // The initialization state stays on while the item or its details are missing, or for a
        // non-series ivi item without a media URL, since && binds tighter than ||. The play button
        // is hidden only for "soon" items.
        if (getView() == null) {
            return;
        }

        if (movieItem == null || movieItem.isIvi() && !movieItem.isSeries() && movieItem.getMediaUrl() == null || movieDetails == null) {
            // details not loaded yet, or an IVI movie without media url
            getView().showPlayerInitialization(true);
        } else {
            getView().showPlayerInitialization(false);
        }
        if (movieItem != null && movieItem.isSoon()) {
            getView().showPlayButtonVisible(false);
        } else {
            getView().showPlayButtonVisible(true);
        }
    }

    /**
     * Load Recommended videos from Backend
     */

    private void loadRecommendedVideos() {
        // Sets the builder's list name to "free" before the request and shows the items of the
        // first returned list; an empty or null list shows nothing.
        Log.i(TAG, "load Recommended Videos");
        ApiUtils.getBuilder().setListNames("free");
        //we get recommended videos Content as list of Lists so we need get first
        videoLibraryService.getVideosList(AppFactory.getSolutionManager().getFreeID()).enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                if (!isViewAttached()) {
                    return;
                }

                List<ItemsListEntity> itemsList = response.body();

                ItemsListEntity entity = null;
                if (itemsList != null && itemsList.size() > 0) {
                    entity = itemsList.get(0);
                }

                if (entity == null) {
                    return;
                }

                getView().showRecommendedVideos(entity.getItems());
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get recommended videos", t);
            }
        });
        recommendedIsLoaded = true;
    }

    /**
     * Loading subscription data
     */
    private void loadPremiumData() {
        // The buy button appears for non-free premium items. The countdown appears only for free
        // premium items whose end is not -1 and that still have time left. It cancels any earlier
        // timer, updates the label at once, then repeats every 1000 ms after a first 1000 ms delay
        // on the timer's background thread.
        if (movieItem == null || getView() == null) {
            return;
        }

        secondsSubscriptionEnd = movieItem.getSubscriptionAvailableTo();

        if (!movieItem.isFree() && movieItem.isPremium()) {
            getView().initBuyPremiumBtn(movieItem.getId(), movieItem.getSubscription());
            getView().setBuyPremiumLayoutVisible(true);
        } else {
            getView().setBuyPremiumLayoutVisible(false);
        }

        SharedPreferences sharedPreferences = getView().getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        serverTimeDiff = sharedPreferences.getLong("prefs.time.diff", 0);
        // An end value of -1 means no countdown is shown, even for a free premium item.
        boolean isPremium = movieItem.isFree() && movieItem.isPremium() && movieItem.getSubscriptionAvailableTo() != -1;

        long millisecondsLeft = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(), secondsSubscriptionEnd, serverTimeDiff);

        if (isPremium && millisecondsLeft > 0) {
            if (timer != null) {
                timer.cancel();
            }
            updatePremiumTimeLeft();
            getView().setPremiumTimeLayoutVisible(true);

            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    updatePremiumTimeLeft();
                }
            };

            timer.schedule(timerTask, 1000, 1000);

        } else {
            getView().setPremiumTimeLayoutVisible(false);
        }
    }

    /**
     * Null until mergeMovieWithDetails, a trailer method or a play path has set it.
     */
    public ContentType getContentType() {
        return contentType;
    }

    /**
     * May be null while the card is loading or right after loadAnotherEntity clears it.
     */
    public Movie getMovie() {
        return movieItem;
    }

    public boolean isExternalPlayerAllowed() {
        return allowExternalPlayer;
    }

    /**
     * Returns "" when no item is loaded.
     */
    private String getTitle() {
        String title = "";
        if (movieItem != null) {
            title = movieItem.getTitle();
        }
        return title;
    }

    /**
     * Update time on the card 'fill time left'
     */
    private void updatePremiumTimeLeft() {
        // Runs once from loadPremiumData and then once per second from the Timer thread. On expiry
        // it cancels the timer and refreshes purchase data with the progress indicator shown.
        if (!isViewAttached() || getView() == null) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long millisLeft = DateUtils.getMillisecondsLeftSubscription(currentTimeMillis, secondsSubscriptionEnd, serverTimeDiff);
        if (millisLeft <= 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            updatePurchaseData(true);
            return;
        }

        String premiumTimeLeft;
        // From 48 hours up, DateUtils formats the time in days or hours. Below that it uses
        // hh:mm:ss: 3,723,000 ms gives hours 1, minutes 62 − 60 = 2 and seconds 3723 − 3720 = 3,
        // padded to "01", "02" and "03".
        if (TimeUnit.MILLISECONDS.toHours(millisLeft) >= 48) {
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisLeft);
            premiumTimeLeft = DateUtils.secondsToDaysOrHours(seconds, 48, false, getView().getContext());
        } else {
            String hours = String.valueOf(TimeUnit.MILLISECONDS.toHours(millisLeft));
            String minutes = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisLeft) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisLeft)));
            String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisLeft) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisLeft)));

            //format numbers
            if (hours.length() == 1) hours = '0' + hours;
            if (minutes.length() == 1) minutes = '0' + minutes;
            if (seconds.length() == 1) seconds = '0' + seconds;

            // The three padded parts fill the format arguments of the video_card_timer string in
            // hours, minutes, seconds order.
            premiumTimeLeft = String.format(getView().getContext().getResources().getString(R.string.video_card_timer), hours, minutes, seconds);
        }
        getView().setPremiumTimeLeft(premiumTimeLeft);
    }

    /**
     * Delivered through the registration made in onCreate. It updates the favourite flag only when
     * the event ID matches the current item, ignores events for other items and does not redraw
     * the view.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (movieItem != null
                && movieItem.getId().equals(event.getId())) {
            movieItem.setIsFavourite(event.isFavourite());
        }
    }
}
