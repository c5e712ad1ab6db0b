/*
 * Shows the user's favourite videos in a grid with a header title and an empty-state view. The
 * adapter is created once in onCreateView, and each load requests type "favorites" and swaps the
 * response into that same adapter. Tapping a video opens the video card activity directly, with no
 * parental check. Favourite and parental events patch item flags in place. A removal event drops
 * every item no longer flagged as favourite and toggles the empty view, and a subscription change
 * reloads the list.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.event.FavouriteRemovedEvent;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.VideoLibraryGridAdapter;

public class VLPhoneFavoritesFragment extends VLPhoneFragment {

    protected VLActivityPhone activity;
    private static final String TAG = VLPhoneFavoritesFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");
        activity = (VLActivityPhone) getActivity();
        Bundle args = getArguments();
        // The default header title is a string resource. With any arguments Bundle present it is
        // replaced by "genre.title", which is null if that key is absent.
        String title = getContext().getString(R.string.recommend_show);
        if (args != null) {
            title = args.getString("genre.title");
        }
        setGenresTitle(title);
        setGenresVisible();
        // The genre header click listener comes from the host activity, which must be a
        // VLActivityPhone.
        setGenresClickListener(activity.getOnGenresClickListener());
        // Created once here, unlike the collection screens, so later loads and removals work on
        // this same adapter instance.
        adapter = new VideoLibraryGridAdapter(TAG);
        mVideoLibraryGrid.setAdapter(adapter);
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        swapData();
        mVideoLibraryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter through the AdapterView, not from mVideos.
                ChannelVideoItemEntity item = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(activity, AppFactory.getFeatureManager().getVideoCardClass());
                intent.putExtra("ID", item.getId());
                intent.putExtra("movie.title", item.getTitle());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void updateVisibility() {
        // An empty list shows the empty view; a filled one hides it again.
        if (mVideos == null || mVideos.size() == 0) {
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
        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        // The favourites list uses "favorites" as both the request type and the id.
        builder.addType("favorites").addId("favorites");
        mNetworkManager.getVideoLibrary(builder, new InitialServiceCallback());
    }

    private class InitialServiceCallback implements NetworkManager.ApiServiceCallback<ItemsBlockEntity> {

        @Override
        public void onSuccess(ItemsBlockEntity data) {
            if (viewsAreDestroyed()) {
                return;
            }
            mVideoLibraryGrid.setVisibility(View.VISIBLE);
            mRootHolder.hideProgressBar();
            mRootHolder.showTabs();
            // The cast needs the nested item list to be an ArrayList at runtime.
            mVideos = (ArrayList<ChannelVideoItemEntity>) data.getItems().getItems();
            Log.i(TAG, "Got all videos");
            // The empty view is toggled before the adapter swap, based on the list just received.
            updateVisibility();
            adapter.swapData(mVideos);
            boolean isAuthorized = ApiParamsHolder.getHolder().getAuthorizationStatus();
            // Authorization is read once per load, so the auth-dependent flags of the long-press
            // buttons update only on the next reload.
            mVideoLibraryGrid.setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mVideoLibraryGrid.getAdapter(), true, isAuthorized, isAuthorized, ContentType.Movie, mFloatingButtonsManager));
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "Can't load video lib menu.", t);
            if (viewsAreAvailable()) {
                mRootHolder.hideProgressBar();
            }
        }
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ChannelVideoItemEntity item = (ChannelVideoItemEntity) adapter.getItem(i);
                final String itemId = item.getId();
                if (itemId.equals(event.getId())) {
                    item.setIsFavourite(event.isFavourite());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onFavouriteRemovedEvent(FavouriteRemovedEvent event) {
        // The list is pruned by each item's isFavourite flag, which onFavouriteStatusChanged keeps
        // current, not by anything carried in this event.
        if (mVideos == null) {
            return;
        }
        int count = mVideos.size();
        // The loop walks backwards so a removal never shifts an item that is still to be checked.
        // Example: [A fav, B not, C not], count 3: i=2 removes C, i=1 removes B, i=0 keeps A. A
        // forward loop would skip C after B was removed.
        for (int i = count - 1; i >= 0; i--) {
            if (!mVideos.get(i).isFavourite()) {
                mVideos.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        // After pruning, an emptied list brings back the empty view.
        updateVisibility();
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ChannelVideoItemEntity item = (ChannelVideoItemEntity) adapter.getItem(i);
                final String itemId = item.getId();
                if (itemId.equals(event.getId())) {
                    item.setIsUnderParentalProtect(event.isUnderParentalProtect());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if (!isAdded()) {
            return;
        }
        swapData();
    }

    /**
     * The star is only ever made visible, and only under the new UI flag; nothing here hides it
     * again.
     */
    @Override
    public void setGenresTitle(String title) {
        mGenreName.setText(title);
        if (AppFactory.getFeatureManager().isNewUINeeded()) {
            starForFavorites.setVisibility(View.VISIBLE);
        }
    }
}
