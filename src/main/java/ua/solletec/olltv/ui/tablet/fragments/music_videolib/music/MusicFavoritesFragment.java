/*
 * Lists the user's favourite music in a grid with endless scrolling. swapData(null) loads the
 * first page into a new adapter. The scroll listener then calls swapData with the current item
 * count as the offset, and that appends further pages while the server reports more. mHasMore is
 * set from each reply; it decides whether paging requests are sent, and it is also reported in the
 * category info. Replies change base-class state (mDataList, adapter, mGrid) only while the views
 * exist. Removed favourites and status changes arrive as EventBus events and refresh the grid.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib.music;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.event.FavouriteRemovedEvent;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.model.enums.NowPlayingMusicType;
import ua.solletec.olltv.ui.common.adapters.music_videolib.music.MusicGridFavoritesAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.tablet.activity.VideoContentActivity;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.FavoritesFragment;

public class MusicFavoritesFragment extends FavoritesFragment implements MusicServiceClient {
    private static final String TAG = MusicFavoritesFragment.class.getSimpleName();
    private MusicService mMusicService;

    /**
     * Starts false, so any non-null offset is ignored until the first-page reply sets it.
     */
    private boolean mHasMore;

    /**
     * Uses the number of items already loaded as the next offset. With 30 items shown,
     * swapData("30") asks for favourites from offset 30.
     */
    private EndlessScrollListener mScrollListener = new EndlessScrollListener(false) {
        @Override
        public boolean onLoadMoreDown(int page, int totalItemsCount) {
            Log.i(TAG, "Load more data, totalItemsCount " + totalItemsCount);
            swapData(Integer.toString(totalItemsCount));
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The service is created here, before swapData(null) uses it, so each view creation builds
        // a new client and reloads the first page.
        initMusicService();
        Log.i(TAG, "onCreateView");
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        swapData(null);

        mFloatingButtonsManager.setNowPlayingMusicType(NowPlayingMusicType.Favourites);
        return view;
    }

    @Override
    protected CategoryInfo getCurrentCategoryInfo() {
        // The category info reports the current mHasMore, which changes with every reply.
        return CategoryInfo.favouritesCategory(mCurrentCategoryTitle, mHasMore);
    }


    @Override
    public void initMusicService() {
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
    }

    @Override
    protected void swapData(String offset) {
        // A null offset loads the first page; a non-null one loads the next page while more is available
        if (offset != null && mHasMore) {
            // Only the progress bar needs the activity; the request is sent even when the fragment
            // is detached.
            if (getActivity() != null) {
                mGridUpdateProgressBar.setVisibility(View.VISIBLE);
            }
            // The offset is the item count as a string; a non-numeric value makes Integer.parseInt
            // throw.
            mMusicService.getFavourites(Integer.parseInt(offset)).enqueue(new MusicUpdateServiceCallback());
        } else if (offset == null) {
            if (getActivity() != null) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.VISIBLE);
            }
            mMusicService.getFavourites().enqueue(new MusicServiceCallback());
        }
    }


    @Subscribe
    public void onFavouriteRemovedEvent(FavouriteRemovedEvent e) {
        if (viewsAreAvailable()) {
            // The adapter is refreshed in place and the empty or content views are updated, only
            // while the views are available.
            adapter.notifyDataSetChanged();
            updateVisibility();
        }
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent e) {
        onItemFavouriteStatusChanged(e);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent e) {
        onItemParentalStatusChanged(e);
    }

    /**
     * Handles a later page: it appends to the list and notifies the existing adapter without
     * rebuilding the grid.
     */
    private class MusicUpdateServiceCallback implements Callback<MusicList> {
        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {
            final MusicList data = response.body();
            Log.d(TAG, "get music collections success " + data);
            if (!viewsAreDestroyed() && data != null) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                mGridUpdateProgressBar.setVisibility(View.GONE);
                final List<Music> musicList = data.getItems();
                // mDataList is extended in place. The long-click listener was given this same
                // list, so it also sees the appended items.
                mDataList.addAll(musicList);
                mHasMore = data.hasMore();
                mFloatingButtonsManager.setHasMoreData(mHasMore);
                adapter.notifyDataSetChanged();
            } else if (data == null) {
                onFailure(call, new Throwable("HTTP " + response.code()));
            }
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            Log.d(TAG, "Can't load video favorite music." + t.getMessage());
            if (!viewsAreDestroyed()) {
                // Only the paging bar is hidden; mHasMore keeps its last value.
                mGridUpdateProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the first page. It replaces the list, builds a new adapter and grid, and wires
     * paging and long-click actions.
     */
    private class MusicServiceCallback implements Callback<MusicList> {
        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {
            final MusicList data = response.body();
            Log.d(TAG, "get music collections success " + data);
            if (!viewsAreDestroyed() && data != null) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                mDataList = data.getItems();
                Log.i(TAG, "Collection CONTENT Got all videos");
                updateVisibility();
                adapter = new MusicGridFavoritesAdapter(("MusicGridFavoritesAdapter "));
                createGridWithPositivePaddings();
                // The scroll listener is attached only after the first page arrives, so paging
                // cannot start before there is data to extend.
                mGrid.setOnScrollListener(mScrollListener);
                mHasMore = data.hasMore();
                mFloatingButtonsManager.setHasMoreData(mHasMore);
                adapter.swapData(mDataList);
                // The same authorization status fills both flags of the long-click listener.
                final boolean userIsSubscribed = ApiParamsHolder.getHolder().getAuthorizationStatus();
                mGrid.setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mGrid.getAdapter(),
                        true, userIsSubscribed, userIsSubscribed, ContentType.Music, mFloatingButtonsManager, mDataList, mCurrentCategoryTitle));
            } else if (data == null) {
                // A null body is handled as a failure so that the fragment overlay is hidden.
                onFailure(call, new Throwable("HTTP " + response.code()));
            }
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            Log.d(TAG, "Can't load video favorite music." + t.getMessage());
            if (!viewsAreDestroyed()) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
            }
        }
    }
}
