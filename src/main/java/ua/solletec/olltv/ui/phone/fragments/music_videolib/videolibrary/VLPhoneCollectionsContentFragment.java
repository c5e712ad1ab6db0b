/*
 * Shows the videos of one collection in a grid. It reads the collection id and title from the
 * fragment arguments and switches the hosting activity's action bar into content mode. It then
 * requests the collection's items and builds the grid adapter when the request succeeds. Tapping a
 * video goes through a parental-access check before the video card activity opens. Event bus
 * handlers patch favourite and parental flags on the shown items in place, and a subscription
 * change reloads the whole list. onDestroyView undoes the action bar changes made in onCreateView.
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
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.VideoLibraryGridAdapter;

public class VLPhoneCollectionsContentFragment extends VLPhoneFragment {

    private static final String TAG = VLPhoneCollectionsContentFragment.class.getSimpleName();

    /**
     * Kept from getArguments; the "id" and "title" strings are copied out of it once, in
     * onCreateView.
     */
    protected Bundle args;
    private VLActivityPhone activity;
    /**
     * Collection id sent as the request id on every reload, including reloads after a subscription
     * change.
     */
    private String id;
    private String title;
    private ParentalProtectManager mParentalProtectManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");
        mVideoLibraryGrid.setPadding((int) getResources().getDimension(R.dimen.grid_content_videoposter_plr), (int) getResources().getDimension(R.dimen.grid_padding_top), (int) getResources().getDimension(R.dimen.grid_content_videoposter_plr), 0);
        // Precondition: the fragment must be created with an arguments Bundle holding "id" and
        // "title", as VLPhoneCollectionsFragment does before loading it.
        args = getArguments();
        id = args.getString("id");
        title = args.getString("title");
        // The host must be a VLActivityPhone, or this cast throws ClassCastException.
        activity = (VLActivityPhone) getActivity();
        if (activity != null) {
            activity.setIsContentFragment(true);
        }
        // This must run after title and activity are assigned, because it puts the title into the
        // activity's action bar.
        updateVisibilityForContent();
        // mNetworkManager has to be set before swapData, which uses it to send the request.
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        mParentalProtectManager = new ParentalProtectManager();
        // Only starts the asynchronous load; the grid and adapter are filled later in
        // CollectionContentCallback.onSuccess.
        swapData();
        mVideoLibraryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mVideos directly; this matches the grid because the adapter
                // is filled from that same list in onSuccess.
                ChannelVideoItemEntity item = mVideos.get(position);
                ParentalAccessCallback callback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        ChannelVideoItemEntity item = mVideos.get(position);
                        String id = item.getId();
                        Intent intent = new Intent(activity, AppFactory.getFeatureManager().getVideoCardClass());
                        intent.putExtra("ID", id);
                        intent.putExtra("movie.title", item.getTitle());
                        startActivity(intent);
                    }
                };
                // Opening the card is deferred to the callback handed to the parental manager
                // together with the tapped item.
                mParentalProtectManager.getAccessTo(item, getActivity(), callback);
            }
        });
        return view;
    }

    /**
     * Left empty because this screen sets its own visibility through updateVisibilityForContent.
     */
    @Override
    protected void updateVisibility() {

    }

    @Override
    public void onDestroyView() {
        // Reverses each change made by updateVisibilityForContent. The guard skips this when the
        // fragment is no longer attached or no host activity was found at creation.
        if (getActivity() != null && activity != null) {
            activity.setIsContentFragment(false);
            activity.setCustomTitle(null);
            activity.setLogoVisibility(View.VISIBLE);
            activity.setIsCustomTitleEnabled(false);
            activity.updateToggleToHamburger();
        }
        super.onDestroyView();
    }

    private void updateVisibilityForContent() {
        activity.hideInFragment();
        activity.replaceActionBar();
        activity.setLogoVisibility(View.GONE);
        activity.setFragmentTitle(title);
        activity.setIsCustomTitleEnabled(true);
    }

    @Override
    public void swapData() {
        downloadCollectionContent(id);
    }

    public void downloadCollectionContent(String collection_id) {
        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        // The request has type "collection" and the collection id, so the same call shape serves
        // any collection.
        builder.addType("collection").addId(collection_id);
        mNetworkManager.getVideoLibrary(builder, new CollectionContentCallback());
    }

    private class CollectionContentCallback implements NetworkManager.ApiServiceCallback<ItemsBlockEntity> {

        @Override
        public void onSuccess(ItemsBlockEntity data) {
            // The response can arrive after the view is gone; returning early keeps this callback
            // from touching destroyed views.
            if (viewsAreDestroyed()) {
                return;
            }
            mVideoLibraryGrid.setVisibility(View.VISIBLE);
            mRootHolder.hideProgressBar();
            // The cast needs the response list to be an ArrayList at runtime, or it throws
            // ClassCastException.
            mVideos = (ArrayList<ChannelVideoItemEntity>) data.getItems().getItems();
            Log.i(TAG, "Collection CONTENT Got all videos");
            // A new adapter is built on every success, so a reload replaces the old one instead of
            // merging into it.
            adapter = new VideoLibraryGridAdapter(TAG);

            mVideoLibraryGrid.setAdapter(adapter);
            mVideoLibraryGrid.refreshDrawableState();
            adapter.swapData(mVideos);
            boolean isAuthorized = ApiParamsHolder.getHolder().getAuthorizationStatus();
            // The listener gets the adapter through the grid, so that adapter must implement
            // IAdapterForFloatingButtons. Authorization is read once here, so a later login change
            // takes effect only after the next load.
            mVideoLibraryGrid.setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mVideoLibraryGrid.getAdapter(), true, isAuthorized, isAuthorized, ContentType.Movie, mFloatingButtonsManager));
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "Can't load collection CONTENT.", t);
            // On failure only the spinner is hidden, and only if views still exist; the grid keeps
            // whatever it showed before.
            if (viewsAreAvailable()) {
                mRootHolder.hideProgressBar();
            }
        }
    }

    /**
     * Does nothing before the first load, while adapter is still null. Every item whose id matches
     * gets the new flag, and the grid is redrawn once after the loop.
     */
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

    /**
     * Same in-place patch as the favourite handler, applied to the parental-protection flag.
     */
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
        // Refreshing only while the fragment is attached keeps a detached fragment from issuing a
        // request.
        if (!isAdded()) {
            return;
        }
        swapData();
    }
}
