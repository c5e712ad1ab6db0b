/*
 * Lists music collections in a grid and opens a chosen one in
 * MusicPhoneCollectionsContentFragment. onCreate builds the MusicService. onCreateView installs a
 * placeholder VideoLibraryGridAdapter and starts the download through swapData. CollectionCallback
 * then swaps in a VideoLibraryCollectionsAdapter filled with mDataList, which the tap handler
 * reads. A tap passes a parental check, then hands the collection's id and title to the content
 * fragment through the activity's argument bundle. EventBus handlers patch item flags in the
 * adapter or reload the list.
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
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.events.PlayerLaunchCancelledEvent;
import ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary.VideoLibraryCollectionsAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.MusicActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.VideoLibraryGridAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;

public class MusicPhoneCollectionsFragment extends VLPhoneFragment {

    private static final String TAG = "MusicPhoneCollectionsFragment";

    /**
     * Raw list: the tap handler casts its elements to MediaEntity, and the event handlers cast
     * adapter items to Music.
     */
    protected List mDataList;
    protected PlayerLauncher mPlayerLauncher;
    private String mCurrentCollectionId;
    private String mCurrentCollectionTitle;
    private MusicService mMusicService;
    private MusicActivityPhone activity;
    /**
     * Mirrored onto the activity by setIsShowingContent, and read by other code through
     * isShowingContent().
     */
    private boolean isShowingContent;

    @Override
    protected void updateVisibility() {
        //nothing
    }

    public void showLoader() {
        mVideoLibraryGrid.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");
        activity = (MusicActivityPhone) getActivity();
        // Gives the grid an adapter before any data arrives; the callback replaces it.
        adapter = new VideoLibraryGridAdapter(TAG);
        mVideoLibraryGrid.setAdapter(adapter);
        // Relies on onCreate having run initMusicService first, because downloadCollections uses
        // mMusicService.
        swapData();
        mPlayerLauncher = new PlayerLauncher();

        mVideoLibraryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                final MediaEntity item = (MediaEntity) mDataList.get(position);
                final String collectionId = item.getId();
                final String collectionTitle = item.getTitle();
                // A new manager is created for every tap rather than shared.
                ParentalProtectManager mParentalProtectManager = new ParentalProtectManager();
                ParentalAccessCallback accessCallback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        // Order matters: the arguments must be set before loadFragment, because
                        // the content fragment reads "id" and "title" in its onCreateView.
                        activity.setFragment(new MusicPhoneCollectionsContentFragment());
                        activity.setIsContentFragment(true);
                        Bundle args = new Bundle();
                        args.putString("id", collectionId);
                        args.putString("title", collectionTitle);
                        activity.setArgumentsToFragment(args);
                        activity.loadFragment();
                    }
                };
                mParentalProtectManager.getAccessTo(item, getActivity(), accessCallback);

            }
        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Runs before onCreateView, so the service exists by the time swapData starts the first
        // download.
        initMusicService();
    }

    @Override
    public void onStop() {
        super.onStop();
        mRootHolder.hideProgressBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only with the new UI enabled is the host cast to ContentActivityPhone and swiping
        // between pages turned back on.
        if ((AppFactory.getFeatureManager().isNewUINeeded())) {
            ContentActivityPhone activity = (ContentActivityPhone) getActivity();
            activity.getViewPager().setPagingEnabled(true);
        }
    }

    @Override
    public void swapData() {
        // Padding is reapplied on every swapData call, before the fetch starts.
        mVideoLibraryGrid.setPadding((int) getResources().getDimension(R.dimen.collection_grid_plr),
                (int) getResources().getDimension(R.dimen.collection_grid_pt),
                (int) getResources().getDimension(R.dimen.collection_grid_plr), 0);

        downloadCollections();
    }

    private void updateVisibilityForContent() {
        activity.hideInFragment();
        activity.showBackToolbarWithSearch(mCurrentCollectionTitle, true);
    }

    private void initMusicService() {
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
    }

    protected void downloadCollections() {
        // Each reload puts the activity back into list mode before the request is sent.
        setIsShowingContent(false);
        Call<MusicList> call = mMusicService.getCollections();
        call.enqueue(new CollectionCallback());
    }

    private class CollectionCallback implements Callback<MusicList> {
        @Override
        public void onResponse(Call<MusicList> call, Response<MusicList> response) {
            // Views are touched only while they exist. A null body is handled as a failure and
            // leaves the placeholder adapter in place.
            if (viewsAreDestroyed()) {
                return;
            }
            if (response.body() == null) {
                onFailure(call, new Throwable("HTTP " + response.code()));
                return;
            }
            MusicList result = response.body();
            Log.d(TAG, "get music collections success " + result);

            mVideoLibraryGrid.setVisibility(View.VISIBLE);
            mRootHolder.hideProgressBar();
            mDataList = result.getItems();

            // Replaces the placeholder adapter; the long-click listener below is built against
            // this adapter.
            adapter = new VideoLibraryCollectionsAdapter(TAG);
            mVideoLibraryGrid.setAdapter(adapter);
            adapter.swapData(mDataList);
            // Read once per load; the long-click listener gets the login flag in only one of its
            // three boolean positions.
            boolean isLoggedIn = ApiParamsHolder.getHolder().getAuthorizationStatus();
            mVideoLibraryGrid.setOnItemLongClickListener(
                    new FloatingButtonsLongClickListener(
                            (IAdapterForFloatingButtons) mVideoLibraryGrid.getAdapter(),
                            false,
                            isLoggedIn,
                            false,
                            ContentType.Music,
                            mFloatingButtonsManager));
        }

        @Override
        public void onFailure(Call<MusicList> call, Throwable t) {
            Log.d(TAG, "get music collections error: " + t.getMessage());
            if (viewsAreDestroyed()) {
                return;
            }
            // On failure the root container is shown and the spinner removed; the grid's
            // visibility is left unchanged.
            mRelativeRoot.setVisibility(View.VISIBLE);
            mRootHolder.hideProgressBar();
        }
    }

    public boolean isShowingContent() {
        return isShowingContent;
    }

    /**
     * Passing false also clears the custom title; invalidateOptionsMenu makes the activity rebuild
     * its menu for the new mode.
     */
    private void setIsShowingContent(boolean isShowingContent) {
        this.isShowingContent = isShowingContent;
        if (activity != null) {
            if (!isShowingContent) {
                activity.setCustomTitle(null);
            }
            activity.setIsContentFragment(isShowingContent);
            activity.invalidateOptionsMenu();
        }
    }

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
    public void onPlayerLauchCancelled(PlayerLaunchCancelledEvent event) {
        mRootHolder.hideProgressBar();
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if (!isAdded()) {
            return;
        }
        downloadCollections();
    }
}
