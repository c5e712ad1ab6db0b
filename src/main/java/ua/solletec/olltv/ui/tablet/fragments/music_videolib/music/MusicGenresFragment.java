/*
 * Lists music for one genre, or all music when no genre id is set, in a grid with paged loading.
 * downloadVideos(null) fetches the first page and rebuilds the grid, and a numeric offset appends
 * the next page while mHasMore is true. The initial callback also sets up the scroll and
 * long-click handling and loads an upsell banner when the first item needs one. The updatable
 * callback only appends items. Both change base-class state only while the views still exist.
 * Favourite and parental changes arrive as EventBus events.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib.music;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.model.enums.NowPlayingMusicType;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.music_videolib.music.MusicGridAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.interfaces.UpsellBannerContainer;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.tablet.activity.VideoContentActivity;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.GenresFragment;
import ua.solletec.olltv.utils.UpsellUtils;

public class MusicGenresFragment extends GenresFragment implements MusicServiceClient,UpsellBannerContainer {
    private static final String TAG = MusicGenresFragment.class.getSimpleName();
    private MusicService mMusicService;
    /**
     * Banner view returned by loadUpsellBanner for the first item.
     */
    private View mUpSellBunnerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is created in onCreate, so it exists before the view is built.
        initMusicService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The genres menu comes from the hosting activity, which must be a VideoContentActivity
        // for this cast to hold.
        mFloatingButtonsManager.setGenresMenu(((VideoContentActivity) getActivity()).getGenresMenu());
        mFloatingButtonsManager.setCurrentCategoryId(getCurrentCategoryId());
        mFloatingButtonsManager.setNowPlayingMusicType(NowPlayingMusicType.Genres);
        return view;
    }

    private void loadUpsellBanner() {
        Log.i(TAG, "Music is not available, loading banner");
        // Building the banner needs the activity, so it is skipped while the fragment is detached.
        if (getActivity() != null) {
            // Reads the first item. The caller checks first, through isUpsellBanerRequired, that
            // mDataList is not empty.
            mUpSellBunnerView = UpsellUtils.loadUpsellBanner((Music) mDataList
                            .get(0), mRelativeRoot, ((Music) mDataList.get(0)).getSubscription(), ContentType.Music, -1,
                    (int) getResources().getDimension(R.dimen.music_banner_h), getActivity());
        }
    }

    @Override
    protected void downloadVideos(String offset) {
        // Without a genre all music is listed; a null offset loads the first page
        if (mGenreId != null) {
            // Paging runs only while mHasMore is true. An offset of "20" fetches this genre's
            // items from offset 20; once a reply reports no more, a non-null offset sends nothing.
            if (offset != null && mHasMore) {
                mGridUpdateProgressBar.setVisibility(View.VISIBLE);
                mMusicService.getMusicByGenre(mGenreId, Integer.parseInt(offset)).enqueue(new MusicGenresUpdatableCallback());
            } else if (offset == null) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.VISIBLE);
                // Both the genre branch and the all-music branch share the same two callbacks;
                // they differ only in the endpoint they call.
                mMusicService.getMusicByGenre(mGenreId).enqueue(new MusicGenresInitialCallback());
            }
        } else {
            if (offset != null && mHasMore) {
                mGridUpdateProgressBar.setVisibility(View.VISIBLE);
                mMusicService.getAll(Integer.parseInt(offset)).enqueue(new MusicGenresUpdatableCallback());
            } else if (offset == null) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.VISIBLE);
                mMusicService.getAll().enqueue(new MusicGenresInitialCallback());
            }
        }
    }

    @Override
    public void initMusicService() {
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
    }

    @Override
    protected MainPageListAdapter getAdapter() {
        // Returns a new music grid adapter on every call.
        return new MusicGridAdapter(("MusicGenresFragment adapter"));
    }

    @Override
    public boolean isUpsellBanerRequired() {
        // False for a null or empty list; otherwise the one-argument check decides from the first
        // item.
        return mDataList != null && mDataList.size() > 0 && isUpsellBanerRequired((Music)mDataList.get(0));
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
     * Handles the first page. It replaces mDataList, rebuilds the grid with the adapter already in
     * place, and wires scrolling, long clicks and the banner.
     */
    private class MusicGenresInitialCallback implements Callback<MusicList> {
        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {
            // Destroyed views skip the update entirely. A null body (non-2xx reply) is handled as a
            // failure.
            if (!viewsAreDestroyed() && response.body() != null) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                // mHasMore is set from this reply before any paging can begin, and it is passed to
                // the floating buttons.
                mHasMore = response.body().hasMore();
                mFloatingButtonsManager.setHasMoreData(mHasMore);
                // The list is replaced but the adapter is not recreated here; swapData below hands
                // it the new list.
                mDataList = response.body().getItems();
                Log.i(TAG, "Got all music by genre");
                createGridWithPositivePaddings();
                // The scroll listener is attached after the grid is created, so paging starts only
                // once the first page is shown.
                setGridScrollListener();
                adapter.swapData(mDataList);
                final boolean userIsSubscribed = ApiParamsHolder.getHolder().getAuthorizationStatus();
                // The listener holds the same mDataList that later pages extend with addAll, so
                // appended items are covered too.
                mGrid.setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mGrid.getAdapter(),
                        true, userIsSubscribed, userIsSubscribed, ContentType.Music, mFloatingButtonsManager, mDataList, mCurrentCategoryTitle));
                // The banner depends on the first item of the new list, so it is checked only
                // after mDataList is replaced.
                if (isUpsellBanerRequired()) {
                    loadUpsellBanner();
                }
                updateVisibility();
            } else if (response.body() == null) {
                // A null body is handled as a failure so that the fragment overlay is hidden.
                onFailure(call, new Throwable("HTTP " + response.code()));
            }
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            Log.e(TAG, "Can't load music by genre", t);
            if (!viewsAreDestroyed()) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles a later page by appending it to mDataList and notifying the existing adapter.
     */
    private class MusicGenresUpdatableCallback implements Callback<MusicList> {
        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {
            if (!viewsAreDestroyed() && response.body() != null) {
                ((VideoContentActivity) getActivity()).getFragmentProgress().setVisibility(View.GONE);
                mGridUpdateProgressBar.setVisibility(View.GONE);
                mHasMore = response.body().hasMore();
                mFloatingButtonsManager.setHasMoreData(mHasMore);
                final ArrayList<Music> musicList = (ArrayList<Music>) response.body().getItems();
                // Extends the list in place; the grid and adapter are not rebuilt.
                mDataList.addAll(musicList);
                Log.i(TAG, "Got additional music by genre");
                adapter.notifyDataSetChanged();
            } else if (response.body() == null) {
                onFailure(call, new Throwable("HTTP " + response.code()));
            }
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            Log.e(TAG, "Can't load music by genre", t);
            if (!viewsAreDestroyed()) {
                // Only the paging bar is hidden; the items already loaded stay as they are.
                mGridUpdateProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
