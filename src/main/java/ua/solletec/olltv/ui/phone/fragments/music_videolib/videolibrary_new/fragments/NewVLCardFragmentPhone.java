/*
 * Runs the phone screen for one video-library item: a mini player area with a single poster or a
 * sliding poster pager, an autoplaying trailer, the title and credits block, a series episode
 * picker, a buy block and a row of recommended videos. VLCardPresenter loads the data and drives
 * the screen through the MvpVLCardView callbacks implemented here, while the inherited player base
 * owns playback state such as mPlaybackController, mPlayerModel, mMediaEntity and
 * mStartPlayerTrigger. Views are looked up in inflateDetailedView and inflateMiniPlayerStub and
 * kept in fields, so callbacks that use them without a null check need those inflations to have
 * run first. One shared Timer moves the poster pager forward every three seconds. It is started
 * while the pager is visible and cancelled on pause, on trailer autoplay and when playback starts.
 * EventBus subscribers keep favourite, parental and subscription state in step with other screens.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import at.blogc.android.views.ExpandableTextView;

import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.entities.VLCategoryEntity;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.event.BackFromScreenEvent;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent;
import ua.solletec.olltv.player.controller.SimpleExoPlayerController;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;
import ua.solletec.olltv.ui.common.activity.TariffPurchaseActivity;
import ua.solletec.olltv.ui.common.view.DescriptionLabelLayout;
import ua.solletec.olltv.ui.common.view.dialog.LoginDialog;
import ua.solletec.olltv.ui.common.view.dialog.OptionsMenuDialog;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.VideoSectionRowAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.EpisodeAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.InfinitePagerAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.MainVideoAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.PostersPagerAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.SeriesRangeAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.custom_view.InfiniteViewPager;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.custom_view.SpeedyLinearLayoutManager;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.EpisodePickerListener;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.MvpVLCardView;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.VLCardPresenter;
import ua.solletec.olltv.utils.ShareButtonListener;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

public class NewVLCardFragmentPhone extends PlayerWithDescriptionFragment<MvpVLCardView, VLCardPresenter>
        implements MvpVLCardView, EpisodePickerListener {

    private static final String TAG = "NewVLCardFragmentPhone";

    /**
     * Puts only the content id and media id into the arguments. onViewCreated hands these
     * arguments to the presenter, and inflateDetailedView reads "MEDIA_ID" back into mediaId, so
     * both keys must match the ones used there.
     */
    public static NewVLCardFragmentPhone getInstance(String contentId, String mediaId) {
        NewVLCardFragmentPhone instance = new NewVLCardFragmentPhone();

        Bundle args = new Bundle();
        args.putString("ID", contentId);
        args.putString("MEDIA_ID", mediaId);
        instance.setArguments(args);

        return instance;
    }

    /**
     * Same as the two-id factory, but also parcels the given MediaEntity under "movie.item", so it
     * reaches the presenter's onCreate in the same arguments Bundle.
     */
    public static NewVLCardFragmentPhone getInstance(String contentId, MediaEntity mediaEntity, String mediaId) {
        NewVLCardFragmentPhone instance = new NewVLCardFragmentPhone();

        Bundle args = new Bundle();
        args.putString("ID", contentId);
        args.putParcelable("movie.item", mediaEntity);
        args.putString("MEDIA_ID", mediaId);
        instance.setArguments(args);

        return instance;
    }

    /**
     * Set only in onAttach when the host is NewVLCardActivityPhone. With any other host it stays
     * null, and the methods that check it (progress, premium time, slider ticks, resume work) then
     * do nothing.
     */
    private NewVLCardActivityPhone activity;
    /**
     * Starts as the "MEDIA_ID" argument. showRecommendedVideos may overwrite it with "amedia", and
     * recommended items that are neither Amedia nor Ivi then reuse whatever value it holds.
     */
    private String mediaId;
    /**
     * Built on the first showPopupMenu call and reused. Later calls only refresh its
     * authorization, favourite and parental state before showing it.
     */
    private OptionsMenuDialog optionsMenuDialog;

    //trailer autoplay
    protected boolean trailerAutoplayActivated = true;
    /**
     * Created on the first onTrailerAutoPlay and kept for the fragment's life. stopTrailerPlayback
     * and onDestroy stop it, and both check it for null, so they may run before any trailer was
     * played.
     */
    protected SimpleExoPlayerController simpleExoPlayerController;
    /**
     * Surface the autoplaying trailer draws on. initTrailerBtn shows it when autoplay is on, and
     * stopTrailerPlayback hides it again.
     */
    protected TextureView trailerSurface;

    private View shader;

    //common
    private ImageView ivPoster;
    private ImageView ivFavMark;
    /**
     * Filled by initSeriesPicker and onSeriesPurchased. onEpisodeSelectedToPlay writes the chosen
     * positions into it without a null check, so a picker must have been set up before an episode
     * can be chosen.
     */
    private SeriesInfo seriesInfo;

    //main info
    private TextView tvMovieName;
    private TextView tvOriginalName;
    private TextView tvCountryYearGenres;
    private ImageView ivHDMark;
    private ExpandableTextView tvDescription;
    private DescriptionLabelLayout dlActors;
    private DescriptionLabelLayout dlDirectors;
    private DescriptionLabelLayout dlDuration;
    private DescriptionLabelLayout dlSubtitles;
    private DescriptionLabelLayout dlLanguages;

    //recommended
    private LinearLayout llRecommended;
    /**
     * Wraps the recommended block of the description layout. bindViews gives its RecyclerView a
     * horizontal manager, and showRecommendedVideos gives it an adapter and a title.
     */
    private MainVideoAdapter.ViewHolderList vhRecommendedContent;
    /**
     * Replaced with a new adapter on each showRecommendedVideos call. While it is still null, the
     * favourite and parental syncs return without work.
     */
    private VideoSectionRowAdapter adapterOfRecommended;

    //buy premium
    private LinearLayout llMovieDetails;
    private LinearLayout llBuyPremium;
    private LinearLayout llPremiumTimeLeft;
    private TextView tvPremiumTimeLeft;
    private TextView tvPremiumDuration;
    private TextView btnBuyPremium;

    //series
    private LinearLayout llSeriesPicker;
    private RecyclerView rvSeriesRangePicker;
    private RecyclerView rvEpisodePicker;
    /**
     * Created in initSeriesPicker. The trailer start, the playback-finished callbacks and a failed
     * subscription check tell it that the current episode stopped.
     */
    private EpisodeAdapter episodeAdapter;

    //Badge & copyright
    private ImageView ivBadge;
    private ImageView ivLBLabel;
    private TextView tvCopyright;

    //posters pager
    protected InfiniteViewPager postersPager;
    /**
     * The repeating slide task. startSliderTimer cancels it and replaces it on every start, so at
     * most one task from this field runs on the timer.
     */
    private TimerTask sliderTask;
    private Timer timer;
    private InfinitePagerAdapter postersAdapter;
    /**
     * Milliseconds, used as both the first delay and the repeat interval, so the first slide comes
     * 3 seconds after a start and then one every 3 seconds.
     */
    private final int SLIDE_PERIOD = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the inherited initial player loader. It is set in onCreate, which runs before
        // the view is built.
        showInitialPlayerLoader = false;
    }

    @Override
    public void processSeekBarTouchEvent(SeekBarTouchEvent event) {
        // Passes only the pressed state of the seek bar on to the inherited handler.
        processSeekBarTouchEvents(event.getPressing());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is started from the arguments only on a first creation. When the fragment
        // is restored with saved state, this call is skipped.
        if (savedInstanceState == null) {
            getPresenter().onCreate(getContext(), getArguments());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is cast only when it is the card activity. Any other host leaves activity null.
        if (context instanceof NewVLCardActivityPhone) {
            activity = (NewVLCardActivityPhone) context;
        }
    }

    @Override
    protected void setInitButtonListener() {
        // Starting playback from the stub also stops the trailer player and hides its surface, so
        // the trailer does not keep playing under the main video.
        initPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onPlayButtonClick(getContext());
                stopTrailerPlayback();
            }
        });
    }

    @Override
    protected View inflateDetailedView(ViewGroup rootContainer) {
        // Drops a description view left by an earlier inflation, so the container never holds two
        // description roots.
        removeOldView(rootContainer, R.id.description_root);

        // Because attachToRoot is true, inflate returns rootContainer itself, so the new
        // description root has to be found inside it by id.
        View view = mInflater.inflate(R.layout.fragment_vlcard_description, rootContainer, true);
        view = view.findViewById(R.id.description_root);

        // The cast expects rootContainer to be a RelativeLayout. The params are kept so the BELOW
        // rule can be added after binding, because they are the same object the view already uses.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        bindViews(view);

        // getArguments() is never null when the fragment comes from either factory, because both
        // always set the "MEDIA_ID" key.
        mediaId = getArguments().getString("MEDIA_ID");

        //set layout params after binding views
        params.addRule(RelativeLayout.BELOW, tv.xtra.app.R.id.nested_scroll);
        // From here on rootContainer is the scrollable relative layout of the saved root view. The
        // mini player stub and the trailer button are added there, not to the description's
        // container.
        rootContainer = (ViewGroup) mSavedView.findViewById(tv.xtra.app.R.id.scrollable_relative);
        inflateMiniPlayerStub(rootContainer);
        inflateTrailerButton(rootContainer);
        setHasOptionsMenu(true);

        // Adjusts the player height after all the stubs above are in place.
        fitVideoPlayerHeight();

        return view;
    }

    @Override
    protected void inflateMiniPlayerStub(ViewGroup rootContainer) {
        // As in inflateDetailedView, an older stub is removed first so that repeated inflation
        // does not stack copies.
        removeOldView(rootContainer, R.id.mini_player_stub_root);

        // The returned view is the container again (attachToRoot true), so the real stub root is
        // looked up by id on the next line.
        miniPlayerStubRoot = (ViewGroup) mInflater.inflate(R.layout.vlcard_mini_player_stub, rootContainer, true);
        miniPlayerStubRoot = miniPlayerStubRoot.findViewById(R.id.mini_player_stub_root);
        poster = (ImageView) miniPlayerStubRoot.findViewById(R.id.poster);
        initPlayButton = miniPlayerStubRoot.findViewById(tv.xtra.app.R.id.initPlay);
        postersPager = (InfiniteViewPager) miniPlayerStubRoot.findViewById(R.id.posters_slider);
        trailerSurface = (TextureView) miniPlayerStubRoot.findViewById(R.id.trailer_surface);
        llPremiumTimeLeft = (LinearLayout) miniPlayerStubRoot.findViewById(R.id.tvod_time_left_layout);
        tvPremiumTimeLeft = (TextView) miniPlayerStubRoot.findViewById(R.id.tv_tvod_time_left);

        // The play button starts out disabled, with the player-initialization state shown. On the
        // line below, swiping is turned off on the pager, so pages only change through the slider
        // timer.
        setInitButtonListener();
        initPlayButton.setEnabled(false);
        showPlayerInitialization(true);
        //noinspection ConstantConditions
        postersPager.setSwipeEnabled(false);
    }

    /**
     * Intentionally empty, so the inherited about action has no effect on this screen.
     */
    @Override
    protected void processAboutClick() {
    }

    @Override
    protected ContentType getContentType() {
        // The content type is always taken from the presenter's current data, so it follows
        // loadAnotherEntity switches.
        return getPresenter().getContentType();
    }

    @Override
    public VLCardPresenter createPresenter() {
        // Each fragment instance gets its own new presenter.
        return new VLCardPresenter();
    }

    @Override
    public void onDestroy() {
        // The trailer player is stopped before the base class tears down the main player.
        if (simpleExoPlayerController != null) {
            simpleExoPlayerController.stopPlaying();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops page flips while the screen is paused. onResume starts them again if the pager is
        // still visible.
        cancelSliderTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (activity != null) {
            // All resume work depends on the card activity. Under another host, none of these
            // steps run.
            activity.setIsShowingContent(false);

            //start slider
            if (postersPager != null && postersPager.getVisibility() == View.VISIBLE) {
                startSliderTimer();
            }

            //get subscription info
            if (mDataIsLoaded) {
                // Purchase data is refreshed only after the card's data has loaded. The false flag
                // here differs from the true flag sent on a subscription event.
                getPresenter().updatePurchaseData(false);
            }
        }
    }

    @Override
    protected void updateInfoIfNeeded() {
        //need override but empty
    }

    @Override
    protected void buildPlayerScreen(View root) {
        super.buildPlayerScreen(root);

        // Tapping the collapsed description expands it. The listener checks the field again
        // because it runs later, on a click.
        if (tvDescription != null) {
            tvDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvDescription != null) {
                        tvDescription.expand();
                    }
                }
            });
        }
    }

    @Override
    public void updateTitle(String title) {
        // The toolbar is updated only for a non-null title that differs from the activity's custom
        // title. Nothing is updated when there is no activity.
        if (title != null
                && mToolbarHolder != null
                && activity != null
                && (activity.getCustomTitle() == null || !activity.getCustomTitle().equals(title))) {
            // Only a title matching the visible movie name reaches the toolbar. For example, if
            // the name view shows "A" and "B" arrives, nothing changes. showMainData sets the name
            // before calling this method, so its call always passes this check.
            if (tvMovieName != null && !title.equals(tvMovieName.getText().toString())) {
                return;
            }

            // The fragment's own toolbar is hidden before the back toolbar with search is shown
            // with the new title.
            mToolbarHolder.hideInFragment();
            mToolbarHolder.showBackToolbarWithSearch(title, true);
        }
    }

    @Override
    public void setProgressVisible(final boolean visible) {
        if (isAdded() && activity != null) {
            // The change is posted through runOnUiThread, so the presenter may call this method
            // from a background thread. Nothing happens once the fragment is detached or has no
            // card activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        activity.showProgressBar();
                    } else {
                        activity.hideProgressBar();
                    }
                }
            });
        }
    }

    @Override
    public void loadPosters(ArrayList<String> posterUrls) {
        // A null poster means the mini player stub is not inflated, so nothing is loaded.
        if (poster == null) {
            return;
        }

        // load all posters
        MediaEntity entity = getPresenter().getMovie();
        // True when at least one URL exists. It chooses between loading images and a plain
        // placeholder background. The movie from the presenter must be non-null here, because its
        // flags are read below.
        boolean needWidePlaceholders = posterUrls != null && !posterUrls.isEmpty();

        // Placeholders are checked in this order: Ivi branded (only when the feature manager
        // allows it), then Amedia, then the banner placeholder when URLs exist, and otherwise
        // black. For example, a plain movie with an empty list gets the black colour as its
        // background.
        int placeHolderResId = R.color.black;
        if (entity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
            placeHolderResId = R.drawable.ivi_player_placeholder;
        } else if (entity.isAmedia()) {
            placeHolderResId = R.drawable.amedia_player_placeholder;
        } else if (needWidePlaceholders) {
            placeHolderResId = R.drawable.tv_banner_placeholder;
        }

        // stop slider
        cancelSliderTimer();

        // Worked cases: one URL is loaded straight into poster and the pager ends up GONE. Three
        // URLs go into the pager, poster becomes INVISIBLE and the slider starts. A null or empty
        // list shows only the placeholder background.
        if (needWidePlaceholders) {
            if (posterUrls.size() == 1) {
                PicassoHelper.INSTANCE.load(posterUrls.get(0))
                        .placeholder(placeHolderResId)
                        .into(poster);
                poster.setVisibility(View.VISIBLE);
            } else {
                // The infinite wrapper is created once and reused. Later calls cast its inner
                // adapter back to PostersPagerAdapter and swap in the new URLs and entity.
                if (postersAdapter == null) {
                    postersAdapter = new InfinitePagerAdapter(
                            new PostersPagerAdapter(getContext(), posterUrls, entity));
                } else {
                    ((PostersPagerAdapter) postersAdapter.getAdapter()).setPosters(posterUrls, entity);
                }

                postersPager.setAdapter(postersAdapter);
                // INVISIBLE keeps the poster's layout space while the pager shows on top.
                poster.setVisibility(View.INVISIBLE);
                startSliderTimer();
            }
        } else {
            // The image is cleared so that only the placeholder set as background stays visible.
            poster.setImageDrawable(null);
            poster.setBackgroundResource(placeHolderResId);
            poster.setVisibility(View.VISIBLE);
        }

        // Set after both branches, so the pager is visible only for two or more URLs. onResume and
        // the playback callbacks use this visibility to decide whether to restart the slider.
        boolean showPostersPager = posterUrls != null && posterUrls.size() > 1;
        postersPager.setVisibility(showPostersPager ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateFavIcon() {
        // The poster mark follows the presenter's current movie, and a null movie counts as not
        // favourite. The recommended row is synced afterwards.
        if (getPresenter().getMovie() != null && getPresenter().getMovie().isFavourite()) {
            showFavouriteIconAtPoster();
        } else {
            hideFavouriteIconAtPoster();
        }

        updateFavInRecommended();
    }

    private void showFavouriteIconAtPoster() {
        if (ivFavMark != null) {
            // Fades in over 150 ms. Alpha is used instead of visibility, so the mark keeps its
            // place in the layout.
            ivFavMark.animate().setDuration(150).alpha(1.0f);
        }
    }

    private void hideFavouriteIconAtPoster() {
        if (ivFavMark != null) {
            ivFavMark.animate().setDuration(150).alpha(0.0f);
        }
    }

    private void updateFavInRecommended() {
        // Nothing is synced before the fragment is added, before any recommended adapter exists,
        // or without a current movie.
        if (!isAdded() || adapterOfRecommended == null || getPresenter().getMovie() == null) {
            return;
        }

        // Linear scan for the first recommended item with the current movie's id. It stops at the
        // first match, so only one row is updated and redrawn.
        for (int j = 0; j < adapterOfRecommended.getItemCount(); j++) {
            ChannelVideoItemEntity video = adapterOfRecommended.getItem(j);

            if (video.getId().equals(getPresenter().getMovie().getId())) {
                video.setIsFavourite(getPresenter().getMovie().isFavourite());
                adapterOfRecommended.notifyItemChanged(j);
                break;
            }
        }
    }

    @Override
    public void initTrailerBtn(Movie movie, Movie entity) {
        // The trailer button is shown first. For a series, the cast below expects mPlayerModel to
        // be a SeriesModel.
        setTrailer(movie);
        setTrailerBtnVisible(true);

        if (entity.isSeries()) {
            ((SeriesModel) mPlayerModel).setFavourableEntity(entity);
        }

        btnTrailer.setOnClickListener(view -> onTrailerBtnClick());

        if (btnMute != null) {
            btnMute.setOnClickListener(view -> switchMuteState());
        }

        // With autoplay on, the trailer surface replaces the poster slider. The slider is stopped
        // and the manual trailer button is hidden again.
        if (trailerAutoplayActivated) {
            trailerSurface.setVisibility(View.VISIBLE);
            cancelSliderTimer();
            setTrailerBtnVisible(false);
        }
    }

    @Override
    public void onTrailerAutoPlay(Uri url) {
        if (trailerAutoplayActivated) {
            // One controller is kept, and init releases the player of an earlier call. On a
            // playback error, the trailer is stopped and its surface hidden.
            if (simpleExoPlayerController == null) {
                simpleExoPlayerController = new SimpleExoPlayerController();
            }
            simpleExoPlayerController.init(activity, trailerSurface, new SimpleExoPlayerController.OnTrailerErrorListener() {
                @Override
                public void onError() {
                    stopTrailerPlayback();
                }
            });
            simpleExoPlayerController.prepareMediaForPlaying(activity, url, true);
        }
    }

    /**
     * Used by the play button and by trailer errors. Both steps are null-checked, so this method
     * can be called before any trailer exists.
     */
    private void stopTrailerPlayback() {
        if (simpleExoPlayerController != null) {
            simpleExoPlayerController.stopPlaying();
        }

        if (trailerSurface != null) {
            trailerSurface.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTrailerBtnClick() {
        // The image's activated state works as the toggle: not activated means the tap starts the
        // trailer, and activated means it stops it.
        ImageView img = (ImageView) btnTrailer.findViewById(R.id.trailer_play_img);
        boolean needStart = !img.isActivated();

        // When an external player is allowed, the image is never marked activated, so every tap
        // counts as a start.
        img.setActivated(needStart && !getPresenter().isExternalPlayerAllowed());

        if (needStart) {
            getPresenter().startTrailer();
        } else {
            getPresenter().stopTrailer();
        }
    }

    @Override
    public void startTrailer() {
        super.startTrailer();

        // While the episode list is on screen, its current episode is marked stopped, because the
        // trailer now uses the player.
        if (episodeAdapter != null && rvEpisodePicker != null && rvEpisodePicker.getVisibility() == View.VISIBLE) {
            episodeAdapter.onCurrentEpisodeStopped();
        }
    }

    @Override
    public void loadPoster(String url) {
        MediaEntity entity = getPresenter().getMovie();

        // Chooses the vertical placeholder variant in the same order as the player placeholders:
        // Ivi branded, then Amedia, then the default. The movie must be non-null.
        int placeHolderResId = 0;
        if (entity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
            placeHolderResId = R.drawable.ivi_placeholder;
        } else if (entity.isAmedia()) {
            placeHolderResId = R.drawable.ic_amedia_placeholder_vertical;
        } else {
            placeHolderResId = R.drawable.vl_content_placeholder;
        }

        //noinspection ConstantConditions
        PicassoHelper.INSTANCE.load(url)
                .placeholder(placeHolderResId)
                .into(ivPoster, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (ivPoster != null) {
                            // After a successful load, the drawable is cast to BitmapDrawable, and
                            // its bitmap feeds the background poster. On error, null is passed
                            // instead.
                            NewVLCardFragmentPhone.this.loadBackgroundPoster(((BitmapDrawable) ivPoster.getDrawable()).getBitmap());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        NewVLCardFragmentPhone.this.loadBackgroundPoster(null);
                    }
                });
    }

    @Override
    public void showPreloadedData(Movie entity) {
        // Only a placeholder image is set here from the entity's flags. No URL is loaded.
        if (poster != null) {
            int placeHolderResId = 0;
            if (entity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
                placeHolderResId = R.drawable.ivi_player_placeholder;
            } else if (entity.isAmedia()) {
                placeHolderResId = R.drawable.amedia_player_placeholder;
            } else {
                placeHolderResId = R.drawable.tv_banner_placeholder;
            }

            poster.setImageResource(placeHolderResId);
        }
    }

    @Override
    public void showMainData(String name, String originalName, String countryYearGenres, boolean isHD,
                             boolean isReverseFav, String description, String[] actors, String[] directors, int duration,
                             String subtitles, String languages) {
        // Becomes true once any credit, duration, subtitle or language label is shown. At the end,
        // it decides whether the details block fades in.
        boolean showMainDetails = false;

        tvMovieName.setText(name);
        // The name view is filled before updateTitle, so the title check in updateTitle matches
        // and the toolbar is updated.
        updateTitle(name);

        if (originalName != null) {
            tvOriginalName.setText(originalName);
        } else {
            // A null original name hides the view instead of showing empty text.
            tvOriginalName.setVisibility(View.GONE);
        }

        tvCountryYearGenres.setText(countryYearGenres);
        tvDescription.setText(description);
        ivHDMark.setVisibility(isHD ? View.VISIBLE : View.INVISIBLE);

        if (actors != null && actors.length != 0) {
            dlActors.setName(getString(R.string.actors));
            // Names are joined with newlines and the last newline is removed. For example,
            // ["A","B"] becomes "A\nB\n" and then "A\nB". The array is non-empty here, so the
            // builder holds at least one character to delete.
            StringBuilder actorsSB = new StringBuilder();

            for (String actor : actors) {
                actorsSB.append(actor).append("\n");
            }

            actorsSB.delete(actorsSB.length() - 1, actorsSB.length());

            // Example: [""] becomes "\n" and then "", so the label is hidden. ["",""] becomes
            // "\n\n" and then "\n", which is not empty, so the label is shown.
            if (!StringUtils.nullOrEmpty(actorsSB.toString())) {
                dlActors.setValue(actorsSB.toString());
                dlActors.setVisibility(View.VISIBLE);
                showMainDetails = true;
            } else {
                dlActors.setVisibility(View.GONE);
            }
        } else {
            dlActors.setVisibility(View.GONE);
        }

        if (directors != null && directors.length != 0) {
            // The label is singular for one director and plural for more.
            dlDirectors.setName(getString((directors.length > 1) ? R.string.directors : R.string.director));
            StringBuilder directorsSB = new StringBuilder();

            for (String director : directors) {
                directorsSB.append(director).append("\n");
            }

            directorsSB.delete(directorsSB.length() - 1, directorsSB.length());

            if (!StringUtils.nullOrEmpty(directorsSB.toString())) {
                dlDirectors.setValue(directorsSB.toString());
                dlDirectors.setVisibility(View.VISIBLE);
                showMainDetails = true;
            } else {
                dlDirectors.setVisibility(View.GONE);
            }
        } else {
            dlDirectors.setVisibility(View.GONE);
        }

        // Zero hides the label. For example, 95 becomes "95 " followed by the minutes string.
        if (duration != 0) {
            dlDuration.setName(getString(R.string.duration));
            String durationAndMin = duration + " " + getString(R.string.min);
            dlDuration.setValue(durationAndMin);
            dlDuration.setVisibility(View.VISIBLE);
            showMainDetails = true;
        } else {
            dlDuration.setVisibility(View.GONE);
        }

        if (!StringUtils.nullOrEmpty(subtitles)) {
            dlSubtitles.setName(getString(R.string.subtitles));
            dlSubtitles.setValue(subtitles);
            dlSubtitles.setVisibility(View.VISIBLE);
            showMainDetails = true;
        } else {
            dlSubtitles.setVisibility(View.GONE);
        }

        if (!StringUtils.nullOrEmpty(languages)) {
            // The plural label is chosen when the text contains ", ". For example, "en, uk" uses
            // the plural and "en" the singular.
            dlLanguages.setName(getString((languages.contains(", ")) ? R.string.languages : R.string.language));
            dlLanguages.setValue(languages);
            dlLanguages.setVisibility(View.VISIBLE);
            showMainDetails = true;

        } else {
            dlLanguages.setVisibility(View.GONE);
        }

        // The basic block always fades in here. The details block fades in only if at least one
        // label was shown.
        animateVisibilityForViews(true, showMainDetails);
    }

    @Override
    public void showRecommendedVideos(List<ChannelVideoItemEntity> videoItemEntityList) {
        // A null holder means the description views are not bound yet.
        if (vhRecommendedContent == null) {
            return;
        }

        // The list is wrapped in a category entity with fixed "free" and "list" values, and its
        // title is then shown above the row.
        VLCategoryEntity recommendedVideosVo = new VLCategoryEntity(getString(R.string.recommend_show),
                "free", "list",
                videoItemEntityList, null, null);

        // The first item's Amedia flag switches mediaId for this fragment. An empty list leaves
        // mediaId unchanged.
        if (!videoItemEntityList.isEmpty() && videoItemEntityList.get(0).isAmedia()) {
            mediaId = "amedia";
        }

        // A new adapter is built each time, so earlier click listeners and item states are
        // dropped.
        adapterOfRecommended = new VideoSectionRowAdapter(
                recommendedVideosVo.getItems(), false, mediaId, mediaId);
        adapterOfRecommended.setOnItemClickListener(new VideoSectionRowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ChannelVideoItemEntity item) {
                // Clicks are ignored until the current card's data is loaded.
                if (!mDataIsLoaded) {
                    return;
                }

                OllTvApplication.Feedback.INSTANCE.invokeForm();

                // The item opens only after the parental check grants access. Its media id is
                // "amedia" for Amedia, "ivi" for Ivi, and otherwise the current mediaId. The
                // Bundle uses the same keys as the factory arguments.
                SocialButtonsController.checkIfUnderParentalControl(item, activity,
                        new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                Bundle bundle = new Bundle();
                                bundle.putString("ID", item.getId());
                                bundle.putString("MEDIA_ID", item.isAmedia()
                                        ? "amedia"
                                        : item.isIvi()
                                        ? "ivi"
                                        : mediaId);

                                getPresenter().loadAnotherEntity(bundle);
                            }
                        });
            }
        });

        vhRecommendedContent.getRecyclerView().setAdapter(adapterOfRecommended);
        vhRecommendedContent.getTvGenreTitle().setText(recommendedVideosVo.getTitle());

        if (llRecommended != null) {
            // The row starts fully transparent and animates to full alpha once it is visible.
            llRecommended.setAlpha(0);
            llRecommended.setVisibility(View.VISIBLE);
            llRecommended.animate().alpha(1);
        }
    }

    @Override
    public void setBuyPremiumLayoutVisible(boolean visible) {
        if (llBuyPremium != null) {
            llBuyPremium.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initBuyPremiumBtn(String purchaseId, final SubscriptionEntity subEntity) {
        // If any view or input is null, the button keeps its old text and listener.
        if (btnBuyPremium == null || tvPremiumDuration == null || subEntity == null || purchaseId == null) {
            return;
        }

        tvPremiumDuration.setVisibility(View.GONE);
        // The price is formatted into the button text resource. The duration text stays hidden.
        btnBuyPremium.setText(String.format(getResources().getString(R.string.video_card_buy_button_text), String.valueOf(subEntity.getPrice())));

        btnBuyPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Authorized users get the analytics checkout (if enabled), a purchase event and
                // the tariff purchase screen with the current media entity, which must be
                // Parcelable. Guests get a purchase event with a different flag and are sent to
                // the login screen.
                if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                    AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();
                    if (logger.isAnalyticsEnabled()) {
                        logger.checkoutEntity(subEntity);
                    }
                    SharedPreferences sharedPreferences = OllTvApplication.getContext()
                            .getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
                    sharedPreferences.getString("TRANSACTION_" + subEntity.getId(), null);
                    BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(true, subEntity, false, false, false));
                    Intent intent = new Intent(getContext(), TariffPurchaseActivity.class);
                    intent.putExtra("extra.MEDIA_ENTITY", (Parcelable) mMediaEntity);
                    startActivity(intent);
                } else {
                    BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(true, subEntity, false, true, false));
                    Intent intent = new Intent(getContext(), OllLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setSeriesPickerVisible(boolean visible) {
        if (llSeriesPicker != null) {
            llSeriesPicker.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initSeriesPicker(SeriesInfo seriesInfo) {
        // Null pickers mean the description views are not bound yet.
        if (rvSeriesRangePicker == null || rvEpisodePicker == null) {
            return;
        }

        this.seriesInfo = seriesInfo;

        SeriesRangeAdapter seriesRangeAdapter = new SeriesRangeAdapter(seriesInfo, rvSeriesRangePicker);
        rvSeriesRangePicker.setAdapter(seriesRangeAdapter);
        episodeAdapter = new EpisodeAdapter(seriesInfo, rvEpisodePicker);
        rvEpisodePicker.setAdapter(episodeAdapter);

        // Example: no seasons and 25 episodes hides the range picker, so only episodes show. With
        // 31 episodes, or with seasons, the range picker is shown, the two adapters are registered
        // as listeners of each other, and the range adapter also listens to playback.
        if (!seriesInfo.hasSeasons() && seriesInfo.getEpisodesList().size() <= 30) {
            rvSeriesRangePicker.setVisibility(View.GONE);
        } else {
            rvSeriesRangePicker.setVisibility(View.VISIBLE);
            episodeAdapter.addListener(seriesRangeAdapter);
            seriesRangeAdapter.addListener(episodeAdapter);

            // Playback listeners are added only if the controller already exists at this point.
            // Otherwise, these adapters are not registered with it.
            if (mPlaybackController != null) {
                mPlaybackController.addSeriesListener(seriesRangeAdapter);
            }
        }

        // The fragment always listens to the episode adapter, which is how onEpisodeSelectedToPlay
        // gets called.
        episodeAdapter.addListener(this);

        if (mPlaybackController != null) {
            mPlaybackController.addSeriesListener(episodeAdapter);
        }
    }

    @Override
    public void setPremiumTimeLayoutVisible(boolean visible) {
        // Posted to the UI thread, and skipped while detached or without the card activity.
        if (llPremiumTimeLeft != null && activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llPremiumTimeLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void setPremiumTimeLeft(final String timeLeft) {
        // Same guard and UI-thread posting as the visibility setter above.
        if (tvPremiumTimeLeft != null && activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvPremiumTimeLeft.setText(timeLeft);
                }
            });
        }
    }

    @Override
    public void onMovieUrlUpdated(Movie movie) {
        // The new movie is always stored. The player is re-initialized only when both the model
        // and the controller exist.
        mMediaEntity = movie;

        if (mPlayerModel != null && mPlaybackController != null) {
            mPlayerModel.setCurrentVideo(mMediaEntity);
            mPlaybackController.initController(mMediaEntity);
        }
    }

    @Override
    public void onSeriesPurchased(Episode episode, SeriesInfo seriesInfo) {
        this.seriesInfo = seriesInfo;
        // Uses episodeAdapter without a null check, so initSeriesPicker must have run first.
        episodeAdapter.setSeriesInfo(seriesInfo);

        mMediaEntity = episode;

        if (mPlayerModel != null && mPlaybackController != null) {
            // The player switches to the purchased episode only when it is free. Series info and
            // subscription state are updated either way.
            if (episode.isFree()) {
                mPlayerModel.setCurrentVideo(mMediaEntity);
                mPlaybackController.initController(mMediaEntity);
            }
            ((SeriesModel) mPlayerModel).setSeriesInfo(seriesInfo);
            updateModelSubscription();
        }
    }

    /**
     * After a trailer ends, the presenter stops it, the visible episode list clears its current
     * episode, and the slider restarts when the pager is visible.
     */
    private BasePlayerFragment.PlaybackFinishedCallback trailerFinishedCallback = new BasePlayerFragment.PlaybackFinishedCallback() {
        @Override
        public void onPlaybackCompleted() {
            getPresenter().stopTrailer();

            if (episodeAdapter != null && rvEpisodePicker != null && rvEpisodePicker.getVisibility() == View.VISIBLE) {
                episodeAdapter.onCurrentEpisodeStopped();
            }

            if (postersPager != null && postersPager.getVisibility() == View.VISIBLE) {
                startSliderTimer();
            }
        }
    };

    @Override
    public void setTrailerFinishedCallback() {
        setPlaybackFinishedCallback(trailerFinishedCallback);
    }

    /**
     * After the main video ends, the screen returns to the initial stub, and the episode list and
     * slider are reset as after a trailer.
     */
    private BasePlayerFragment.PlaybackFinishedCallback movieFinishedCallback = new BasePlayerFragment.PlaybackFinishedCallback() {
        @Override
        public void onPlaybackCompleted() {
            showInitialStub();

            if (episodeAdapter != null && rvEpisodePicker != null && rvEpisodePicker.getVisibility() == View.VISIBLE) {
                episodeAdapter.onCurrentEpisodeStopped();
            }

            if (postersPager != null && postersPager.getVisibility() == View.VISIBLE) {
                startSliderTimer();
            }
        }
    };

    @Override
    public void setMovieFinishedCallback() {
        setPlaybackFinishedCallback(movieFinishedCallback);
    }

    @Override
    public void playSelectedEpisode(final Episode episode, SeriesInfo seriesInfo) {
        // Nothing plays while detached or before the playback controller exists.
        if (!isAdded() || mPlaybackController == null) {
            return;
        }

        // The episode becomes the current media entity. The cast expects a SeriesModel player
        // model.
        mMediaEntity = episode;
        ((SeriesModel) mPlayerModel).setSeriesInfo(seriesInfo);

        hideBars();

        // Each inherited presenter is resumed before the new episode is loaded.
        for (Presenter presenter : mPresenters) {
            presenter.onResume();
        }

        // Order: mark the play button as clicked, show the loader, set the model's video, then
        // initialize the controller for the episode without a retune.
        initPlayButtonIsClicked(true);
        setLoaderOfPlayerVisible(true);
        mPlayerModel.setCurrentVideo(episode);
        mPlaybackController.initController(episode);
        mPlaybackController.setHaveToRetune(false);

        // A seek time parsed as a positive integer, for example "120", opens the continue dialog.
        // An empty value or "0" goes on to the intro stub if one exists, and otherwise switches at
        // once. A non-numeric value makes Integer.parseInt throw.
        if (!StringUtils.nullOrEmpty(episode.getSeekTime()) && Integer.parseInt(episode.getSeekTime()) > 0) {
            showContinueDialog();
        } else if (isIntroStubExists()) {
            showIntroPlayerStub(new Runnable() {
                @Override
                public void run() {
                    if (mPlaybackController != null) {
                        mPlaybackController.switchTo(episode, false);
                    }
                }
            });
        } else {
            mPlaybackController.switchTo(episode, false);
        }
    }

    @Override
    public void triggerPlayEvent() {
        super.triggerPlayEvent();

        // The slider stops only when the start trigger has no steps left after the base call.
        if (mStartPlayerTrigger.getSteps() == 0) {
            cancelSliderTimer();
        }
    }

    @Override
    public void onEpisodeSelectedToPlay(int seasonPosition, int episodePosition) {
        // seriesInfo must already be set by initSeriesPicker or onSeriesPurchased.
        seriesInfo.setSelectedSeasonPosition(seasonPosition);
        seriesInfo.setSelectedEpisodePosition(episodePosition);

        // For Ivi content, before the play button was pressed, the initialization state is shown
        // while the presenter switches episodes.
        if (initPlayButton != null && !initPlayButtonClicked && getPresenter().getMovie().isIvi()) {
            showPlayerInitialization(true);
        }

        getPresenter().onSeriesSelected(seasonPosition, episodePosition);
    }

    @Override
    public void changeEpisodeForIvi(Episode episode) {
        // The model gets the new episode. The trigger is set to one step, so a single countDown
        // (such as the one in countDownTriggerOnSurfaceTextureAvailable) brings it to zero.
        mPlayerModel.setCurrentVideo(episode);
        mStartPlayerTrigger.setSteps(1);
    }

    @Override
    public void invalidateViews() {
        super.invalidateViews();

        // Fades out the favourite mark, the basic block and the details block together.
        hideFavouriteIconAtPoster();
        boolean showMainDetailsLayout = false;
        animateVisibilityForViews(false, showMainDetailsLayout);
    }

    @Override
    public void onSubscriptionCheckFailed() {
        // Only the episode list is reset. Nothing else reacts to a failed check here.
        if (episodeAdapter != null && rvEpisodePicker != null) {
            episodeAdapter.onCurrentEpisodeStopped();
        }
    }

    @Override
    public void onDetailsLoadingFailed() {
        // Falls back to the generic loading-error text.
        onDetailsLoadingFailed(getContext().getString(R.string.popup_error_loading));
    }

    @Override
    public void onDetailsLoadingFailed(String message) {
        LoginDialog.createErrorPopup(getContext(), getContext().getString(R.string.error), message).show();
    }

    /**
     * Each start cancels the previous task, so repeated starts never stack tasks. The Timer is
     * created once and reused, so calling this method again only reschedules.
     */
    public void startSliderTimer() {
        if (sliderTask != null) {
            sliderTask.cancel();
        }

        sliderTask = new TimerTask() {
            @Override
            public void run() {
                // Without the card activity a tick is skipped, but the task stays scheduled.
                if (activity == null) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (postersPager != null && postersAdapter != null) {
                            int curPage = postersPager.getCurrentItem();
                            // Moves one item forward with animation. The infinite adapter lets the
                            // index keep growing, so the pager never reaches an end.
                            postersPager.setCurrentItem(curPage + 1, true);
                        }
                    }
                });
            }
        };

        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(sliderTask, SLIDE_PERIOD, SLIDE_PERIOD);
    }

    /**
     * Only the task is cancelled, and the timer thread is kept for the next start. A non-null
     * timer means startSliderTimer already assigned sliderTask.
     */
    public void cancelSliderTimer() {
        if (timer != null) {
            sliderTask.cancel();
        }
    }

    /**
     * Binds only views inside the description root. The mini player stub views are bound in
     * inflateMiniPlayerStub.
     */
    private void bindViews(View view) {
        //common
        ivPoster = (ImageView) view.findViewById(R.id.poster_img);
        ivFavMark = (ImageView) view.findViewById(R.id.fav_img);

        //main info
        tvMovieName = (TextView) view.findViewById(R.id.tv_movie_name);
        tvOriginalName = (TextView) view.findViewById(R.id.tv_movie_original_name);
        tvCountryYearGenres = (TextView) view.findViewById(R.id.tv_country_year_genres);
        ivHDMark = (ImageView) view.findViewById(R.id.hd_mark_img);
        tvDescription = (ExpandableTextView) view.findViewById(R.id.tv_description);
        llMovieDetails = (LinearLayout) view.findViewById(R.id.movie_details_layout);
        dlActors = (DescriptionLabelLayout) view.findViewById(R.id.dl_actors);
        dlDirectors = (DescriptionLabelLayout) view.findViewById(R.id.dl_directors);
        dlDuration = (DescriptionLabelLayout) view.findViewById(R.id.dl_duration);
        dlLanguages = (DescriptionLabelLayout) view.findViewById(R.id.dl_languages);
        dlSubtitles = (DescriptionLabelLayout) view.findViewById(R.id.dl_subtitles);

        //recommended videos
        llRecommended = (LinearLayout) view.findViewById(R.id.recommended_layout);
        vhRecommendedContent = new MainVideoAdapter.ViewHolderList(view.findViewById(R.id.llGenreBlock));

        //buy premium
        llBuyPremium = (LinearLayout) view.findViewById(R.id.tvod_buy_layout);
        tvPremiumDuration = (TextView) view.findViewById(R.id.tv_tvod_duration);
        btnBuyPremium = (TextView) view.findViewById(R.id.tv_tvod_buy);

        //series
        llSeriesPicker = (LinearLayout) view.findViewById(R.id.series_picker_layout);
        rvSeriesRangePicker = (RecyclerView) view.findViewById(R.id.rv_series_range_picker);
        rvEpisodePicker = (RecyclerView) view.findViewById(R.id.rv_episode_picker);

        ivBadge = (ImageView) view.findViewById(R.id.ivBadge);
        ivLBLabel = (ImageView) view.findViewById(R.id.ivLBLabel);
        shader = view.findViewById(R.id.shader);

        //copyright
        tvCopyright = (TextView) view.findViewById(R.id.tvCopyright);

        //init layout parameters
        LinearLayoutManager infoLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        // All three lists scroll horizontally. The series range and episode lists use
        // SpeedyLinearLayoutManager.
        infoLayoutManager.setSmoothScrollbarEnabled(true);

        SpeedyLinearLayoutManager seriesRangeLayoutManager = new SpeedyLinearLayoutManager(activity, SpeedyLinearLayoutManager.HORIZONTAL, false);
        seriesRangeLayoutManager.setSmoothScrollbarEnabled(true);

        SpeedyLinearLayoutManager episodesLayoutManager = new SpeedyLinearLayoutManager(activity, SpeedyLinearLayoutManager.HORIZONTAL, false);
        episodesLayoutManager.setSmoothScrollbarEnabled(true);

        vhRecommendedContent.getRecyclerView().setLayoutManager(infoLayoutManager);
        rvSeriesRangePicker.setLayoutManager(seriesRangeLayoutManager);
        // Each list gets its own manager. The lines below turn off change animations for the
        // episode and recommended lists, so notifyItemChanged redraws rows without a cross-fade.
        rvEpisodePicker.setLayoutManager(episodesLayoutManager);

        ((SimpleItemAnimator) rvEpisodePicker.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) vhRecommendedContent.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Returns early only when the details layout or poster is missing. The other views animated
     * here are expected to be bound too.
     */
    private void animateVisibilityForViews(boolean needShowBasicLayout, boolean needShowMovieDetailsLayout) {
        if (llMovieDetails == null || ivPoster == null) {
            return;
        }

        float baseViewAlfa = needShowBasicLayout ? 1f : 0f;
        float movieDetailsViewAlfa = needShowMovieDetailsLayout ? 1f : 0f;

        // All views fade over 200 ms. The details block uses its own alpha, so it can stay hidden
        // while the basic block shows.
        ivPoster.animate().setDuration(200).alpha(baseViewAlfa);
        tvMovieName.animate().setDuration(200).alpha(baseViewAlfa);
        tvOriginalName.animate().setDuration(200).alpha(baseViewAlfa);
        tvCountryYearGenres.animate().setDuration(200).alpha(baseViewAlfa);
        ivHDMark.animate().setDuration(200).alpha(baseViewAlfa);
        tvDescription.animate().setDuration(200).alpha(baseViewAlfa);
        llMovieDetails.animate().setDuration(200).alpha(movieDetailsViewAlfa);
        llBuyPremium.animate().setDuration(200).alpha(baseViewAlfa);
        llSeriesPicker.animate().setDuration(200).alpha(baseViewAlfa);
    }

    @Subscribe
    public void onFavouriteChanged(FavouriteStatusChangeEvent event) {
        // Reacts only when the fragment is added and the event is for the movie on screen.
        if (isAdded()
                && event.getId() != null
                && getPresenter().getMovie() != null
                && event.getId().equals(getPresenter().getMovie().getId())) {
            updateFavIcon();
        }
    }

    @Subscribe
    public void onParentalChanged(ParentalStatusChangeEvent event) {
        // Skipped unless the event is for the current movie and a recommended adapter exists. The
        // matching row then takes the movie's parental flag and is redrawn.
        if (!isAdded()
                || event.getId() == null
                || getPresenter().getMovie() == null
                || !event.getId().equals(getPresenter().getMovie().getId())
                || adapterOfRecommended == null) {
            return;
        }

        for (int j = 0; j < adapterOfRecommended.getItemCount(); j++) {
            ChannelVideoItemEntity video = adapterOfRecommended.getItem(j);

            if (video.getId().equals(getPresenter().getMovie().getId())) {
                video.setIsUnderParentalProtect(getPresenter().getMovie().isUnderParentalProtect());
                adapterOfRecommended.notifyItemChanged(j);
                break;
            }
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if (isAdded()) {
            // Purchase data is refreshed with the true flag while the fragment is added. The log
            // line runs in every case.
            getPresenter().updatePurchaseData(true);
        }

        Log.d(TAG, "onSubscriptionUpdated() called with: event = [" + event + "]");
    }

    @Subscribe
    public void onBackPressed(BackFromScreenEvent event) {
        // Any back event on the bus runs the fragment's back handling.
        back();
    }

    @Override
    public void onIntroShow() {
        super.onIntroShow();

        //keep orientation fixed on smart devices while the intro is shown
        if (new DeviceDetector().isSmart(getActivity())) {
            presenter.lockRotation(true);
        }
    }

    @Override
    public void onStartAfter() {
        super.onStartAfter();

        // Undoes the rotation lock set in onIntroShow, for the same device check.
        if (new DeviceDetector().isSmart(getActivity())) {
            presenter.lockRotation(false);
        }
    }

    @Override
    public void showPosterLBLabel(int resId) {
        // The shader is shown together with the label.
        if (ivLBLabel != null) {
            ivLBLabel.setImageResource(resId);
            ivLBLabel.setVisibility(View.VISIBLE);

            shader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPosterIvLabel() {
        if (ivBadge != null) {
            // The badge appears only when the feature manager allows Ivi branded resources. It is
            // never hidden here.
            if (AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
                ivBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showCopyright(String copyright) {
        if (tvCopyright != null) {
            tvCopyright.setText(copyright);
            tvCopyright.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPopupMenu() {
        Log.d(TAG, "showPopupMenu: ");

        // The menu opens only after the card's data has loaded, because the movie's flags are read
        // below.
        if (!mDataIsLoaded) {
            return;
        }

        // Built once from the current login, favourite and parental state. Later calls pass fresh
        // values to updateState instead.
        if (optionsMenuDialog == null) {
            optionsMenuDialog = new OptionsMenuDialog(
                    getContext(),
                    ApiParamsHolder.getHolder().getAuthorizationStatus(),
                    getPresenter().getMovie().isFavourite(),
                    getPresenter().getMovie().isUnderParentalProtect())
                    .buildMenu()
                    .setFavVisible(true)
                    .setParentalVisible(true)
                    .setShareVisible(true)
                    .setOnFavClickListener(new OptionsMenuDialog.FavoriteClickCallback() {
                        @Override
                        public void onFavClick() {
                            // The poster mark flips from the current flag right away. The stored
                            // flag changes only when processFavoriteClick reports the new status,
                            // and then the recommended row is synced.
                            if (getPresenter().getMovie() != null) {
                                if (getPresenter().getMovie().isFavourite()) {
                                    hideFavouriteIconAtPoster();
                                } else {
                                    showFavouriteIconAtPoster();
                                }
                            }

                            //add or remove from favourite
                            SocialButtonsController.processFavoriteClick(getPresenter().getMovie(), new SocialButtonsController.FavStatusIsUpdated() {
                                @Override
                                public void favStatusIsUpdated(boolean isFavourite) {
                                    if (getPresenter().getMovie() != null) {
                                        getPresenter().getMovie().setIsFavourite(isFavourite);
                                        updateFavInRecommended();
                                    }
                                }
                            });
                        }
                    })
                    .setOnParentalClickListener(new OptionsMenuDialog.ParentalClickCallback() {
                        @Override
                        public void onParentalClick(SwitchCompat switchCompat) {
                            SocialButtonsController.processParentalClick(getPresenter().getMovie(), switchCompat, getContext());
                        }
                    })
                    .setOnShareClickListener(new OptionsMenuDialog.ShareClickCallback() {
                        @Override
                        public void onShareClick() {
                            // The share listener is created on the first share with the movie at
                            // that moment, and then reused.
                            if (mShareButtonListener == null) {
                                mShareButtonListener = new ShareButtonListener(getPresenter().getMovie(), getContext(), getContentType());
                            }
                            mShareButtonListener.processShareButtonClick();
                        }
                    });
        } else {
            optionsMenuDialog.updateState(
                    getContext(),
                    ApiParamsHolder.getHolder().getAuthorizationStatus(),
                    getPresenter().getMovie().isFavourite(),
                    getPresenter().getMovie().isUnderParentalProtect());
        }

        optionsMenuDialog.show();
    }

    @Override
    public void onPlayPause(boolean isPlay) {

    }

    @Override
    protected void countDownTriggerOnSurfaceTextureAvailable() {
        // A ready surface counts as one step of the start trigger. For example, triggerPlayEvent
        // stops the slider once the steps reach zero.
        mStartPlayerTrigger.countDown();
    }

}
