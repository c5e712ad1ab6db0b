/*
 * Drives the tablet radio screen, which has a side menu of all stations, favourites and server
 * categories, and a content pane that shows a RadioFragment for the chosen entry.
 * downloadAllDataWithCategory fetches the lists. On success it fills the shared channel-number
 * index, builds the menu and opens position 0 through createFragment, which picks the station
 * subset and hands it to loadSpecificFragment. The playing station id is read from shared
 * preferences in onStart and written back in onStop. Between onCreate and onDestroy the activity
 * is on the event bus, reacting to favourite removals and posting volume key presses.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.event.FavouriteRemovedEvent;
import ua.solletec.olltv.event.VolumeIsChangedEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;
import ua.solletec.olltv.ui.common.listeners.SelectableListListener;
import ua.solletec.olltv.ui.tablet.adapters.radio.RadioAdapter;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;
import ua.solletec.olltv.utils.BannerManager;

public class RadioActivity extends ActivityWithListAndPreviewSection implements PlayerWithDescriptionFragment.OnFullscreenListener {

    private static final String TAG = RadioActivity.class.getSimpleName();

    /**
     * Station list adapter. It is created in onCreate or lazily by getAdapter, and it receives the
     * favourites-only mode and the playing id.
     */
    private RadioAdapter mMainListAdapter;
    /**
     * Keyed by mCurrentFragment, so each loadSpecificFragment call replaces whatever fragment was
     * stored under the current key.
     */
    private Map<Integer, Fragment> mFragments = new HashMap<>();

    /**
     * Preferences key under which onStop stores, and onStart reads back, the playing station id.
     */
    public static String CURRENT_RADIO_ID = "RadioActivity.CURRENT_RADIO_ID";
    private BannerManager bannerManager;

    /**
     * Zero means no station is playing; onStart skips pushing a zero id to the adapter.
     */
    protected int mCurrentPlayingId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainListAdapter = new RadioAdapter(R.color.selected_color, R.color.transparent);
        // Registration lets the @Subscribe handler receive events; it is undone in onDestroy.
        BusWrapper.INSTANCE.register(this);
        Log.d(TAG, "onCreate");
    }

    @Subscribe
    public void onFavouriteRemovedEvent(FavouriteRemovedEvent event) {
        if (isActivityAlive()) {
            onFavouriteItemRemoved();
        }
    }

    @Override
    protected void setMenuTitle() {
        mInsideMenuHeader.setText(R.string.radio);
    }

    @Override
    protected void createAdditionalEntities() {
        mAllDataEntity = new ChannelVideoItemEntity();
        mAllDataEntity.setName(getResources().getString(R.string.all_radios));
        mAllDataEntity.setId("oll_android_all_data");

        mFavoritesEntity = new ChannelVideoItemEntity();
        mFavoritesEntity.setName(getResources().getString(R.string.favorites));
        mFavoritesEntity.setId("oll_android_favorites");
    }

    @Override
    protected void downloadAllDataWithCategory() {
        GeneralRequestBuilder generalRequestBuilder = ApiUtils.getBuilder();
        generalRequestBuilder.addOnlyNextThree("0");
        mNetworkManager.getRadioWithCategory(generalRequestBuilder, new NetworkManager.ApiServiceCallback<List<ItemsListEntity>>() {
            @Override
            public void onSuccess(List<ItemsListEntity> pItemsListEntities) {

                // The callback can arrive after the activity has gone away, so it returns before
                // touching any view.
                if (!isActivityAlive()) {
                    return;
                }

                mMenuProgress.setVisibility(View.GONE);
                mFragmentProgress.setVisibility(View.GONE);

                // A null or empty response hides the progress indicators but leaves the menu
                // unbuilt and opens no fragment.
                if (pItemsListEntities == null || pItemsListEntities.size() == 0) {
                    return;
                }

                // The response is expected to hold at least two elements: element 0 carries the
                // station items, and element 1 carries the categories appended to the menu below.
                mAllData = (ArrayList<ChannelVideoItemEntity>) pItemsListEntities.get(0).getItems();
                mAllChannelsData = mAllData;

                // Records each station's index in mAllData under its channel number; a station at
                // index 2 with number 105 gives 105 -> 2. The map is static and shared, so an
                // equal number later overwrites the earlier index.
                for (int i = 0; i <= mAllData.size() - 1; i++) {
                    OllTvApplication.channelsMap.put(mAllData.get(i).getChannelNumber(), i);
                }

                // Menu order is 0 all stations, 1 favourites, then categories from 2 on, so
                // createFragment(0) opens the full list.
                mMenuList = new ArrayList<>();
                mMenuList.add(mAllDataEntity);
                mMenuList.add(mFavoritesEntity);
                mMenuList.addAll(pItemsListEntities.get(1).getItems());
                mMainAdapter.swapData(mMenuList);

                createFragment(0);
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "Can't get channels list.", t);
                if (!isActivityAlive()) {
                    return;
                }
                mMenuProgress.setVisibility(View.GONE);
                mFragmentProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void createFragment(int position) {
        super.createFragment(position);

        // The favourites-only flag is cleared first so that a previous favourites selection does
        // not carry over into other entries; getAdapter returns the same object as
        // mMainListAdapter once onCreate has run.
        getAdapter().setFavoritesOnly(false);
        if (mCurrentItem.isFavoriteChannels()) {
            ArrayList<ChannelVideoItemEntity> favoritesData = getFavoritesData();
            // With no favourites a placeholder fragment is shown, and the method returns before
            // favourites-only mode is switched on.
            if (favoritesData == null || favoritesData.isEmpty()) {
                loadEmptyFavoritesFragment();
                return;
            }
            mMainListAdapter.setFavoritesOnly(true);
            loadSpecificFragment(favoritesData);
        } else {
            if (mCurrentItem.isAllData()) {
                loadSpecificFragment(mAllChannelsData);
            } else {
                // Any other entry is a server category; an id that is not numeric makes parseInt
                // throw NumberFormatException.
                ArrayList<ChannelVideoItemEntity> dataByCategory = getDataByCategory(Integer.parseInt(mCurrentItem.getId()));
                loadSpecificFragment(dataByCategory);
            }
        }
    }

    @Override
    protected void loadSpecificFragment(ArrayList<ChannelVideoItemEntity> pData) {
        final RadioFragment radioStationsFragment = new RadioFragment();
        mFragments.put(mCurrentFragment, radioStationsFragment);
        loadFragment(radioStationsFragment, pData, mIdFromNotification);
    }

    @Override
    protected void setInsideMenuListener() {
        mInsideMenuList.setOnItemClickListener(new RadioMainMenuListener(mMainAdapter));
    }

    public int getCurrentPlayingId() {
        return mCurrentPlayingId;
    }

    public void setCurrentPlayingId(int pCurrentPlayingId) {
        mCurrentPlayingId = pCurrentPlayingId;
    }

    public RadioAdapter getAdapter() {
        // Creates the adapter on demand in case this getter runs before onCreate has assigned it.
        if (mMainListAdapter == null) {
            mMainListAdapter = new RadioAdapter(R.color.selected_color, R.color.transparent);
        }
        return mMainListAdapter;
    }

    protected class RadioMainMenuListener extends SelectableListListener {

        RadioMainMenuListener(SelectableListAdapter pAdapter) {
            super(pAdapter);
        }

        /**
         * The base listener handles selection first; clicking the entry that is already open only
         * redraws the list instead of rebuilding the fragment.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pPosition, long id) {
            super.onItemClick(parent, view, pPosition, id);

            if (mCurrentFragment == pPosition) {
                mMainListAdapter.notifyDataSetChanged();
            } else {
                createFragment(pPosition);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart");
        // Uses the same preferences file and key that onStop writes; the default of 0 means
        // nothing is playing.
        SharedPreferences settings = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        mCurrentPlayingId = settings.getInt(CURRENT_RADIO_ID, 0);
        if (mCurrentPlayingId != 0 && mMainListAdapter != null) {
            Log.d(TAG, "setPlayingId " + mCurrentPlayingId);
            mMainListAdapter.setPlayingId(mCurrentPlayingId);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The banner is shown only when the trial feature is enabled and search is not showing; it
        // is created once and then resubscribed on each resume.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }

        // Checks this screen's entry in the global slide menu, at the index the feature manager
        // gives for radio on tablets.
        int position = AppFactory.getFeatureManager().getRadioTabletMenuPosition();
        mSlideMenu.setItemChecked(position, true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The banner is null if it was never enabled, so there is nothing to unsubscribe.
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor settings = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE).edit();
        // apply() writes asynchronously, so the id is saved without blocking the stop.
        settings.putInt(CURRENT_RADIO_ID, mCurrentPlayingId);
        settings.apply();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base handling runs first and its result is returned unchanged; volume keys are also
        // broadcast with their key code.
        boolean result = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            BusWrapper.INSTANCE.post(new VolumeIsChangedEvent(keyCode));
        }
        return result;
    }

    @Override
    public void onFullscreenStateChanged(boolean fullscreen) {
        if (bannerManager != null) {
            if (fullscreen) {
                bannerManager.unsubscribe();
                bannerManager.toggleMiniBannerVisibility(false);
            } else {
                bannerManager.toggleMiniBannerVisibility(true);
                bannerManager.subscribe();
            }
        }
    }

}
