/*
 * Shows one video-library category as a paged grid, loading items through NetworkManager with the
 * genre, category id and type from the fragment arguments. swapData with no offset is answered by
 * InitialServiceCallback, which replaces mVideos, reveals the grid and installs the long-click
 * listener. Scrolling to the end calls swapData with the current item count, and
 * UpdatableServiceCallback appends that page. mHasMore from each response decides whether another
 * page is requested. Item taps pass a parental-control check before opening the video card, and
 * event-bus handlers patch item flags or reload on a subscription change.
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
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.VideoLibraryGridAdapter;
import ua.solletec.olltv.utils.SocialButtonsController;

public class VLPhoneGenresFragment extends VLPhoneFragment {


    private static final String TAG = VLPhoneGenresFragment.class.getSimpleName();
    /**
     * Argument key for the category id; its value is also sent as the request id.
     */
    public static final String sId = "CATEGORY_ID";
    protected VLActivityPhone activity;
    /**
     * Set from each response; while false, the scroll listener asks for no further pages.
     */
    private boolean mHasMore;
    /**
     * True when the category id argument equals "20"; this switches the long-click content type to
     * Series.
     */
    private boolean mIsSerial;

    FloatingButtonsLongClickListener mLongListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");
        updateVisibility();

        // Throws ClassCastException unless hosted by VLActivityPhone, whose genres click listener
        // is used below.
        this.activity = (VLActivityPhone) getActivity();
        Bundle extras = getArguments();

        String defaultTitle = getContext().getString(R.string.recommend_show);
        // Without arguments the header shows the recommendations string; with arguments but no
        // "genre.title" key, the title becomes null.
        setGenresTitle(extras != null ? extras.getString("genre.title")
                : defaultTitle);

        setGenresClickListener(activity.getOnGenresClickListener());
        adapter = new VideoLibraryGridAdapter(TAG);
        mVideoLibraryGrid.setAdapter(adapter);
        mVideoLibraryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ChannelVideoItemEntity item = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
                final ParentalAccessCallback callback =
                        new ParentalAccessCallback() {
                            @Override
                            public void accessIsProvided() {
                                // The access check can finish after the view is gone, and then
                                // nothing is launched.
                                if (viewsAreDestroyed()) {
                                    return;
                                }
                                Intent intent = new Intent(activity, AppFactory.getFeatureManager().getVideoCardClass());
                                intent.putExtra("ID", item.getId());
                                intent.putExtra("movie.title", item.getTitle());
                                startActivity(intent);
                            }
                        };
               if (getActivity() != null){
                   SocialButtonsController.checkIfUnderParentalControl(item, getActivity(), callback);
               }
            }
        });
        mVideoLibraryGrid.setOnScrollListener(new EndlessScrollListener(false) {
            @Override
            public boolean onLoadMoreDown(int firstVisibleItem, int totalItemsCount) {
                // The offset is the count already loaded: with 40 items shown, the next request
                // starts at "40". Returning true reports that a load was started.
                if (mHasMore) {
                    Log.i(TAG, "Load more data, totalItemsCount " + totalItemsCount);
                    swapData(Integer.toString(totalItemsCount));
                    return true;
                } else
                    return false;
            }
        });
        mNetworkManager = NetworkManager.getFromContext(getActivity());


        // A request is sent only if at least one of Type, CATEGORY_ID or Genre is supplied; with
        // none, the grid stays empty.
        if (!(getStringParam("Type") == null &&
                getStringParam(sId) == null &&
                getStringParam("Genre") == null))
            swapData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }


    @Override
    protected void updateVisibility() {

    }

    @Override
    protected void swapData() {
        swapData(null);
    }

    protected void swapData(String start) {
        // The progress bar is shown before every request, and both callbacks hide it on success
        // and on failure.
        mRootHolder.showTabs();
        mRootHolder.showProgressBar();
        String Genre = getStringParam("Genre");

        // Recomputed on every load, so it always follows the current arguments.
        mIsSerial = "20".equals(getStringParam(sId));

        downloadVideos(Genre, start, getStringParam(sId), getStringParam("Type"));
    }

    /**
     * Each non-null parameter becomes a request filter and null ones are left out; a non-null
     * start marks a follow-up page and selects the appending callback.
     */
    private void downloadVideos(String GenreId, String start, String id, String type) {
        Log.i(TAG, "downloadVideos GenreId= " + GenreId + " start= " + start + " id= " + id);
        GeneralRequestBuilder builder = ApiUtils.getBuilder();
        if (GenreId != null) {
            builder.addGenre(GenreId);
        }
        if (type != null) {
            builder.addType(type);
        }
        if (id != null) {
            builder.addId(id);
        }

        if (start != null) {
            builder.addStart(start);
            mNetworkManager.getVideoLibrary(builder, new UpdatableServiceCallback());
        } else {
            mNetworkManager.getVideoLibrary(builder, new InitialServiceCallback());
        }
    }

    /**
     * Handles follow-up pages by appending their items to mVideos and notifying the adapter.
     */
    private class UpdatableServiceCallback implements NetworkManager.ApiServiceCallback<ItemsBlockEntity> {
        @Override
        public void onSuccess(ItemsBlockEntity data) {
            // The response can arrive after the view is destroyed, and views must not be touched
            // then.
            if (viewsAreDestroyed()) {
                return;
            }
            mRootHolder.hideProgressBar();
            // Read before appending, so the next scroll already knows whether the server has more.
            mHasMore = data.getItems().hasMore();
            ArrayList<ChannelVideoItemEntity> items =
                    (ArrayList<ChannelVideoItemEntity>) data.getItems().getItems();
            mVideos.addAll(items);
            Log.i(TAG, "Got all videos");
            Log.i(TAG, "mVideos size " + mVideos.size());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Throwable exception) {
            Log.e(TAG, "Can't load video lib menu.", exception);
            if (viewsAreDestroyed()) {
                return;
            }
            mRootHolder.hideProgressBar();
        }
    }

    /**
     * Handles the first page: it replaces mVideos, reveals the genre header and grid, and builds
     * the long-click listener.
     */
    private class InitialServiceCallback implements NetworkManager.ApiServiceCallback<ItemsBlockEntity> {
        @Override
        public void onSuccess(ItemsBlockEntity data) {
            if (viewsAreDestroyed()) {
                return;
            }
            mRootHolder.hideProgressBar();
            mRootHolder.showTabs();
            setGenresVisible();
            mVideoLibraryGrid.setVisibility(View.VISIBLE);
            mHasMore = data.getItems().hasMore();
            // Replaces rather than appends, so any reload starts the list over from the first
            // page.
            mVideos = (ArrayList<ChannelVideoItemEntity>) data.getItems().getItems();
            Log.i(TAG, "Got all videos");
            adapter.swapData(mVideos);
            // Authorization status is read once per initial load; the long-click listener keeps
            // that value until the next reload.
            boolean hasSubscription = ApiParamsHolder.getHolder().getAuthorizationStatus();
            mLongListener = new FloatingButtonsLongClickListener(
                    (IAdapterForFloatingButtons) mVideoLibraryGrid.getAdapter(),
                    true, hasSubscription, hasSubscription, ContentType.Movie,
                    VLPhoneGenresFragment.this.mFloatingButtonsManager);
            // The listener starts with the Movie content type and is switched to Series only for
            // that category.
            if (mIsSerial) {
                mLongListener.setContentType(ContentType.Series);
            }
            mVideoLibraryGrid.setOnItemLongClickListener(mLongListener);
        }

        @Override
        public void onFailure(Throwable exception) {
            // Logged before the destroyed-view check, so failures are recorded even after leaving
            // the screen.
            Log.e(TAG, "Can't load video lib menu.", exception);
            if (viewsAreDestroyed()) {
                return;
            }
            mRootHolder.hideProgressBar();
        }
    }



    /**
     * Updates every loaded item whose id matches the event, duplicates included, then redraws the
     * grid once after the loop.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ChannelVideoItemEntity item = (ChannelVideoItemEntity) adapter.getItem(i);
                if (item.getId().equals(event.getId())) {
                    item.setIsFavourite(event.isFavourite());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Same pattern as the favourite handler, applied to the parental-protection flag.
     */
    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ChannelVideoItemEntity item = (ChannelVideoItemEntity) adapter.getItem(i);
                if (item.getId().equals(event.getId())) {
                    item.setIsUnderParentalProtect(event.isUnderParentalProtect());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads from the first page, which also rebuilds the long-click listener with the
     * authorization status read at that time; nothing happens while the fragment is not added.
     */
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent aEvent) {
        if (!isAdded()) {
            return;
        }
        swapData();
    }

}
