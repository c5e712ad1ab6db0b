/*
 * Shows the detail card for one video-library item, a movie or a series, and lets the user play
 * it, watch its trailer, buy access, browse its posters and open recommended items. onCreate picks
 * a layout from the MEDIA_ID extra, binds the views and sets up the menus. Every onResume reads
 * the ID extra and calls loadMovieInfo, which sends a card request and a details request in
 * parallel; whichever answer arrives second merges the details into mMovie and installs the play
 * listener. The card answer then fills the texts, posters, background, buy block, countdown timer,
 * series lists and recommendation list. Tablets slide the series and episode lists in by animating
 * view widths, while phones open a separate selection screen and start playback from
 * onActivityResult. Every Retrofit call is kept in networkCalls and cancelled in onDestroy, and
 * event-bus handlers update favourite, parental and subscription state.
 */
package ua.solletec.olltv.ui.common.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.MemoryPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.AdResponseLoader;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.MoviesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.Season;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.GenreSelectionActivity;
import ua.solletec.olltv.ui.phone.adapters.VLCardPosterGridAdapter;
import ua.solletec.olltv.ui.tablet.activity.ActivityWithMenu;
import ua.solletec.olltv.ui.tablet.adapters.videocard.VideoCardPostersAdapter;
import ua.solletec.olltv.ui.tablet.adapters.videocard.VideoCardSeriesAdapter;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.ImageUtils;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.LanguageUtils;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.UpsellUtils;

/**
 * Implements FloatingButtonsContainer by exposing the FloatingButtonsManager that
 * configureFloatingButtons creates once recommendations arrive. Until then
 * getFloatingButtonsManager returns null and dispatchTouchEvent skips the manager.
 */
public class VideoLibraryCardActivity extends ActivityWithMenu implements FloatingButtonsContainer {
    private static final String TAG = VideoLibraryCardActivity.class.getSimpleName();

    /**
     * Bundle keys under which onSaveInstanceState stores mMovie and mSeriesInfo and
     * onRestoreInstanceState reads them back.
     */
    private static final String MOVIE = "MOVIE";
    private static final String SERIES_INFO = "SERIES_INFO";

    @BindView(tv.xtra.app.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.root_view)
    View mRoot;

    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    @BindView(R.id.list_slidermenu)
    protected ListView mSlideMenu;
    @BindView(R.id.search_content_frame)
    FrameLayout mFragmentRoot;
    @BindView(R.id.poster)
    protected ImageView mPoster;
    @BindView(R.id.poster_trolley)
    ImageView mPosterTrolley;
    @BindView(R.id.trailer)
    Button mTrailer;
    @BindView(R.id.watch)
    Button mWatch;
    @BindView(R.id.settings_layout)
    LinearLayout mSettingsLayout;
    @BindView(R.id.ivTRLabel)
    ImageView ivTRLabel;
    @BindView(R.id.ivBadge)
    ImageView ivBadge;
    @BindView(R.id.age)
    ImageView mAge;
    @BindView(R.id.quality)
    TextView mQuality;
    @BindView(R.id.quality_text)
    TextView mQualityText;
    @BindView(R.id.sound)
    TextView mSound;
    @BindView(R.id.sound_text)
    TextView mSoundText;
    @BindView(R.id.subs)
    TextView mSubs;
    @BindView(R.id.subs_text)
    TextView mSubsText;
    @BindView(R.id.film_name)
    TextView mFilmName;
    @BindView(R.id.film_name_original)
    TextView mFilmNameOriginal;
    @BindView(R.id.tv_genre_with_date)
    TextView tvGenreWithDate;
    @BindView(R.id.country)
    TextView mCountry;
    @BindView(R.id.country_value)
    TextView mCountryValue;
    @BindView(R.id.genre)
    TextView mGenre;
    @BindView(R.id.genre_value)
    TextView mGenreValue;
    @BindView(R.id.directors)
    TextView mDirector;
    @BindView(R.id.director_value)
    TextView mDirectorValue;
    @BindView(R.id.actors)
    TextView mActors;
    @BindView(R.id.actors_value)
    TextView mActorsValue;
    @BindView(R.id.year)
    TextView mYear;
    @BindView(R.id.year_value)
    TextView mYearValue;
    @BindView(R.id.tvCopyright)
    TextView tvCopyright;
    @BindView(R.id.card_description)
    TextView mCardDescription;
    @BindView(R.id.card_posters_view)
    protected GridView mCardPostersGridView;
    @BindView(R.id.card_posters)
    RecyclerView mCardPostersRecyclerView;
    @BindView(R.id.background)
    protected ImageView mBackground;
    @BindView(R.id.first_sublist)
    ListView mFirstSubList;
    @BindView(R.id.second_sublist)
    ListView mSecondSublist;
    @BindView(R.id.upsell_layout)
    RelativeLayout mUpsellView;
    @BindView(R.id.grey_background)
    ImageView mGreyBackground;
    @BindView(R.id.best_list)
    ListView mBestView;
    @BindView(R.id.best_text_view)
    TextView mBestTextView;
    /**
     * Replaced by a fresh adapter on each call to loadNewRecommendationList or loadBestList, and
     * handed to mSocialButtonsController once data is swapped in.
     */
    MainPageListAdapter mBestListAdapter;
    @BindView(R.id.listProgress)
    ProgressBar mListProgress;
    @BindView(R.id.cardProgress)
    ProgressBar mCardProgress;
    @BindView(R.id.relative_root)
    RelativeLayout mRelativeRoot;
    @BindView(R.id.player_root)
    View mMiniPlayerRoot;

