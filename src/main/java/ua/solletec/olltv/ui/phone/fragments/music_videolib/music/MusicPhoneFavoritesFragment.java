/*
 * Shows the user's favourite music in the inherited grid, fetching the list from MusicService each
 * time swapData runs: once when the view is created and again on subscription changes.
 * MusicServiceCallback stores the items in mDataList, passes them to the adapter, toggles the
 * empty-state view and installs a long-click listener built on the same list. EventBus handlers
 * update favourite or parental flags on items in place, or drop unfavourited items, and then
 * refresh the adapter. A tap on an item passes through ParentalProtectManager before the player
 * starts, with the loaded list as its playlist.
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
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.event.FavouriteRemovedEvent;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.adapters.music_videolib.music.MusicGridAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.MusicActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;

public class MusicPhoneFavoritesFragment extends VLPhoneFragment {

    private static final String TAG = "MusicPhoneFavoritesFragment";
    private MusicService mMusicService;
    protected MusicActivityPhone activity;
    private ParentalProtectManager mParentalProtectManager;
    private List<Music> mDataList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Log.i(TAG, "onCreateView");
        // The cast requires the host activity to be a MusicActivityPhone; any other host throws
        // ClassCastException here.
        activity = (MusicActivityPhone) getActivity();
        Bundle arguments = getArguments();
        String recommend = getContext().getString(R.string.recommend_show);
        // The recommend_show string is used only when there are no arguments at all; a Bundle
        // without a "genre.title" entry yields null.
        setGenresTitle(arguments != null ? arguments.getString("genre.title") : recommend);
        setGenresVisible();
        setGenresClickListener(activity.getOnGenresClickListener());
        // The manager and the service must exist before the click listener can fire and before
        // swapData runs below, because downloadFavorites uses mMusicService at once.
        mParentalProtectManager = new ParentalProtectManager();
        initMusicService();

        mVideoLibraryGrid.setPadding(
                (int) getResources().getDimension(R.dimen.collection_grid_plr),
                (int) getResources().getDimension(R.dimen.collection_grid_pt),
                (int) getResources().getDimension(R.dimen.collection_grid_plr),
                0);
        mVideoLibraryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    final int position,
                                    long id) {
                final Music music = (Music) parent.getItemAtPosition(position);
                // The player is started only from accessIsProvided, so if access is not granted
                // the tap has no effect here.
                mParentalProtectManager.getAccessTo(music,
                        getActivity(),
                        new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                // mDataList is read when the item is tapped, so the playlist is
                                // whatever the latest response or removal left in it.
                                mPlayerLauncher.startPlayerActivityForMusic(
                                        getActivity(),
                                        music,
                                        mDataList,
                                        CategoryInfo.favouritesCategory(getStringParam("TITLE"), true));
                            }
                        });
            }
        });

        // The adapter must be set before swapData, because the response callback calls
        // adapter.swapData.
        adapter = new MusicGridAdapter(TAG);
        mVideoLibraryGrid.setAdapter(adapter);

        // The request runs asynchronously, so the grid stays empty until MusicServiceCallback
        // receives the response.
        swapData();

        return view;
    }

    private void initMusicService() {
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
    }
    @Override
    protected void updateVisibility() {

        // A list that has not loaded yet (null) is treated like an empty one and shows the
        // no-favourites view.
        if (mDataList == null || mDataList.size() == 0) {
            mNoFavRoot.setVisibility(View.VISIBLE);
        } else {
            mNoFavRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void swapData() {
        downloadFavorites();
    }

    private void downloadFavorites() {
        // Each call issues a new request without cancelling earlier ones; if requests overlap, the
        // last response to arrive sets mDataList.
        Call<MusicList> favoritesCall = mMusicService.getFavourites();
        favoritesCall.enqueue(new MusicServiceCallback());
    }


    /**
     * Only the flag changes here, so an unfavourited item stays listed until a
     * FavouriteRemovedEvent removes it. Every item with a matching id is updated.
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
    public void onFavouriteRemovedEvent(FavouriteRemovedEvent event) {
        // Before the first response mDataList is null and there is nothing to remove.
        if (mDataList == null) return;
        // Drop items that are no longer marked as favourite
        for (int i = mDataList.size() - 1; i >= 0; i--) {
            // Walking backwards means remove(i) only shifts items that have already been checked;
            // for example, with [A,B,C] and B unfavourited, removing index 1 still leaves A at
            // index 0 to be visited.
            if (!mDataList.get(i).isFavourite()) {
                mDataList.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        // Once the last favourite is removed, the list is empty and the no-favourites view
        // appears.
        updateVisibility();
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
        // Events can arrive while the fragment is detached; reloading then would touch views that
        // do not exist.
        if (!isAdded()) return;
        swapData();
    }

    private class MusicServiceCallback implements Callback<MusicList> {

        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {

            // Retrofit gives a null body for non-2xx responses, which the else branch below turns
            // into a failure.
            MusicList collectionVideoList = response.body();

            // A successful body that arrives after the views are destroyed is dropped without
            // calling onFailure.
            if (!viewsAreDestroyed() && collectionVideoList != null) {
                Log.d(TAG, "get music collections success " + collectionVideoList);

                mVideoLibraryGrid.setVisibility(View.VISIBLE);
                mRootHolder.hideProgressBar();
                mDataList = collectionVideoList.getItems();
                Log.i(TAG, "Collection CONTENT Got all videos");
                updateVisibility();
                adapter.swapData(mDataList);

                // The same authorization status is passed for both flags of the long-click
                // listener.
                boolean authorizationStatus = ApiParamsHolder.getHolder().getAuthorizationStatus();

                // The listener is rebuilt on every response so that it holds the current mDataList
                // rather than an older list.
                mVideoLibraryGrid.setOnItemLongClickListener(new FloatingButtonsLongClickListener(
                        (IAdapterForFloatingButtons) mVideoLibraryGrid.getAdapter(),
                        true,
                        authorizationStatus,
                        authorizationStatus,
                        ContentType.Music,
                        mFloatingButtonsManager,
                        mDataList,
                        getStringParam("TITLE")));
            } else if (collectionVideoList == null) {
                // A missing body goes through onFailure with the HTTP status in the message, which
                // only logs it and hides the progress bar.
                onFailure(call, new Throwable("HTTP " + response.code()));
            }
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            Log.d(TAG, "Can't load video favorite music." + t.getMessage());
            // The progress bar is hidden only while the views still exist.
            if (viewsAreAvailable()) {
                mRootHolder.hideProgressBar();
            }
        }
    }

    @Override
    public void setGenresTitle(String title) {
        mGenreName.setText(title);
        // The star is only ever made visible here, never hidden, and only when the new UI is
        // enabled.
        if (AppFactory.getFeatureManager().isNewUINeeded()) starForFavorites.setVisibility(View.VISIBLE);
    }
}
