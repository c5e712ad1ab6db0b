/*
 * Runs the tablet music screen. On create, and again after a subscription change, it fetches the
 * music menu through a Retrofit MusicService, fills the side-menu adapter, builds the genres
 * submenu from any entry that carries genres, and opens the first entry. chooseFragment maps a
 * menu entry to the collections, recommended, favourites or genres screen. A broadcast receiver,
 * registered only between onResume and onPause, jumps straight to a given collection. When the
 * menu request ends, a trial BannerManager may be created; it stops updating in onPause and while
 * the player is fullscreen.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChangeGenresMenuState;
import ua.solletec.olltv.entities.EntityWithMenuTitle;
import ua.solletec.olltv.entities.MusicMenuEntity;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.adapters.music_videolib.music.MusicInsideMenuAdapter;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.music.MusicCollectionsFragment;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.music.MusicFavoritesFragment;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.music.MusicGenresFragment;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.music.MusicRecommendedFragment;
import ua.solletec.olltv.utils.BannerManager;

public class MusicActivity extends VideoContentActivity implements PlayerWithDescriptionFragment.OnFullscreenListener {

    private static final String TAG = "MusicActivity";
    /**
     * Last non-null menu list received; each successful download replaces it.
     */
    private List<MusicMenuEntity> mMenuList;
    private MusicService mMusicService;
    /**
     * Adapter index highlighted when a collection broadcast opens a collection directly. This
     * index is used no matter where the collections entry sits in the downloaded list.
     */
    private final int mCollectionsPosition = 1;
    /**
     * Every subscription event sets this flag and onResume clears it, then reloads the menu. An
     * event that arrives while the screen is not alive therefore still causes a reload on return.
     */
    private boolean isSubscriptionUpdated;

    /**
     * Stays null until a menu request finishes with the trial banner feature on, so every banner
     * call below checks for null first.
     */
    private BannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        BusWrapper.INSTANCE.register(this);
        isSubscriptionUpdated = false;
    }

    @Override
    protected void createInsideMenuAdapter() {
        mMainAdapter = new MusicInsideMenuAdapter(R.color.menu_item_selected_background,
                R.color.menu_item_not_selected_background,
                R.color.menu_item_selected_text,
                R.color.menu_item_not_selected_text);
    }

    @Override
    protected void downloadMenuItems() {
        // A new service instance is built on every download, including reloads after subscription
        // changes.
        initServices();
        mMusicService.getMusicMenu().enqueue(new Callback<List<MusicMenuEntity>>() {
            @Override
            public void onResponse(Call<List<MusicMenuEntity>> call, Response<List<MusicMenuEntity>> response) {
                Log.d(TAG, "Music menu is showHideUi");
                // The spinner is hidden before the null check. An empty body still clears it, but
                // skips fragment selection and the banner.
                mMenuProgress.setVisibility(View.GONE);

                List<MusicMenuEntity> menuEntities = response.body();

                if (menuEntities == null)
                    return;

                mMenuList = menuEntities;
                mMainAdapter.swapData(mMenuList);

                // Each entry that has genres reloads the genres menu and replaces mGenres. With
                // two such entries, the later entry's genres end up in the adapter.
                for (MusicMenuEntity musicMenuEntity : mMenuList) {
                    if (musicMenuEntity.getGenres() != null) {
                        loadGenresMenu();
                        mGenres = musicMenuEntity.getGenres();
                        mGenresAdapter.swapData(mGenres);
                    }
                }

                // The first entry is shown by default when the list holds at least one item.
                if (!menuEntities.isEmpty())
                    chooseFragment(menuEntities.get(0));
                disableGenresMenu();
                onMenuItemsDownloadFinished();
            }

            @Override
            public void onFailure(Call<List<MusicMenuEntity>> call, Throwable t) {
                Log.e(TAG, "Music menu is NOT showHideUi.", t);
                mMenuProgress.setVisibility(View.GONE);
                // A failed request shows no menu, so both spinners are cleared; the banner is
                // still set up.
                mFragmentProgress.setVisibility(View.GONE);
                onMenuItemsDownloadFinished();
            }
        });
    }

    private void onMenuItemsDownloadFinished() {
        // Each call disposes the previous banner before creating a new one. Repeated downloads,
        // such as after a subscription change, therefore leave only one subscribed banner.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager != null) {
                bannerManager.dispose();
            }
            bannerManager = new BannerManager(
                    this,
                    (ViewGroup) findViewById(android.R.id.content));
            bannerManager.subscribe();
        }
    }

    @Override
    protected void chooseFragment(EntityWithMenuTitle entityWithMenuTitle) {
        MusicMenuEntity entity = (MusicMenuEntity) entityWithMenuTitle;
        mFragmentProgress.setVisibility(View.GONE);
        needToRefreshGenres = true;

        AnalyticsEventLogger eventLogger = AnalyticsEventLogger.getInstance();

        // The flags are checked in this order. An entry matching none of them loads no fragment
        // but still disables the genres menu.
        if (entity.isCollections()) {
            loadCollectionsFragment();
        } else if (entity.isRecommended()) {
            if (eventLogger.isAnalyticsEnabled()) eventLogger.musicViewedRecommended();
            loadRecommendedFragment();
        } else if (entity.isFavourite()) {
            loadFavoritesFragment();
        } else if (entity.isGenres()) {
            if (eventLogger.isAnalyticsEnabled()) eventLogger.musicViewedStyles();
            loadGenresFragment();
            // The genres screen keeps its side menu enabled, so the disableGenresMenu call below
            // is skipped.
            return;
        }
        disableGenresMenu();
    }

    private void loadGenresFragment() {
        createGenresFragment();
    }

    private void loadFavoritesFragment() {
        loadFragment(new MusicFavoritesFragment(), null, null);
    }

    private void loadCollectionsFragment() {
        loadFragment(new MusicCollectionsFragment(), null, null);
    }

    private void loadRecommendedFragment() {
        loadFragment(new MusicRecommendedFragment(), null, null);
    }


    @Override
    protected Fragment getGenresFragment() {
        return new MusicGenresFragment();
    }

    @Override
    public Fragment getCollectionsFragment() {
        return new MusicCollectionsFragment();
    }

    private void initServices() {
        mMusicService = ServiceGenerator.createService(MusicService.class);
    }

    @Override
    protected void setTitle() {
        mInsideMenuHeader.setText(R.string.music_header);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered in onResume. Android throws IllegalArgumentException when
        // unregistering a receiver that isn't registered, so these two calls must stay paired.
        unregisterReceiver(mOpenCollectionReceiver);
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Highlights this section in the main slide menu at the index the feature manager gives.
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getMusicTabletMenuPosition(), true);

        registerReceiver(mOpenCollectionReceiver, new IntentFilter("Oll.Music.Collection.Broadcast"));

        // Handles a subscription change that arrived while the activity was not alive. The
        // selection is reset to the first entry before the reload, matching the
        // chooseFragment(get(0)) call in the response.
        if (isSubscriptionUpdated) {
            isSubscriptionUpdated = false;
            mFragmentProgress.setVisibility(View.VISIBLE);
            mMainAdapter.setCurrentElement(0);
            mMainAdapter.notifyDataSetChanged();
            downloadMenuItems();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onGenresMenuStateChanged(ChangeGenresMenuState event) {
        Log.d(TAG, "mGenresMenu is locked = " + event.isSlidingEnabled());
        if (mGenresMenu != null) mGenresMenu.setSlidingEnabled(event.isSlidingEnabled());
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent response) {
        isSubscriptionUpdated = true;
        // The flag is set before this check, so an activity that is not alive reloads on its next
        // onResume instead.
        if (!isActivityAlive())
            return;

        mFragmentProgress.setVisibility(View.VISIBLE);
        mMainAdapter.setCurrentElement(0);
        mMainAdapter.notifyDataSetChanged();
        downloadMenuItems();
    }

    private BroadcastReceiver mOpenCollectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If either extra is absent, null is passed on for the id or title.
            String collectionId = intent.getStringExtra("VideoLibraryCollectionsFragment.COLLECTION_ID");
            String collectionTitle = intent.getStringExtra("VideoLibraryCollectionsFragment.COLLECTION_TITLE");
            mJustLoadCollection = true;
            loadCollectionsFragment(collectionId, collectionTitle);
            // Moves the side-menu highlight to mCollectionsPosition without going through
            // chooseFragment.
            mMainAdapter.setCurrentElement(mCollectionsPosition);
            mMainAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onFullscreenStateChanged(boolean isInFullscreen) {
        if (bannerManager != null) {
            // Entering fullscreen stops banner updates before hiding the mini banner; leaving
            // fullscreen shows it again before resubscribing. Nothing happens if no banner was
            // created.
            if (isInFullscreen) {
                bannerManager.unsubscribe();
                bannerManager.toggleMiniBannerVisibility(false);
            } else {
                bannerManager.toggleMiniBannerVisibility(true);
                bannerManager.subscribe();
            }
        }
    }
}
