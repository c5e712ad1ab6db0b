/*
 * Shows music collections in a poster grid. downloadCollections fetches the list of collections,
 * and downloadCollectionContent fetches the items of one collection, either as a first page that
 * rebuilds the grid or as a later page appended to it. Every reply arrives through a Retrofit
 * callback that changes state held by the base class (mDataList, adapter, mHasMore, mGrid) only
 * while the views still exist. A first-page reply may add an upsell banner when its first item is
 * not free, and a collection-list reply removes that banner. The downloads use the service that
 * onCreate creates, so they depend on onCreate having run.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib.music;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.model.enums.NowPlayingMusicType;
import ua.solletec.olltv.ui.common.adapters.music_videolib.music.MusicGridAdapter;
import ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary.VideoLibraryCollectionsAdapter;
import ua.solletec.olltv.ui.tablet.activity.VideoContentActivity;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.CollectionsFragment;
import ua.solletec.olltv.ui.tablet.view.grid.CollectionsMusicPosterGrid;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.UpsellUtils;

public class MusicCollectionsFragment extends CollectionsFragment implements MusicServiceClient {
    private static final String TAG = MusicCollectionsFragment.class.getSimpleName();
    /**
     * Retrofit client built by initMusicService; it stays null until onCreate has run.
     */
    private MusicService mMusicService;
    /**
     * Banner added to mRelativeRoot by addBanner; it is kept so that resetBanner can take it off
     * again when the collection list is shown.
     */
    private View mUpSellBunnerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate returns, so anything the base onCreate reads from type still
        // sees its earlier value.
        type = ContentType.Music;
        initMusicService();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFloatingButtonsManager.setNowPlayingMusicType(NowPlayingMusicType.Collections);

    }

    @Override
    public void initMusicService() {
        // Each call builds a new client and replaces the earlier one; the items-block adapter
        // factory is handed to ServiceGenerator with the service interface.
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
    }

    @Override
    protected void downloadCollectionContent(final String collectionId, final int position, final String offset) {
        // The base class runs its part first; then the offset decides between a first page and a
        // further page.
        super.downloadCollectionContent(collectionId, position, offset);
        // No offset means the first page of the collection; otherwise the next page is appended
        if (StringUtils.nullOrEmpty(offset)) {
            // The grid is reset to the music poster grid type before the first page is requested.
            resetGrid(CollectionsMusicPosterGrid.class);
            mMusicService.getCollectionContent(collectionId).enqueue(new Callback<MusicList>() {
                @Override
                public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                    final MusicList body = response.body();
                    Log.d(TAG, "get music collections success " + body);
                    // The reply can arrive after the views are gone, and then it is skipped.
                    // Retrofit's body() is null on a non-2xx reply, which is handled as a failure.
                    if (!viewsAreDestroyed() && body != null) {
                        final MusicList data = body;
                        ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                        // With no stored title, the title comes from the tapped collection. Here
                        // position still indexes the collection list in mDataList, because
                        // mDataList is only replaced by the items further down; moving that
                        // replacement above this line would read the wrong list.
                        if (StringUtils.nullOrEmpty(mCollectionTitle)) {
                            final String musicCollectionTitle = ((Music) mDataList.get(position)).getTitle();
                            setTitle(musicCollectionTitle);
                        } else {
                            setTitle(mCollectionTitle);
                        }
                        // mHasMore is taken from this reply and passed to the floating buttons,
                        // which track whether more items can be loaded.
                        mHasMore = data.hasMore();
                        mFloatingButtonsManager.setHasMoreData(mHasMore);
                        // mDataList now holds the collection's items instead of the collection
                        // list.
                        mDataList = data.getItems();
                        Log.i(TAG, "Collection CONTENT Got all music");
                        updateVisibilityForContent();
                        // A new adapter is built for every first page. The grid is created before
                        // swapData hands it the list.
                        adapter = new MusicGridAdapter("MusicCollectionsFragment ");
                        createGridWithPositivePaddings();
                        mGrid.refreshDrawableState();
                        adapter.swapData(mDataList);
                        setGridListener();
                        // The banner is added only when the first item is not free. Later pages
                        // never re-check this.
                        if (isBannerRequired()) {
                            addBanner();
                        }
                    } else if (body == null) {
                        // A null body goes to onFailure so that the progress overlay is hidden; a
                        // 404 reply is logged as "HTTP 404".
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<MusicList> call, Throwable t) {
                    // A failure hides the progress overlay; the grid is left as it is.
                    Log.d(TAG, "get music collections error: " + t.getMessage());
                    if (!viewsAreDestroyed()) {
                        ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Later pages show the smaller grid progress bar instead of the full fragment overlay.
            mGridUpdateProgressBar.setVisibility(View.VISIBLE);
            // The offset is a decimal item count, for example "40" becomes 40. A non-numeric value
            // makes Integer.parseInt throw before any request is sent.
            mMusicService.getCollectionContent(collectionId, Integer.parseInt(offset)).enqueue(new Callback<MusicList>() {
                @Override
                public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                    final MusicList body = response.body();
                    Log.d(TAG, "Collection CONTENT Got all music " + body);
                    if (!viewsAreDestroyed() && body != null) {
                        mGridUpdateProgressBar.setVisibility(View.GONE);
                        ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                        mHasMore = body.hasMore();
                        mFloatingButtonsManager.setHasMoreData(mHasMore);
                        final List<Music> musicList = body.getItems();
                        // The page is appended to the items of the first page, so mDataList must
                        // already hold those items in a list that accepts additions.
                        mDataList.addAll(musicList);
                        Log.i(TAG, "Got all music");
                        Log.i(TAG, "mDataListView size " + mDataList.size());
                        // The adapter built for the first page is kept and only told that its data
                        // changed.
                        adapter.notifyDataSetChanged();
                    } else if (body == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<MusicList> call, Throwable t) {
                    Log.d(TAG, "get music collections error: " + t.getMessage());
                    if (!viewsAreDestroyed()) {
                        // Only the paging bar is hidden here; the items already loaded stay in the
                        // grid.
                        mGridUpdateProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void downloadCollections() {
        super.downloadCollections();
        // The grid is reset before the collection list is requested.
        resetGrid(CollectionsMusicPosterGrid.class);
        mMusicService.getCollections().enqueue(new CollectionCallback());
    }

    /**
     * True only for a non-empty list whose first item is not free. A null or empty list gives
     * false, so no banner is added.
     */
    private boolean isBannerRequired() {
        final ArrayList<Music> data = (ArrayList<Music>) mDataList;
        return data != null && data.size() > 0 && !data.get(0).isFree();
    }

    private void addBanner() {
        Log.i(TAG, "Collection is not available, loading banner");

        // The banner uses the first item and its subscription. Its height is the music banner
        // dimension, cut down to an int.
        mUpSellBunnerView = UpsellUtils.loadUpsellBanner((Music) mDataList.get(0), mRelativeRoot,
                ((Music) mDataList.get(0)).getSubscription(), ContentType.Music, -1,
                (int) getResources().getDimension(R.dimen.music_banner_h), getActivity());
    }

    private void resetBanner() {
        // The view exists only once addBanner has run; before that, nothing is removed.
        if (mUpSellBunnerView != null) {
            mRelativeRoot.removeView(mUpSellBunnerView);
        }
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent e) {
        // Passes the EventBus event on to the shared base handler.
        onItemFavouriteStatusChanged(e);
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent e) {
        onItemParentalStatusChanged(e);
    }
    /**
     * Handles the reply with the list of collections. It rebuilds the grid with a collections
     * adapter and takes down any banner left from viewing one collection.
     */
    private class CollectionCallback implements Callback<MusicList> {
        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {
            final MusicList data = response.body();
            Log.d(TAG, "get music collections success " + data);
            if (!viewsAreDestroyed() && data != null) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                mDataList = data.getItems();
                updateVisibility();
                adapter = new VideoLibraryCollectionsAdapter(("MusicCollectionsFragment "));
                createGridWithPositivePaddings();
                adapter.swapData(mDataList);
                setGridListener();
                // The collection list never carries an upsell banner, so a banner left from a
                // previous collection is removed.
                resetBanner();
            } else if (data == null) {
                // A null body is handled as a failure so that the overlay is hidden.
                onFailure(call, new Throwable("HTTP " + response.code()));
            }
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            Log.d(TAG, "get music collections error: " + t.getMessage());
            if (!viewsAreDestroyed()) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
            }
        }
    }
}