    @BindView(R.id.mini_player_button)
    ImageView mMiniPlayerButton;
    @BindView(R.id.mini_player_text)
    TextView mMiniPlayerText;
    @BindView(R.id.horizontal_line)
    View mMiniPlayerLine;
    @BindView(R.id.series)
    protected Button mSeriesButton;
    @BindView(R.id.favorite_img)
    protected ImageView favoriteImg;
    @BindView(R.id.lock_img)
    protected ImageView lockImg;
    @BindView(R.id.share_img)
    protected ImageView shareImg;
    @BindView(R.id.rlBuyTab)
    RelativeLayout rlBuyTab;
    @BindView(R.id.btnBuy)
    TextView btnBuy;
    @BindView(R.id.tvPriceTab)
    TextView tvPriceTab;
    @BindView(R.id.tvTimeTitle)
    TextView tvTimeTitle;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvBuyText)
    TextView tvBuyText;


    @BindView(R.id.play_icon)
    protected ImageView mPlayIcon;

    /**
     * Launches the player for movies, series and trailers; onResume recreates it if it is null.
     */
    protected PlayerLauncher mPlayerLauncher;

    /**
     * mMovie comes from the card request and mMovieDetails from the separate details request. The
     * two answers can arrive in either order, so each callback checks whether the other is already
     * stored and, if so, merges the details into mMovie.
     */
    protected Movie mMovie;
    private MediaEntityDetails mMovieDetails;

    /**
     * Pixel widths set by updateSizeInfo: the measured drawer width, that width plus one or two
     * series-list widths, and the width left of the recommendation list. Example: a 1280 px
     * drawer, a 300 px series-list dimension and a 320 px recommendation list give 1280, 1580,
     * 1880 and 960. mRootWidth stays 0 until updateSizeInfo first runs.
     */
    private int mRootWidth;
    private int mRootPlusOneSeriesList;
    private int mRootPlusTwoSeriesList;
    private int mWidthWithoutRightList;
    /**
     * Width animators for the tablet series panel. The root animators resize mDrawerLayout and the
     * sublist animators resize the two sublists. Their start and end widths are copied from the
     * size fields when they are built, so a later updateSizeInfo does not change them.
     */
    private ValueAnimator mRootValueOpenAnimator;
    private ValueAnimator mRootValueSecondCloseAnimator;
    private ValueAnimator mFirstSubListValueOpenAnimator;
    private ValueAnimator mSecondSubListValueOpenAnimator;
    private ValueAnimator mRootValueCloseAnimator;
    private ValueAnimator mFirstSubListValueCloseAnimator;
    private ValueAnimator mSecondSubListValueCloseAnimator;
    private ValueAnimator mRootValueSecondOpenAnimator;

    /**
     * Duration in milliseconds of every series-panel width animation.
     */
    private static final int mAnimationDuration = 250;

    /**
     * On tablets with seasons, mSeasonsList is the first sublist and mSeriesList the second.
     * Without seasons, mSeriesList is the first sublist and mSeasonsList stays unset.
     */
    protected ListView mSeasonsList;
    private ListView mSeriesList;
    private VideoCardSeriesAdapter mSeasonsAdapter;
    private VideoCardSeriesAdapter mSeriesAdapter;
    protected SeriesInfo mSeriesInfo;

    /**
     * Set by loadSeries; configureSeriesList reads it to choose the sublist that shows episodes.
     */
    private boolean mHasSeasons;

    /**
     * Built on the PosterLoader background thread together with the poster width, then attached by
     * loadPosters on tablets.
     */
    private VideoCardPostersAdapter postersAdapter;
    protected SocialButtonsController mSocialButtonsController;

    protected MoviesService mMoviesService;
    protected VideoLibraryService mVLService;
    /**
     * Items currently in the recommendation list; the long-click listener compares the item at the
     * pressed position with mMovie by id.
     */
    private List<ChannelVideoItemEntity> mBestVideos;
    private FloatingButtonsManager mFloatingButtonsManager;

    private String mediaId;
    private String movieId;
    private SubscriptionManager mSubscriptionManager;

    /**
     * Subscription end taken from the card's available-to value. DateUtils combines it with the
     * current time and serverTimeDiff to get the milliseconds left.
     */
    private long secondsSubscriptionEnd;
    /**
     * Drives the once-a-second countdown. It is cancelled and replaced on each card load, and
     * cancelled when the countdown reaches zero and in onDestroy.
     */
    private Timer timer;
    private AvailableToTimerTask timerTask;
    private BannerManager bannerManager;

    /**
     * Offset read from the "prefs.time.diff" preference, 0 when absent, that DateUtils applies to
     * the device clock in the countdown math.
     */
    private long serverTimeDiff;

    private boolean isTablet;

    /**
     * Tablet poster height in pixels: the computed poster width divided by the image's aspect
     * ratio. loadPosters uses it as the minimum height of the poster row.
     */
    private double posterHeight;

    /**
     * Set only after PosterLoader has computed poster sizes; the loader's completion callback runs
     * loadPosters only when it is true.
     */
    private boolean mPostersGridSizeCalculated;

    /**
     * The currently attached upsell banner. loadBanner removes it before adding a new one, so
     * repeated card loads leave a single banner in mRelativeRoot.
     */
    private View mUpSellBunnerView;
    /**
     * Phone poster URLs, kept so the grid click handler can pass the whole list to the slide
     * pager.
     */
    private ArrayList<String> posters;
    private List<Episode> episodeList;
    private String[] episodesValues;
    private String[] seasonValues;
    private List<Season> seasonList;
    private boolean hasNotFreeSeasonsAndSeries;
    private boolean hasNotFreeSeries;

    /**
     * Every enqueued Retrofit call is added here and stays until onDestroy cancels them all and
     * clears the set. Each loadMovieInfo adds two calls, and the card callback can add a third for
     * recommendations.
     */
    private final Set<Call<?>> networkCalls = new HashSet<>();

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return mFragmentRoot;
    }

    @Override
    public View getRootLayout() {
        return mRoot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        Log.d(TAG, "onCreate");
        mVLService = ServiceGenerator.createService(VideoLibraryService.class);
        mSubscriptionManager = new SubscriptionManager();
        mPlayerLauncher = new PlayerLauncher();

        // One specific MEDIA_ID value selects the large-poster layout; any other value, or none,
        // uses the default card layout. The same comparison later chooses the poster placeholder
        // and image path in loadMainPoster and the text layout in loadTextData.
        mediaId = getIntent().getStringExtra("MEDIA_ID");
        if (mediaId != null && mediaId.equals("amedia")) {
            setContentView(R.layout.activity_vod_card_large_poster);
        } else {
            setContentView(R.layout.activity_vod_card);
        }
        ButterKnife.bind(this);

        // Runs right after binding so the cast mini-controller stub is inflated inside whichever
        // layout was chosen.
        addCastFragment();
        updateIconsByAuthStatus();

        setSupportActionBar(mToolbar);

        // On tablets the poster row starts invisible and loadPosters reveals it once sizes are
        // known; the decoration spaces posters by the video_card_posters_m dimension.
        if (isTablet) {
            mCardPostersRecyclerView.setVisibility(View.INVISIBLE);
            VideoLibraryCardActivity.SpacesItemDecoration decoration = new VideoLibraryCardActivity.SpacesItemDecoration((int) getResources().getDimension(R.dimen.video_card_posters_m));
            mCardPostersRecyclerView.addItemDecoration(decoration);
        }

        mSocialButtonsController = new SocialButtonsController(favoriteImg, lockImg, shareImg, ContentType.Movie);

        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mSlideMenu, mDrawerLayout);
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();

        mIsShowingContent = true;
        mIsShowingToolbarLogo = true;

        // Tablets check menu item 2, while phones check the feature manager's video position and
        // are locked to portrait. onResume checks the item again using the tablet position on
        // every device type.
        if (isTablet) {
            mSlideMenu.setItemChecked(2, true);
        } else {
            mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getVideoPhoneMenuPosition(), true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must run before onResume, because loadMovieInfo there uses mMoviesService.
        initService();

        mSocialButtonsController = new SocialButtonsController(favoriteImg, lockImg, shareImg, ContentType.Movie);

        getIntent().getStringExtra("ID");
        configureActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateToggleToArrow();

        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        BusWrapper.INSTANCE.register(this);

    }

    /**
     * Inflates the cast mini-controller stub. A RuntimeException, for example when the stub is
     * absent or already inflated, is only printed, so the card still opens.
     */
    private void addCastFragment() {
        try {
            ViewStub stub = findViewById(R.id.cast_minicontroller);
            stub.inflate();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every time the user returns to the card, so the card is reloaded from the network each
     * time, for example after a purchase or after leaving the player. The watch and trailer
     * buttons are made clickable again because their click handlers disable them to block repeated
     * taps.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getVideoTabletMenuPosition(), true);
        // The trial banner is subscribed only when the feature is on and search is not showing;
        // onPause unsubscribes it.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }
        mWatch.setClickable(true);
        mTrailer.setClickable(true);
        if (mSubscriptionManager == null) {
            mSubscriptionManager = new SubscriptionManager();
        }
        if (mPlayerLauncher == null) {
            mPlayerLauncher = new PlayerLauncher();
        }
        // Refreshes the favourite and lock icons from the already loaded movie, which the bus
        // handlers may have changed while the card was in the background.
        if (mMovie != null) {
            updateButtons();
        }
        // The ID extra is the movie id for both card requests and, through movieId, for the
        // recommendations request. With no ID extra nothing is loaded.
        movieId = getIntent().getStringExtra("ID");
        if (movieId != null) {
            loadMovieInfo(movieId);
        }
    }

    @Override
    public void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setTitle("");
    }

    /**
     * Reads mMovie's title, so it needs a loaded movie.
     */
    @Override
    protected void reConfigActionBar() {
        super.reConfigActionBar();
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        setIsCustomTitleEnabled(true);
        setAndShowCustomTitle(mMovie.getTitle());
    }

    /**
     * The favourite and parental-lock icons are enabled only when the holder reports an authorized
     * session.
     */
    private void updateIconsByAuthStatus() {
        boolean isOnline = ApiParamsHolder.getHolder().getAuthorizationStatus();
        favoriteImg.setEnabled(isOnline);
        lockImg.setEnabled(isOnline);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(MOVIE, mMovie);
        outState.putParcelable(SERIES_INFO, mSeriesInfo);
    }

    /**
     * Restored objects are replaced again when onResume reloads the card from its ID extra.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mMovie = (Movie) savedInstanceState.getSerializable(MOVIE);
            mSeriesInfo = (SeriesInfo) savedInstanceState.getSerializable(SERIES_INFO);
        }
    }

    /**
     * Called after recommendations are swapped in, because it casts the list's current adapter to
     * IAdapterForFloatingButtons. The floating menu offers favourite, parental-lock and share
     * buttons for movie items.
     */
    protected void configureFloatingButtons() {
        mFloatingButtonsManager = new FloatingButtonsManager(this, mDrawerLayout, mPlayerLauncher);
        mBestView.setOnItemLongClickListener(new LongClickListenerWithAdditionalButtons(
                (IAdapterForFloatingButtons) mBestView.getAdapter(),
                true,
                true,
                true,
                ContentType.Movie,
                mFloatingButtonsManager));
        mFloatingButtonsManager.setContentType(ContentType.Movie);
    }

    /**
     * Installed only by loadNewRecommendationList. A click first passes the item through the
     * parental-control check and, once access is granted, opens another card for that item on top
     * of this one.
     */
    private void setBestListListener() {

        mBestView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
                Log.d(TAG, "itemClick: position = " + position + ", id = " + id);
                final ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
                ParentalAccessCallback listener = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        Intent intentEpisode = new Intent(VideoLibraryCardActivity.this, VideoLibraryCardActivity.class);
                        // The new card's MEDIA_ID comes from the item's own source flags and falls
                        // back to this card's mediaId, so the layout and placeholders follow the
                        // item.
                        intentEpisode.putExtra("MEDIA_ID", entity.isAmedia() ? "amedia" :
                                entity.isIvi() ? "ivi" : mediaId);
                        intentEpisode.putExtra("ID", entity.getId());
                        startActivity(intentEpisode);
                    }
                };

                SocialButtonsController.checkIfUnderParentalControl(entity, VideoLibraryCardActivity.this, listener);

            }
        });
    }

    /**
     * Uses the first poster as the background source and returns early when there are no posters
     * or the first path is null. The background is sized to the drawer, using mRootWidth once
     * updateSizeInfo has set it and otherwise the drawer's current measured width.
     */
    protected void loadBackground() {
        ArrayList<String> paths = mMovie.getPosters();
        if (paths == null || paths.size() <= 0) {
            return;
        }

        final String path = paths.get(0);
        if (path == null) {
            return;
        }

        int width = (mRootWidth == 0 ? mDrawerLayout.getMeasuredWidth() : mRootWidth);
        int height = mDrawerLayout.getMeasuredHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        mBackground.setLayoutParams(params);
        // Runs only with blur enabled. The bitmap is downloaded on a background thread, blurred in
        // onPostExecute on the UI thread, written to a file by SaveBackground and then loaded from
        // that file. Every card writes the same file name, so the load skips Picasso's memory
        // cache, which would otherwise return an earlier card's background for that path.
        if (AppFactory.getFeatureManager().vodContentHasBlur()) {
            final int w = width;
            final int h = height;
            AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    return ImageUtils.getBitmapFromURL(path);
                }

                @Override
                protected void onPostExecute(Bitmap posterBitmap) {
                    posterBitmap = ImageUtils.blur(posterBitmap, VideoLibraryCardActivity.this, R.color.background_color, h, w);
                    Log.d(TAG, "Blur is created");
                    final String imgPath = getFilesDir() + "/video_card_background.png";
                    Log.d(TAG, "onPostExecute: imgPath " + imgPath);
                    new SaveBackground(imgPath, posterBitmap) {
                        @Override
                        protected void onPostExecute(Void params) {
                            super.onPostExecute(params);
                            PicassoHelper.INSTANCE.load("file:" + imgPath).memoryPolicy(MemoryPolicy.NO_CACHE).into(mBackground);
                        }
                    }.execute();
                }
            };
            task.execute();
        }
    }

    /**
     * Requests recommendations for the given movie id into a new poster adapter. Any response
     * hides the list progress, but the heading, data, floating buttons, social adapter and click
     * listener are set only when the body is non-null. A failure is only logged.
     */
    private void loadNewRecommendationList(final String id) {
        Log.i(TAG, "loadNewRecommendationList");
        mBestListAdapter = new MainPagePosterListAdapter("Video Card adapter", mediaId);
        mBestView.setAdapter((MainPagePosterListAdapter) mBestListAdapter);

        Call<List<ChannelVideoItemEntity>> call = mVLService.getRecommendationForList(id);
        networkCalls.add(call);
        call.enqueue(new Callback<List<ChannelVideoItemEntity>>() {
            @Override
            public void onResponse(Call<List<ChannelVideoItemEntity>> call, Response<List<ChannelVideoItemEntity>> response) {
                // Callbacks can fire after the activity is gone; isActivityAlive stops them from
                // touching views.
                if (!isActivityAlive())
                    return;
                List<ChannelVideoItemEntity> videoList = response.body();
                mListProgress.setVisibility(View.GONE);
                Log.d(TAG, "onCreate rightMainPageListAdapter is showHideUi");
                if (videoList == null)
                    return;
                mBestTextView.setVisibility(View.VISIBLE);
                mBestTextView.setText(R.string.recommend_show);
                mBestVideos = videoList;
                mBestListAdapter.swapData(videoList);
                configureFloatingButtons();
                mSocialButtonsController.setAdapter(mBestListAdapter);
                setBestListListener();
            }

            @Override
            public void onFailure(Call<List<ChannelVideoItemEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get recommended data.", t);
            }
        });
    }

    /**
     * Loads the free-content block instead of per-movie recommendations. It sets the "free" list
     * name on the shared ApiUtils builder before the request, then shows only the first block of
     * the answer, using its title as the heading.
     */
    protected void loadBestList() {
        Log.i(TAG, "loadBestList");
        mBestListAdapter = new MainPagePosterListAdapter("Video Card adapter");
        ApiUtils.getBuilder().setListNames("free");
        mBestView.setAdapter(mBestListAdapter);
        Call<List<ItemsListEntity>> call = mVLService.getVideosList(AppFactory.getSolutionManager().getFreeID());
        networkCalls.add(call);
        call.enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                if (!isActivityAlive()) return;
                List<ItemsListEntity> videoList = response.body();
                ItemsListEntity freeItems = null;
                if (videoList != null && videoList.size() > 0) {
                    freeItems = videoList.get(0);
                }
                mListProgress.setVisibility(View.GONE);
                Log.d(TAG, "onCreate rightMainPageListAdapter is showHideUi");
                // With no block in the answer, the heading and list stay empty.
                if (freeItems == null)
                    return;
                mBestTextView.setText(freeItems.getBlockTitle());
                mBestTextView.setVisibility(View.VISIBLE);
                mBestVideos = freeItems.getItems();
                mBestListAdapter.swapData(freeItems.getItems());
                configureFloatingButtons();
                mSocialButtonsController.setAdapter(mBestListAdapter);
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get recommended data.", t);
            }
        });
    }

    private void initService() {
        mMoviesService = ServiceGenerator.createService(MoviesService.class);
    }

    /**
     * idMovie must be numeric, because the details request parses it with Integer.parseInt and a
     * non-numeric value throws before the second call is sent. Both requests run in parallel; the
     * merge notes at each callback describe how their results meet.
     */
    protected void loadMovieInfo(final String idMovie) {
        Call<Movie> call = mMoviesService.getMovieCard(idMovie);
        networkCalls.add(call);
        call.enqueue(new Callback<Movie>() {
            @Override
            public void onResponse(Call<Movie> call, Response<Movie> response) {
                // Answers are ignored when the activity is no longer alive or the body is null, so
                // the card progress stays visible in those cases.
                if (isActivityAlive() && response.body() != null) {
                    if (mCardProgress != null) {
                        mCardProgress.setVisibility(View.GONE);
                    }
                    if (mPlayIcon != null) {
                        mPlayIcon.setVisibility(View.VISIBLE);
                    }
                    mMovie = response.body();



                    // The buy block and the countdown run only when the feature manager enables
                    // card purchases. Items that are premium and not free show the buy button with
                    // the subscription price: tablets put the price text in tvPriceTab inside
                    // rlBuyTab, phones put it on the button itself. Every other item hides the buy
                    // views.
                    if (AppFactory.getFeatureManager().cardSubscrPurchaseEnable()) {
                        secondsSubscriptionEnd = mMovie.getSubscriptionAvailableTo();

                        if (!mMovie.isFree() && mMovie.isPremium()) {
                            SharedPreferences mPreferences = getSharedPreferences("XTRA.TV.PREFS.FILE",
                                    MODE_PRIVATE);
                            LanguageController.configureLanguage(mPreferences, getResources());

                            if (isTablet) {
                                if (rlBuyTab != null) {
                                    rlBuyTab.setVisibility(View.VISIBLE);
                                }
                            }

                            if (btnBuy != null) {
                                btnBuy.setVisibility(View.VISIBLE);

                                if (isTablet) {
                                    tvPriceTab.setText(String.format(getResources().getString(R.string.video_card_buy_button_text),
                                            String.valueOf(mMovie.getSubscription().getPrice())));
                                } else {
                                    btnBuy.setText(String.format(getResources().getString(R.string.video_card_buy_button_text),
                                            String.valueOf(mMovie.getSubscription().getPrice())));
                                }
                                btnBuy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An authorized user gets an analytics checkout event, a
                                        // purchase event on the bus and TariffPurchaseActivity,
                                        // with the movie passed as a parcelable extra. Otherwise a
                                        // purchase event with its fourth flag set is posted and
                                        // the login screen opens.
                                        if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                                            if (mMovie.getSubscription() != null) {

                                                AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();
                                                if (logger.isAnalyticsEnabled()) {
                                                    logger.checkoutEntity(mMovie.getSubscription());
                                                }

                                                OllTvApplication.getContext().getSharedPreferences("XTRA.TV.PREFS.FILE",
                                                        MODE_PRIVATE)
                                                        .getString("TRANSACTION_" + mMovie.getSubscription().getId(), null);

                                                SubscriptionPurchaseEvent subEvent = new SubscriptionPurchaseEvent(true,
                                                        mMovie.getSubscription(), false, false, false);
                                                BusWrapper.INSTANCE.post(subEvent);

                                                Intent intent = new Intent(VideoLibraryCardActivity.this,
                                                        TariffPurchaseActivity.class);
                                                intent.putExtra("extra.MEDIA_ENTITY", (Parcelable) mMovie);
                                                startActivity(intent);
                                            }
                                        } else {
                                            SubscriptionPurchaseEvent subEvent = new SubscriptionPurchaseEvent(true,
                                                    mMovie.getSubscription(), false, true, false);
                                            BusWrapper.INSTANCE.post(subEvent);

                                            Intent intent = new Intent(VideoLibraryCardActivity.this,
                                                    OllLoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } else {
                            if (tvBuyText != null) {
                                tvBuyText.setVisibility(View.GONE);
                            }
                            if (btnBuy != null) {
                                btnBuy.setVisibility(View.GONE);
                            }

                            if (isTablet) {
                                if (rlBuyTab != null) {
                                    rlBuyTab.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The countdown is shown only for items that are both free and premium,
                        // have an available-to value other than -1, and still have time left.
                        // Example: 90,000 ms left shows the title and time and starts the task; 0
                        // or less hides both. Any earlier timer is cancelled first, so reloads
                        // never leave two countdowns running. The task first fires after one
                        // second and then every second.
                        SharedPreferences sharedPreferences = getSharedPreferences("XTRA.TV.PREFS.FILE",
                                MODE_PRIVATE);
                        serverTimeDiff = sharedPreferences.getLong("prefs.time.diff", 0L);
                        boolean showTimer = mMovie.isFree() && mMovie.isPremium() && mMovie.getSubscriptionAvailableTo() != -1;

                        long differenceMilliseconds = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(),
                                secondsSubscriptionEnd,
                                serverTimeDiff);

                        if (showTimer && differenceMilliseconds > 0) {
                            tvTimeTitle.setVisibility(View.VISIBLE);
                            tvTime.setVisibility(View.VISIBLE);


                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timerTask = new VideoLibraryCardActivity.AvailableToTimerTask();
                            timer.schedule(timerTask, 1000, 1000);
                        } else {
                            tvTimeTitle.setVisibility(View.GONE);
                            tvTime.setVisibility(View.GONE);
                        }
                    }

                    // A non-null episodes list marks the item as a series for the social buttons.
                    mSocialButtonsController.setContentType(mMovie.getEpisodesList() == null ? ContentType.Movie : ContentType.Series);

                    // If the details arrived first, they are merged now and the play listener is
                    // installed; otherwise the details callback does both when it lands.
                    if (mMovieDetails != null) {

	                        mMovie.mergeDetails(mMovieDetails);
	                        setPlayListener();

                    }
                    // A non-blank episodes list builds mSeriesInfo and the series lists. A present
                    // but blank list shows the series button disabled and disables watch. No list
                    // leaves both untouched.
                    if (mMovie.getEpisodesList() != null && !mMovie.getEpisodesList().isBlank()) {
                        mSeriesInfo = new SeriesInfo(mMovie.getId(), mMovie.getTitle(), mMovie.getEpisodesList());
                        mSeriesInfo.setContainsAds(mMovie.getContainsAds());
                        hasNotFreeSeasonsAndSeries = mMovie.getEpisodesList().hasSeasons() && !mMovie.getEpisodesList().getEpisodesOfSeason(0).get(0).isFree();
                        hasNotFreeSeries = !mMovie.getEpisodesList().hasSeasons() && !mMovie.getEpisodesList().getList().get(0).isFree();

                            loadSeries();


                    } else if (mMovie.getEpisodesList() != null) {
                        mSeriesButton.setVisibility(View.VISIBLE);
                        mSeriesButton.setEnabled(false);
                        mWatch.setEnabled(false);
                    }

                    // Without posters, the poster view for the device type is hidden. Tablets
                    // compute poster sizes in PosterLoader first and fill the row only if the
                    // computation finished and the activity is alive; phones fill the grid
                    // directly.
                    if (mMovie.getPosters() == null || mMovie.getPosters().size() == 0) {
                        if (isTablet) {
                            mCardPostersRecyclerView.setVisibility(View.GONE);
                        } else {
                            mCardPostersGridView.setVisibility(View.GONE);
                        }
                    } else if (isTablet) {
                        PosterLoader loader = new PosterLoader() {
                            @Override
                            protected void onPostExecute(Void aVoid) {
                                if (isActivityAlive() && mPostersGridSizeCalculated) {
                                    loadPosters();
                                }
                            }
                        };
                        loader.execute();
                    } else {
                        loadPosters();
                    }

                    // loadMainPoster runs before loadBackground because on tablets it calls
                    // loadBanner, which calls updateSizeInfo and so gives loadBackground a
                    // measured mRootWidth.
                    loadTextData();

                    loadMainPoster();
                    loadBackground();
                    setTrailerListener();
                    loadAgeImage();
                    if (isTablet) {
                        loadQualityInfo(mMovie.getHd());
                    }

                    updateButtons();

                    mSocialButtonsController.setButtonsListeners(mMovie, VideoLibraryCardActivity.this);

                    // Recommendations use movieId, the intent's ID extra, and are requested again
                    // on every successful card load.
                    if (mBestView != null) {
                        loadNewRecommendationList(movieId);
                    }
                }
            }

            @Override
            public void onFailure(Call<Movie> call, Throwable t) {
                Log.e(TAG, "Movie info for card is NOT showHideUi.", t);
            }
        });

        // Parses the id as an int. The details supply audio tracks and subtitles and are merged
        // into mMovie.
        Call<MediaEntityDetails> callDetails = mMoviesService.getMovie(Integer.parseInt(idMovie));
        networkCalls.add(callDetails);
        callDetails.enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                if (isActivityAlive() && response.body() != null) {
                    mMovieDetails = response.body();
                    Log.i(TAG, "Movie media info for card is showHideUi " + mMovieDetails);
                    Log.d(TAG, "getMovie - " + call.request().url());

                    // If the card arrived first, the merge happens here; otherwise the card
                    // callback merges when it lands.
                    if (mMovie != null) {

	                        mMovie.mergeDetails(mMovieDetails);
	                        setPlayListener();

                    }
                    // Once the ad response for mMovie has loaded, audio track codes are mapped to
                    // language names, names that map to null or empty are dropped, and each
                    // remaining name is lower-cased with its first letter capitalized, so
                    // "ENGLISH" becomes "English". Subtitles are turned into names the same way
                    // but listed only on tablets.
                    AdResponseLoader.INSTANCE.loadAdResponse(mMovie, () -> {
                        List<String> languageList = new ArrayList<>();

                        List<String> audio = mMovieDetails.getAudioTracks();
                        if (audio != null && audio.size() > 0) {
                            for (int i = 0; i < audio.size(); i++) {
                                String lang = LanguageUtils.mapCodeToLanguageName(audio.get(i));
                                if (!StringUtils.nullOrEmpty(lang)) {
                                    languageList.add(StringUtils.capitalizeFirst(lang.toLowerCase()));
                                }
                            }
                            if (mSound != null) {
                                loadAudioInfo(languageList);
                                if (languageList.size() > 0) {
                                    loadAudioInfo(languageList);
                                }
                            }
                        }

                        if (mMovieDetails.getSubtitles() != null
                                && mMovieDetails.getSubtitles().getAvailableSubtitlesCodes() != null
                                && mMovieDetails.getSubtitles().getAvailableSubtitlesCodes().size() > 0) {
                            List<String> subtitles = mMovieDetails.getSubtitles().getAvailableSubtitlesCodes();
                            List<String> subtitlesList = new ArrayList<>();
                            for (int i = 0; i < subtitles.size(); i++) {
                                subtitlesList.add(StringUtils.capitalizeFirst(LanguageUtils.mapCodeToLanguageName(subtitles.get(i)).toLowerCase()));
                            }
                            if (isTablet) {
                                loadSubsInfo(subtitlesList);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "Movie media info for card is NOT showHideUi.", t);
            }
        });
    }

    /**
     * Reflects the movie's favourite and parental flags in the icons' activated state. The bus
     * handlers change only mMovie, so the icons follow at the next call here, from onResume or
     * after a card load.
     */
    private void updateButtons() {
        favoriteImg.setActivated(mMovie.isFavourite());
        lockImg.setActivated(mMovie.isUnderParentalProtect());
    }

    /**
     * A null value is ignored. Only hd equal to 1 reveals the quality row with the text "HD";
     * other values leave it unchanged.
     */
    protected void loadQualityInfo(Integer hd) {
        if (hd == null) {
            return;
        }
        Log.i(TAG, "loadQualityInfo, hd = " + hd);
        if (hd == 1 && mQuality != null && mQualityText != null) {
            mQuality.setVisibility(View.VISIBLE);
            mQualityText.setVisibility(View.VISIBLE);
            mQualityText.setText("HD");
        }
    }

    /**
     * Joins the names with ",\n" on phones and ", " on tablets, adding the separator after each
     * entry whose text differs from the last entry. Example on a tablet: ["English", "Ukrainian"]
     * gives "English, Ukrainian". An empty or null list leaves the row unchanged.
     */
    protected void loadAudioInfo(List<String> dubbingList) {
        Log.i(TAG, "loadAudioInfo " + dubbingList);
        if (dubbingList != null && !dubbingList.isEmpty()) {
            mSound.setVisibility(View.VISIBLE);
            mSoundText.setVisibility(View.VISIBLE);
            StringBuilder dubbingVal = new StringBuilder();
            for (int i = 0; i < dubbingList.size(); i++) {
                dubbingVal.append(dubbingList.get(i));
                if (!dubbingList.get(i).equals(dubbingList.get(dubbingList.size() - 1))) {
                    if (!isTablet) {
                        dubbingVal.append(",\n");
                    } else {
                        dubbingVal.append(", ");
                    }
                }
            }
            mSoundText.setText(dubbingVal);
        }
    }

    /**
     * Uses the same joining rule as loadAudioInfo, but skips only a null list; an empty list still
     * reveals the row with empty text.
     */
    private void loadSubsInfo(List<String> subsList) {
        Log.i(TAG, "loadSubsInfo " + subsList);
        if (subsList != null) {
            mSubs.setVisibility(View.VISIBLE);
            mSubsText.setVisibility(View.VISIBLE);
            StringBuilder subsVal = new StringBuilder();
            for (int i = 0; i < subsList.size(); i++) {
                subsVal.append(subsList.get(i));
                if (!subsList.get(i).equals(subsList.get(subsList.size() - 1))) {
                    if (!isTablet) {
                        subsVal.append(",\n");
                    } else {
                        subsVal.append(", ");
                    }
                }
            }
            mSubsText.setText(subsVal);
        }
    }

    /**
     * The age icon appears only on 10-inch tablets, and only for ages 14, 16 and 18. A null age,
     * other devices and any other age hide it.
     */
    private void loadAgeImage() {
        if (mMovie.getAge() == null || !getResources().getBoolean(R.bool.is10inchTab)) {
            mAge.setVisibility(View.GONE);
            return;
        }
        int age = mMovie.getAge();
        switch (age) {
            case 14:
                PicassoHelper.INSTANCE.load(R.drawable.video_card_age_14).into(mAge);
                mAge.setVisibility(View.VISIBLE);
                break;
            case 16:
                PicassoHelper.INSTANCE.load(R.drawable.video_card_age_16).into(mAge);
                mAge.setVisibility(View.VISIBLE);
                break;
            case 18:
                PicassoHelper.INSTANCE.load(R.drawable.video_card_age_18).into(mAge);
                mAge.setVisibility(View.VISIBLE);
                break;
            default:
                mAge.setVisibility(View.GONE);
        }
    }

    /**
     * Without trailers the method returns and leaves the trailer button as laid out. On phones,
     * once the trailer button is shown, the series button gets the vod_series_margin_left left
     * margin.
     */
    private void setTrailerListener() {
        if (mMovie.getTrailers() == null || mMovie.getTrailers().size() == 0) {
            return;
        }
        mTrailer.setVisibility(View.VISIBLE);
        if (!isTablet) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSeriesButton.getLayoutParams();
            params.leftMargin = (int) getResources().getDimension(R.dimen.vod_series_margin_left);
            mSeriesButton.setLayoutParams(params);
        }
        mTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click merges the trailer poster into mMovie before launching, then marks the
                // button activated and unclickable. onResume makes it clickable again and onStop
                // clears the activated state.
                mMovie.mergeTrailerPoster();
                mPlayerLauncher.startPlayerActivityForTrailer(VideoLibraryCardActivity.this, mMovie);
                mTrailer.setActivated(true);
                mTrailer.setClickable(false);
            }
        });
    }


    /**
     * Does nothing without mSeriesInfo. With seasons, the first sublist lists the seasons and the
     * second their episodes; without seasons, the first sublist lists the episodes directly. The
     * main animators are built in both cases, the second-level ones only when seasons exist.
     */
    private void loadSeries() {

        Log.i(TAG, "loadSeries");
        if (mSeriesInfo == null) {
            return;
        }
        mSeriesButton.setVisibility(View.VISIBLE);

        createMainAnimators();

        if (mSeriesInfo.hasSeasons()) {
            Log.i(TAG, "Has seasons");
            configureSeasonsList();
            createSeasonsAnimators();
            setSeasonsListener();
            mHasSeasons = true;
        } else {
            Log.i(TAG, "Has NO seasons");
            configureSeriesList(mSeriesInfo.getEpisodesList());
            createSeriesAnimators();
            mHasSeasons = false;
        }

        setSeriesButtonListeners();
    }


    /**
     * Phone series button handler. It converts mSeriesInfo into a menu list and opens
     * GenreSelectionActivity with marking enabled under request code 1; onActivityResult turns the
     * result into playback.
     */
    private View.OnClickListener mSmartOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ArrayList<MenuListEntity> mList = EntitiesConverter.seriesInfoToMenuList(mSeriesInfo, VideoLibraryCardActivity.this);

            Intent intent = new Intent(VideoLibraryCardActivity.this, GenreSelectionActivity.class);
            intent.putExtra("OLLTV.GenreSelectionActivity.MENU_LIST", mList);
            intent.putExtra("GenreSelectionActivity.IS_MARKABLE", true);
            startActivityForResult(intent, 1);

        }
    };

    /**
     * Phones use the selection screen; tablets toggle an in-place panel whose activated state
     * flips only when neither root animator is running. The first sublist's measured width decides
     * the action: 0 opens it and widens the drawer; exactly the series-list dimension closes it,
     * along with an open second sublist. Example with a 300 px dimension: width 0 opens, 300
     * closes, and 150 during an animation starts nothing.
     */
    protected void setSeriesButtonListeners() {
        if (!isTablet) {
            mSeriesButton.setOnClickListener(mSmartOnClickListener);
        } else {
            mSeriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mRootValueOpenAnimator.isRunning() && !mRootValueCloseAnimator.isRunning()) {
                        mSeriesButton.setActivated(!mSeriesButton.isActivated());
                    }
                    if (mFirstSubList.getMeasuredWidth() == 0) {
                        mFirstSubListValueOpenAnimator.start();
                        mRootValueOpenAnimator.start();
                    } else if (mFirstSubList.getMeasuredWidth() == (int) getResources().getDimension(R.dimen.video_card_series_list_w)) {
                        // The close animators are built without values, so their range is set here
                        // from the current measured width down to 0.
                        mFirstSubListValueCloseAnimator.setIntValues(mFirstSubList.getMeasuredWidth(), 0);
                        mFirstSubListValueCloseAnimator.start();
                        Log.d(TAG, "second sublist mw " + mSecondSublist.getMeasuredWidth());
                        Log.d(TAG, "second sublist mw REQUIRED = " + (int) getResources().getDimension(R.dimen.video_card_series_list_w));
                        Log.d(TAG, "mSecondSubListValueCloseAnimator " + mSecondSubListValueCloseAnimator);
                        // When both sublists are open, the drawer shrinks from the two-list width
                        // and the checked season is cleared; otherwise it shrinks from the
                        // one-list width.
                        if (mSecondSubListValueCloseAnimator != null &&
                                mSecondSublist.getMeasuredWidth() == (int) getResources().getDimension(R.dimen.video_card_series_list_w)) {
                            mSecondSubListValueCloseAnimator.setIntValues(mSecondSublist.getMeasuredWidth(), 0);
                            mSecondSubListValueCloseAnimator.start();
                            mRootValueSecondCloseAnimator.start();
                            mSeasonsList.setItemChecked(mSeasonsList.getCheckedItemPosition(), false);
                        } else {
                            mRootValueCloseAnimator.start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Single-choice mode keeps the selected season highlighted. A click records the season, fills
     * the episode sublist, and opens that sublist only while it is still 0 wide, so switching
     * seasons while it is open just swaps the episodes.
     */
    protected void setSeasonsListener() {
        if (mSeasonsList == null) {
            return;
        }
        mSeasonsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSeasonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSeriesInfo.setSelectedSeasonPosition(position);
                Season season = (Season) mSeasonsList.getAdapter().getItem(position);
                configureSeriesList(season.getEpisodes());
                mSeasonsList.setItemChecked(position, true);
                if (mSeriesList.getMeasuredWidth() == 0) {
                    mSecondSubListValueOpenAnimator.start();
                    mRootValueSecondOpenAnimator.start();
                }
            }
        });
    }

    /**
     * Uses the second sublist for episodes when seasons exist and the first otherwise, and marks
     * the adapter as non-free for paid items. A row click plays that episode only after the
     * subscription check passes.
     */
    protected void configureSeriesList(List<Episode> episodeList) {
        if (mHasSeasons) {
            mSeriesList = mSecondSublist;
            mSeriesAdapter = new VideoCardSeriesAdapter(episodeList);
        } else {
            mSeriesList = mFirstSubList;
            mSeriesAdapter = new VideoCardSeriesAdapter(episodeList);
        }
        if (!mMovie.isFree()) {
            mSeriesAdapter.setMovieInstance(false);
        }
        if (mSeriesList == null) {
            return;
        }
        mSeriesList.setAdapter(mSeriesAdapter);


        // The click handler uses this list's own SubscriptionManager, not mSubscriptionManager.
        final SubscriptionManager manager = new SubscriptionManager();
        mSeriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (manager.passSubscriptionCheck(VideoLibraryCardActivity.this, mMovie)) {
                    mSeriesInfo.setSelectedEpisodePosition(position);
                    mPlayerLauncher.startPlayerActivityForSerial(VideoLibraryCardActivity.this, mSeriesInfo);
                }
            }
        });
    }

    /**
     * The seasons adapter is created only on the first call; later calls reattach the same
     * adapter.
     */
    protected void configureSeasonsList() {
        mSeasonsList = mFirstSubList;
        if (mSeasonsList == null) {
            return;
        }

        if (mSeasonsAdapter == null) {
            Log.i(TAG, "Creating new seasons adapter");
            mSeasonsAdapter = new VideoCardSeriesAdapter(mSeriesInfo.getSeasons());
            if (!mMovie.isFree()) {
                mSeasonsAdapter.setMovieInstance(false);
            }
        }
        mSeasonsList.setAdapter(mSeasonsAdapter);
    }

    /**
     * Runs after the details are merged into mMovie. On phones, a poster tap on an item not marked
     * soon that passes the subscription check shows the progress and plays the movie, or for a
     * series the first episode, starting from the first season when seasons exist.
     */
    protected void setPlayListener() {
        final SubscriptionManager subscriptionManager = new SubscriptionManager();
        if (!isTablet) {
            mPoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMovie != null && !mMovie.isSoon()) {
                        if (subscriptionManager.passSubscriptionCheck(VideoLibraryCardActivity.this, mMovie)) {
                            // The progress shown here is hidden again in onPause and onStop.
                            mCardProgress.setVisibility(View.VISIBLE);
                            if (mMovie.getEpisodesList() != null) {
                                if (mSeriesInfo.hasSeasons()) {
                                    mSeriesInfo.setSelectedSeasonPosition(0);
                                }
                                mSeriesInfo.setSelectedEpisodePosition(0);
                                mPlayerLauncher.startPlayerActivityForSerial(VideoLibraryCardActivity.this, mSeriesInfo);
                            } else {
                                mPlayerLauncher.startPlayerActivityForMovie(VideoLibraryCardActivity.this, mMovie);
                            }
                        }
                    }
                }
            });
        } else {
            //show watch button for free media card
            if (mMovie.isFree() && !mMovie.isSoon()) {
                // On tablets, free items not marked soon get a watch button with the same playback
                // choice; it is disabled after a tap until onResume. Other items hide watch, and a
                // poster tap only runs the subscription check and never starts playback. The tap
                // does nothing when mSubscriptionManager is null or the movie reports an error.
                mWatch.setVisibility(View.VISIBLE);
                mWatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMovie.getEpisodesList() != null) {
                            if (mSeriesInfo.hasSeasons()) {
                                mSeriesInfo.setSelectedSeasonPosition(0);
                            }
                            mSeriesInfo.setSelectedEpisodePosition(0);
                            mPlayerLauncher.startPlayerActivityForSerial(VideoLibraryCardActivity.this, mSeriesInfo);
                        } else {
                            mPlayerLauncher.startPlayerActivityForMovie(VideoLibraryCardActivity.this, mMovie);
                        }
                        mWatch.setActivated(true);
                        mWatch.setClickable(false);
                    }
                });
            } else {
                mWatch.setVisibility(View.GONE);
                mPoster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((mSubscriptionManager == null) || mMovie.isError()) {
                            return;
                        }
                        if (!mMovie.isSoon()) {
                            mSubscriptionManager.passSubscriptionCheck(VideoLibraryCardActivity.this, mMovie);
                        }
                    }
                });
            }
        }
    }

    /**
     * For the large-poster MEDIA_ID, the item's poster and its own placeholder are used. Other
     * items use the image path, with a branded placeholder when the item is flagged and the
     * feature manager enables branded resources. On tablets, free or upcoming items get a banner
     * built from an empty SubscriptionEntity; others get one from the item's subscription.
     */
    private void loadMainPoster() {
        int poster_placeholder = 0;
        String imagePath = "";
        if (mediaId != null && mediaId.equals("amedia")) {
            poster_placeholder = R.drawable.ic_amedia_poster_placeholder;
            imagePath = mMovie.getPoster();
        } else {
            if (mMovie.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
                poster_placeholder = R.drawable.ivi_placeholder;
            } else {
                poster_placeholder = R.drawable.poster_placeholder;
            }
            imagePath = mMovie.getImagePath();
        }
        PicassoHelper.INSTANCE
                .load(imagePath)
                .placeholder(poster_placeholder)
                .fit()
                .into(mPoster);

        if (isTablet) {
            if (mMovie.isFree() || mMovie.isSoon()) {
                loadBanner(new SubscriptionEntity());
            } else {
                loadBanner(mMovie.getSubscription());
            }
        }
    }

    /**
     * Replaces any earlier banner, then refreshes the widths so the new banner spans the card
     * width left of the recommendation list and is music_banner_h high.
     */
    protected void loadBanner(SubscriptionEntity subscriptionEntity) {
        if (mUpSellBunnerView != null) {
            mRelativeRoot.removeView(mUpSellBunnerView);
        }
        updateSizeInfo();
        mUpSellBunnerView = UpsellUtils.loadUpsellBanner(
                mMovie,
                mRelativeRoot,
                subscriptionEntity,
                ContentType.Movie,
                mWidthWithoutRightList,
                (int) getResources().getDimension(R.dimen.music_banner_h),
                this);
        // show grey background if payment required
        if (mMovie.isFree() || mMovie.isPremium()) {
            // Free or premium items hide the grey background, the banner and the trolley icon;
            // only items that are neither show them.
            mGreyBackground.setVisibility(View.GONE);
            mUpSellBunnerView.setVisibility(View.GONE);
            if (mPosterTrolley != null) {
                mPosterTrolley.setVisibility(View.GONE);
            }
        } else {
            mGreyBackground.setVisibility(View.VISIBLE);
            mUpSellBunnerView.setVisibility(View.VISIBLE);
            if (mPosterTrolley != null) {
                mPosterTrolley.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Applies the saved app language first so the string resources below resolve in it. Labels
     * switch to their plural resource when the value contains a comma; for example, the country
     * value "Ukraine, Poland" selects country_multiple. Null or empty values hide both the label
     * and its value.
     */
    protected void loadTextData() {

        LanguageController.configureLanguage(getSharedPreferences("XTRA.TV.PREFS.FILE",
                MODE_PRIVATE), getResources());

        mFilmName.setText(mMovie.getTitle());
        setIsCustomTitleEnabled(true);
        setAndShowCustomTitle(mMovie.getTitle());
        if (ivTRLabel!=null){
            if (mMovie.isAmedia()) {
                ivTRLabel.setVisibility(View.VISIBLE);
            } else {
                ivTRLabel.setVisibility(View.GONE);
            }
        }
        if (ivBadge != null) {
            if (mMovie.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
                ivBadge.setVisibility(View.VISIBLE);
            } else {
                ivBadge.setVisibility(View.GONE);
            }
        }

        if (mMovie.getOriginalTitle() != null && !"".equals(mMovie.getOriginalTitle())) {
            mFilmNameOriginal.setText(mMovie.getOriginalTitle());
        } else {
            mFilmNameOriginal.setVisibility(View.GONE);
        }
        // For the large-poster MEDIA_ID, country, year and genre go into one combined line instead
        // of separate rows.
        if (mediaId != null && mediaId.equals("amedia")){
            final String textWithDate = StringUtils.formatItemsToString(mMovie.getCountry(), mMovie.getYear(), mMovie.getGenre());
            tvGenreWithDate.setText(textWithDate);
        } else {
            String s = mMovie.getYear();
            if (!StringUtils.nullOrEmpty(s)) {
                mYear.setText(R.string.year);
                mYearValue.setText(s);
            } else {
                mYear.setVisibility(View.GONE);
                mYearValue.setVisibility(View.GONE);
            }

            s = mMovie.getCountry();
            if (!StringUtils.nullOrEmpty(s)) {
                mCountry.setText(s.contains(",") ? R.string.country_multiple : R.string.country);
                mCountryValue.setText(s);
            } else {
                mCountry.setVisibility(View.GONE);
                mCountryValue.setVisibility(View.GONE);
            }

            s = mMovie.getGenre();
            if (!StringUtils.nullOrEmpty(s)) {
                mGenre.setText(s.contains(",") ? R.string.genre_multiple : R.string.genre);
                mGenreValue.setText(s);
            } else {
                mGenre.setVisibility(View.GONE);
                mGenreValue.setVisibility(View.GONE);
            }
        }

        String s = mMovie.getDirectors();
        if (!StringUtils.nullOrEmpty(s)) {
            mDirector.setText(s.contains(",") ? R.string.director_multiple : R.string.director_tab);
            mDirectorValue.setText(s);
        } else {
            mDirector.setVisibility(View.GONE);
            mDirectorValue.setVisibility(View.GONE);
        }

        s = mMovie.getActors();
        if (!StringUtils.nullOrEmpty(s)) {
            mActorsValue.setText(s);
            mActors.setText(s.contains(",") ? R.string.actor_multiple : R.string.actor);
        } else {
            mActors.setVisibility(View.GONE);
            mActorsValue.setVisibility(View.GONE);
        }

        mCardDescription.setText(mMovie.getDescr());

        // get hardcoded text and replace year with current
        if (tvCopyright != null && mMovie.isAmedia()){
            int dateYear = Calendar.getInstance().get(Calendar.YEAR);
            String str;
            str = getString(R.string.str_hbo_copyrights);
            str = String.format(str, dateYear);
            tvCopyright.setText(str);
            tvCopyright.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Tablets show a horizontal RecyclerView at least posterHeight tall, using the adapter that
     * PosterLoader built. Phones show a three-column grid with vod_card_grid_spacing gaps, or hide
     * the grid when there are no posters.
     */
    protected void loadPosters() {
        if (isTablet) {
            mCardPostersRecyclerView.setVisibility(View.VISIBLE);
            mCardPostersRecyclerView.setHasFixedSize(true);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            mCardPostersRecyclerView.setLayoutManager(llm);

            mCardPostersRecyclerView.setMinimumHeight((int)posterHeight);
            mCardPostersRecyclerView.setAdapter(postersAdapter);
        } else {
            if (mMovie.getPosters() == null || mMovie.getPosters().size() == 0) {
                mCardPostersGridView.setVisibility(View.GONE);
                return;
            }
            posters = mMovie.getPosters();
            VLCardPosterGridAdapter adapter = new VLCardPosterGridAdapter(posters, mMovie.isIvi());
            mCardPostersGridView.setAdapter(adapter);
            mCardPostersGridView.setNumColumns(3);
            mCardPostersGridView.setVerticalSpacing((int) getResources()
                    .getDimension(R.dimen.vod_card_grid_spacing));
            mCardPostersGridView.setHorizontalSpacing((int) getResources()
                    .getDimension(R.dimen.vod_card_grid_spacing));
            setGridClickListener();
        }
    }

    /**
     * Opens the slide pager with all poster URLs, starting at the tapped one.
     */
    private void setGridClickListener() {
        mCardPostersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoLibraryCardActivity.this, PosterSlidePagerActivityPhone.class);
                intent.putExtra("ScreenSlidePageFragment.IMG_SRC", posters);
                intent.putExtra("PosterSlidePagerActivity.START_POSITION", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Tablets refresh the size fields whenever window focus changes, since the views have been
     * measured by then. Animators already built keep the widths they were created with.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged");
        if (!isTablet) {
            return;
        }
        if (mBestView != null) {
            updateSizeInfo();
        }
    }

    /**
     * The open animators run from the closed widths to the one-list widths; the first-sublist
     * close animator gets its range on each click.
     */
    private void createMainAnimators() {
        mRootValueOpenAnimator = ValueAnimator.ofInt(mRootWidth, mRootPlusOneSeriesList);
        mRootValueOpenAnimator.setDuration(mAnimationDuration);
        mRootValueOpenAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));

        mFirstSubListValueOpenAnimator = ValueAnimator.ofInt(0, (int) getResources().getDimension(R.dimen.video_card_series_list_w));
        mFirstSubListValueOpenAnimator.setDuration(mAnimationDuration);
        mFirstSubListValueOpenAnimator.addUpdateListener(new ListAnimator(mFirstSubList));

        mFirstSubListValueCloseAnimator = new ValueAnimator();
        mFirstSubListValueCloseAnimator.setDuration(mAnimationDuration);
        mFirstSubListValueCloseAnimator.addUpdateListener(new ListAnimator(mFirstSubList));

        mRootValueCloseAnimator = ValueAnimator.ofInt(mRootPlusOneSeriesList, mRootWidth);
        mRootValueCloseAnimator.setDuration(mAnimationDuration);
        mRootValueCloseAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));
    }

    /**
     * Rebuilds the root close animator with the current widths for items without seasons.
     */
    private void createSeriesAnimators() {
        mRootValueCloseAnimator = ValueAnimator.ofInt(mRootPlusOneSeriesList, mRootWidth);
        mRootValueCloseAnimator.setDuration(mAnimationDuration);
        mRootValueCloseAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));
    }

    /**
     * Second-level animators for seasons. The drawer grows from the one-list to the two-list width
     * and closes from two lists straight back to the base width, while the episode sublist
     * animates between 0 and the list dimension.
     */
    private void createSeasonsAnimators() {
        mRootValueSecondOpenAnimator = ValueAnimator.ofInt(mRootPlusOneSeriesList, mRootPlusTwoSeriesList);
        mRootValueSecondOpenAnimator.setDuration(mAnimationDuration);
        mRootValueSecondOpenAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));

        mRootValueSecondCloseAnimator = ValueAnimator.ofInt(mRootPlusTwoSeriesList, mRootWidth);
        mRootValueSecondCloseAnimator.setDuration(mAnimationDuration);
        mRootValueSecondCloseAnimator.addUpdateListener(new ListAnimator(mDrawerLayout));

        mSecondSubListValueOpenAnimator = ValueAnimator.ofInt(0, (int) getResources().getDimension(R.dimen.video_card_series_list_w));
        mSecondSubListValueOpenAnimator.setDuration(mAnimationDuration);
        mSecondSubListValueOpenAnimator.addUpdateListener(new ListAnimator(mSecondSublist));

        mSecondSubListValueCloseAnimator = new ValueAnimator();
        mSecondSubListValueCloseAnimator.setDuration(mAnimationDuration);
        mSecondSubListValueCloseAnimator.addUpdateListener(new ListAnimator(mSecondSublist));
    }

    /**
     * Null until the first recommendation answer runs configureFloatingButtons.
     */
    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    /**
     * Reads measured widths, so every result is 0 until layout has happened. Example: a 1920 px
     * drawer, a 360 px list dimension and a 400 px recommendation list give 2280, 2640 and 1520.
     */
    protected void updateSizeInfo() {
        mRootWidth = mDrawerLayout.getMeasuredWidth();
        mRootPlusOneSeriesList = mRootWidth + (int) getResources().getDimension(R.dimen.video_card_series_list_w);
        mRootPlusTwoSeriesList = mRootWidth + (int) (getResources().getDimension(R.dimen.video_card_series_list_w) * 2);
        mWidthWithoutRightList = mRootWidth - mBestView.getMeasuredWidth();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

    }

    /**
     * The floating buttons manager sees every touch first. When it consumes one, the || skips
     * super, so the rest of the window does not receive that event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mFloatingButtonsManager != null) {
            return mFloatingButtonsManager.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only an event for this card's item updates mMovie; the icons follow at the next
     * updateButtons.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (mMovie != null && mMovie.getId().equals(event.getId())) {
            mMovie.setIsFavourite(event.isFavourite());
        }
    }

    /**
     * Closes a floating menu if one is showing, hides the card progress and unsubscribes the trial
     * banner that onResume subscribed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mFloatingButtonsManager != null && mFloatingButtonsManager.getPopupWindow() != null && mFloatingButtonsManager.getPopupWindow().isShowing())
            mFloatingButtonsManager.hideMenu(false);
        mCardProgress.setVisibility(View.GONE);
        if (bannerManager != null)
            bannerManager.unsubscribe();
    }

    /**
     * Cancelling the tracked calls stops any pending requests, and the callbacks are also guarded
     * by isActivityAlive. Cancelling the timer stops its thread from posting more countdown
     * updates.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAndClearNetworkRequests();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        BusWrapper.INSTANCE.unregister(this);
    }

    /**
     * Cancels every tracked call, finished or not, then empties the set.
     */
    private void cancelAndClearNetworkRequests() {
        for (Call<?> call : networkCalls) {
            call.cancel();
        }

        networkCalls.clear();
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (mMovie != null && mMovie.getId().equals(event.getId())) {
            mMovie.setIsUnderParentalProtect(event.isUnderParentalProtect());
        }
    }

    /**
     * If the tablet series panel is open, a simulated click closes it, so the card comes back
     * collapsed; trailer and watch also lose their activated state. On phones this code never
     * activates the series button, so the click is skipped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mSeriesButton.isActivated()) {
            mSeriesButton.callOnClick();
        }
        mCardProgress.setVisibility(View.GONE);

        if (mTrailer != null) {
            mTrailer.setActivated(false);
        }

        if (mWatch != null) {
            mWatch.setActivated(false);
        }
    }

    /**
     * A subscription change reloads the whole card so that prices, the buy button and the timer
     * reflect the new state.
     */
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent subEvent) {
        if (!isActivityAlive()) return;
        Log.d(TAG, "onSubscriptionUpdated() called with: event = [" + subEvent + "]");
        updateData();
    }

    /**
     * Reloads both card requests from the intent's ID extra. It is called by subscription events
     * and when the countdown reaches zero.
     */
    private void updateData() {
        loadMovieInfo(getIntent().getStringExtra("ID"));
    }

    /**
     * Handles the phone series selection (request code 1), and only for loaded items not marked
     * soon that pass the subscription check. With seasons, the activity extra is the season and
     * the fragment extra the episode; without seasons, the activity extra is the episode. Both
     * default to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && mMovie != null && !mMovie.isSoon()) {
            if (mSubscriptionManager.passSubscriptionCheck(this, mMovie)) {

                int seasonPosition = data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", 0);
                int episodePosition = data.getIntExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", 0);

                if (mSeriesInfo.hasSeasons()) {
                    mSeriesInfo.setSelectedSeasonPosition(seasonPosition);
                    mSeriesInfo.setSelectedEpisodePosition(episodePosition);
                } else {
                    mSeriesInfo.setSelectedEpisodePosition(seasonPosition);
                }
                mCardProgress.setVisibility(View.VISIBLE);
                mPlayerLauncher.startPlayerActivityForSerial(this, mSeriesInfo);
            }
        }
    }

    /**
     * Returns no sliding menu; this screen's navigation uses mDrawerLayout and mSlideMenu.
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        return null;
    }

    /**
     * Timer task for the free-access countdown. The Timer calls run on its own thread, so all work
     * is posted to the UI thread. At zero or less it cancels the timer and reloads the card.
     */
    private class AvailableToTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    long differenceMilliseconds = DateUtils.getMillisecondsLeftSubscription(System.currentTimeMillis(),
                            secondsSubscriptionEnd,
                            serverTimeDiff);

                    if (differenceMilliseconds <= 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        updateData();
                    } else {
                        String text;
                        // From 48 hours up, the text comes from DateUtils as days or hours; below
                        // that it is zero-padded hours, minutes and seconds. Example: 3,723,000 ms
                        // is 1 h; 62 total minutes minus 60 gives 2 min; 3,723 s minus 3,720 gives
                        // 3 s; the result is "01", "02", "03".
                        if (TimeUnit.MILLISECONDS.toHours(differenceMilliseconds) >= 48) {
                            text = DateUtils.secondsToDaysOrHours(TimeUnit.MILLISECONDS.toSeconds(differenceMilliseconds), 48, false, VideoLibraryCardActivity.this);
                        } else {
                            String hours = String.valueOf(TimeUnit.MILLISECONDS.toHours(differenceMilliseconds));
                            String minutes = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(differenceMilliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(differenceMilliseconds)));
                            String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(differenceMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(differenceMilliseconds)));
                            if (hours.length() == 1)
                                hours = "0" + hours;
                            if (minutes.length() == 1)
                                minutes = "0" + minutes;
                            if (seconds.length() == 1)
                                seconds = "0" + seconds;
                            text = String.format(getResources().getString(R.string.video_card_timer), hours, minutes, seconds);
                        }
                        tvTime.setText(text);
                    }
                }
            });
        }
    }

    /**
     * Long press on a recommendation. When the item is this card's movie, the floating manager
     * also gets the card's favourite and lock icons so both places update; for any other item it
     * gets null.
     */
    protected class LongClickListenerWithAdditionalButtons extends FloatingButtonsLongClickListener {

        public LongClickListenerWithAdditionalButtons(IAdapterForFloatingButtons adapter, boolean withFavoriteButton, boolean withParentalControlButton, boolean withShareButton, ContentType type, FloatingButtonsManager manager) {
            super(adapter, withFavoriteButton, withParentalControlButton, withShareButton, type, manager);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            ImageView favorite = null, lock = null;
            if (mBestVideos.get(position).getId().equals(mMovie.getId())) {
                favorite = favoriteImg;
                lock = lockImg;
            }
            mFloatingButtonsManager.setStarImage(favorite);
            mFloatingButtonsManager.setLockImage(lock);
            return super.onItemLongClick(adapterView, view, position, id);
        }
    }

    /**
     * Spacing between tablet posters: each item except the first gets left space, and each except
     * the last gets right space. Example with three posters: position 0 gets right only, 1 gets
     * both, 2 gets left only. It reads mMovie's poster count, so it needs a loaded movie with
     * posters.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            //Add left margin only if the view is not the first view
            if (parent.getChildLayoutPosition(view) != 0) {
                outRect.left = space;
            }
            //Add right margin to every item except the last one
            if (parent.getChildLayoutPosition(view) != mMovie.getPosters().size() - 1) {
                outRect.right = space;
            }
        }
    }

    /**
     * Animator listener that writes each animated int as the view's layout width and requests a
     * new layout.
     */
    private class ListAnimator implements ValueAnimator.AnimatorUpdateListener {

        ViewGroup list;

        public ListAnimator(ViewGroup list) {
            this.list = list;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            list.getLayoutParams().width = (int) animation.getAnimatedValue();
            list.requestLayout();
        }
    }

    /**
     * Runs on a background thread. It builds the poster adapter, downloads the first poster to get
     * its width-to-height ratio (1.778 when the download throws an IOException), then derives the
     * poster sizes from the RecyclerView width. If the image cannot be decoded it returns early
     * without setting the flag, so loadPosters does not run.
     */
    private class PosterLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (!isActivityAlive()) {
                return null;
            }
            postersAdapter = new VideoCardPostersAdapter(mMovie.getPosters());
            float coef = 1.778f;
            Drawable posterDrawable = null;
            try {
                InputStream inputStream = (InputStream) new URL(mMovie.getPosters().get(0)).getContent();
                posterDrawable =
                        Drawable.createFromStream(inputStream, "");
                if (posterDrawable == null) {
                    return null;
                }
                coef = (float) posterDrawable.getMinimumWidth() / (float) posterDrawable.getMinimumHeight();
                Log.i(TAG, "coef - " + String.valueOf(coef));
            } catch (IOException e) {
                Log.e(TAG, "Can't load image", e);
            }
            int postersLyaoutW = mCardPostersRecyclerView.getWidth();
            Log.d(TAG, "postersLyaoutW " + postersLyaoutW);
            int posterMargin = (int) getResources().getDimension(R.dimen.video_card_posters_m);
            Log.d(TAG, "posterInset " + posterMargin);
            // Fits six posters across with ten margins. Example: a 1200 px row and a 10 px margin
            // give (1200 - 100) / 6 = 183 px wide; with a ratio of 1.5 the height is 122 px.
            int posterWidth = (postersLyaoutW -
                    posterMargin * 10)
                    / 6;
            Log.i(TAG, "posterWidth - " + String.valueOf(posterWidth));
            postersAdapter.setPosterWidth(posterWidth);
            posterHeight = posterWidth / coef;
            mPostersGridSizeCalculated = true;
            return null;
        }
    }
}
