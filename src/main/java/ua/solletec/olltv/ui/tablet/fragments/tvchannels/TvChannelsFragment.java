/*
 * Shows a tablet screen with a list of TV channels beside a preview of the selected channel: its
 * name, logo banner, favourite, lock and share buttons, and two tabs for the schedule and the
 * channel info. The channel list comes from the hosting TvChannelsActivity, and selecting a row
 * calls loadChannel, which asks NetworkManager for the channel with its schedule. Only the
 * response whose item id matches mLastLoadingID is applied, through updateScheduleSection and
 * fillTabs. Playback from the play button, a double tap or a schedule row first passes a
 * subscription check and then parental control before PlayerLauncher starts the player. EventBus
 * handlers copy favourite and parental-protection changes into both the selected item and the
 * matching list rows.
 */
package ua.solletec.olltv.ui.tablet.fragments.tvchannels;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;
import ua.solletec.olltv.ui.common.adapters.tv_channels.TVScheduleAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.tablet.activity.ActivityWithListAndPreviewSection;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.fragments.CommonFragmentWithTitle;
import ua.solletec.olltv.ui.tablet.view.UpSellPoster;
import ua.solletec.olltv.ui.tablet.viewholder.UpSellPosterViewHolder;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Implements FloatingButtonsContainer by returning the FloatingButtonsManager built in
 * configureFloatingButtons, so the result is null until the views have been created.
 */
public class TvChannelsFragment extends CommonFragmentWithTitle implements FloatingButtonsContainer {

    public static final String sItems = "TvChannelsFragment.ITEMS";

    private static final String TAG = "TvChannelsFragment";
    @BindView(R.id.channels_list)
    protected ListView mDataListView;
    @BindView(R.id.linear_root)
    protected LinearLayout mRoot;
    @BindView(R.id.channel_logo)
    protected ImageView mChannelLogo;

    protected TVScheduleAdapter<ProgramEntity> mTVScheduleAdapter;
    @BindView(R.id.scheduleProgress)
    ProgressBar mScheduleProgress;
    @BindView(R.id.channel_tabhost)
    protected TabHost tabHost;
    @BindView(R.id.favorite_img)
    protected ImageView mFavoriteImg;
    @BindView(R.id.lock_img)
    protected ImageView mLockImg;
    @BindView(R.id.share_img)
    protected ImageView mShareimg;
    @BindView(R.id.channel_header)
    protected TextView mChannelHeader;
    @BindView(R.id.channels_list_header)
    TextView mChannelsHeader;
    @BindView(tv.xtra.app.R.id.play_button)
    protected ImageView mPlayButton;
    protected ChannelAdapter mMainListAdapter;
    protected List<ChannelVideoItemEntity> mDataList;
    protected List<ProgramEntity> currentProgramList;
    protected TabHost.TabSpec tabSpec1;
    protected TabHost.TabSpec tabSpec2;
    /**
     * Index of the selected row in mDataList. It drives the double-tap check in the row click
     * listener and decides which row's long press is tied to the preview's star and lock images.
     */
    protected int mCurrentItemPosition = 0;
    protected String mCurrentChannelName = "";
    protected ChannelVideoItemEntity mCurrentItem;
    protected SocialButtonsController mSocialButtonController;
    protected FloatingButtonsManager mFloatingButtonsManager;
    /**
     * Id of the channel whose request was sent most recently. Responses carrying any other id are
     * dropped, so a slow reply for an earlier selection cannot overwrite the preview.
     */
    protected String mLastLoadingID;
    private PlayerLauncher mPlayerLauncher;
    private int mCurrentChannelId;
    /**
     * Set to true only after a matching response has been applied. It is reset at the start of
     * each loadChannel call, so onResume refreshes the preview only when a channel has finished
     * loading.
     */
    private boolean mCurrentChannelLoaded;
    private boolean mIsFavoritesOnly;
    /**
     * Channel id taken from the fragment arguments in onCreateView. getInitialChannelPosition uses
     * it to preselect that channel instead of the first row.
     */
    protected String mNotificationItemId;
    /**
     * Time of the most recent tap on a channel row, used to detect a double tap on the same row.
     */
    private long mTimeOfLastClickOnChannelItem;
    /**
     * Upsell banner most recently inflated by loadUpsellBanner. The info tab removes it from its
     * container when the channel is free.
     */
    private View mUpSellBunnerView;
    private Unbinder unbinder;

