/*
 * Lists music in a grid for a genre, for the top list or for the whole catalogue, based on the
 * fragment's "Genre" and "Category" params, and loads more items as the user scrolls. swapData
 * without an offset requests the first page; MusicGenresInitialCallback replaces mDataList,
 * rebinds the adapter and rebuilds the long-click listener. The scroll listener passes the current
 * item count as the offset, and MusicGenresUpdatableCallback appends that page to mDataList.
 * mHasMore, overwritten by each response, decides whether scrolling requests another page. A tap
 * runs a parental check and then a subscription check before the player starts with mDataList as
 * the playlist.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.music;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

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
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.adapters.music_videolib.music.MusicGridAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.MusicActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;
import ua.solletec.olltv.utils.SocialButtonsController;

public class MusicPhoneGenresFragment extends VLPhoneFragment {

    private static final String TAG = "MusicPhoneGenresFragment";
    /**
     * Assigned in onCreateView after the first request has been sent; it is read only from the
     * item click path, so the order does not matter.
     */
    protected PlayerLauncher mPlayerLauncher;
    /**
     * Stays false until a response arrives, so scrolling loads nothing before the first page.
     */
    private boolean mHasMore;
    private MusicService mMusicService;
    protected MusicActivityPhone activity;
    protected List<Music> mDataList;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,
                container,
                savedInstanceState);

        Log.i(TAG, "onCreateView");
        // The adapter is set before swapData, because both callbacks use it.
        adapter = new MusicGridAdapter(TAG);
        mVideoLibraryGrid.setAdapter(adapter);
        activity = (MusicActivityPhone) getActivity();
        Bundle arguments = getArguments();
        String recommend = getContext().getString(R.string.recommend_show);
        setGenresTitle(arguments != null ? arguments.getString("genre.title") : recommend);
        setGenresClickListener(activity.getOnGenresClickListener());

        // mMusicService already exists here because onCreate runs before onCreateView in the
        // fragment lifecycle.
        swapData();
        mPlayerLauncher = new PlayerLauncher();
        mVideoLibraryGrid.setPadding(
                (int) getResources().getDimension(R.dimen.collection_grid_plr),
                (int) getResources().getDimension(R.dimen.music_grid_pt),
                (int) getResources().getDimension(R.dimen.collection_grid_plr),
                0);

        // Held in a final local so that the anonymous listeners below can capture it.
        final AnalyticsEventLogger mAnalyticsEventLogger = AnalyticsEventLogger.getInstance();
        mVideoLibraryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Music music = (Music) parent.getItemAtPosition(position);
                ParentalAccessCallback parentalAccessCallback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        // Access may be granted asynchronously after the view is torn down, and
                        // the code below reads mRelativeRoot.
                        if (viewsAreDestroyed())
                            return;

                        SubscriptionManager mSubscriptionCheckManager = new SubscriptionManager();
                        // When the subscription check fails, the player is not started and no
                        // analytics event is logged.
                        if (mSubscriptionCheckManager.passSubscriptionCheck(mRelativeRoot.getContext(), music)) {
                            String categoryId = getStringParam("CATEGORY_ID");
                            String title = getStringParam("TITLE");
                            if (mAnalyticsEventLogger.isAnalyticsEnabled()) {
                                mAnalyticsEventLogger.musicPlayedRecommended();
                            }
                            mPlayerLauncher.startPlayerActivityForMusic(getActivity(),
                                    music,
                                    mDataList,
                                    CategoryInfo.genresCategory(categoryId, title));
                        }
                    }
                };

                // A detached fragment has no activity, and the tap is ignored.
                if (getActivity() != null) {
                    SocialButtonsController.checkIfUnderParentalControl(music, getActivity(), parentalAccessCallback);
                }
            }
        });


        mVideoLibraryGrid.setOnScrollListener(new EndlessScrollListener(false) {
            @Override
            public boolean onLoadMoreDown(int page, int totalItemsCount) {
                // With no more pages reported, it returns false and sends no request. Otherwise
                // the item count already shown becomes the offset; for example, 40 loaded items
                // request the page that starts at "40".
                if (mHasMore) {
                    mRootHolder.showProgressBar();
                    Log.i(TAG, "Load more data, totalItemsCount " + totalItemsCount);
                    swapData(Integer.toString(totalItemsCount));
                    return true;
                } else {
                    return false;
                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // The service is created here so that it exists before onCreateView calls swapData.
        initMusicService();
    }

    @Override
    protected void updateVisibility() {
        // Used both after a first page loads and after it fails, so either way the grid is shown,
        // the genres header is shown and the progress bar is hidden.
        mVideoLibraryGrid.setVisibility(View.VISIBLE);
        setGenresVisible();
        mRootHolder.hideProgressBar();
        // Tabs are shown again only when the activity's search is not open.
        if (activity != null && !activity.isSearchShowing()) {
            mRootHolder.showTabs();
        }
    }

    @Override
    protected void swapData() {
        // A null offset marks a first-page load, which replaces the list instead of appending to
        // it.
        swapData(null);
    }

    protected void swapData(String totalItemCount) {
        String genre = getStringParam("Genre");
        String type = getStringParam("Category");
        downloadVideos(genre, totalItemCount, type);
    }

    private void initMusicService() {
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
    }


    // A non-null offset loads the next page and appends it; otherwise the list is replaced
    protected void downloadVideos(String genre, String totalItemCount, String type) {
        // A genre param takes priority over the category. Without a genre, "main" fetches the top
        // list through the replacing callback whatever the offset is; any other category reads the
        // whole catalogue and pages the same way genres do.
        if (genre != null) {
            if (totalItemCount != null) {
                // The offset came from Integer.toString in onLoadMoreDown, so parsing it back
                // gives the same count.
                mMusicService.getMusicByGenre(genre, Integer.parseInt(totalItemCount)).enqueue(new MusicGenresUpdatableCallback());
            } else {
                mMusicService.getMusicByGenre(genre).enqueue(new MusicGenresInitialCallback());
            }
        } else {
            if (type != null && "main".equals(type)) {
                mMusicService.getTop().enqueue(new MusicGenresInitialCallback());
            }else{
                if (totalItemCount != null) {
                    mMusicService.getAll(Integer.parseInt(totalItemCount)).enqueue(new MusicGenresUpdatableCallback());
                } else {
                    mMusicService.getAll().enqueue(new MusicGenresInitialCallback());
                }
            }
        }
    }

    /**
     * Handles a later page: it appends items to mDataList instead of replacing it.
     */
    private class MusicGenresUpdatableCallback implements Callback<MusicList> {

        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {

            // A late response after view teardown is ignored.
            if (viewsAreDestroyed()) return;
            if (response.body() == null) {
                onFailure(call, new Throwable("HTTP " + response.code()));
                return;
            }
            mRootHolder.hideProgressBar();
            // Each page overwrites the flag, so the page that reports no more items stops any
            // further paging.
            mHasMore = response.body().hasMore();
            // The new page is appended to the list stored by MusicGenresInitialCallback; the
            // long-click listener and the player both use that same list.
            mDataList.addAll(response.body().getItems());
            Log.i(TAG, "Got additional music by genre");
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            // The failure is logged before the teardown check, so it is recorded even when there
            // is no view left to update.
            Log.e(TAG, "Can't load music by genre", t);
            if (viewsAreDestroyed()) return;

            // Only the progress bar is reset; mHasMore keeps the value from the last successful
            // page.
            mRootHolder.hideProgressBar();
        }
    }

    private class MusicGenresInitialCallback implements Callback<MusicList> {

        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {

            if (viewsAreDestroyed()) return;
            if (response.body() == null) {
                onFailure(call, new Throwable("HTTP " + response.code()));
                return;
            }

            mHasMore = response.body().hasMore();
            // The response list replaces the old one, and the new long-click listener below is
            // built on it so that it does not keep the previous list.
            mDataList = response.body().getItems();
            Log.i(TAG, "Got all music by genre");
            adapter.swapData(mDataList);
            updateVisibility();
            boolean authorizationStatus = ApiParamsHolder.getHolder().getAuthorizationStatus();
            mVideoLibraryGrid.setOnItemLongClickListener(new FloatingButtonsLongClickListener(
                    (IAdapterForFloatingButtons) mVideoLibraryGrid.getAdapter(),
                    true,
                    authorizationStatus,
                    authorizationStatus,
                    ContentType.Music,
                    mFloatingButtonsManager,
                    mDataList,
                    getStringParam("TITLE")));
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            Log.e(TAG, "Can't load music by genre", t);
            if (viewsAreDestroyed()) return;

            // On failure the grid and header are still shown and the progress bar hidden, so the
            // screen does not stay stuck loading.
            updateVisibility();
        }
    }

    /**
     * Only items currently in the adapter are updated, and every item with a matching id gets the
     * new favourite flag.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Music music = (Music) adapter.getItem(i);
                if (music.getId().equals(event.getId())) {
                    music.setIsFavourite(event.isFavourite());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Music music = (Music) adapter.getItem(i);
                if (music.getId().equals(event.getId())) {
                    music.setIsUnderParentalProtect(event.isUnderParentalProtect());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // A reload starts from the first page and replaces the list through the initial callback.
        if (!isAdded()) return;
        swapData();
    }
}
