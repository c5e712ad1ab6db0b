/*
 * Fetches the videos of a genre, or of the favourites, purchases or premium sections, into a grid
 * page by page. downloadVideos sends a request built from mType, mGenreId and mId. A call with a
 * null start uses InitialServiceCallback, a Retrofit callback that replaces mDataList, prepares
 * the grid and its long-click floating buttons. A call with a start offset while mHasMore is true
 * uses UpdatableServiceCallback, which appends to mDataList. Both callbacks update mHasMore and
 * pick an empty-state panel from the fragment kind when the adapter has no items. Event-bus
 * subscribers refresh the grid on favourite removal and pass status changes to the superclass.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib.videolibrary;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.event.FavouriteRemovedEvent;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.music_videolib.VideoMusicGridAdapter;
import ua.solletec.olltv.ui.common.adapters.music_videolib.VideoMusicGridFavoritesAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.tablet.activity.VideoLibraryActivityTablet;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.GenresFragment;

public class VideoLibraryGenresFragment extends GenresFragment {

    private static final String TAG = VideoLibraryGenresFragment.class.getSimpleName();
    private static final String LIVE_EVENTS_ID = "live_events";
    private NetworkManager.ApiServiceCallback<ItemsBlockEntity> mUpdatableServiceCalback;
    private Callback<ItemsBlockEntity> mInitialServiceCalback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void downloadVideos(String startFrom) {

        // Nothing is requested once the views are gone, so neither callback is started.
        if (viewsAreDestroyed()) return;

        Log.i(TAG, "downloadVideos GenreId= " + mGenreId + " start= " + startFrom + " id= " + mId + " type " + mType + " hasMore " + mHasMore);
        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        builder.addType(mType);
        // The genre is sent only when it differs from the id: with mGenreId "5" and mId "5" only
        // the id is added, but with mGenreId "5" and mId "20" both are.
        if ((mGenreId != null) && (!mGenreId.equals(mId))) {
            builder.addGenre(mGenreId);
        }
        if (mId != null) {
            builder.addId(mId);
        }
        // Paging runs only when a start offset is given and the last response reported more items.
        if (!(startFrom == null || !mHasMore)) {
            mGridUpdateProgressBar.setVisibility(View.VISIBLE);
            builder.addStart(startFrom);
            mNetworkManager.getVideoLibrary(builder, getUpdatableServiceCallback());
        } else {
            // A start offset with mHasMore false falls through here and sends no request, since
            // the end of the list was reached.
            if (startFrom == null) {
                ((VideoLibraryActivityTablet) getActivity()).getFragmentProgress().setVisibility(View.VISIBLE);
                mNetworkManager.getVideoLibrary(builder, getInitialServiceCallback());
            }
        }
    }

    @Override
    protected MainPageListAdapter getAdapter() {
        // Favourites get their own adapter type; every other section uses the general grid adapter
        // bound to mId.
        if (isFavFragment()) {
            return new VideoMusicGridFavoritesAdapter("VideoMusicGridFavoritesAdapter ");
        } else {
            return new VideoMusicGridAdapter("VideoMusicGridAdapter", mId);
        }
    }

    public NetworkManager.ApiServiceCallback<ItemsBlockEntity> getUpdatableServiceCallback() {
        // Returns the stored callback when one is set, otherwise a new instance for this request.
        return mUpdatableServiceCalback == null ? new UpdatableServiceCallback() : mUpdatableServiceCalback;
    }


    public Callback<ItemsBlockEntity> getInitialServiceCallback() {
        // Same rule as the paging callback getter: stored instance if present, else a new one.
        return mInitialServiceCalback == null ? new InitialServiceCallback() : mInitialServiceCalback;
    }

    // Genre "20" holds series; everything else is treated as movies
    private ContentType getItemsContentType() {
        if ("20".equals(mId)) {
            return ContentType.Series;
        }
        return ContentType.Movie;
    }


    @Subscribe
    public void onFavouriteRemovedEvent(FavouriteRemovedEvent favouriteRemovedEvent) {
        // After a favourite is removed the adapter is redrawn and visibility recomputed, so an
        // emptied list can show its empty state.
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        onItemFavouriteStatusChanged(event);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        onItemParentalStatusChanged(event);
    }

    private class UpdatableServiceCallback implements NetworkManager.ApiServiceCallback<ItemsBlockEntity> {

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(ItemsBlockEntity response) {
            if (viewsAreDestroyed()) return;

            ((VideoLibraryActivityTablet) getActivity()).getFragmentProgress().setVisibility(View.GONE);
            mGridUpdateProgressBar.setVisibility(View.GONE);
            ArrayList<ChannelVideoItemEntity> positionsList = (ArrayList<ChannelVideoItemEntity>)
                    response.getItems().getItems();
            // New items are appended to the current list, keeping the pages already loaded.
            mDataList.addAll(positionsList);
            Log.i(TAG, "Got all videos");
            Log.i(TAG, "mDataListView size " + mDataList.size());
            mHasMore = response.getItems().hasMore();
            adapter.notifyDataSetChanged();
            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) {
                // When the adapter is empty, purchases show the empty panel, premium shows the
                // panel with its text hidden, and other sections hide the panel.
                if (isPurchasesFragment()) {
                    rlEmptyMyPurchases.setVisibility(View.VISIBLE);
                } else if (isPremiumFragment()) {
                    rlEmptyMyPurchases.setVisibility(View.VISIBLE);
                    tvEmptyMyPurchases.setVisibility(View.GONE);
                } else {
                    rlEmptyMyPurchases.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "Can't load all videos.", t);
            if (!viewsAreDestroyed()) {
                mGridUpdateProgressBar.setVisibility(View.GONE);
            }
        }

    }

    private class InitialServiceCallback implements Callback<ItemsBlockEntity> {

        @Override
        public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {

            Log.i(TAG, "Got all videos");
            // The response is logged before the views check, so it is logged even when the result
            // is then ignored.
            if (viewsAreDestroyed()) return;
            // A missing body hides the progress overlay and shows an error, and the grid keeps its
            // previous contents.
            if (response.body() == null) {
                ((VideoLibraryActivityTablet) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.loading_failed, Toast.LENGTH_LONG).show();
                return;
            }
            // The body wraps an items list entity that carries both the items and the hasMore
            // flag.
            ItemsListEntity entity = response.body().getItems();
            mDataList = entity.getItems();
            ((VideoLibraryActivityTablet) getActivity()).getFragmentProgress().setVisibility(View.GONE);
            // The grid and its scroll listener are set up before the data is swapped into the
            // adapter.
            createGridWithNegativePaddings();
            setGridScrollListener();
            mHasMore = entity.hasMore();
            adapter.swapData(mDataList);
            boolean isLoggedIn = ApiParamsHolder.getHolder().getAuthorizationStatus();
            // The floating-buttons listener uses the grid's list adapter as
            // IAdapterForFloatingButtons and passes the login state in two arguments; the content
            // type comes from getItemsContentType, so genre "20" gives Series.
            mGrid.setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mGrid.getListAdapter(), true, isLoggedIn
                    , isLoggedIn, getItemsContentType(), mFloatingButtonsManager));
            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) {
                if (isPurchasesFragment()) {
                    rlEmptyMyPurchases.setVisibility(View.VISIBLE);
                } else if (isPremiumFragment()) {
                    rlEmptyMyPurchases.setVisibility(View.VISIBLE);
                    tvEmptyMyPurchases.setVisibility(View.GONE);
                } else {
                    rlEmptyMyPurchases.setVisibility(View.GONE);
                }
            }
            // Visibility is recomputed last, after the empty-state panel has been set.
            updateVisibility();
        }

        @Override
        public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
            // Failure shows the toast only while the views are available, but the error is logged
            // in every case.
            if (viewsAreAvailable()) {
                ((VideoLibraryActivityTablet) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.loading_failed, Toast.LENGTH_LONG).show();
            }
            Log.e(TAG, "Can't all videos.", t);
        }
    }

}
