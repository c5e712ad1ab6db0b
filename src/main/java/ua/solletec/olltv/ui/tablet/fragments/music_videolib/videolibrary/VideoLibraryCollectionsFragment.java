/*
 * Loads the movie collections into a grid and, once one is picked, the videos inside it, fetching
 * further pages while the server reports more. downloadCollections requests the "collections"
 * list, and CollectionsCallback installs a collections adapter. downloadCollectionContent either
 * pages, where CollectionContentUpdateCallback appends to mDataList, or does a first load, where
 * CollectionContentCallback replaces mDataList and builds a fresh adapter; mHasMore, stored by
 * both, decides which path the next call takes. Each callback stops early if viewsAreDestroyed()
 * reports the views gone, and event-bus subscribers pass favourite and parental changes to the
 * superclass handlers.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib.videolibrary;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.adapters.music_videolib.VideoMusicGridAdapter;
import ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary.VideoLibraryCollectionsAdapter;
import ua.solletec.olltv.ui.tablet.activity.VideoContentActivity;
import ua.solletec.olltv.ui.tablet.activity.VideoLibraryActivityTablet;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.CollectionsFragment;
import ua.solletec.olltv.ui.tablet.view.grid.CollectionsMusicPosterGrid;
import ua.solletec.olltv.ui.tablet.view.grid.VideoPosterGrid;

public class VideoLibraryCollectionsFragment extends CollectionsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These inherited fields are assigned only after super.onCreate returns, so anything
        // super.onCreate does runs before they hold these values.
        type = ContentType.Movie;
        TAG = VideoLibraryCollectionsFragment.class.getSimpleName();
    }

    @Override
    protected void downloadCollectionContent(String collectionId, int position, String starFrom) {
        super.downloadCollectionContent(collectionId, position, starFrom);
        setIsShowingContent(true);
        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        builder.addType("collection").addId(collectionId);

        // The header falls back to the stored collection title and is replaced by the tapped
        // item's menu title only when a real grid position was given.
        String title = mCollectionTitle;

        // INVALID_POSITION (-1) means no grid item is being read, so mDataList is not indexed at
        // all.
        if (position != GridView.INVALID_POSITION) {
            title = ((ChannelVideoItemEntity) mDataList.get(position)).getMenuTitle();
        }
        // Reads as starFrom != null && mHasMore. With starFrom "20" and mHasMore true, the next
        // page is requested and appended; with starFrom null, or with mHasMore false, the grid is
        // reset and the content reloaded from the start.
        if (!(starFrom == null || !mHasMore)) {
            mGridUpdateProgressBar.setVisibility(View.VISIBLE);
            builder.addStart(starFrom);

            mNetworkManager.getVideoLibrary(builder, new CollectionContentUpdateCallback());
        } else {
            // The grid is swapped to a video poster grid before the first page arrives, replacing
            // the collections grid.
            resetGrid(VideoPosterGrid.class);
            mNetworkManager.getVideoLibrary(builder, new CollectionContentCallback());
        }
        // The header text is set at once, before the response arrives, and is not changed if the
        // request fails.
        mCategoryName.setText(title);
    }

    @Override
    public void downloadCollections() {
        super.downloadCollections();

        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        builder.addListNames("collections");
        // The collections list is shown in a music-style poster grid, reset before the request is
        // sent.
        resetGrid(CollectionsMusicPosterGrid.class);

        mNetworkManager.getList(builder, new CollectionsCallback());
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        onItemFavouriteStatusChanged(event);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
       onItemParentalStatusChanged(event);
    }

    private class CollectionContentUpdateCallback implements NetworkManager.ApiServiceCallback<ItemsBlockEntity> {

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(ItemsBlockEntity response) {
            if (viewsAreDestroyed()) return;

            ((VideoLibraryActivityTablet) getActivity()).getFragmentProgress().setVisibility(View.GONE);
            mGridUpdateProgressBar.setVisibility(View.GONE);
            // The unchecked cast assumes the response list is an ArrayList of video items; any
            // other list type fails here with ClassCastException.
            ArrayList<ChannelVideoItemEntity> positionsList = (ArrayList<ChannelVideoItemEntity>) response.getItems().getItems();
            mDataList.addAll(positionsList);
            // Storing the new hasMore flag stops further paging requests once the server reports
            // the last page.
            mHasMore = response.getItems().hasMore();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "Can't load collection CONTENT.", t);
            if (!viewsAreDestroyed()) {
                mGridUpdateProgressBar.setVisibility(View.GONE);
            }
        }

    }

    private class CollectionContentCallback implements NetworkManager.ApiServiceCallback<ItemsBlockEntity> {

        @Override
        public void onSuccess(ItemsBlockEntity response) {
            if (viewsAreDestroyed()) return;

            ((VideoLibraryActivityTablet) getActivity()).getFragmentProgress().setVisibility(View.GONE);
            // The list reference is replaced, not appended to, so earlier pages are dropped.
            mDataList = response.getItems().getItems();
            Log.i(TAG, "Collection CONTENT Got all videos");
            updateVisibilityForContent();
            // A new adapter is built on every first load, tied to the current mId.
            adapter = new VideoMusicGridAdapter("CollectionContentCallback ", mId);
            mGrid.setAdapter(adapter);
            mGrid.refreshDrawableState();
            adapter.swapData(mDataList);
            mHasMore = response.getItems().hasMore();
            setGridListener();
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "Can't load collection CONTENT.", t);
            if (!viewsAreDestroyed()) {
                ((VideoLibraryActivityTablet) getActivity()).getFragmentProgress().setVisibility(View.GONE);
            }
        }

    }

    private class CollectionsCallback implements NetworkManager.ApiServiceCallback<ItemsListEntity> {

        @Override
        public void onSuccess(ItemsListEntity response) {
            if (viewsAreDestroyed()) return;

            ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);

            // A null response hides the progress overlay but leaves the grid and data as they
            // were.
            if (response == null) {
                return;
            }

            mDataList = response.getItems();
            Log.i(TAG, "Collection Got all videos");
            updateVisibility();
            // Collections use their own adapter, unlike the per-collection video adapter.
            adapter = new VideoLibraryCollectionsAdapter("CollectionsCallback ");
            mGrid.setAdapter(adapter);

            adapter.swapData(mDataList);
            setGridListener();

        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "Can't load video collections.", t);
            if (!viewsAreDestroyed()) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
            }
        }

    }
}
