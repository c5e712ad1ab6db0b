/*
 * Drives the tablet TV channel screen. Its menu holds Programs, All channels, an optional My
 * channels entry, Favourites and server categories, and its content pane shows either the schedule
 * or a TvChannelsFragment. downloadAllDataWithCategory builds the menu and reopens the last
 * position, and it runs again when a subscription change arrives. Bus handlers keep the favourite
 * and parental flags of the items in getDataList in step. Favourite removals and subscription
 * changes that arrive while the activity is not alive are recorded in flags that onResume replays.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.event.FavouriteRemovedEvent;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvChannelsFragment;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvScheduleFragment;
import ua.solletec.olltv.utils.BannerManager;

public class TvChannelsActivity extends ActivityWithListAndPreviewSection implements PlayerWithDescriptionFragment.OnFullscreenListener {

    private static final String TAG = RadioActivity.class.getSimpleName();
    /**
     * Set when a favourite removal arrives while the activity is not alive; onResume replays the
     * removal, and onPause clears the flag.
     */
    private boolean mFavouriteRemoved;
    /**
     * Set by every subscription event. onResume clears it and downloads again, so an event handled
     * while alive still causes one more download at the next resume.
     */
    private boolean subscriptionIsUpdate;

    /**
     * Computed in createFragment and read by loadSpecificFragment, so it must be set before that
     * call.
     */
    private boolean isFavoritesOnly;
    private BannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFavouriteRemoved = false;
        BusWrapper.INSTANCE.register(this);
        subscriptionIsUpdate = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }

        int position = AppFactory.getFeatureManager().getTvTabletMenuPosition();
        mSlideMenu.setItemChecked(position, true);

        // The removal is replayed here but the flag is cleared only in onPause, so it also repeats
        // if onResume runs again without a pause in between.
        if (mFavouriteRemoved) {
            onFavouriteItemRemoved();
        }

        if (subscriptionIsUpdate) {
            subscriptionIsUpdate = false;
            downloadAllDataWithCategory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mFavouriteRemoved = false;

        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onFavouriteRemovedEvent(FavouriteRemovedEvent event) {
        if (isActivityAlive()) {
            onFavouriteItemRemoved();
        } else {
            mFavouriteRemoved = true;
        }
    }

    @Override
    protected void setMenuTitle() {
        mInsideMenuHeader.setText(R.string.tv_channels);
    }

    @Override
    protected void createAdditionalEntities() {
        mProgramsEntity = new ChannelVideoItemEntity();
        mProgramsEntity.setName(getResources().getString(R.string.programs));
        mProgramsEntity.setId("oll_android_programs");

        mAllDataEntity = new ChannelVideoItemEntity();
        mAllDataEntity.setName(getResources().getString(R.string.all_channels));
        mAllDataEntity.setId("oll_android_all_data");

        // My channels is offered only to authorised users with the filter feature enabled;
        // otherwise the field stays null and the menu skips it.
        if (ApiParamsHolder.getHolder().getAuthorizationStatus() && AppFactory.getFeatureManager().isMyChannelsFilterEnabled()) {
            mMyChannelsDataEntity = new ChannelVideoItemEntity();
            mMyChannelsDataEntity.setName(getResources().getString(R.string.my_channels));
            mMyChannelsDataEntity.setId("my_channels");
        }

        mFavoritesEntity = new ChannelVideoItemEntity();
        mFavoritesEntity.setName(getResources().getString(R.string.favorites));
        mFavoritesEntity.setId("oll_android_favorites");
    }

    @Override
    protected void downloadAllDataWithCategory() {

        // The device type selects where the My channels entry is inserted in the menu.
        final boolean isTablet = new DeviceDetector().isTablet(getApplicationContext());

        GeneralRequestBuilder generalRequestBuilder = ApiUtils.getBuilder();
        generalRequestBuilder.addOnlyNextThree("0");
        mNetworkManager.getChannelsWithCategory(generalRequestBuilder, new NetworkManager.ApiServiceCallback<List<ItemsListEntity>>() {
            @Override
            public void onSuccess(List<ItemsListEntity> pItemsListEntities) {

                Log.d(TAG, "Channels list is showHideUi");
                // Null checks guard the progress views; unlike the radio screen, this callback
                // does not check whether the activity is alive.
                if (mFragmentProgress != null) {
                    mFragmentProgress.setVisibility(View.GONE);
                }

                if (mMenuProgress != null) {
                    mMenuProgress.setVisibility(View.GONE);
                }

                if (pItemsListEntities == null || pItemsListEntities.size() == 0) {
                    return;
                }

                // Element 0 of the response carries the channel items and element 1 carries the
                // categories, so at least two elements are expected.
                mAllData = (ArrayList<ChannelVideoItemEntity>) pItemsListEntities.get(0).getItems();
                mAllChannelsData = mAllData;

                // Maps each channel number to its index in the full list, in the shared static
                // map; an equal number overwrites an earlier entry.
                for (int i = 0; i <= mAllData.size() - 1; i++) {
                    OllTvApplication.channelsMap.put(mAllData.get(i).getChannelNumber(), i);
                }

                mMenuList = new ArrayList<>();
                mMenuList.add(mProgramsEntity);
                mMenuList.add(mAllDataEntity);
                // The insert happens while the list holds two items, so the feature position must
                // be 0 to 2. For example, 1 gives Programs, My channels, All channels, Favourites.
                if (mMyChannelsDataEntity != null) {
                    mMenuList.add(AppFactory.getFeatureManager().getMyChannelsMenuItemPosition(isTablet), mMyChannelsDataEntity);
                }
                mMenuList.add(mFavoritesEntity);
                mMenuList.addAll(pItemsListEntities.get(1).getItems());
                mMainAdapter.swapData(mMenuList);

                // Reopens the last position rather than the first, so a reload keeps the user's
                // menu choice.
                createFragment(mLastPosition);
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "Can't get channels list.", t);
                if (mFragmentProgress != null) {
                    mFragmentProgress.setVisibility(View.GONE);
                }
                if (mMenuProgress != null) {
                    mMenuProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void createFragment(int position) {
        super.createFragment(position);

        // Cleared on every call and set only in the non-empty favourites branch.
        isFavoritesOnly = false;
        AnalyticsEventLogger eventLogger = AnalyticsEventLogger.getInstance();
        if (mCurrentItem.isPrograms()) {
            if (eventLogger.isAnalyticsEnabled()) {
                eventLogger.tvViewedPrograms();
            }
            loadProgramsFragment();
        } else {
            if (mCurrentItem.isFavoriteChannels()) {
                final ArrayList<ChannelVideoItemEntity> favoritesData = getFavoritesData();
                // Empty or missing favourites show a placeholder and leave favourites-only mode
                // off.
                if (favoritesData == null || favoritesData.isEmpty()) {
                    loadEmptyFavoritesFragment();
                    return;
                }
                isFavoritesOnly = true;
                loadSpecificFragment(favoritesData);
            } else {
                if (mCurrentItem.isAllData()) {
                    if (eventLogger.isAnalyticsEnabled()) {
                        eventLogger.tvViewedChannels();
                    }
                    loadSpecificFragment(mAllChannelsData);
                } else {
                    // The locally created My channels entry carries the non-numeric id
                    // "my_channels", so it must be caught before parseInt is reached below.
                    if (mCurrentItem.getId().equals("my_channels")) {
                        loadSpecificFragment(getFreeData());
                    } else {
                        final ArrayList<ChannelVideoItemEntity> dataByCategory = getDataByCategory(Integer.parseInt(mCurrentItem.getId()));
                        // A category with id "77" also logs the cinema-viewed analytics event.
                        if (mCurrentItem.getId().equals("77")) {
                            if (eventLogger.isAnalyticsEnabled()) {
                                eventLogger.tvViewedCinema();
                            }
                        }
                        loadSpecificFragment(dataByCategory);
                    }
                }
            }
        }
    }

    private ArrayList<ChannelVideoItemEntity> getFreeData() {
        // Keeps only free channels, in their original order; if none are free the fragment gets an
        // empty list rather than the favourites placeholder.
        final ArrayList<ChannelVideoItemEntity> data = new ArrayList<>();
        for (ChannelVideoItemEntity channel : mAllChannelsData) {
            if (channel.isFree()) {
                data.add(channel);
            }
        }
        return data;
    }

    @Override
    protected void setMenuInitialElement() {
        // Index 1 is All channels unless My channels was inserted at index 0 or 1.
        mMainAdapter.setCurrentElement(1);
    }

    private void loadProgramsFragment() {
        final TvScheduleFragment tvScheduleFragment = new TvScheduleFragment();
        loadFragment(tvScheduleFragment);
    }

    @Override
    protected void loadSpecificFragment(ArrayList<ChannelVideoItemEntity> pData) {
        final TvChannelsFragment tvChannelsFragment = new TvChannelsFragment();
        tvChannelsFragment.setIsFavoritesOnly(isFavoritesOnly);
        loadFragment(tvChannelsFragment, pData, mIdFromNotification);
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent subscriptionStateChangeEvent) {
        subscriptionIsUpdate = true;
        if (!isActivityAlive()) {
            return;
        }
        if (mFragmentProgress != null) {
            mFragmentProgress.setVisibility(View.VISIBLE);
        }
        // Resets the menu selection to index 1 and shows progress before reloading.
        mMainAdapter.setCurrentElement(1);
        mMainAdapter.notifyDataSetChanged();
        downloadAllDataWithCategory();
    }

    @Subscribe
    public void onFavouriteStateChange(FavouriteStatusChangeEvent event) {
        // Updates every item whose id matches, without an alive check, so the in-memory list stays
        // current even while the activity is stopped.
        for (ChannelVideoItemEntity item : getDataList()) {
            if (item.getId().equals(event.getId())) {
                item.setIsFavourite(event.isFavourite());
            }
        }
    }

    @Subscribe
    public void onParentalStateChanged(ParentalStatusChangeEvent event) {
        // Applies the parental flag the same way to every item whose id matches.
        for (ChannelVideoItemEntity item : getDataList()) {
            if (item.getId().equals(event.getId())) {
                item.setIsUnderParentalProtect(event.isUnderParentalProtect());
            }
        }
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