    /**
     * Returns without doing anything if the subscription check fails. Otherwise it converts the
     * current channel into a live program and starts the player only from the parental callback,
     * that is, after access is granted. If the fragment has no activity, nothing happens.
     */
    private void processPlayButtonClick() {
        SubscriptionManager subscriptionManager = new SubscriptionManager();
        if (subscriptionManager.passSubscriptionCheck(getActivity(), mCurrentItem)) {
            final TvProgram program = EntitiesConverter.channelToLiveProgram(mCurrentItem);
            ParentalAccessCallback accessCallback = new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    mPlayerLauncher.startPlayerActivityForLiveProgram(getActivity(), program);
                }
            };
            FragmentActivity activity = getActivity();
            if (activity != null) {
                SocialButtonsController.checkIfUnderParentalControl(program, activity, accessCallback);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView: ");
        // The notification id must be read before initViews, because configureDataList calls
        // getInitialChannelPosition, which reads it.
        mNotificationItemId = getStringParam("oll.constants.item_id");
        return initViews(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
    }

    @Override
    protected Unbinder getViewUnbinder() {
        // Returns the ButterKnife binding created in initViews, so it is null before the view
        // exists.
        return unbinder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
    }

    /**
     * The order matters. Views are bound first because every later step touches them. The social
     * button controller must exist before configureDataList, since loadChannel calls
     * setButtonsListeners on it. The network manager must also be set before configureDataList
     * starts the first request. configureFloatingButtons comes last because it reads the adapter
     * that configureDataList puts on the list.
     */
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_tv_channels, container, false);
        unbinder = ButterKnife.bind(this, view);
        setTitle();
        setSocialButtonController();
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        configureDataList(container);
        configureFloatingButtons();
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(mPlayButtonClickListener);
        }
        return view;
    }

    @Override
    protected void swapData(String text) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The favourite and parental flags of mCurrentItem can change through the event handlers
        // while the fragment is paused. On return the buttons, the list rows and the tabs are
        // rebuilt from the item's current state.
        if (mCurrentChannelLoaded) {
            if (mLockImg != null) {
                mLockImg.setActivated(mCurrentItem.isUnderParentalProtect());
            }
            mFavoriteImg.setActivated(mCurrentItem.isFavourite());
            mMainListAdapter.notifyDataSetChanged();
            if (mCurrentItem != null) {
                fillTabs(mCurrentItem);
            }
        }
    }

    protected void setSocialButtonController() {
        // Each call to getMainListAdapter builds a new ChannelAdapter, so the adapter handed to
        // this controller is a separate instance from the one configureDataList later sets on the
        // list.
        mSocialButtonController = new SocialButtonsController(
                mFavoriteImg, mLockImg, mShareimg, getMainListAdapter(), ContentType.Tv);
    }

    protected void configureFloatingButtons() {
        mPlayerLauncher = new PlayerLauncher();
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRoot, mPlayerLauncher);
        ApiParamsHolder holder = ApiParamsHolder.getHolder();
        // The authorization status is passed as both the parental-protect availability and the
        // auth flag, while the favourite button is always offered.
        boolean isAuth = holder.getAuthorizationStatus();

        // The adapter is read back from the list view, so this depends on configureDataList having
        // already set mMainListAdapter on it.
        mDataListView.setOnItemLongClickListener(new LongClickListenerWithAdditionalButtons(
                (IAdapterForFloatingButtons) mDataListView.getAdapter(),
                true,
                isAuth,
                isAuth,
                ContentType.Tv,
                mFloatingButtonsManager
        ));
        mFloatingButtonsManager.setContentType(ContentType.Tv);
    }

    protected void configureDataList(ViewGroup container) {
        // When the activity has no channel list, the method returns before setting an adapter, a
        // click listener or an initial selection.
        mMainListAdapter = (ChannelAdapter) getMainListAdapter();
        mDataList = ((TvChannelsActivity) getActivity()).getDataList();
        if (mDataList == null) return;

        mDataListView.setAdapter(mMainListAdapter);
        mMainListAdapter.swapData(mDataList);
        mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is checked before the position comparisons below, so the list
                // highlights it even when the tap only counts as the second half of a double tap.
                mDataListView.setItemChecked(position, true);
                // A second tap on the already selected channel within the delay starts playback
                if (mCurrentItemPosition == position) {
                    // The maximum gap comes from a resource. For example, if the resource held 500
                    // and the second tap on the selected row came 300 ms after the first, 300 <
                    // 500 and playback starts.
                    int time = getResources().getInteger(R.integer.double_tap_max_delay);
                    if (System.currentTimeMillis() - mTimeOfLastClickOnChannelItem < time) {
                        processPlayButtonClick();
                    }
                }
                // A tap on a new row clears the previous channel's state before loading. The
                // button states are reset, the row styling moves, the play button is hidden until
                // the response arrives, the logo falls back to the placeholder and the tabs are
                // emptied.
                if (mCurrentItemPosition != position) {
                    resetButtons();

                    Log.i(TAG, "Current position = " + mCurrentItemPosition + " position " + position);
                    mMainListAdapter.resetStyle();
                    mCurrentItemPosition = position;
                    mMainListAdapter.setCurrentElement(mCurrentItemPosition);
                    mMainListAdapter.setChosenStyle(view);
                    mPlayButton.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        PicassoHelper.INSTANCE.load(R.drawable.tv_banner_placeholder).into(mChannelLogo);
                    }

                    clearTabs();
                    loadChannel(position);
                }
                // The timestamp is updated on every tap, so each tap is measured against the one
                // just before it.
                mTimeOfLastClickOnChannelItem = System.currentTimeMillis();
            }
        });
        // The initial row is the one matching the notification id, or row 0 if there is no match.
        // It is highlighted and loaded the same way a tap would be.
        int itemPos = getInitialChannelPosition(0);
        mCurrentItemPosition = itemPos;
        mMainListAdapter.setCurrentElement(itemPos);
        mMainListAdapter.setChosenStyle(itemPos, container);
        mDataListView.setItemChecked(itemPos, true);
        loadChannel(itemPos);

    }

    /**
     * Scans the list in order and returns the index of the first channel whose id equals the
     * notification id. For example, a match at the fourth entry returns 3. A null or empty id, or
     * no match, returns defaultPosition.
     */
    protected int getInitialChannelPosition(int defaultPosition) {
        if (!StringUtils.nullOrEmpty(mNotificationItemId)) {
            for (int i = 0; i < mDataList.size(); i++) {
                ChannelVideoItemEntity entity = mDataList.get(i);
                if (mNotificationItemId.equals(entity.getId())) {
                    return i;
                }
            }
        }
        return defaultPosition;
    }

    protected void resetButtons() {
        if (viewsAreAvailable()) {
            mFavoriteImg.setActivated(false);
            if (mLockImg != null) {
                mLockImg.setActivated(false);
            }
        }
    }

    protected void clearTabs() {
        // The tab spec fields are set only by fillTabs, so the tab host is cleared only after tabs
        // have been created at least once.
        if (tabSpec1 != null || tabSpec2 != null) {
            if (tabHost.getTabWidget() != null) {
                tabHost.clearAllTabs();
            }
        }
    }

    /**
     * Takes the channel entity from the activity's list by index and records it as mCurrentItem
     * before sending the request. The request asks for the schedule seven days ahead.
     */
    protected void loadChannel(int index) {
        if (((ActivityWithListAndPreviewSection) getActivity()).getDataList() == null) return;
        mCurrentItem = ((ActivityWithListAndPreviewSection) getActivity()).getDataList().get(index);
        Log.i(TAG, mCurrentItem.toString());
        mCurrentChannelName = mCurrentItem.getTitle();
        mChannelHeader.setText(mCurrentChannelName);

        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        builder.addItemId(mCurrentItem.getId()).addAfterDays("7");
        mSocialButtonController.setButtonsListeners(mCurrentItem, getActivity());
        // The flag is cleared here so that onResume does not refresh from a half-loaded channel
        // while the request is pending.
        mCurrentChannelLoaded = false;

        mScheduleProgress.setVisibility(View.VISIBLE);
        // The id is recorded before the request goes out, so the callback can compare it against
        // the id in the response.
        mLastLoadingID = mCurrentItem.getId();
        mNetworkManager.getChannelWithProgram(builder, new NetworkManager.ApiServiceCallback<ChannelWithProgramEntity>() {
            @Override
            public void onSuccess(ChannelWithProgramEntity channelWithProgramEntity) {
                // The callback can arrive after the view has been destroyed, and the bound views
                // must not be touched then.
                if (viewsAreDestroyed()) return;
                if (channelWithProgramEntity == null) {
                    return;
                }
                // Ignore responses for channels that are no longer selected
                String id = channelWithProgramEntity.getItemId();
                // For example, the user taps channel A and then channel B before A's response
                // arrives. mLastLoadingID is now B, so A's response is ignored and the spinner
                // stays up until B's response arrives.
                if (id != null && id.equals(mLastLoadingID)) {
                    mScheduleProgress.setVisibility(View.GONE);
                    updateScheduleSection(channelWithProgramEntity);
                    if (mPlayButton != null) {
                        mPlayButton.setVisibility(View.VISIBLE);
                    }
                    // The favourite state comes from the server response, while the lock state
                    // comes from the list entity.
                    mFavoriteImg.setActivated(channelWithProgramEntity.isFavorite());
                    if (mLockImg != null) {
                        mLockImg.setActivated(mCurrentItem.isUnderParentalProtect());
                    }
                    loadBanner(channelWithProgramEntity);
                    // This runs after the play button was made visible above, so a channel that is
                    // not free ends up with the button hidden.
                    configurePlayButton();
                    mCurrentChannelLoaded = true;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failure is only logged. The spinner stays visible, the play button stays
                // hidden and mCurrentChannelLoaded stays false.
                Log.e(TAG, "Can't get channel.", throwable);
            }
        });
    }

    private void configurePlayButton() {
        if (mPlayButton != null) {
            if (mCurrentItem.isFree()) {
                mPlayButton.setVisibility(View.VISIBLE);
            } else {
                mPlayButton.setVisibility(View.GONE);
            }
        }
    }

    protected void loadBanner(ChannelWithProgramEntity channelWithProgramEntity) {
        String bannerUrl = channelWithProgramEntity.getIcon();
        // When the icon is null or empty, the placeholder set when the row was selected remains in
        // place.
        if (!StringUtils.nullOrEmpty(bannerUrl)) {
            PicassoHelper.INSTANCE.load(bannerUrl).placeholder(R.drawable.tv_banner_placeholder).into(mChannelLogo);
        }
    }

    protected void updateScheduleSection(ChannelWithProgramEntity channelWithProgramEntity) {
        currentProgramList = channelWithProgramEntity.getProgramEntities();
        if (currentProgramList != null) {
            for (ProgramEntity entity : currentProgramList) {
                // Each program receives the channel's purchase information, so later subscription
                // decisions for a program follow its channel.
                entity.copyPurchaseInfo(mCurrentItem);
            }
        }
        // The response id must be numeric. Otherwise Integer.parseInt throws NumberFormatException
        // before the tabs are filled.
        mCurrentChannelId = Integer.parseInt(channelWithProgramEntity.getId());
        fillTabs(mCurrentItem);
    }

    /**
     * Rebuilds both tabs from scratch. The factory creates each tab's content from its tag, "tag1"
     * for the schedule list and "tag2" for the info panel. It is skipped while the views are
     * unavailable.
     */
    protected void fillTabs(final ChannelVideoItemEntity channel) {
        if (viewsAreAvailable()) {
            clearTabs();
            TabHost.TabContentFactory tabFactory = new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    View view = null;
                    Log.i(TAG, "tabFactory tag = " + tag);
                    if ("tag1".equals(tag)) {
                        StickyListHeadersListView list = new StickyListHeadersListView(getActivity());
                        list.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        list.setDivider(getResources().getDrawable(R.drawable.list_divider_no_padding));
                        // A new schedule adapter is created whenever the schedule tab's content is
                        // built, so mTVScheduleAdapter always points to the latest one.
                        mTVScheduleAdapter = new TVScheduleAdapter<>(true);
                        list.setAdapter(mTVScheduleAdapter);
                        mTVScheduleAdapter.setIsOwnChannel(mCurrentItem.isOwnChannel());
                        mTVScheduleAdapter.swapData(currentProgramList);
                        // Scrolls the schedule so the program before the one now airing is at the
                        // top.
                        list.setSelection(getShowedPosition());
                        list.setOnItemClickListener(mScheduleItemClickListener);
                        view = list;
                    } else if ("tag2".equals(tag)) {
                        RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.tab_tv_channels_info, null);
                        TextView popName = (TextView) relativeLayout.findViewById(R.id.channel_category_definition);
                        popName.setText(channel.getGenreSingular());

                        TextView description = (TextView) relativeLayout.findViewById(R.id.channel_description);
                        Log.i(TAG, "Description === " + channel.getDescription());
                        description.setText(channel.getDescription());
                        RelativeLayout upsellContainer = (RelativeLayout) relativeLayout.findViewById(R.id.tab2);
                        // A free channel gets no upsell banner. Any other channel gets a freshly
                        // inflated banner at the bottom of the info tab.
                        if (channel.isFree()) {
                            upsellContainer.removeView(mUpSellBunnerView);
                        } else {
                            loadUpsellBanner(upsellContainer, channel);
                        }
                        view = relativeLayout;
                    }
                    return view;
                }

            };
            // setup() must be called before addTab because this TabHost is found by view id rather
            // than hosted by a TabActivity.
            tabHost.setup();
            tabSpec1 = tabHost.newTabSpec("tag1");
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View indicator = layoutInflater.inflate(R.layout.tab_header_tv_channels, null);
            TextView indicatorText = (TextView) indicator.findViewById(R.id.tab_header_text);
            indicatorText.setText(getFirstTabHeader());
            tabSpec1.setIndicator(indicator);
            tabSpec1.setContent(tabFactory);
            tabHost.addTab(tabSpec1);
            tabSpec2 = tabHost.newTabSpec("tag2");
            View indicator2 = layoutInflater.inflate(R.layout.tab_header_tv_channels, null);
            ((TextView) indicator2.findViewById(R.id.tab_header_text)).setText(getResources().getString(R.string.tab_tv_channels_info));
            tabSpec2.setIndicator(indicator2);
            tabSpec2.setContent(tabFactory);
            tabHost.addTab(tabSpec2);
            // A free channel opens on the schedule tab. Any other channel opens on the info tab,
            // where the upsell banner is shown.
            if (channel.isFree()) {
                tabHost.setCurrentTabByTag("tag1");
            } else {
                tabHost.setCurrentTabByTag("tag2");
            }
        }
    }

    private void loadUpsellBanner(RelativeLayout upsellContainer, final ChannelVideoItemEntity channel) {
        if (getActivity() != null) {
            // The container is passed as the parent with attachToRoot false, so the inflated view
            // carries RelativeLayout.LayoutParams. The cast below depends on that.
            mUpSellBunnerView =  LayoutInflater.from(getActivity()).inflate(R.layout.tv_mini_upsell, upsellContainer, false);
            mUpSellBunnerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SubscriptionManager().passSubscriptionCheck(getActivity(), channel);
                }
            });
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUpSellBunnerView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mUpSellBunnerView.setLayoutParams(params);
            UpSellPosterViewHolder upSellPosterViewHolder = new UpSellPosterViewHolder(mUpSellBunnerView);
            new UpSellPoster(upSellPosterViewHolder).setMessages(channel.getSubscription(), ContentType.LiveTv);
            // A view holds only one click listener, so when either feature flag is set this one
            // replaces the subscription-check listener set above.
            if (AppFactory.getFeatureManager().hasTariffsInfo() || AppFactory.getFeatureManager().hasInappSubs()) {
                mUpSellBunnerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppFactory.getSolutionManager().onUpsellBunnerClicked(getActivity(), channel.getSubscription());
                    }
                });
            }
            upsellContainer.addView(mUpSellBunnerView);
        }
    }

    @Override
    protected void setTitle() {
        // The list header text comes from the "TITLE" fragment argument.
        mChannelsHeader.setText(getStringParam("TITLE"));
    }

    /**
     * A tapped program plays only if the views still exist, the channel passes the subscription
     * check, and the channel is an own channel or the program is online or on DVR. A channel under
     * parental protection first asks ParentalProtectManager for access, and the player starts only
     * from its callback.
     */
    private AdapterView.OnItemClickListener mScheduleItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final SubscriptionManager subscriptionManager = new SubscriptionManager();
            if (viewsAreDestroyed()) {
                return;
            }
            final ProgramEntity programEntity = (ProgramEntity) parent.getItemAtPosition(position);
            ParentalAccessCallback parentalCallback = new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    mPlayerLauncher.startPlayerActivityForProgram(getActivity(),
                            EntitiesConverter.programToTvProgram(programEntity, mCurrentItem));
                }
            };
            if (!subscriptionManager.passSubscriptionCheck(getActivity(), mCurrentItem)) {
                return;
            }
            if (mCurrentItem.isOwnChannel() || programEntity.isOnline() || programEntity.isDvr()) {
                if (mCurrentItem.isUnderParentalProtect()) {
                    new ParentalProtectManager().getAccessTo(mCurrentItem, getActivity(), parentalCallback);
                } else {
                    mPlayerLauncher.startPlayerActivityForProgram(getActivity(),
                            EntitiesConverter.programToTvProgram(programEntity, mCurrentItem));
                }
            }
        }
    };
    private View.OnClickListener mPlayButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            processPlayButtonClick();
        }
    };

    // Position one before the currently airing program, so it is shown with its predecessor
    public int getShowedPosition() {
        List<ProgramEntity> list = currentProgramList;
        if (list != null) {
            int counter = 0;
            for (ProgramEntity program : list) {
                if (program.isOnline()) {
                    // Traced examples: with the online program at index 3, counter is 3 and
                    // --counter gives 2, so 2 is returned. With it at index 0, the result -1 is
                    // clamped to 0. A null list, or one with no online program, returns 0.
                    int showPosition = --counter;
                    return showPosition < 0 ? 0 : showPosition;
                }
                counter++;
            }
        }
        return 0;
    }

    /**
     * The favourites-only flag is applied when the adapter is created, so setIsFavoritesOnly must
     * be called before the views are created for it to take effect.
     */
    protected IAdapterForFloatingButtons getMainListAdapter() {
        ChannelAdapter adapter = new ChannelAdapter();
        adapter.setFavoritesOnly(mIsFavoritesOnly);
        return adapter;
    }

    protected String getFirstTabHeader() {
        return getResources().getString(R.string.tab_tv_channels_schedule);
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    public void setIsFavoritesOnly(boolean isFavoritesOnly) {
        this.mIsFavoritesOnly = isFavoritesOnly;
    }

    /**
     * EventBus delivers this only while the fragment is registered. The selected item and every
     * list row with the event's id are updated, and the list is redrawn. The preview buttons are
     * refreshed from these values in onResume.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (mCurrentItem != null && mCurrentItem.getId().equals(event.getId())) {
            mCurrentItem.setIsFavourite(event.isFavourite());
        }
        if (mMainListAdapter != null) {
            for (int i = 0; i < mMainListAdapter.getCount(); i++) {
                ChannelVideoItemEntity entity = (ChannelVideoItemEntity) mMainListAdapter.getItem(i);
                if (entity.getId().equals(event.getId())) {
                    entity.setIsFavourite(event.isFavourite());
                }
            }
            mMainListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (mCurrentItem != null && mCurrentItem.getId().equals(event.getId())) {
            mCurrentItem.setIsUnderParentalProtect(event.isUnderParentalProtect());
        }
        if (mMainListAdapter != null) {
            for (int i = 0; i < mMainListAdapter.getCount(); i++) {
                ChannelVideoItemEntity entity = (ChannelVideoItemEntity) mMainListAdapter.getItem(i);
                if (entity.getId().equals(event.getId())) {
                    entity.setIsUnderParentalProtect(event.isUnderParentalProtect());
                }
            }
            mMainListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is a non-static inner class so that it can read the fragment's current position,
     * preview images and floating buttons manager on every long press.
     */
    public class LongClickListenerWithAdditionalButtons extends FloatingButtonsLongClickListener {
        public LongClickListenerWithAdditionalButtons(IAdapterForFloatingButtons adapter,
                                                      boolean isFavoriteAvailable,
                                                      boolean isParentalProtectAvailable,
                                                      boolean isAuth, ContentType type,
                                                      FloatingButtonsManager manager) {
            super(adapter, isFavoriteAvailable, isParentalProtectAvailable, isAuth, type, manager);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press on the selected row gives the manager the preview's star and lock
            // images, so a change made from the floating buttons also shows in the preview. For
            // any other row, null is passed so the preview is left unchanged.
            if (position == mCurrentItemPosition) {
                mFloatingButtonsManager.setStarImage(mFavoriteImg);
                mFloatingButtonsManager.setLockImage(mLockImg);
            } else {
                mFloatingButtonsManager.setStarImage(null);
                mFloatingButtonsManager.setLockImage(null);
            }
            return super.onItemLongClick(parent, view, position, id);
        }
    }
}
