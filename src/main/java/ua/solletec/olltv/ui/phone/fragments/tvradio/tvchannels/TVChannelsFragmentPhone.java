/*
 * Shows the phone list of TV channels. It loads the channel list from the network, passes it to
 * the inherited list handling, and opens a player or content screen when a tapped channel passes a
 * parental-control check. While the fragment is resumed, a handler loop reloads the list every 30
 * seconds, and event-bus handlers react to favourite, parental and subscription changes.
 * mItemsList keeps the last loaded response, so a view recreated after onDestroyView shows it
 * instead of loading again. Tap, long-press and details loading share mCurrentItemPosition to pick
 * the channel from mMediaItems.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiService;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader;
import ua.solletec.olltv.datalayer.dataloader.LoadingChannelValidationFinishedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingFailedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingProgramDetailsFinishedCallback;
import ua.solletec.olltv.datalayer.dataloader.LoadingStartedCallback;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.TvRadioAllFragment;
import ua.solletec.olltv.utils.AppRater;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

public class TVChannelsFragmentPhone extends TvRadioAllFragment implements FloatingButtonsContainer, GenresNavigationHolder {

    public static final String TAG = "TVChannelsFragmentPhone";

    @BindView(R.id.channels_list)
    ListView channelList;
    @BindView(R.id.content_root)
    RelativeLayout mRoot;
    protected TVActivityPhone activity;
    protected PlayerLauncher mPlayerLauncher;
    /**
     * Refresh period in milliseconds: 30 * 1000 = 30000, that is 30 seconds.
     */
    private final int LIST_UPDATE_INTERVAL = 30 * 1000;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the refresh runnable runs
     * on that thread.
     */
    Handler handler = new Handler();
    /**
     * Reloads the list as an update and then reposts itself. One post from onResume therefore
     * starts a loop that repeats every 30 s until onPause removes it.
     */
    Runnable mListUpdateRunnable = new Runnable() {
        @Override
        public void run() {

            downloadAllDataWithCategory(true);
            // Without this repost the list would refresh only once per resume.
            handler.postDelayed(this, LIST_UPDATE_INTERVAL);
            Log.d(TAG, "TVChannelsList update.");
        }
    };

    TextView mGenreTitle;
    View mGenresTop;
    /**
     * Index into mMediaItems of the last tapped or long-pressed row. The parental callback and
     * startChannelContentFragment read it later, after asynchronous work.
     */
    protected int mCurrentItemPosition = 0;

    /**
     * Last non-null response body. onCreateView reuses it when mNeedToReload is false.
     */
    private List<ItemsListEntity> mItemsList;
    private Unbinder unbinder;
    /**
     * Stays true until the first view is destroyed. After that, a new view gets neither a spinner
     * nor a request and is filled from mItemsList.
     */
    private boolean mNeedToReload = true;

    /**
     * Must run after channelList has its adapter, because the long-click listener takes
     * channelList.getAdapter() at this moment.
     */
    protected void configureFloatingButtons() {

        mPlayerLauncher = new PlayerLauncher();
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRoot, mPlayerLauncher);

        boolean isLoggedIn = ApiParamsHolder.getHolder().getAuthorizationStatus();

        // The favourite button is always offered; the pinned and like buttons are offered only to
        // a logged-in user.
        channelList.setOnItemLongClickListener(new ChannelItemLongClickListener((IAdapterForFloatingButtons)
                this.channelList.getAdapter(), true, isLoggedIn, isLoggedIn, ContentType.Tv, mFloatingButtonsManager));
        mFloatingButtonsManager.setContentType(ContentType.Tv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, so it outlives view recreation together with the
        // cached list.
        adapter = new ChannelAdapter(R.color.light_grey, R.color.transparent);
        mNetworkManager = NetworkManager.getFromContext(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        BusWrapper.INSTANCE.register(this); // the @Subscribe handlers below (favourite, parental, subscription changes)

        View root = inflater.inflate(R.layout.fragment_tv_channels_phone, container, false);
        unbinder = ButterKnife.bind(this, root);

        mGenresTop = root.findViewById(R.id.video_library_genres_top);
        mGenreTitle = (TextView) root.findViewById(R.id.genre_name);

        final Bundle arguments = getArguments();

        final Context context = inflater.getContext();
        final String allChannelString = context.getString(R.string.all_channels);
        // Falls back to the all-channels label when there are no arguments or no "genre.title"
        // entry.
        final String title = arguments != null ? arguments.getString("genre.title", allChannelString) : allChannelString;
        mGenreTitle.setText(title);
        // The hosting activity must be a TVActivityPhone, or this cast throws ClassCastException.
        activity = (TVActivityPhone) getActivity();
        activity.updateActionBarMainState();

        channelList.setAdapter(adapter);
        if (mNeedToReload) {
            mRootHolder.showProgressBar();
        }
        // The notification item id is taken here; loadItemFromNotification uses it once the list
        // has loaded.
        mIdFromNotification = getStringParam("oll.constants.item_id");

        cleanStringParam("oll.constants.item_id");
        Log.d(TAG, "onCreateView: mIdFromNotification " + mIdFromNotification);

        // After the view is recreated, reuse the already loaded list instead of loading it again
        if(mNeedToReload) {
            // The first load is not an update, so the adapter is not asked to refresh icons.
            downloadAllDataWithCategory(false);
        } else {
            onAllDataLoadedSuccess(mItemsList, false);
        }
        configureFloatingButtons();

        // Taps go through processListItemClick, which the parental check guards.
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                processListItemClick(position);
            }
        });
        return root;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Removes the entry stored in the app-wide data container under the hash code of the player's
     * channel key before a new player is opened.
     */
    private void clearSavedData() {
        OllTvApplication.getDataContainer().deleteData(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY().hashCode());
    }

    @Override
    protected void processListItemClick(int position) {
        Log.d(TAG, "processListItemClick() called with: position = [" + position + "]");
        mCurrentItemPosition = position;
        // The old-UI branch opens this captured channel. The new-UI branch reads mMediaItems again
        // at mCurrentItemPosition when access is granted.
        final ChannelVideoItemEntity channel = mMediaItems.get(position);

        ParentalAccessCallback callback = new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                if (AppFactory.getFeatureManager().isNewUINeeded()) {
                    clearSavedData();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY(), mMediaItems.get(mCurrentItemPosition));
                    Fragment fragment = new TvPlayerFragment(activity);
                    fragment.setArguments(bundle);
                    activity.loadContentFragment(fragment, null, 0);
                } else {
                    TVChannelsContentFragment fragment = new TVChannelsContentFragment();
                    activity.loadContentFragment(fragment, channel, 0);
                }
            }
        };

        // The channel opens only through the callback, once the parental check grants access.
        SocialButtonsController.checkIfUnderParentalControl(channel, getActivity(), callback);
    }

    /**
     * Three-step chain: validate the channel, then loadChannelDetails on success, then
     * startChannelContentFragment. Each callback uses the activity's progress bar only while the
     * fragment is still added.
     */
    private void loadDataAndStartFragment(ChannelVideoItemEntity channel) {
        TvProgram tvProgram = EntitiesConverter.channelToTvProgram(channel);
        DetailsLoader.INSTANCE.validateChannelInfo(tvProgram, new LoadingStartedCallback() {
            @Override
            public void loadingIsStarted() {
                Log.d(TAG, "validateChannelInfo loadingIsStarted: ");
                if (isAdded()) {
                    activity.showProgressBar();
                }
            }
        }, new LoadingChannelValidationFinishedCallback() {
            @Override
            public void loadingIsFinished(TvProgram tvProgram) {
                if (isAdded()) {
                    // A validated channel arriving after the fragment was removed is dropped.
                    loadChannelDetails(tvProgram);
                }
            }
        }, new LoadingFailedCallback() {
            @Override
            public void loadingIsFailed() {
                Log.d(TAG, "validateChannelInfo loadingIsFailed: ");
                if (isAdded()) {
                    activity.hideProgressBar();
                }
            }
        });
    }


    private void loadChannelDetails(TvProgram validatedChannel) {
        DetailsLoader.INSTANCE.loadProgramDetails(validatedChannel, new LoadingStartedCallback() {
            @Override
            public void loadingIsStarted() {
                Log.d(TAG, "loadChannelDetails loadingIsStarted: ");
                if (isAdded()) {
                    activity.showProgressBar();
                }
            }
        }, new LoadingProgramDetailsFinishedCallback() {
            @Override
            public void loadingIsFinished(Bundle arguments, ContentType contentType, MediaEntity mediaEntity) {
                if (isAdded()) {
                    activity.hideProgressBar();
                }
                startChannelContentFragment(arguments, contentType, mediaEntity);
            }
        }, new LoadingFailedCallback() {
            @Override
            public void loadingIsFailed() {
                Log.d(TAG, "loadChannelDetails loadingIsFailed: ");
                if (isAdded()) {
                    activity.hideProgressBar();
                }
            }
        });
    }

    /**
     * Adds the content type, the media entity and the current channel to the bundle built by the
     * details loader, then opens the player with it.
     */
    private void startChannelContentFragment(Bundle arguments, ContentType contentType, MediaEntity mediaEntity) {

        arguments.putSerializable("key.content.type", contentType);
        arguments.putSerializable("key.media.entity", mediaEntity);
        arguments.putParcelable(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY(), mMediaItems.get(mCurrentItemPosition));
        Fragment fragment = new TvPlayerFragment(activity);
        fragment.setArguments(arguments);
        activity.loadContentFragment(fragment, null, 0);
    }


    @Override
    protected void createAllEntity() {
        // Synthetic first entry standing for all channels; only its name is set.
        mAllDataEntity = new ChannelVideoItemEntity();
        mAllDataEntity.setName(getResources().getString(R.string.all_channels));
    }

    @Override
    protected void createMyChannelsEntity() {
        boolean isLoggedIn = ApiParamsHolder.getHolder().getAuthorizationStatus();

        // The my-channels entry is created only for a logged-in user with the filter feature on.
        // Otherwise mMyChannelsDataEntity is left as it was.
        if (isLoggedIn && AppFactory.getFeatureManager().isMyChannelsFilterEnabled()) {
            mMyChannelsDataEntity = new ChannelVideoItemEntity();
            mMyChannelsDataEntity.setName(getResources().getString(R.string.my_channels));
            mMyChannelsDataEntity.setId("my_channels");
        }
    }

    protected void updateVisibility() {
        if (viewsAreAvailable()) {
            mRootHolder.hideProgressBar();
            // Tabs reappear only when neither search nor a program card is on screen.
            if(activity != null && !activity.isSearchShowing() && !activity.isProgramCardShowing()) {
                mRootHolder.showTabs();
            }
            channelList.setVisibility(View.VISIBLE);
        }
    }

    private void onAllDataLoadedSuccess(List<ItemsListEntity> itemsList, final boolean isUpdate) {
        // The response can arrive after the view is gone. It is then only kept in mItemsList for
        // the next view.
        if (viewsAreDestroyed()) {
            return;
        }
        processLoadedEntities(itemsList, isUpdate);
        // Posted to the list's message queue, so the flag is set after the current pass. It is set
        // only for update loads such as the 30-second refresh.
        channelList.post(new Runnable() {
            @Override
            public void run() {
                if (isUpdate) {
                    ((ChannelAdapter) adapter).setIsNeedToUpdateIcons(true);
                }

            }
        });
        updateVisibility();
        // An item id from a notification is opened only once the list it belongs to has loaded.
        if (!StringUtils.nullOrEmpty(mIdFromNotification)) {
            loadItemFromNotification();
        }

        // Each successful load, refreshes included, may offer the rating popup when the feature
        // asks for it.
        if(AppFactory.getFeatureManager().needToShowRateDialog()){
            final AppRater appRater = new AppRater(getActivity());
            appRater.showPopupIfNeeded();
        }
    }

    private void downloadAllDataWithCategory(final boolean isUpdate) {
        // Configures the shared API builder before the service for this request is created.
        ApiUtils.getBuilder().addOnlyNextThree("0");
        Call<List<ItemsListEntity>> requestAllChannels = ServiceGenerator.createService(ApiService.class).getChannelsNoCache();
        requestAllChannels.enqueue(new Callback<List<ItemsListEntity>>() {

            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                // A null body is treated like a failure: the spinner is removed and the tabs shown.
                if (response.body() != null) {
                    // Cached before use, so a later view recreation can show this list.
                    mItemsList = response.body();
                    onAllDataLoadedSuccess(mItemsList, isUpdate);
                } else if (!viewsAreDestroyed()) {
                    mRootHolder.hideProgressBar();
                    mRootHolder.showTabs();
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                Log.e(TAG, "Can't get channels list.", t);
                // A failure after the views are gone is only logged.
                if (viewsAreDestroyed()) {
                    return;
                }
                mRootHolder.hideProgressBar();
                mRootHolder.showTabs();
            }
        });
    }

    /**
     * Delivered through the bus registered in onCreateView.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        processFavUpdate(event);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        processProtectedUpdate(event);
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // A subscription change triggers a non-update reload, so icons are not flagged for
        // refresh.
        downloadAllDataWithCategory(false);
    }

    @Override
    public void onPause() {
        // Removes any pending post and so stops the refresh loop while paused.
        handler.removeCallbacks(mListUpdateRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first refresh comes 30 s after resume, not at once. The view's own load covers the
        // start.
        handler.postDelayed(mListUpdateRunnable, LIST_UPDATE_INTERVAL);
        if (AppFactory.getFeatureManager().isNewUINeeded()) {
            ((ContentActivityPhone) getActivity()).getViewPager().setPagingEnabled(true);
        }
    }

    @Override
    public void setGenresTitle(final String title) {
        mGenreTitle.setText(title);
    }

    @Override
    public void setGenresClickListener(View.OnClickListener listener) {
        mGenresTop.setOnClickListener(listener);
    }

    @Override
    public void setGenresVisible() {
        mGenresTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroyView();
        // From here on, onCreateView reuses mItemsList instead of loading.
        mNeedToReload = false;
    }

    /**
     * Records the long-pressed row in mCurrentItemPosition before the inherited floating-buttons
     * handling runs.
     */
    private class ChannelItemLongClickListener extends FloatingButtonsLongClickListener {

        public ChannelItemLongClickListener(IAdapterForFloatingButtons adapter, boolean showFavourite, boolean showPinned,
                                            boolean showLike, ContentType type, FloatingButtonsManager manager) {
            super(adapter, showFavourite, showPinned, showLike, type, manager);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            mCurrentItemPosition = position;
            return super.onItemLongClick(parent, view, position, id);
        }
    }
}
