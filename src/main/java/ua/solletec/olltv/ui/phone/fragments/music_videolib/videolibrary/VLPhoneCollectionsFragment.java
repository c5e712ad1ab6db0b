/*
 * Shows the list of video collections in a grid and opens a chosen collection's contents. Each
 * load requests the list named "collections", resets the isShowingContent flag, and builds a
 * VideoLibraryCollectionsAdapter when the response arrives. Tapping a collection passes a
 * parental-access check. The callback then has the host activity swap in a
 * VLPhoneCollectionsContentFragment, with "id" and "title" arguments that match the keys that
 * fragment reads. Event bus handlers patch favourite and parental flags in place, and a
 * subscription change reloads the list.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary;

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
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary.VideoLibraryCollectionsAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;

public class VLPhoneCollectionsFragment extends VLPhoneFragment {

    private static final String TAG = VLPhoneCollectionsFragment.class.getSimpleName();

    private VLActivityPhone activity;

    /**
     * Set only through setIsShowingContent, and in this class only to false at the start of each
     * load; callers read it through isShowingContent().
     */
    private boolean isShowingContent;

    public boolean isShowingContent() {
        return this.isShowingContent;
    }

    private ParentalProtectManager mParentalProtectManager;

    private void setIsShowingContent(boolean isShowingContent) {
        this.isShowingContent = isShowingContent;
    }

    @Override
    protected void updateVisibility() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");
        // The host must be a VLActivityPhone; the tap callback later drives fragment switching
        // through this reference.
        activity = (VLActivityPhone) getActivity();
        mParentalProtectManager = new ParentalProtectManager();
        // The network manager must exist before swapData sends the first request.
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        // Left and right padding share one dimension, and the bottom padding is zero.
        mVideoLibraryGrid.setPadding((int) getResources().getDimension(R.dimen.collection_grid_plr), (int) getResources().getDimension(R.dimen.collection_grid_pt), (int) getResources().getDimension(R.dimen.collection_grid_plr), 0);
        swapData();
        mVideoLibraryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelVideoItemEntity item = mVideos.get(position);
                // The id and title are captured as finals at tap time, so the callback uses this
                // collection even if mVideos is replaced before access is granted.
                final String collectionId = item.getId();
                final String title = item.getTitle();
                ParentalAccessCallback callback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        // Order matters: the new fragment is registered and its arguments attached
                        // before loadFragment shows it, because the content fragment reads "id"
                        // and "title" in its onCreateView.
                        activity.setFragment(new VLPhoneCollectionsContentFragment());
                        activity.setIsContentFragment(true);
                        Bundle arguments = new Bundle();
                        arguments.putString("id", collectionId);
                        arguments.putString("title", title);
                        activity.setArgumentsToFragment(arguments);
                        activity.loadFragment();
                    }
                };
                mParentalProtectManager.getAccessTo(item, getActivity(), callback);
            }
        });
        return view;
    }

    @Override
    public void swapData() {
        downloadCollections();
    }

    private class CollectionsCallback implements NetworkManager.ApiServiceCallback<ItemsListEntity> {

        @Override
        public void onSuccess(ItemsListEntity data) {
            if (viewsAreDestroyed()) {
                return;
            }
            mVideoLibraryGrid.setVisibility(View.VISIBLE);
            // The spinner is hidden and the tabs shown before the null check, so even an empty
            // response clears the loading state.
            mRootHolder.hideProgressBar();
            mRootHolder.showTabs();
            // With no data the grid keeps its previous adapter and items.
            if (data == null) {
                return;
            }
            // The list comes straight from ItemsListEntity.getItems, one level less than the
            // collection-content response. The cast needs an ArrayList at runtime.
            mVideos = (ArrayList<ChannelVideoItemEntity>) data.getItems();
            Log.i(TAG, "Collection Got all videos");
            // The call is a no-op here because updateVisibility is overridden empty in this class.
            updateVisibility();
            // A fresh adapter per load, so a reload after a subscription change replaces the old
            // grid contents.
            adapter = new VideoLibraryCollectionsAdapter(TAG);
            mVideoLibraryGrid.setAdapter(adapter);
            adapter.swapData(mVideos);
            boolean isAuthorized = ApiParamsHolder.getHolder().getAuthorizationStatus();
            // The flags differ from the content grids: the first and last are always false here,
            // and only the middle one follows authorization.
            mVideoLibraryGrid.setOnItemLongClickListener(new FloatingButtonsLongClickListener((IAdapterForFloatingButtons) mVideoLibraryGrid.getAdapter(), false, isAuthorized, false, ContentType.Movie, mFloatingButtonsManager));
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "Can't load video collections.", t);
            // Unlike the success path, a failure hides only the spinner and leaves the tabs as
            // they were.
            if (viewsAreDestroyed()) {
                return;
            }
            mRootHolder.hideProgressBar();
        }
    }

    private void downloadCollections() {
        setIsShowingContent(false);
        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        // Asks for the named list "collections" through getList, not the video-library request
        // used for a collection's contents.
        builder.addListNames("collections");
        mNetworkManager.getList(builder, new CollectionsCallback());
    }

    /**
     * Ignored until a load has created the adapter; all items with the matching id are updated
     * before one redraw.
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

    @Override
    public void onResume() {
        super.onResume();
        // Under the new UI flag the host must also be a ContentActivityPhone, since its view pager
        // is cast and re-enabled for swiping on each resume.
        if (AppFactory.getFeatureManager().isNewUINeeded()) {
            ((ContentActivityPhone) getActivity()).getViewPager().setPagingEnabled(true);
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // Refreshing only while attached keeps a detached fragment from issuing a request.
        if (!isAdded()) {
            return;
        }
        swapData();
    }
}
