/*
 * Runs the tablet home screen: three video-library lists, a channel list, and a muted live preview
 * of the selected channel in an embedded texture video view. Data arrives through asynchronous
 * Retrofit calls: loadData fills the three lists, loadChannels fills the channel list and
 * loadMedia fetches one channel's stream. Their callbacks return early once isActivityAlive() is
 * false. Selecting a channel runs performChannelItemClick, which shows an upsell poster for a paid
 * channel, a parental-lock poster for a protected one, or otherwise loads the stream. A double tap
 * on the selected channel or on the preview opens the full-screen player. Each onResume rebuilds
 * the video view, the managers and the long-click listeners, and each onPause removes the video
 * view, while one shared mute flag, audio focus and radio broadcasts keep preview sound in step
 * with the radio mini-player.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.CastProxy;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.event.TaskIsRemovedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.controller.StatisticController;
import ua.solletec.olltv.player.controller.StatisticPlaybackController;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.player.presenter.CastIconsPresenter;
import ua.solletec.olltv.player.screen.util.NavBarDetector;
import ua.solletec.olltv.player.screen.views.viewholder.CastIconsViewHolder;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPageRecommendedListAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.common.view.dialog.CongratulationDialog;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.ui.tablet.view.TvPreviewParentalProtect;
import ua.solletec.olltv.ui.tablet.view.UpSellPoster;
import ua.solletec.olltv.ui.tablet.view.videoview.TextureVideoView;
import ua.solletec.olltv.ui.tablet.viewholder.TvPreviewParentalProtectViewHolder;
import ua.solletec.olltv.ui.tablet.viewholder.UpSellPosterViewHolder;
import ua.solletec.olltv.utils.AppRater;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.OtherUtils;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.TouchUtils;

/**
 * Besides being the home screen, the activity reports itself to StatisticController as a
 * live-stream playback source, receives the cast playback location through updatePlaybackLocation,
 * and reacts to the player fragment's full-screen changes by toggling the trial banner.
 */
