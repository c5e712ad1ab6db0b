/*
 * Shows up to three music blocks on a tablet screen: a top list, an "our" list and, when the
 * layout has a collections list, a collections block. Each block is filled by its own asynchronous
 * request. onCreateView creates empty MusicList holders, binds the views and wires the adapters
 * and click listeners to those holders, then enqueues the requests. Each RecommendedCallback
 * copies its response into its holder and adapter, sets the header and long-click menu, and hides
 * its spinner. Favourite and parental events from the bus patch matching items in the top and our
 * adapters.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib.music;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.adapters.SwapDataAdapter;
import ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary.VideoLibraryCollectionsAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.interfaces.UpsellBannerContainer;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.tablet.adapters.music.MusicRecommendedListAdapter;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.UpsellUtils;

public class MusicRecommendedFragment extends CommonFragment implements MusicServiceClient, FloatingButtonsContainer, UpsellBannerContainer {
    private static final String TAG = "MusicRecommendedFragment";
    /**
     * Tags that tell the shared RecommendedCallback which block a response belongs to. They are
     * compared with equals and never shown, since each header takes its block title from the
     * response.
     */
    private String mTopHeaderString = "best";
    private String mOursListString = "our";
    private String mCollectionsString = "collections";

    @Override
    public boolean isUpsellBanerRequired() {
        // True only when the our list has a first item and that item is not free. An empty list,
        // as before its response arrives, gives false, which also keeps loadUpsellBanner from
        // reading a missing first item.
        return mOursMusicList != null
                && mOursMusicList.getItems() != null
                && mOursMusicList.getItems().size() > 0
                && mOursMusicList.getItems().get(0) != null
                && !mOursMusicList.getItems().get(0).isFree();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_music_recommended, container, false);
        // The three holders must exist before initAdapters, because the click listeners keep these
        // exact instances and the callbacks later fill them in place with copyFrom.
        mPlayerLauncher = new PlayerLauncher();
        mTopMusicList = new MusicList();
        mOursMusicList = new MusicList();
        mCollectionsMusicList = new MusicList();
        // Binding must come before initAdapters and the FloatingButtonsManager, which read the
        // bound lists and mRoot. initMusicService must run before swapData, which calls the
        // service.
        unbinder = ButterKnife.bind(this, root);
        initAdapters();
        initMusicService();
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRoot, mPlayerLauncher);
        swapData();
        return root;
    }

    @BindView(R.id.music_top_list)
    ListView mTopList;
    @BindView(R.id.music_ours_list)
    protected ListView mOursList;
    @BindView(R.id.music_top_name)
    protected TextView mTopHeader;
    @BindView(R.id.music_ours_name)
    protected TextView mOurHeader;
    @BindView(R.id.linear_root)
    protected LinearLayout mRoot;
    @BindView(R.id.relative_root)
    RelativeLayout mRelativeRoot;
    @BindView(R.id.music_collections_name)
    TextView mCollectionsHeader;
    @BindView(R.id.collection_list)
    ListView mCollectionsList;
    @BindView(R.id.musicTopScheduleProgress)
    ProgressBar mMusicTopScheduleProgress;
    @BindView(R.id.musicOursScheduleProgress)
    ProgressBar mMusicOursScheduleProgress;
    @BindView(R.id.musicCollectionsScheduleProgress)
    ProgressBar mMusicCollectionsScheduleProgress;

    private PlayerLauncher mPlayerLauncher;
    /**
     * Shared by the click listeners, the long-click listeners and the callbacks; these holders are
     * assigned only in onCreateView and are otherwise filled in place.
     */
    private MusicList mTopMusicList;
    private MusicList mOursMusicList;
    private MusicList mCollectionsMusicList;
    private MusicService mMusicService;
    private MusicRecommendedListAdapter topAdapter;
    private MusicRecommendedListAdapter ourAdapter;
    /**
     * Stays null when the layout has no collections list.
     */
    private VideoLibraryCollectionsAdapter collectionsAdapter;
    private Unbinder unbinder;
    private FloatingButtonsManager mFloatingButtonsManager;
    private View mUpSellBunnerView;

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void loadUpsellBanner() {
        if (getActivity() != null) {
            // Reads the first item of the our list, so callers check isUpsellBanerRequired first.
            // Nothing is loaded without an attached activity, and the banner height comes from the
            // music_banner_h dimension.
            mUpSellBunnerView = UpsellUtils.loadUpsellBanner((MediaEntity) mOursMusicList.getItems().get(0), mRelativeRoot, mOursMusicList.getItems().get(0).getSubscription(), ContentType.Music, -1, (int) getResources().getDimension(R.dimen.music_banner_h), getActivity());
        }
    }

    private void initAdapters() {
        topAdapter = new MusicRecommendedListAdapter();
        mTopList.setAdapter(topAdapter);
        ourAdapter = new MusicRecommendedListAdapter();
        mOursList.setAdapter(ourAdapter);
        // Each listener keeps the holder for its block, which is still empty here and gets filled
        // when that block's response arrives.
        mTopList.setOnItemClickListener(new MusicListListener(mTopMusicList));
        mOursList.setOnItemClickListener(new MusicListListener(mOursMusicList));
        // Without the collections list, collectionsAdapter stays null. swapData uses the same
        // check, so no collections request runs against a null adapter.
        if (isWideScreen()) {
            configureCollectionsList();
        }
    }

    private void configureCollectionsList() {
        collectionsAdapter = new VideoLibraryCollectionsAdapter(TAG);
        mCollectionsList.setAdapter(collectionsAdapter);
        mCollectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                // Collection items are cast to Music. After the parental check passes, the
                // collection id and menu title are sent in a broadcast under the action and extra
                // keys below.
                final Music entity = (Music) parent.getItemAtPosition(position);
                ParentalAccessCallback callback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        Log.d(TAG, "itemClick: position = " + position + ", id = " + id);
                        Intent intent = new Intent("Oll.Music.Collection.Broadcast");
                        intent.putExtra("VideoLibraryCollectionsFragment.COLLECTION_ID", entity.getId());
                        intent.putExtra("VideoLibraryCollectionsFragment.COLLECTION_TITLE", entity.getMenuTitle());
                        getActivity().sendBroadcast(intent);
                    }
                };
                SocialButtonsController.checkIfUnderParentalControl(entity, getActivity(), callback);
            }
        });
    }

    protected void swapData() {
        // The requests are enqueued together and may finish in any order. Each callback finds its
        // block by its tag string, so no block waits on another.
        Call<MusicList> getTop = mMusicService.getTop();
        // Only top passes false for the banner flag, and onResponse reads that flag only in the
        // our branch, so the collections value has no effect.
        getTop.enqueue(new RecommendedCallback(mTopMusicList, topAdapter, mTopHeaderString, false));
        Call<MusicList> getOur = mMusicService.getOur();
        getOur.enqueue(new RecommendedCallback(mOursMusicList, ourAdapter, mOursListString, true));
        if (isWideScreen()) {
            Call<MusicList> getCollections = mMusicService.getCollections();
            getCollections.enqueue(new RecommendedCallback(mCollectionsMusicList, collectionsAdapter, mCollectionsString, true));
        }
    }

    // The collections list is only present in the wide-screen layout.
    private boolean isWideScreen() {
        return mCollectionsList != null;
    }

    @Override
    public void initMusicService() {
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus handlers change item flags without notifying the adapters, so rows are redrawn
        // here. The collections adapter is not refreshed.
        topAdapter.notifyDataSetChanged();
        ourAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's whole life, not its view's, so the handlers work on
        // adapters kept in fields.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        // Only the top and our blocks are patched; collection items get no favourite or parental
        // updates.
        updateFavouritesData(event, topAdapter);
        updateFavouritesData(event, ourAdapter);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        updateParentalData(event, topAdapter);
        updateParentalData(event, ourAdapter);
    }
    private final class MusicListListener implements AdapterView.OnItemClickListener {
        private MusicList mMusicList;

        SubscriptionManager subscriptionManager =
                new SubscriptionManager();

        MusicListListener(MusicList list) {
            mMusicList = list;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, int position, final long id) {
            final Music music = (Music) parent.getItemAtPosition(position);
            // A paid track goes to the subscription flow and is not played here. A free one plays
            // after the parental check, with the whole block as the queue and a category built
            // from the block title.
            if (!music.isFree()) {
                subscriptionManager.passSubscriptionCheck(getContext(), music.getSubscription(), music);
            } else {
                ParentalAccessCallback parentalAccess = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();
                        if (logger.isAnalyticsEnabled()) {
                            logger.musicPlayedRecommended();
                        }
                        mPlayerLauncher.startPlayerActivityForMusic(getActivity(), music, mMusicList.getItems(), CategoryInfo.anotherCategory(mMusicList.getBlockTitle()));
                    }
                };
                FragmentActivity activity = getActivity();
                // With no attached activity, the tap is ignored.
                if (activity != null) {
                    SocialButtonsController.checkIfUnderParentalControl(music, activity, parentalAccess);
                }
            }
        }
    }

    /**
     * Handles one block's response. The tag picks which spinner, header and list to update, the
     * holder receives the data, and the flag allows the upsell banner check.
     */
    private class RecommendedCallback implements Callback<MusicList> {
        MusicList mMusicList;
        SwapDataAdapter mCallbackAdapter;
        String headerType;
        boolean mLoadUpsellBanner;

        RecommendedCallback(MusicList list, SwapDataAdapter adapter, String header, boolean loadUpsell) {
            mMusicList = list;
            mCallbackAdapter = adapter;
            headerType = header;
            mLoadUpsellBanner = loadUpsell;
            // Clearing at creation means the holder carries no stale items from an earlier load
            // while this request runs.
            mMusicList.getItems().clear();
        }

        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {
            // Late responses after the views are unbound are dropped. A null body (Retrofit's
            // result for an unsuccessful response) is handled the same way as a failure.
            if (viewsAreDestroyed()) return;
            if (response.body() == null) {
                onFailure(call, new IllegalStateException("Empty response body, code " + response.code()));
                return;
            }
            MusicList list = response.body();
            Log.d(TAG, "success() called with: list = [" + list + "], response = [" + response + "]");
            // copyFrom fills the shared holder in place, so listeners created earlier with this
            // same instance see the new items.
            mMusicList.copyFrom(list);
            boolean isAuthorized = ApiParamsHolder.getHolder().getAuthorizationStatus();
            if (mTopHeaderString.equals(headerType)) {
                mMusicTopScheduleProgress.setVisibility(View.GONE);
                mCallbackAdapter.swapData(list);
                mTopHeader.setText(list.getBlockTitle());
                // The long-click menu is attached only after the data arrives. It receives the
                // holder's items and block title as they are at this point.
                mTopList.setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mTopList.getAdapter(), true, isAuthorized, isAuthorized, ContentType.Music, mFloatingButtonsManager, mTopMusicList.getItems(), mTopMusicList.getBlockTitle()));
            } else if (mOursListString.equals(headerType)) {
                mMusicOursScheduleProgress.setVisibility(View.GONE);
                mCallbackAdapter.swapData(list);
                mOurHeader.setText(list.getBlockTitle());
                mOursList.setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mOursList.getAdapter(), true, isAuthorized, isAuthorized, ContentType.Music, mFloatingButtonsManager, mOursMusicList.getItems(), mOursMusicList.getBlockTitle()));
                // The banner is considered only after the our data has been copied, because
                // isUpsellBanerRequired reads the our holder's first item.
                if (mLoadUpsellBanner) {
                    if (isUpsellBanerRequired()) {
                        loadUpsellBanner();
                    }
                }
            } else if (mCollectionsString.equals(headerType)) {
                mMusicCollectionsScheduleProgress.setVisibility(View.GONE);
                // Unlike the other blocks, the collections adapter takes the item list rather than
                // the whole MusicList, and its long-click listener gets no items or title.
                mCallbackAdapter.swapData(list.getItems());
                mCollectionsHeader.setText(list.getBlockTitle());
                mCollectionsList.setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mCollectionsList.getAdapter(), false, isAuthorized, false, mFloatingButtonsManager));
            }
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            // The error is logged even when the views are gone. Otherwise only this block's
            // spinner is hidden, which leaves its holder empty and its header unchanged.
            Log.e(TAG, "Can't get music", t);
            if (viewsAreDestroyed()) return;
            if (mTopHeaderString.equals(headerType)) {
                mMusicTopScheduleProgress.setVisibility(View.GONE);
            } else if (mOursListString.equals(headerType)) {
                mMusicOursScheduleProgress.setVisibility(View.GONE);
            } else if (mCollectionsString.equals(headerType)) {
                mMusicCollectionsScheduleProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A linear scan that updates only the first item whose id matches and then stops; a later
     * duplicate of that id keeps its old flag. Every item is cast to MediaEntity.
     */
    private void updateFavouritesData(FavouriteStatusChangeEvent event, Adapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            MediaEntity entity = (MediaEntity) adapter.getItem(i);
            if (event.getId().equals(
                    entity.getId())) {
                entity.setIsFavourite(event.isFavourite());
                break;
            }
        }
    }

    /**
     * The same scan as updateFavouritesData, setting the parental-protection flag of the first
     * matching item.
     */
    private void updateParentalData(ParentalStatusChangeEvent event, Adapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            MediaEntity entity = (MediaEntity) adapter.getItem(i);
            if (event.getId().equals(
                    entity.getId())) {
                entity.setIsUnderParentalProtect(event.isUnderParentalProtect());
                break;
            }
        }
    }
}
