/*
 * Shows the music items of one collection in a grid, fetched by the collection id passed in the
 * fragment arguments. onCreateView reads "id" and "title", puts the host MusicActivityPhone into
 * content mode and starts the download through swapData. The async callback fills mDataList and a
 * fresh MusicGridAdapter, and the click listener and the event handlers later read from these. A
 * tap passes a parental check first, then launches the player with the whole list. onDestroyView
 * sets the activity's title, logo and toggle back to their list-mode state.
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
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.adapters.music_videolib.music.MusicGridAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.activity.MusicActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;

public class MusicPhoneCollectionsContentFragment extends VLPhoneFragment {

    private static final String TAG = "MusicPhoneCollectionsContentFragment";

    /**
     * Kept as a field after onCreateView, so subclasses can read the same bundle.
     */
    protected Bundle args;

    private String mCollectionId;
    private String mCollectionTitle;
    /**
     * Assigned only by a successful response; the tap handler and the player launch both index
     * into this list.
     */
    private List<Music> mDataList;

    private MusicService mMusicService;
    private ParentalProtectManager mParentalProtectManager;
    private MusicActivityPhone activity;

    /**
     * Deliberately empty; this screen sets its chrome through updateVisibilityForContent instead.
     */
    @Override
    protected void updateVisibility() {
        //nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        Log.i(TAG, "onCreateView");

        // Initial padding while loading; a successful response replaces it with the collection
        // grid padding.
        mVideoLibraryGrid.setPadding((int) getResources().getDimension(R.dimen.grid_content_videoposter_plr),
                (int) getResources().getDimension(R.dimen.grid_padding_top),
                (int) getResources().getDimension(R.dimen.grid_content_videoposter_plr), 0);

        args = getArguments();

        // The "id" and "title" keys must match the ones MusicPhoneCollectionsFragment puts into
        // the bundle before it loads this fragment.
        mCollectionId = args.getString("id");
        mCollectionTitle = args.getString("title");

        // The host must be a MusicActivityPhone, otherwise this cast throws.
        activity = (MusicActivityPhone) getActivity();
        if (activity != null) {
            activity.setIsContentFragment(true);
        }
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
        // Must run after activity and mCollectionTitle are assigned, because it uses both of them.
        updateVisibilityForContent();

        mNetworkManager = NetworkManager.getFromContext(getActivity());
        mParentalProtectManager = new ParentalProtectManager();

        // Starts the fetch; the grid stays hidden until the callback answers.
        swapData();

        final AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();

        mVideoLibraryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Position is final so that the access callback can read the same index again once
                // the parental check passes.
                Music item = mDataList.get(position);
                ParentalAccessCallback accessCallback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        Music musicItem = mDataList.get(position);
                        mRootHolder.showProgressBar();
                        if (logger.isAnalyticsEnabled()) {
                            logger.musicPlayedStyles();
                        }
                        // The full list is passed along with the tapped item, and the category is
                        // built from this collection's id and title.
                        mPlayerLauncher.startPlayerActivityForMusic(getActivity(),
                                musicItem, mDataList, CategoryInfo.collectionsCategory(mCollectionId,
                                        mCollectionTitle));
                    }
                };
                mParentalProtectManager.getAccessTo(item, getActivity(), accessCallback);
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Takes the activity out of content mode so the screen underneath gets its normal title,
        // logo and hamburger toggle back.
        if (getActivity() != null && activity != null) {
            activity.setIsContentFragment(false);
            activity.setCustomTitle(null);
            activity.setLogoVisibility(View.VISIBLE);
            activity.setIsCustomTitleEnabled(false);
            activity.updateToggleToHamburger();
        }
        super.onDestroyView();
    }

    /**
     * Only hides the grid; the progress bar is left to the base class.
     */
    public void showLoader() {
        mVideoLibraryGrid.setVisibility(View.GONE);
    }

    private void updateVisibilityForContent() {
        activity.hideInFragment();
        activity.replaceActionBar();
        activity.setFragmentTitle(mCollectionTitle);
    }

    @Override
    public void swapData() {
        downloadCollectionContent(mCollectionId);
    }

    protected void downloadCollectionContent(String id) {
        // Hidden for the duration of the request; only onResponse makes the grid visible again.
        mVideoLibraryGrid.setVisibility(View.GONE);
        Call<MusicList> c = mMusicService.getCollectionContent(id);
        c.enqueue(new Callback<MusicList>() {
            @Override
            public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                // The callback can arrive after the view is gone, so views are touched only while
                // they exist. A null body, such as from a non-2xx reply, is handled as a failure.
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
                // Replaces the list wholesale, so later taps index into the newest result.
                mDataList = result.getItems();

                Log.i(TAG, "Collection CONTENT Got all videos");
                // Switches from the loading padding set in onCreateView to the collection padding.
                mVideoLibraryGrid.setPadding((int) getResources().getDimension(R.dimen.collection_grid_plr),
                        (int) getResources().getDimension(R.dimen.music_grid_pt),
                        (int) getResources().getDimension(R.dimen.collection_grid_plr), 0);

                // A new adapter is built on every load, so a refresh after a subscription change
                // rebuilds the grid from scratch.
                adapter = new MusicGridAdapter(TAG);
                mVideoLibraryGrid.setAdapter(adapter);
                adapter.swapData(mDataList);
                // Login state is read once per load and passed for two of the listener's flags, so
                // a later login change only shows after the next fetch.
                boolean isLoggedIn = ApiParamsHolder.getHolder().getAuthorizationStatus();
                mVideoLibraryGrid.setOnItemLongClickListener(
                        new FloatingButtonsLongClickListener(
                                (IAdapterForFloatingButtons) mVideoLibraryGrid.getAdapter(),
                                true,
                                isLoggedIn,
                                isLoggedIn,
                                ContentType.Music,
                                mFloatingButtonsManager));
            }

            @Override
            public void onFailure(Call<MusicList> call, Throwable t) {
                Log.d(TAG, "get music collections error: " + t.getMessage());
                if (viewsAreDestroyed()) {
                    return;
                }
                // On failure the grid stays hidden from downloadCollectionContent; only the
                // spinner is removed.
                mRootHolder.hideProgressBar();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any spinner left by a tap, for example one shown just before the player activity
        // starts.
        mRootHolder.hideProgressBar();
    }

    /**
     * Walks every adapter item and updates each one whose id matches, so duplicates are all
     * changed; then redraws once.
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

    /**
     * Same walk as the favourite handler, applied to the parental-protection flag.
     */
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
        // Events can arrive while the fragment is detached; reloading then would touch views and
        // resources that are not available.
        if (!isAdded()) {
            return;
        }
        swapData();
    }
}