public class MainActivity extends ActivityWithMenu implements FloatingButtonsContainer,
        StatisticPlaybackController, CastProxy, PlayerWithDescriptionFragment.OnFullscreenListener {

    public static final String TAG = "MainActivity";
    /**
     * NEW and FREE hold the same values that onCreate passes as literals to the two
     * VideoLibListener instances, where they reach the analytics call as the media type.
     */
    public static final String NEW = "new";
    public static final String FREE = "free";
    public static final String FREE_UTW = "free_ukrainetv";
    public static final String SERIALS = "series_ukrainetv";
    private static final String CURRENT_ITEM_POSITION = "CURRENT_ITEM_POSITION";
    /**
     * Middle column; its data comes from the solution manager's second main-screen list id in
     * loadData.
     */
    @BindView(R.id.mid_grid_view)
    ListView mNewListView;
    /**
     * Right column; filled from the solution manager's free-content id in loadData.
     */
    @BindView(R.id.right_grid_view)
    ListView mPopularListView;
    /**
     * Left column; shows collections, and a click opens the collection screen instead of a single
     * video card.
     */
    @BindView(R.id.left_grid_view)
    ListView mRecomendedListView;
    @BindView(R.id.video_layout)
    FrameLayout mFrameVideoLayout;
    @BindView(R.id.now_show_channel)
    TextView mCurrentChannelTextView;
    @BindView(R.id.channels_list)
    ListView mChannelsList;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(tv.xtra.app.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.list_slidermenu)
    ListView mSlideMenu;
    @BindView(R.id.left_part_relative_layout)
    RelativeLayout mLeftPartRelativeLayout;
    @BindView(R.id.search_content_frame)
    FrameLayout mFragmentRoot;
    @BindView(R.id.video_wrapper)
    RelativeLayout mVideoWrapper;
    @BindView(R.id.channel_list_wrapper)
    RelativeLayout mChannelListWrapper;
    @BindView(R.id.player_root)
    View mMiniPlayerRoot;
    @BindView(R.id.recommend_text_view)
    TextView mRecommendTextView;
    @BindView(R.id.new_text_view)
    TextView mNewTextView;
    @BindView(R.id.best_text_view)
    TextView mBestTextView;
    @BindView(R.id.channelProgress)
    ProgressBar mChannelProgress;
    @BindView(R.id.newProgress)
    ProgressBar mNewProgress;
    @BindView(R.id.popularProgress)
    ProgressBar mPopularProgress;
    @BindView(R.id.recommendProgress)
    ProgressBar mRecommendProgress;
    @BindView(R.id.videoProgress)
    ProgressBar mVideoProgress;
    /**
     * Starts as the view bound from the layout, but removeVideoView nulls it on every pause and
     * addVideoView creates a fresh TextureVideoView on every resume, so code that may run outside
     * that window checks it for null first.
     */
    @BindView(R.id.video_view)
    TextureVideoView mVideoView;
    /**
     * Single source of truth for preview sound. It starts true so the preview begins silent.
     * muteVideo, unmuteVideo and loadRadioInfo change it, and applyCurrentMuteState pushes it onto
     * a newly created video view and onto the button icon.
     */
    private boolean mIsMuted = true;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    @BindView(R.id.mute_button)
    ImageView mMuteButton;

    /**
     * Cleared on every channel selection and set once loadMedia receives a media URL. Full-screen
     * start is only attempted while it is true; before that, mAttemptToStartPlayer records the
     * request so the loadMedia response can fulfil it.
     */
    private boolean mChannelIsLoaded;

    private View mParentalBannerView;
    /**
     * The two poster flags record whether each poster view is currently a child of mVideoWrapper.
     * They prevent a second addView of the same view, which Android rejects for a view that
     * already has a parent.
     */
    private boolean mParentalPosterIsAdded;
    private View mUpSellPosterView;
    private boolean mUpselPosterIsAdded;
    private TvPreviewParentalProtect mParentalBanner;
    private UpSellPoster mUpsellPoster;
    /**
     * -1 means no channel is selected. loadChannels also turns a stored 0 into -1, so
     * onClickCheckedChannel then picks the first free channel instead.
     */
    private int mCurrentChannelPosition = -1;
    /**
     * Written by ChannelItemLongClickListener and read by onUpdatePreviewState to reselect that
     * channel when its parental status changes.
     */
    private int mLongClickedChannelPosition = -1;
    ChannelAdapter mChannelAdapter;
    private MainPageListAdapter mLeftMainPageListAdapter;
    private MainPageListAdapter mMidMainPageListAdapter;
    private MainPageListAdapter mRightMainPageListAdapter;
    private ChannelsService mChannelsService;
    private VideoLibraryService mVLService;
    /**
     * Set on every onResume so that the first selection after resuming reloads the channel even if
     * its position equals mCurrentChannelPosition. playStream and the parental unlock clear it,
     * and the remote branch of playStream is skipped while it is still set.
     */
    private boolean mIsInitClick;
    private PlayerLauncher mPlayerLauncher;
    /**
     * Set when the full-screen player is launched from the preview. The next onResume sees it, and
     * at local destination it replays the cached stream of mCurrentItem instead of reloading the
     * channel list, then clears it.
     */
    private boolean mChannelPlayerIsStarted;
    /**
     * Pending full-screen request. A double tap sets it; loadMedia honours it when the stream URL
     * arrives, and startPreviewInFullScreen clears it after launching or asking for parental
     * access.
     */
    private boolean mAttemptToStartPlayer;
    /**
     * Items of the first block returned by getAllChannels, in display order; indices here match
     * adapter positions and the values stored in OllTvApplication.channelsMap.
     */
    private List<ChannelVideoItemEntity> mAllChannels;
    private ParentalProtectManager mParentalProtectManager;
    private ChannelVideoItemEntity mCurrentItem;
    /**
     * Reset to false each time the parental poster is shown and set true once the PIN callback
     * runs. loadMedia then plays the protected channel, and startPreviewInFullScreen skips a
     * second parental prompt.
     */
    private boolean mAccessIsGranted;
    private FloatingButtonsManager mFloatingButtonsManager;
    @BindView(R.id.mini_player_text)
    TextView mMiniPlayerText;
    @BindView(R.id.mini_player_button)
    ImageView mMiniPlayerButton;
    @BindView(R.id.horizontal_line)
    View mMiniPlayerLine;
    @BindView(R.id.root_view)
    LinearLayout mRoot;

    private CastIconsPresenter mCastIconsPresenter;
    private StatisticController mStatisticController;
    /**
     * Set just before the full-screen player is launched so the following onStop does not report a
     * playback stop; onResume resets it to false.
     */
    private boolean mDontSendStopStat;
    private GestureDetector mGestureDetector;

    /**
     * 0 means playback happens locally in this activity's video view. Other values come from the
     * cast side through updatePlaybackLocation; they skip local video view work, and playStream
     * takes its remote branch.
     */
    private int mCurrentDestination;
    /**
     * When it holds a non-empty id, loadChannels selects the channel with that id as the current
     * position.
     */
    private String mCastingId;
    private BannerManager bannerManager;
    /**
     * Time in milliseconds of the last channel-list click that was not consumed as a double tap.
     * It is zeroed after a double tap and in onClickCheckedChannel, so the next click cannot count
     * as the second tap.
     */
    private long mTimeOfLastClickOnChannelItem;
    /**
     * Set when a subscription change arrives while the activity is not alive; onResume then
     * performs the reload that onSubscriptionUpdated would have done.
     */
    private boolean isSubscriptionUpdated;
    protected NotificationDialog sessionErrorPopup;
    /**
     * Mutes the preview whenever the radio reports that it started playing, so radio and preview
     * never sound together. It is registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver radioStateMuteBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so such an intent leaves the preview sound
            // unchanged.
            boolean isPlaying = intent.getBooleanExtra("param.radio.state", false);
            if (isPlaying && mVideoView != null) {
                if (!mVideoView.isMuted()) {
                    muteVideo();
                }
            }
        }
    };
    /**
     * Set to 0 by playStream.
     */
    private int mMiniPlayerState = 3;
    /**
     * Play action of the channel long-press menu.
     */
    private FloatingButtonsLongClickListener.PlayCallback chanelPlayCallback = new FloatingButtonsLongClickListener.PlayCallback() {

        @Override
        public void onVideoPlay() {
            // When the long-pressed channel differs from the previewed one, the manager's default
            // player starts that channel. When it is the same, the preview's already loaded stream
            // goes through startPreviewInFullScreen. This relies on mCurrentItem having been set
            // by an earlier performChannelItemClick.
            if (!mFloatingButtonsManager.getLongPressedListItem().getId().equals(mCurrentItem.getId())) {
                Log.d(TAG, "onVideoPlay() called with: 1");
                // Cleared so that the next onResume reloads channels instead of replaying the
                // preview's cached URL, because the player just started is not the preview
                // channel.
                mChannelPlayerIsStarted = false;
                mFloatingButtonsManager.startDefaultPlayer();
            } else {
                Log.d(TAG, "onVideoPlay() called with: 2");
                // Same deferral as a double tap: if the stream is still loading, the loadMedia
                // response starts full screen.
                mAttemptToStartPlayer = true;
                if (mChannelIsLoaded) {
                    startPreviewInFullScreen();
                }
            }
        }

    };

    /**
     * This screen is driven by mDrawerLayout and mSlideMenu, which are configured in onCreate; no
     * SlidingMenu instance is provided.
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        return null;
    }

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return mFragmentRoot;
    }

    /**
     * Same LinearLayout that hosts the cast icons and the floating buttons popup.
     */
    @Override
    public ViewGroup getRootLayout() { return mRoot; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bus registration here is paired with the unregister in onDestroy, so @Subscribe
        // handlers can fire while the activity is stopped; onSubscriptionUpdated handles that
        // case.
        super.onCreate(savedInstanceState);
        BusWrapper.INSTANCE.register(this);
        // The first-authorisation extra shows the trial congratulation dialog only when a trial of
        // positive duration exists; onNewIntent repeats the same check.
        final boolean subscriptionStarted = getIntent().getBooleanExtra("extra_first_auth", false);
        if (subscriptionStarted) {
            if (BannerManager.Companion.getTrialDurationInSeconds() > 0) {
                CongratulationDialog.createCongratulationDialog(this, BannerManager.Companion.getTrialDuration(true)).show();
            }
        }
        isSubscriptionUpdated = false;
        mChannelsService = ServiceGenerator.createService(ChannelsService.class);
        mVLService = ServiceGenerator.createService(VideoLibraryService.class);
        mGestureDetector = new GestureDetector(this, new GestureListener());
        // The popup's dismiss action does nothing; showSessionError is the only caller that shows
        // it.
        sessionErrorPopup = NotificationDialog.createPopup(this, R.string.error, R.string.session_error, new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "onCreate");
        // setContentView must run before ButterKnife.bind, which looks the @BindView fields up by
        // id; before that call every bound field is null.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        addCastFragment();
        OtherUtils.setProgressBarColorVf(this,
                new ProgressBar[]{mChannelProgress, mNewProgress, mPopularProgress, mRecommendProgress, mVideoProgress});
        // The nav bar size is measured once and subtracted from the channel-list weight below.
        NavBarDetector navigationBarDetector = new NavBarDetector(this);
        navigationBarDetector.measureAllScreenSize();
        final int navBarSize = navigationBarDetector.getNavBarSize();
        // Height 0 with a weight makes the wrapper share the parent LinearLayout's free space by
        // weight. For example, a nav bar size of 48 gives a weight of 490 - 48 = 442.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 490 - navBarSize);
        mChannelListWrapper.setLayoutParams(layoutParams);
        setSupportActionBar(mToolbar);
        configureActionBar();
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mSlideMenu, mDrawerLayout);
        // The mini-player views are handed to the base class before configureMiniPlayer, which
        // presumably wires them up.
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();
        configureAudioFocus();
        // Both posters are inflated once here and later only added to or removed from
        // mVideoWrapper, so their view holders persist across channel switches.
        createUpsellPosterView();
        createParentalPosterView();
        mMuteButton.clearColorFilter();
        // Created only once; loadChannels later swaps data into this same adapter.
        if (mChannelAdapter == null) {
            mChannelAdapter = new ChannelAdapter();
        }
        mRecomendedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, final int position, final long id) {
                // Items in this list are collections, so the click opens
                // VideoLibraryActivityTablet with the collection id and title instead of a video
                // card.
                final ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
                ParentalAccessCallback callback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        Log.d(TAG, "itemClick: position = " + position + ", id = " + id);
                        Intent intent = new Intent(MainActivity.this, VideoLibraryActivityTablet.class);
                        intent.putExtra("VideoLibraryCollectionsFragment.COLLECTION_ID", entity.getId());
                        intent.putExtra("VideoLibraryCollectionsFragment.COLLECTION_TITLE", entity.getMenuTitle());
                        startActivity(intent);
                    }
                };
                // The screen launch sits inside the callback, so it happens only if
                // checkIfUnderParentalControl invokes accessIsProvided.
                SocialButtonsController.checkIfUnderParentalControl(entity, MainActivity.this, callback);

            }
        });
        mNewListView.setOnItemClickListener(new VideoLibListener("new"));
        mPopularListView.setOnItemClickListener(new VideoLibListener("free"));
        mLeftMainPageListAdapter = new MainPageRecommendedListAdapter("1");
        mMidMainPageListAdapter = new MainPagePosterListAdapter("2");
        mRightMainPageListAdapter = new MainPagePosterListAdapter("3");
        // loadData attaches the three list adapters before issuing their requests, so the lists
        // exist empty until the responses arrive.
        loadData();
        mChannelsList.setItemChecked(0, true);
        // The adapter is still empty here; loadChannels (called from onResume) fills it and
        // triggers the first selection.
        mChannelsList.setAdapter(mChannelAdapter);

        mChannelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "mChannelsList onItemClick: ");
                Log.d(TAG, "mChannelsList onItemClick: position == mCurrentChannelPosition " + (i == mCurrentChannelPosition));
                // A click on the already selected row counts as a double tap when it follows the
                // previous click within double_tap_max_delay milliseconds. For example, with a
                // delay of 300, a previous click at 1000 and this click at 1200, 200 < 300 makes
                // it a double tap.
                if (i == mCurrentChannelPosition) {
                    boolean isDoubleTap = false;
                    int interval = getResources().getInteger(R.integer.double_tap_max_delay);
                    if ((System.currentTimeMillis() - mTimeOfLastClickOnChannelItem) < interval) {
                        isDoubleTap = true;
                    }
                    Log.d(TAG, "mChannelsList onItemClick: isDoubleTap " + isDoubleTap);
                    if (isDoubleTap) {
                        Log.d(TAG, "mChannelsList onItemClick: mCurrentItem.isFree() " + mCurrentItem.isFree());
                        // A double tap on a paid channel opens the upsell flow for its
                        // subscription and never reaches the player.
                        if (!mCurrentItem.isFree()) {
                            AppFactory.getSolutionManager().onUpsellBunnerClicked(MainActivity.this, mCurrentItem.getSubscription());
                            return;
                        }
                        mAttemptToStartPlayer = true;
                        Log.d(TAG, "mChannelsList onItemClick: mChannelIsLoaded " + mChannelIsLoaded);
                        if (mChannelIsLoaded) {
                            startPreviewInFullScreen();
                        }
                        // Zeroing the timestamp stops a third quick tap from being read as yet
                        // another double tap.
                        mTimeOfLastClickOnChannelItem = 0;
                        return;
                    }
                }
                Log.d(TAG, "mChannelsList onItemClick: mCurrentChannelPosition != position " + (mCurrentChannelPosition != i));
                Log.d(TAG, "mChannelsList onItemClick: mIsInitClick " + (mIsInitClick));
                Log.d(TAG, "mChannelsList onItemClick: mCurrentChannelPosition != position || mIsInitClick " + (!(mCurrentChannelPosition == i && !mIsInitClick)));
                // A different row, or the first click after a resume, selects the channel. A
                // repeat click on the current row only records its time, as the possible first
                // half of a double tap.
                if (mCurrentChannelPosition != i || mIsInitClick) {
                    mIsInitClick = false;
                    performChannelItemClick(i);
                }
                mTimeOfLastClickOnChannelItem = System.currentTimeMillis();
            }
        });

        mMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMute();
            }
        });

        // The singleton controller gets this activity as its playback source, and its statistics
        // entity is cleared until loadMedia supplies the stat of a loaded stream.
        mStatisticController = StatisticController.getInstance();
        mStatisticController.setAbstractPlaybackController(this);
        mStatisticController.setStatisticsEntity(null);
        CastIconsViewHolder castIconsViewHolder = new CastIconsViewHolder(mRoot);
        mCastIconsPresenter = new CastIconsPresenter(castIconsViewHolder);
        mCastIconsPresenter.onCreate(this, savedInstanceState);
    }

    /**
     * mVideoView is dereferenced directly here, so this method expects to run while the activity
     * is resumed, when addVideoView has created the view.
     */
    public void showSessionError() {
        if (mVideoView.isPlaying()) {
            mVideoView.stop();
        }
        sessionErrorPopup.show();
    }

    /**
     * Inflates the cast mini-controller stub. A missing stub, or one that was already inflated,
     * makes inflate throw a RuntimeException, which is logged and ignored so the screen still
     * builds.
     */
    private void addCastFragment() {
        try {
            ViewStub castStub = (ViewStub) findViewById(R.id.cast_minicontroller);
            castStub.inflate();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener only ever mutes: permanent or transient focus loss mutes the preview, and a
     * regained focus falls to the default case, so sound stays off until the user unmutes. Focus
     * is requested once here with AUDIOFOCUS_GAIN on the music stream.
     */
    private void configureAudioFocus() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Focus changes can arrive after the activity finishes, when its views must not be
                // touched.
                if (!isActivityAlive()) {
                    return;
                }
                String message = "";
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // muteVideo checks mVideoView for null itself, so both loss cases only
                        // update the flag and icon while the view is removed.
                        if (mVideoView != null) {
                            muteVideo();
                        }
                        message = "AUDIOFOCUS_LOSS";
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        muteVideo();
                        message = "AUDIOFOCUS_LOSS_TRANSIENT";
                        break;
                    default:
                        break;
                }

                Log.d(TAG, " onAudioFocusChange: " + message);
            }
        };
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Issues three independent requests and attaches the adapters up front. Each response uses
     * only the first block of the body: it shows the header, hides that column's spinner and swaps
     * the block's items into the adapter. A null or empty body, or a failure, leaves the spinner
     * showing, and a failure is only logged.
     */
    private void loadData() {
        mRecomendedListView.setAdapter(mLeftMainPageListAdapter);
        mVLService.getVideosList("collections").enqueue(new Callback<List<ItemsListEntity>>() {

            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                Log.d(TAG, "onCreate leftMainPageListAdapter is showHideUi");
                // The body is read before the liveness check; only the view updates after it need
                // a living activity.
                List<ItemsListEntity> itemsEntity = response.body();
                if (!isActivityAlive()) {
                    return;
                }
                if (itemsEntity != null && itemsEntity.size() > 0) {

                    ItemsListEntity recommended = itemsEntity.get(0);
                    mRecommendTextView.setVisibility(View.VISIBLE);
                    mRecommendProgress.setVisibility(View.GONE);
                    // For the left column the header text is not replaced, only made visible, and
                    // a null first block stops after that without touching the adapter.
                    if (recommended == null) {
                        return;
                    }
                    mLeftMainPageListAdapter.swapData(recommended.getItems());
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get recommended data.", t);
            }
        });

        mNewListView.setAdapter(mMidMainPageListAdapter);
        mVLService.getVideosList(AppFactory.getSolutionManager().getMainScreenSecondListID())
                .enqueue(new Callback<List<ItemsListEntity>>() {
                    @Override
                    public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                        Log.d(TAG, "onCreate midMainPageListAdapter is showHideUi");
                        List<ItemsListEntity> items = response.body();
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (items != null && items.size() > 0) {
                            ItemsListEntity entity = items.get(0);
                            // Unlike the left column, the middle and right headers take their text
                            // from the block title.
                            mNewTextView.setText(entity.getBlockTitle());
                            mNewTextView.setVisibility(View.VISIBLE);
                            mNewProgress.setVisibility(View.GONE);
                            mMidMainPageListAdapter.swapData(entity.getItems());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                        Log.e(TAG, "Can't get new data.", t);
                    }
                });
        mPopularListView.setAdapter(mRightMainPageListAdapter);
        mVLService.getVideosList(AppFactory.getSolutionManager().getFreeID()).
                enqueue(new Callback<List<ItemsListEntity>>() {
                    @Override
                    public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                        Log.d(TAG, "onCreate rightMainPageListAdapter is showHideUi");
                        List<ItemsListEntity> items = response.body();
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (items != null && items.size() > 0) {
                            ItemsListEntity entity = items.get(0);
                            mBestTextView.setText(entity.getBlockTitle());
                            mBestTextView.setVisibility(View.VISIBLE);
                            mPopularProgress.setVisibility(View.GONE);
                            mRightMainPageListAdapter.swapData(entity.getItems());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                        Log.e(TAG, "Can't get free data.", t);
                    }
                });
    }

    /**
     * Makes a position current and decides what the preview shows. A paid channel gets the upsell
     * poster, a free but parental-protected channel gets the lock poster, and any other channel
     * loads its stream. The paid check comes first, so a channel that is both paid and protected
     * shows the upsell poster. The position must be a valid index into mChannelAdapter.
     */
    private void performChannelItemClick(int position) {
        Log.i(TAG, "Current position = " + mCurrentChannelPosition + " position " + position);
        // Cleared before anything loads so that a double tap during loading only sets
        // mAttemptToStartPlayer, and full screen starts when loadMedia finishes.
        mChannelIsLoaded = false;
        mCurrentChannelPosition = position;
        mChannelAdapter.setCurrentElement(mCurrentChannelPosition);
        mChannelsList.setItemChecked(position, true);
        final ChannelVideoItemEntity item = (ChannelVideoItemEntity) mChannelAdapter.getItem(position);
        Log.i(TAG, item.toString());
        mCurrentItem = item;
        if (!item.isFree()) {
            // Both poster branches stop the running statistics session, because the previous
            // channel's preview is paused or stopped.
            mStatisticController.onPlayerStop();
            createUpsellProtectBanner(item);
            if (mCurrentChannelTextView != null) {
                mCurrentChannelTextView.setText(item.getTitle());
            }
        } else if (item.isUnderParentalProtect()) {
            mStatisticController.onPlayerStop();
            createTvPreviewParentalProtectBanner(item);
            if (mCurrentChannelTextView != null) {
                mCurrentChannelTextView.setText(item.getTitle());
            }
        } else {
            loadChannelPreview(item.getId());
        }
    }


    /**
     * Runs only when the intent carries a radio URI. The button's activated state follows the
     * radio's playing state, and mIsMuted copies it: a playing radio mutes the preview, a stopped
     * radio unmutes it. For example, param.radio.state true activates the button, sets mIsMuted to
     * true and shows the mute icon.
     */
    @Override
    protected void loadRadioInfo(Intent intent) {
        if (intent.getParcelableExtra("param.radio.uri") != null) {
            mIsRadioPlaying = intent.getBooleanExtra("param.radio.state", false);
            String radioName = intent.getStringExtra("param.radio.name");
            mMiniPlayerLine.setVisibility(View.VISIBLE);
            mMiniPlayerRoot.setVisibility(View.VISIBLE);
            mMiniPlayerButton.setActivated(mIsRadioPlaying);
            mMiniPlayerText.setText(radioName);
            mIsMuted = mMiniPlayerButton != null && mMiniPlayerButton.isActivated();
            applyCurrentMuteState();
        }
    }

    /**
     * Launches the full-screen live player for mCurrentItem. A failed subscription check returns
     * before mAttemptToStartPlayer is cleared, so the request stays pending.
     */
    private void startPreviewInFullScreen() {
        Log.d(TAG, "startPreviewInFullScreen() called with: ");
        if (!new SubscriptionManager().passSubscriptionCheck(this, mCurrentItem)) {
            return;
        }
        // Set before launching so that this activity's onStop skips the stop statistic while the
        // full-screen player, launched with locked statistics, takes over.
        mDontSendStopStat = true;
        // After an unlock on the preview poster no second PIN prompt appears; otherwise the
        // parental manager asks and launches from its callback.
        if (mAccessIsGranted) {
            mChannelPlayerIsStarted = true;
            mPlayerLauncher.startPlayerActivityForLiveProgramWithLockedStatistic(this,
                    EntitiesConverter.channelToTvProgram(mCurrentItem));
        } else {
            mParentalProtectManager.getAccessTo(mCurrentItem, this, new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    mChannelPlayerIsStarted = true;
                    mPlayerLauncher.startPlayerActivityForLiveProgramWithLockedStatistic(
                            MainActivity.this, EntitiesConverter.channelToTvProgram(mCurrentItem));
                }
            });
        }

        mAttemptToStartPlayer = false;
    }

    /**
     * Requests the stream and removes whichever poster is showing right away, without waiting for
     * the response.
     */
    private void loadChannelPreview(String channelId) {
        loadMedia(channelId);
        if (mUpselPosterIsAdded) {
            mVideoWrapper.removeView(mUpSellPosterView);
            mUpselPosterIsAdded = false;
        }
        if (mParentalPosterIsAdded) {
            mVideoWrapper.removeView(mParentalBannerView);
            mParentalPosterIsAdded = false;
        }
    }

    /**
     * Swaps the lock poster for the upsell poster. The video is paused and the poster added only
     * the first time, while the messages and the click listener are refreshed on every call, so
     * they always refer to the latest paid channel.
     */
    private void createUpsellProtectBanner(final ChannelVideoItemEntity item) {
        if (mParentalPosterIsAdded) {
            mVideoWrapper.removeView(mParentalBannerView);
            mParentalPosterIsAdded = false;
        }
        if (!mUpselPosterIsAdded) {
            if (mVideoView != null) mVideoView.pause();
            mVideoWrapper.addView(mUpSellPosterView);
        }
        mUpsellPoster.setMessages(item.getSubscription(), ContentType.LiveTv);
        mUpselPosterIsAdded = true;
        mUpSellPosterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SubscriptionManager().passSubscriptionCheck(MainActivity.this, item);
            }
        });
    }

    /**
     * Swaps the upsell poster for the lock poster. On first display at local destination it stops
     * playback and detaches the video view, leaving only the poster in the preview area. Access is
     * reset, so every visit to a protected channel needs the PIN again.
     */
    private void createTvPreviewParentalProtectBanner(final MediaEntity item) {
        if (mUpselPosterIsAdded) {
            mVideoWrapper.removeView(mUpSellPosterView);
            mUpselPosterIsAdded = false;
        }
        if (!mParentalPosterIsAdded) {
            mVideoWrapper.addView(mParentalBannerView);
            if (mCurrentDestination == 0 && mVideoView != null) {
                mVideoView.stop();
                removeVideoView();
            }
            mParentalPosterIsAdded = true;
        }
        mParentalPosterIsAdded = true;
        mAccessIsGranted = false;
        final ParentalAccessCallback parentalCallback = new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                // The video view was detached when the poster went up, so at local destination it
                // must be recreated before loadMedia sets its data source.
                if (mCurrentDestination == 0) addVideoView();
                mAccessIsGranted = true;
                // Cleared so that the playStream call for this load takes its remote branch when
                // the destination is not local.
                mIsInitClick = false;
                loadMedia(item.getId());
                mVideoWrapper.removeView(mParentalBannerView);
                mParentalPosterIsAdded = false;
            }
        };
        // Only the lock image starts the PIN flow; a tap elsewhere on the poster does nothing.
        ImageView lockImage = (ImageView) mParentalBannerView.findViewById(tv.xtra.app.R.id.lock);
        lockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ParentalProtectManager().getAccessTo(item, MainActivity.this, parentalCallback);
            }
        });
    }

    /**
     * Inflated against mLeftPartRelativeLayout without attaching, so layout params resolve.
     * getTvPreviewRelativeParams then sizes the poster to cover the video frame once it is added
     * to mVideoWrapper.
     */
    private void createUpsellPosterView() {
        mUpSellPosterView = LayoutInflater.from(this)
                .inflate(R.layout.tv_upsell_poster, mLeftPartRelativeLayout, false);

        RelativeLayout.LayoutParams rlParamsForTvPrev = getTvPreviewRelativeParams();

        mUpSellPosterView.setLayoutParams(rlParamsForTvPrev);

        UpSellPosterViewHolder upSellPosterViewHolder = new UpSellPosterViewHolder(mUpSellPosterView);

        mUpsellPoster = new UpSellPoster(upSellPosterViewHolder);
    }

    /**
     * Same construction as the upsell poster, with mVideoWrapper as the inflate parent.
     */
    private void createParentalPosterView() {
        mParentalBannerView = LayoutInflater.from(this)
                .inflate(R.layout.main_page_tv_parental_control, mVideoWrapper, false);

        RelativeLayout.LayoutParams rlParamsForTvPrev = getTvPreviewRelativeParams();
        mParentalBannerView.setLayoutParams(rlParamsForTvPrev);
        TvPreviewParentalProtectViewHolder viewHolder = new TvPreviewParentalProtectViewHolder(mParentalBannerView);
        mParentalBanner = new TvPreviewParentalProtect(viewHolder);
    }

    /**
     * Fetches a channel's media. If it has a URL, the channel is marked loaded, statistics switch
     * to the new stat, and at local destination the data source is set. The stat and URL are
     * cached on mCurrentItem for the resume path in onResume. Playback starts only for a free
     * channel that is unprotected or unlocked, and a pending full-screen request is carried out.
     */
    private void loadMedia(String channelId) {
        mChannelsService.getMedia(channelId).enqueue(new Callback<MediaEntity>() {

            @Override
            public void onResponse(Call<MediaEntity> call, final Response<MediaEntity> response) {
                final MediaEntity mediaEntity = response.body();
                Log.i(TAG, "Media entity is showHideUi mediaEntity " + mediaEntity + " mCurrentDestination " + mCurrentDestination);
                if (!isActivityAlive()) {
                    return;
                }
                if (mediaEntity == null) {
                    return;
                }
                if (mediaEntity.getTitle() != null) {
                    // An own channel keeps its list title; other channels show the title from the
                    // media response.
                    if (mCurrentItem.isOwnChannel()) {
                        mCurrentChannelTextView.setText(mCurrentItem.getTitle());
                    } else {
                        mCurrentChannelTextView.setText(mediaEntity.getTitle());
                    }
                }

                try {
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (mediaEntity.getMediaUrl() != null) {
                        mChannelIsLoaded = true;
                        mStatisticController.onPlayerStop();
                        mStatisticController.setStatisticsEntity(mediaEntity.getStat());
                        if (mCurrentDestination == 0) {
                            // The view can be absent here after the parental poster removed it, so
                            // it is recreated before use.
                            if (mVideoView == null) addVideoView();
                            mVideoView.setDataSource(MainActivity.this, mediaEntity.getMediaUrl());
                        }
                        mCurrentItem.setStat(mediaEntity.getStat());
                        mCurrentItem.setMediaUrlString(mediaEntity.getMediaUrlString());
                        // For example, a free protected channel before the PIN has
                        // mAccessIsGranted false and is loaded without playing; after the unlock
                        // callback the same check passes and it plays.
                        if ((!mCurrentItem.isUnderParentalProtect() || mAccessIsGranted) && mCurrentItem.isFree()) {
                            playStream();
                        }
                        if (mAttemptToStartPlayer) {
                            startPreviewInFullScreen();
                        }
                    }
                } catch (IOException e) {
                    // When setDataSource fails, the position is reset to -1 and channels are
                    // reloaded. loadChannels keeps -1, and onClickCheckedChannel then selects the
                    // first free channel.
                    Log.e(TAG, "Could not restore URI", e);
                    mCurrentChannelPosition = -1;
                    loadChannels();
                }
            }

            @Override
            public void onFailure(Call<MediaEntity> call, Throwable t) {
                Log.e(TAG, "Can't get channel.", t);
            }
        });
    }

    /**
     * Builds the long-press listeners from the adapters currently attached, so it must run after
     * loadData and onCreate have set the adapters, and after mFloatingButtonsManager exists.
     * onResume calls it right after creating a new manager. Watchlist and forward buttons depend
     * on the login status, and the recommended list never gets add or forward buttons.
     */
    public void setLongClickListeners() {
        boolean isLogined = ApiParamsHolder.getHolder().getAuthorizationStatus();
        FloatingButtonsLongClickListener channelItemLongClickListener = new ChannelItemLongClickListener(
                (IAdapterForFloatingButtons) mChannelsList.getAdapter(),
                true, isLogined, isLogined, ContentType.Tv, mFloatingButtonsManager);
        channelItemLongClickListener.setPlayCallback(chanelPlayCallback);
        mChannelsList.setOnItemLongClickListener(channelItemLongClickListener);
        mRecomendedListView.setOnItemLongClickListener(
                new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mRecomendedListView.getAdapter(),
                        false, isLogined, false, mFloatingButtonsManager)
        );
        mNewListView.setOnItemLongClickListener(
                new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mNewListView.getAdapter(),
                        true, isLogined, isLogined, ContentType.Movie, mFloatingButtonsManager)
        );
        mPopularListView.setOnItemLongClickListener(
                new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mPopularListView.getAdapter(),
                        true, isLogined, isLogined, ContentType.Movie, mFloatingButtonsManager)
        );
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    /**
     * Unmuting requests audio focus again, because an earlier focus loss is what muted the
     * preview; muting needs no focus change.
     */
    private void switchMute() {
        if (mIsMuted) {
            unmuteVideo();
            mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            muteVideo();
        }
    }

    /**
     * Pushes the current flag onto the video view and the icon without changing the flag. It is
     * used after the view is recreated and after the radio state changes the flag.
     */
    private void applyCurrentMuteState() {
        if (mIsMuted) {
            if (mVideoView != null) {
                mVideoView.mute();
            }
            mMuteButton.setImageResource(R.drawable.mute);
        } else {
            if (mVideoView != null) {
                mVideoView.unMute();
            }
            mMuteButton.setImageResource(R.drawable.mute_off);
        }

    }

    /**
     * Returns false when already muted, and true when this call switched the sound off.
     */
    public boolean muteVideo() {
        if (mIsMuted) {
            return false;
        }
        if (mVideoView != null) {
            mVideoView.mute();
        }
        mMuteButton.setImageResource(R.drawable.mute);
        mIsMuted = true;
        return true;
    }

    public void unmuteVideo() {
        // Asks the radio to pause before the preview becomes audible. There is no early return, so
        // the broadcast is sent even when the preview was already unmuted.
        sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra"));
        if (mVideoView != null) {
            mVideoView.unMute();
        }
        if (mMuteButton != null) {
            mMuteButton.setImageResource(R.drawable.mute_off);
        }
        mIsMuted = false;
    }

    /**
     * For statistics the preview is always a live, non-own channel stream, so its position is
     * always reported as 0 seconds.
     */
    @Override
    public boolean isLiveStream() {
        return true;
    }
    @Override
    public boolean isOwnTv() {
        return false;
    }

    @Override
    public long getCurrentPositionInSeconds() {
        return 0;
    }

    /**
     * Handles a switch back to local playback: it stops the current statistics session, sets the
     * destination to local, ensures a video view exists with the progress spinner attached and
     * hides the cast icons. A false argument does nothing.
     */
    public void updateMiniPlayer(boolean isPlaying) {
        if (isPlaying) {
            mVideoProgress.setVisibility(View.VISIBLE);
            mStatisticController.onPlayerStop();
            updatePlaybackLocation(0);
            addVideoView();
            mVideoView.setProgressView(mVideoProgress);
            if (mCastIconsPresenter != null) {
                mCastIconsPresenter.changeCastIconsVisibility(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registerReceiver in onResume; each resume registers again.
        unregisterReceiver(radioStateMuteBroadCastReceiver);
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
        if (mCurrentDestination == 0 && mVideoView != null) {
            mVideoView.stop();
        }
        // Hides an open floating-buttons popup so it does not outlive the pause.
        if (mFloatingButtonsManager != null && mFloatingButtonsManager.getPopupWindow() != null && mFloatingButtonsManager.getPopupWindow().isShowing()) {
            mFloatingButtonsManager.hideMenu(false);
        }
        // The view is discarded on every pause, and onResume's addVideoView builds a new one.
        removeVideoView();
        Log.d(TAG, "onPause");
    }

    /**
     * Callers treat a null mVideoView as "no view attached", so nulling it here is what lets
     * addVideoView create a fresh one.
     */
    private void removeVideoView() {
        mFrameVideoLayout.removeView(mVideoView);
        mVideoView = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats onCreate's trial-congratulation check for an intent delivered to the running
        // instance.
        final boolean subscriptionStarted = intent.getBooleanExtra("extra_first_auth", false);
        if (subscriptionStarted) {
            if (BannerManager.Companion.getTrialDurationInSeconds() > 0) {
                CongratulationDialog.createCongratulationDialog(this, BannerManager.Companion.getTrialDuration(true)).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner manager is created lazily, only when the trial banner feature is on and
        // search is not showing, and it is reused on later resumes.
        if (AppFactory.getFeatureManager().trialBannerEnabled()) {
            if (!isSearchShowing) {
                if (bannerManager == null) {
                    bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
                }
                bannerManager.subscribe();
            }
        }
        registerReceiver(radioStateMuteBroadCastReceiver, new IntentFilter("radio.state.changed.broadcastxtra"));
        Log.d(TAG, "onResume");
        // Flags and managers are reset on every resume; the long-click listeners are rebuilt
        // because they hold the new FloatingButtonsManager.
        mIsInitClick = true;
        mDontSendStopStat = false;
        mParentalProtectManager = new ParentalProtectManager();
        mPlayerLauncher = new PlayerLauncher();
        mFloatingButtonsManager = new FloatingButtonsManager(this, mRoot, mPlayerLauncher);
        setLongClickListeners();
        addVideoView();
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getMainTabletMenuPosition(), true);
        // Unless the user is returning from a full-screen player launched from the preview at
        // local destination, the channel list is reloaded, which also reselects and reloads the
        // current channel.
        if (!mChannelPlayerIsStarted || mCurrentDestination != 0) {
            loadChannels();
        } else {
            mChannelPlayerIsStarted = false;
            mIsInitClick = false;
            // On return from full screen the cached URL on mCurrentItem is set on the new video
            // view and played 500 ms later on this thread's Handler. The liveness check covers a
            // finish during that delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (mVideoView != null) {
                            mVideoView.setProgressView(mVideoProgress);
                            mVideoView.setDataSource(MainActivity.this, mCurrentItem.getMediaUrl());
                        }
                        if (mCurrentDestination == 0) {
                            if (mVideoView != null) {
                                mVideoView.play();
                            }
                            mStatisticController.onPlay();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "onResume: ", e);
                    }
                }
            }, 500);
        }
        // The new video view starts unconfigured, so the saved mute state is applied to it here.
        applyCurrentMuteState();
        // Redraws the three lists so rows reflect any change made on other screens.
        mLeftMainPageListAdapter.notifyDataSetChanged();
        mMidMainPageListAdapter.notifyDataSetChanged();
        mRightMainPageListAdapter.notifyDataSetChanged();
        // Replays a subscription change that arrived while the activity was not alive.
        if (isSubscriptionUpdated) {
            isSubscriptionUpdated = false;
            mChannelProgress.setVisibility(View.VISIBLE);
            mNewProgress.setVisibility(View.VISIBLE);
            mPopularProgress.setVisibility(View.VISIBLE);
            mRecommendProgress.setVisibility(View.VISIBLE);
            loadData();
            loadChannels();
            performChannelItemClick(mCurrentChannelPosition);
        }
    }

    /**
     * Does nothing while a view exists. Otherwise it creates a full-size TextureVideoView in
     * mFrameVideoLayout and requests audio focus if the new view is not muted.
     */
    private void addVideoView() {
        if (mVideoView == null) {
            mVideoView = new TextureVideoView(this);
            ViewGroup.LayoutParams uvParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mVideoView.setLayoutParams(uvParams);
            mFrameVideoLayout.addView(mVideoView);
            if (!mVideoView.isMuted()) {
                mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * With no current item it returns without touching the flags. At local destination it first
     * brings the view in line with mIsMuted, so a freshly created view never plays audibly while
     * the flag says muted.
     */
    private void playStream() {
        Log.d(TAG, "playStream() called");
        if (mCurrentItem == null) {
            return;
        }
        mMiniPlayerState = 0;
        mStatisticController.onPlay();
        if (mCurrentDestination == 0) {
            Log.d(TAG, "playStream: play local");
            if (mIsMuted && !mVideoView.isMuted()) {
                mVideoView.mute();
            }
            mVideoView.play();
        } else if (!mIsInitClick) {
            Log.d(TAG, "playStream: play remote");
            playRemoteVideo();
        }
        mIsInitClick = false;
    }

    private void playRemoteVideo() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // A launch of the full-screen player suppresses this stop statistic; otherwise leaving the
        // screen reports a stop.
        if (mStatisticController != null && !mDontSendStopStat) {
            mStatisticController.onPlayerStop();
            mDontSendStopStat = false;
        }
        Log.d(TAG, "onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the statistics session on return to the screen; onCreate has set the controller
        // before the first onStart.
        if (mStatisticController != null) {
            mStatisticController.onPlay();
        }
        Log.d(TAG, "onStart");
    }

    /**
     * Reloads the channel list and then reselects a channel. A non-empty mCastingId picks the
     * matching index, and a stored position of 0 becomes -1 so the first free channel is chosen.
     * For example, a stored 5 is kept, while a stored 0 leads to getFirstFreeChannel. A null or
     * empty body only hides the spinner.
     */
    public void loadChannels() {
        mChannelsService.getAllChannels("0").enqueue(new Callback<List<ItemsListEntity>>() {

            @Override
            public void onResponse(Call<List<ItemsListEntity>> call,
                                   Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> channels = response.body();
                if (!isActivityAlive()) {
                    return;
                }
                if (mChannelProgress != null) {
                    mChannelProgress.setVisibility(View.GONE);
                }
                if (mCurrentDestination == 0 && mVideoView != null) {
                    mVideoView.setProgressView(mVideoProgress);
                }
                if (channels == null || channels.size() == 0) {
                    return;
                }
                mAllChannels = channels.get(0).getItems();
                if (!StringUtils.nullOrEmpty(mCastingId)) {
                    for (int i = 0; i < mAllChannels.size(); i++) {
                        final ChannelVideoItemEntity channelVideoItemEntity = mAllChannels.get(i);
                        if (mCastingId.equals(channelVideoItemEntity.getId())) {
                            mCurrentChannelPosition = i;
                            break;
                        }
                    }
                }

                if (mCurrentChannelPosition != 0) {
                    Log.d(TAG, "Restore channel #:" + mCurrentChannelPosition);
                } else {
                    mCurrentChannelPosition = -1;
                }
                int i = 0;

                while (i <= mAllChannels.size() - 1) {
                    // Maps each channel number to its list index; the post-increment stores the
                    // current index before advancing. For example, channel numbers 1, 2 and 5 give
                    // 1→0, 2→1 and 5→2.
                    OllTvApplication.channelsMap.put(mAllChannels.get(i).getChannelNumber(), i++);
                }
                // The data must be in the adapter before onClickCheckedChannel, because
                // performChannelItemClick reads the item from the adapter.
                mChannelAdapter.swapData(mAllChannels);
                onClickCheckedChannel();
                if (AppFactory.getFeatureManager().needToShowRateDialog()) {
                    AppRater appRater = new AppRater(MainActivity.this);
                    appRater.showPopupIfNeeded();
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get channels list " + t.getMessage());
            }

        });
    }

    /**
     * Either way the same play/pause broadcast toggles the radio. Before the radio starts, the
     * preview is muted so the two never play together; the button's activated state is flipped in
     * advance to match.
     */
    @Override
    protected void setMiniPlayerListener() {
        mMiniPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsRadioPlaying) {
                    mMiniPlayerButton.setActivated(false);
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.PlayPausextra"));
                } else {
                    mMiniPlayerButton.setActivated(true);
                    if (!mIsMuted) {
                        muteVideo();
                    }
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.PlayPausextra"));
                }
            }
        });
    }

    @Override
    public boolean doNotWriteExitStat() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The floating-buttons manager sees every touch first and can consume it while its menu is
        // open, then the gesture detector gets a turn. GestureListener always returns false, so
        // taps still reach the normal views.
        if (mFloatingButtonsManager != null && mFloatingButtonsManager.dispatchTouchEvent(event)) {
            return true;
        }
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Selects the stored position, or the first free channel when it is -1. Since that index is
     * never -1, an unset position always leads to a selection; a stored one is reselected only on
     * the first pass after a resume. The adapter is then redrawn to update the highlight.
     */
    public void onClickCheckedChannel() {
        mTimeOfLastClickOnChannelItem = 0;
        int position = mCurrentChannelPosition == -1 ? getFirstFreeChannel() :
                mCurrentChannelPosition;
        if (mCurrentChannelPosition != position || mIsInitClick) {
            performChannelItemClick(position);
        }
        mChannelAdapter.notifyDataSetChanged();
    }

    /**
     * Records the pressed position before the base listener opens the floating menu, so
     * onUpdatePreviewState knows which channel was acted on.
     */
    private class ChannelItemLongClickListener extends FloatingButtonsLongClickListener {

        public ChannelItemLongClickListener(IAdapterForFloatingButtons adapter,
                                            boolean addBtn, boolean watchlistBtn, boolean forwardBtn,
                                            ContentType forwardContentType,
                                            FloatingButtonsManager buttonsManager) {
            super(adapter, addBtn, watchlistBtn, forwardBtn, forwardContentType, buttonsManager);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            mLongClickedChannelPosition = position;
            return super.onItemLongClick(parent, view, position, id);
        }
    }

    /**
     * Returns index 0 when no channel is free, so the paid first channel is selected and shows the
     * upsell poster. It needs mAllChannels to be filled first.
     */
    private int getFirstFreeChannel() {
        for (int i = 0; i < mAllChannels.size(); i++) {
            ChannelVideoItemEntity channel = mAllChannels.get(i);
            if (channel.isFree()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sizes a view to match parent and aligns all four edges to mFrameVideoLayout, so a poster
     * added to the same RelativeLayout covers the video frame exactly. These rules only take
     * effect for siblings of that frame.
     */
    public RelativeLayout.LayoutParams getTvPreviewRelativeParams() {
        RelativeLayout.LayoutParams rlParamsForTvPrev = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlParamsForTvPrev.addRule(RelativeLayout.ALIGN_LEFT, mFrameVideoLayout.getId());
        rlParamsForTvPrev.addRule(RelativeLayout.ALIGN_RIGHT, mFrameVideoLayout.getId());
        rlParamsForTvPrev.addRule(RelativeLayout.ALIGN_TOP, mFrameVideoLayout.getId());
        rlParamsForTvPrev.addRule(RelativeLayout.ALIGN_BOTTOM, mFrameVideoLayout.getId());
        return rlParamsForTvPrev;
    }

    @Override
    public void updatePlaybackLocation(int mediaDestination) {
        // 0 selects local playback in this activity; updateMiniPlayer uses 0 when returning from
        // casting.
        mCurrentDestination = mediaDestination;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (mStatisticController != null) {
            mStatisticController.onPlayerStop();
        }
        // Unregisters the adapters and the activity from the bus, matching the registration made
        // in onCreate.
        mLeftMainPageListAdapter.unregisterFromBusEvents();
        mMidMainPageListAdapter.unregisterFromBusEvents();
        mRightMainPageListAdapter.unregisterFromBusEvents();
        BusWrapper.INSTANCE.unregister(this);
        mCastIconsPresenter.onDestroy();
    }

    /**
     * When the parental status of the current channel changes after a long press, reruns the
     * selection for the long-pressed position so the poster or preview matches the new status.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onUpdatePreviewState(ParentalStatusChangeEvent event) {
        if (mLongClickedChannelPosition != -1 && mAllChannels.get(mCurrentChannelPosition).getId()
                .equals(event.getId())) {
            performChannelItemClick(mLongClickedChannelPosition);
        }
    }

    /**
     * While the activity is not alive the reload is deferred to onResume. Otherwise spinners are
     * shown and all data is reloaded, and the current position is reselected straight away from
     * the adapter's existing data, since loadChannels completes later.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if (!isActivityAlive()) {
            isSubscriptionUpdated = true;
        } else {
            mChannelProgress.setVisibility(View.VISIBLE);
            mNewProgress.setVisibility(View.VISIBLE);
            mPopularProgress.setVisibility(View.VISIBLE);
            mRecommendProgress.setVisibility(View.VISIBLE);
            loadData();
            loadChannels();
            performChannelItemClick(mCurrentChannelPosition);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onTaskRemoved(TaskIsRemovedEvent event) {
        Log.d(TAG, "onTaskRemoved() called with: event = [" + event + "]");
        // Ends the statistics session when the app's task is removed, because onStop may not run
        // in that case.
        if (mStatisticController != null) {
            mStatisticController.onPlayerStop();
        }
    }

    /**
     * Opens a video card after the parental check. mediaType is passed to analytics as the viewed
     * media type when analytics is enabled.
     */
    private class VideoLibListener implements AdapterView.OnItemClickListener {

        private final String mediaType;

        public VideoLibListener(String mediaType) {
            this.mediaType = mediaType;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            final ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
            Log.d(TAG, "itemClick: position = " + position + ", id = " + id);
            ParentalAccessCallback callback = new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                    if (analyticsEventLogger.isAnalyticsEnabled()) {
                        analyticsEventLogger.vodViewedById(mediaType);
                    }
                    // The item is read again at the same position inside the callback, so the card
                    // opens for whatever the adapter holds there when access is granted.
                    ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent
                            .getItemAtPosition(position);
                    Intent intent = new Intent(MainActivity.this, VideoLibraryCardActivity.class);
                    intent.putExtra("ID", entity.getId());
                    startActivity(intent);
                }
            };
            SocialButtonsController.checkIfUnderParentalControl(entity,
                    MainActivity.this, callback);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap inside the video view but outside the mute button requests full screen,
            // or defers the request until the stream finishes loading.
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (mVideoView != null && TouchUtils.touchIsInsideOfView(mVideoView, x, y)) {
                if (!TouchUtils.touchIsInsideOfView(mMuteButton, x, y)) {
                    mAttemptToStartPlayer = true;
                    if (mChannelIsLoaded) {
                        startPreviewInFullScreen();
                    }
                }
            }
            Log.d("Double Tap", "Tapped at: (" + x + "," + y + ")");
            return false;
        }

        /**
         * GestureDetector confirms a single tap only once no second tap follows. A single tap on a
         * paid channel's preview, away from the mute button, opens the upsell flow, but only when
         * tariff info or in-app subscriptions are enabled. The flow gets the channel's
         * subscription when it has a subscription id, otherwise null.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed: ");
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (AppFactory.getFeatureManager().hasTariffsInfo() || AppFactory.getFeatureManager().hasInappSubs()) {
                if (mVideoView != null && mCurrentItem != null && !mCurrentItem.isFree() && TouchUtils.touchIsInsideOfView(mVideoView, x, y)) {
                    if (!TouchUtils.touchIsInsideOfView(mMuteButton, x, y)) {
                        if (mCurrentItem != null && mCurrentItem.getSubscription() != null && mCurrentItem.getSubscription().getSubsID() != null) {
                            AppFactory.getSolutionManager().onUpsellBunnerClicked(MainActivity.this, mCurrentItem.getSubscription());
                        } else
                            AppFactory.getSolutionManager().onUpsellBunnerClicked(MainActivity.this, null);
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void setDoNotWriteExitStat(boolean flag) {

    }

    @Override
    public void onFullscreenStateChanged(boolean isFullscreen) {
        // bannerManager exists only when the trial banner feature created it in onResume. In full
        // screen the mini banner is hidden and its subscription dropped; leaving full screen
        // restores both.
        if (bannerManager != null) {
            if (isFullscreen) {
                bannerManager.unsubscribe();
                bannerManager.toggleMiniBannerVisibility(false);
            } else {
                bannerManager.toggleMiniBannerVisibility(true);
                bannerManager.subscribe();
            }
        }
    }
}
