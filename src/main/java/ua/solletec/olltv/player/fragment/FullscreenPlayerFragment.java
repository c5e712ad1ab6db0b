/*
 * Full-screen variant of the player fragment: it hides the full-screen toggle, shows the share bar
 * only in landscape, and hides system navigation along with the player bars. It also refreshes
 * media access when the subscription state changes. On such an event, the current model type picks
 * one of three refetch paths: a football match, a series movie card, or TV channel media followed
 * by channel item info. Each path that starts a request shows the player loader first and hides it
 * on every response or failure. Playback restarts only when the refreshed data marks the content
 * as paid or free.
 */
package ua.solletec.olltv.player.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.MoviesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.model.TvModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.sdk.trigger.CountDownTrigger;
import ua.solletec.olltv.utils.StringUtils;

public class FullscreenPlayerFragment extends BasePlayerFragment {

    private static final String TAG = "FullscreenPlayerFragmen";


    /**
     * Clicks are ignored until the playback controller is ready. An activated button means full
     * screen, so a click on an activated button switches to wide screen; the activated state is
     * then flipped and the new state reported.
     */
    private View.OnClickListener cropScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mPlaybackController.isReady()) {
                if (mFullScreen.isActivated()) {
                    setWideScreen();
                } else {
                    setFullScreen();
                }
                mFullScreen.setActivated(!mFullScreen.isActivated());
                notifyFullscreenStateChanged(mFullScreen.isActivated());
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the fragment is launched from the cast proxy activity, null is passed instead of
        // the arguments bundle.
        loadVideoDataFromBundle(mIsStartedFromCastProxyActivity ? null :  getArguments());

        addMediaRouteButtonToView();
    }

    @Override
    protected void processLoadedData() {
        super.processLoadedData();
    }

    @Override
    protected void back() {
        // Forwards to the registered back callback, if one exists, then always invokes the
        // feedback form.
        if (mBackPressCallback != null) {
            mBackPressCallback.onBackPressed();
        }

        OllTvApplication.Feedback.INSTANCE.invokeForm();
    }

    @Override
    protected void updateVisibilityForCurrentConfiguration() {
        // Landscape orientation counts as full screen here; the toggle button itself is hidden in
        // both orientations.
        boolean isFullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        mFullScreen.setVisibility(View.GONE);


        if (mShareBarRoot != null) {
            mShareBarRoot.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
        }

        // The volume presenter and every other presenter get the same orientation flag, each with
        // false as the second argument.
        mVolumePresenter.onOrientationChange(isFullscreen, false);

        for (Presenter presenter : mPresenters) {
            presenter.onOrientationChange(isFullscreen, false);
        }
    }

    @Override
    protected void setTopBarTopMargin(RelativeLayout.LayoutParams layoutParams) {
        // The top bar is pushed down by the status bar height.
        layoutParams.topMargin = getStatusBarHeight();
    }

    @Override
    protected void showCastButton() {
        // Nothing is done while the fragment is not added to an activity.
        if (!isAdded()) {
            return;
        }

        Log.d(TAG, "showCastButton: ");
        // The volume bar margin changes only on devices that DeviceDetector reports as smart; the
        // cast container is shown on all devices.
        if (new DeviceDetector().isSmart(getContext())) {
            changeVolumeSeekBarMargin(R.dimen.player_vertical_volume_right_margin_with_cast);
        }


        mBottomBar.findViewById(R.id.media_route_container).setVisibility(View.VISIBLE);
    }

    @Override
    protected void processVideoSurfaceClick() {
        // Tapping the video surface toggles the player bars.
        if (mBarsAreVisible) {
            hideBars();
        } else {
            showBars();
        }
    }

    @Override
    protected void setFullScreenListener() {
        mFullScreen.setOnClickListener(cropScreenListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here, before onViewCreated uses the flag to decide whether the arguments are passed
        // on for loading.
        mIsStartedFromCastProxyActivity = getArguments().getBoolean("loaded_from_cast", false);

        setWindowFlags();

        // If the bars start hidden, system navigation is hidden right away as well.
        if (!mBarsAreVisible) {
            hideNavigation();
        }
    }

    @Override
    protected void initStartPlayerTrigger() {
        mStartPlayerTrigger = new CountDownTrigger(1, true, mStartPlayerEvent);
    }

    @Override
    protected void hideBars() {
        super.hideBars();

        // Hiding the player bars also hides system navigation, mirroring showBars below.
        hideNavigation();
    }

    @Override
    @Subscribe
    public void processSeekBarTouchEvent(SeekBarTouchEvent event) {
        processSeekBarTouchEvents(event.getPressing());
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {

        // Without a loaded model there is nothing to refresh; model types other than these three
        // are ignored.
        if (mPlayerModel == null) {
            return;
        }

        if (mPlayerModel instanceof FootballPlayerModel) {
            changeFootballModelSubscription((FootballPlayerModel) mPlayerModel);
        } else if (mPlayerModel instanceof SeriesModel) {
            changeSeriesModelSubscription((SeriesModel) mPlayerModel);
        } else if (mPlayerModel instanceof TvModel) {
            changeTvModelSubscription((TvModel) mPlayerModel);
        }
    }

    private void changeFootballModelSubscription(FootballPlayerModel model) {
        // The match id comes from the root video, while the refreshed fields are written to the
        // current video.
        final String matchId = model.getRootVideo().getId();
        if (StringUtils.nullOrEmpty(matchId)) {
            return;
        }

        setLoaderOfPlayerVisible(true);
        ServiceGenerator.createService(FootballService.class).getMatch(matchId).enqueue(new Callback<FootballMatch>() {
            @Override
            public void onResponse(Call<FootballMatch> call, Response<FootballMatch> response) {
                FootballMatch match = response.body();

                if (match == null) {
                    setLoaderOfPlayerVisible(false);
                    return;
                }

                ((FootballPlayerModel)mPlayerModel).getCurrentVideo().setSubscription(match.getSubscription());
                ((FootballPlayerModel)mPlayerModel).getCurrentVideo().setSubscriptionPaid(match.isSubscriptionPaid());
                // The fields above are written through the model field as it stands when the
                // response arrives. Playback restarts only when isSubscriptionPaid equals 1.
                updateModelSubscription();
                if (mPlaybackController != null) {
                    if (match.isSubscriptionPaid() == 1) {
                        mPlaybackController.initController(match);
                    }
                }

                setLoaderOfPlayerVisible(false);
            }

            @Override
            public void onFailure(Call<FootballMatch> call, Throwable t) {
                Log.e(TAG, "failure: ", t);
                setLoaderOfPlayerVisible(false);
            }
        });
    }

    private void changeSeriesModelSubscription(SeriesModel model) {
        // Unlike the football path, the series path reads the id from the current video.
        final String videoId = model.getCurrentVideo().getId();
        if (StringUtils.nullOrEmpty(videoId)) {
            return;
        }

        setLoaderOfPlayerVisible(true);
        ServiceGenerator.createService(MoviesService.class).getMovieCard(videoId).enqueue(new Callback<Movie>() {
            @Override
            public void onResponse(Call<Movie> call, Response<Movie> response) {
                Movie movie = response.body();

                if (movie == null) {
                    setLoaderOfPlayerVisible(false);
                    return;
                }

                ((SeriesModel)mPlayerModel).getCurrentVideo().setSubscription(movie.getSubscription());
                ((SeriesModel)mPlayerModel).getCurrentVideo().copyPurchaseInfo(movie);
                ((SeriesModel)mPlayerModel).getCurrentVideo().setMediaUrlString(movie.getMediaUrlString());
                // Subscription, purchase info and media URL are copied from the fetched movie;
                // playback restarts only if the movie is free.
                updateModelSubscription();
                if (mPlaybackController != null) {
                    if (movie.isFree()) {
                        mPlaybackController.initController(movie);
                    }
                }

                setLoaderOfPlayerVisible(false);
            }

            @Override
            public void onFailure(Call<Movie> call, Throwable t) {
                Log.i(TAG, "failure: ", t);
                setLoaderOfPlayerVisible(false);
            }
        });
    }

    private void changeTvModelSubscription(TvModel model) {
        // Returns early, before the loader is shown, when there is no current channel or when the
        // channel has no id.
        ChannelVideoItemEntity channel = model.getCurrentChannelFromMap();
        if (channel == null) {
            return;
        }

        final String channelId = channel.getId();
        if (StringUtils.nullOrEmpty(channelId)) {
            return;
        }

        setLoaderOfPlayerVisible(true);
        ServiceGenerator.createService(ChannelsService.class).getMedia(channelId).enqueue(new Callback<MediaEntity>() {
            @Override
            public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
                MediaEntity mediaEntity = response.body();

                if (mediaEntity == null) {
                    setLoaderOfPlayerVisible(false);
                    return;
                }

                ((TvModel)mPlayerModel).getCurrentChannelFromMap().copyPurchaseInfo(mediaEntity);
                ((TvModel)mPlayerModel).getCurrentChannelFromMap().setMediaUrlString(mediaEntity.getMediaUrlString());
                // Purchase info and the media URL come from the media request. The subscription
                // comes from a second request, which also hides the loader.
                loadChannelInfo(channelId);
            }

            @Override
            public void onFailure(Call<MediaEntity> call, Throwable t) {
                Log.i(TAG, "failure: ", t);
                setLoaderOfPlayerVisible(false);
            }
        });
    }

    private void loadChannelInfo(String channelId) {
        // Second step of the TV refresh, started only after the media request returned a body.
        ServiceGenerator.createService(ChannelsService.class).getItem(channelId).enqueue(new Callback<MediaEntity>() {
            @Override
            public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
                MediaEntity mediaEntity = response.body();

                if (mediaEntity == null) {
                    setLoaderOfPlayerVisible(false);
                    return;
                }

                ((TvModel)mPlayerModel).getCurrentChannelFromMap().setSubscription(mediaEntity.getSubscription());
                updateModelSubscription();
                if (mPlaybackController != null) {
                    // Playback restarts with the fetched channel item only when it is free.
                    if (mediaEntity.isFree()) {
                        mPlaybackController.initController(mediaEntity);
                    }
                }
                setLoaderOfPlayerVisible(false);
            }

            @Override
            public void onFailure(Call<MediaEntity> call, Throwable t) {
                Log.i(TAG, "failure: ", t);
                setLoaderOfPlayerVisible(false);
            }
        });
    }

    @Override
    protected void showBars() {
        super.showBars();

        // Showing the player bars also restores the status and navigation bars.
        showStatusAndNavigationBars();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the window flags that were set in onCreate.
        removeWindowFlags();
    }

    @Override
    protected boolean isMiniPlayer() {
        // Always false, because this fragment is the full player rather than the mini player.
        return false;
    }
}
