/*
 * Runs the tablet video library screen. onCreate reads a collection id, title and page key from
 * the intent, then downloadMenuItems fetches the menu asynchronously and fills the side adapter.
 * It then opens either the collections section for the intent's collection or the genres of the
 * current item. Later menu clicks reach chooseFragment, which records currentPosition and loads a
 * fragment for the item's kind. Event-bus handlers use that position and mMenuList to reload after
 * subscription changes and to update parental flags, while a banner is tied to pause and
 * fullscreen state.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChangeGenresMenuState;
import ua.solletec.olltv.entities.EntityWithMenuTitle;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary.VideoLibraryInsideMenuAdapter;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.videolibrary.VideoLibraryCollectionsFragment;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.videolibrary.VideoLibraryGenresFragment;
import ua.solletec.olltv.utils.BannerManager;

public class VideoLibraryActivityTablet extends VideoContentActivity implements PlayerWithDescriptionFragment.OnFullscreenListener {

    public static final String TAG = VideoLibraryActivityTablet.class.getSimpleName();

    /**
     * Set from the intent in onCreate; a non-null collection id makes the menu download open the
     * collections section instead of genres.
     */
    private String mIntentCollectionTitle;
    private String mIntentCollectionID;
    private String vodPage;
    /**
     * Menu item id that is marked current when the screen is opened for a specific collection.
     */
    private final String COLLECTIONS_ID = "collections";
    protected List<Object> mMenuList;
    /**
     * Set when a subscription event arrives while the activity is not alive, so onResume can
     * replay the reload later.
     */
    protected boolean subscriptionUpdated;
    private BannerManager bannerManager;
    /**
     * Index in mMenuList of the last item handled by chooseFragment; stays unchanged when no id
     * matches.
     */
    private int currentPosition;
    VideoLibraryService service;
    /**
     * Creation timestamp in milliseconds, exposed through getCurrentTime.
     */
    private long currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are already set if the base
        // class calls the overridden hooks from its own onCreate.
        currentTime = System.currentTimeMillis();
        mIntentCollectionID = getIntent().getStringExtra("VideoLibraryCollectionsFragment.COLLECTION_ID");
        mIntentCollectionTitle = getIntent().getStringExtra("VideoLibraryCollectionsFragment.COLLECTION_TITLE");
        vodPage = getIntent().getStringExtra("oll.constants.vod_page");
        if (mIntentCollectionID != null) {
            mGenresMenuIsLocked = true;
        }
        subscriptionUpdated = false;
        mMenuList = new ArrayList<>();
        service = ServiceGenerator.createService(VideoLibraryService.class);
        super.onCreate(savedInstanceState);

        registerInstanceInBus();
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a subscription change that was deferred while the activity was not alive;
        // passing null is harmless because the handler never reads its argument.
        if (subscriptionUpdated) {
            onSubscriptionUpdated(null);
            subscriptionUpdated = false;
            if (mMenuList.size() != 0) {
                performMenuClick(currentPosition);
            }
        }
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getVideoTabletMenuPosition(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner manager exists only after a menu download finished with the trial banner
        // enabled, hence the null check.
        if (bannerManager != null) bannerManager.unsubscribe();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    protected void registerInstanceInBus() {
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    protected void createInsideMenuAdapter() {
        mMainAdapter = new VideoLibraryInsideMenuAdapter(R.color.menu_item_selected_background,
                R.color.menu_item_not_selected_background, R.color.menu_item_selected_text,
                R.color.menu_item_not_selected_text);
    }

    @Override
    protected void setTitle() {
        mInsideMenuHeader.setText(R.string.video_library_header);
    }


    @Override
    protected void downloadMenuItems() {
        service.getVideoLibraryMenu2().enqueue(new Callback<List<VideoLibraryEntityMenuItem>>() {
            @Override
            public void onResponse(Call<List<VideoLibraryEntityMenuItem>> call, Response<List<VideoLibraryEntityMenuItem>> response) {
                List<VideoLibraryEntityMenuItem> list = response.body();
                // The callback can arrive after the screen is gone, so views are touched only
                // while it is alive. A null body, as Retrofit gives for an error response, or an
                // empty list changes nothing: the progress stays visible and the banner step is
                // skipped.
                if (isActivityAlive()) {
                    if (list != null && list.size() != 0) {
                        mMenuList.addAll(list);
                        mMenuProgress.setVisibility(View.GONE);
                        Log.i(TAG, "Got video lib menu");
                        mMainAdapter.swapData(mMenuList);
                        // The genres menu is built only once; later downloads reuse it.
                        if (mGenresMenu == null) loadGenresMenu();

                        if (mIntentCollectionID != null) {
                            loadCollectionsFragment(mIntentCollectionID, mIntentCollectionTitle);
                            if (mMenuList != null && !mMenuList.isEmpty()) {
                                // Only the first element's type is checked before every element is
                                // cast. The loop marks the item with id "collections" as current,
                                // and with no match the current element stays as it was.
                                if (mMenuList.get(0) instanceof VideoLibraryEntityMenuItem) {
                                    for (int i = 0; i < mMenuList.size(); i++) {
                                        if (((VideoLibraryEntityMenuItem) mMenuList.get(i)).getId().equals(COLLECTIONS_ID)) {
                                            mMainAdapter.setCurrentElement(i);
                                            break;
                                        }
                                    }
                                }
                            }

                        } else {
                            loadGenresAndGenresFragment();
                        }
                        // Reached only for a non-empty list, after the first section has been
                        // chosen.
                        onMenuItemsDownloadFinished();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<VideoLibraryEntityMenuItem>> call, Throwable t) {
                Log.e(TAG, "Can't video lib menu.", t);
                if (isActivityAlive()) {
                    mMenuProgress.setVisibility(View.GONE);
                }
                // Runs whether or not the activity is alive, unlike the progress update above.
                onMenuItemsDownloadFinished();
            }
        });
    }

    private void onMenuItemsDownloadFinished() {
        // Any previous manager is disposed before a new one is made, so repeated downloads leave a
        // single subscribed banner; nothing is created while search is showing.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {

            if (bannerManager != null) {
                bannerManager.dispose();
            }
            bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            bannerManager.subscribe();
        }
    }

    /**
     * Each loader pairs a new genres fragment with a section id and a kind for the base
     * loadFragment. Premium and purchases share the kind "premium", while new and best share
     * "list".
     */
    private void loadPremiumFragment() {
        loadFragment(new VideoLibraryGenresFragment(), "premium", "premium");
    }

    private void loadPurchasesFragment() {
        loadFragment(new VideoLibraryGenresFragment(), "purchases", "premium");
    }

    private void loadAmediaFragment() {
        loadFragment(new VideoLibraryGenresFragment(), "amedia", "amedia");
    }

    private void loadNewFragment() {
        loadFragment(new VideoLibraryGenresFragment(), "new", "list");
    }

    private void loadBestFragment() {
        VideoLibraryGenresFragment videoLibraryBestFragment = new VideoLibraryGenresFragment();

        Log.d(TAG, "BEST_TEST loadBestFragment");

            // The best section's id is not fixed here but comes from the solution manager.
            loadFragment(videoLibraryBestFragment, AppFactory.getSolutionManager().getFreeID(), "list");

    }

    private void loadCollectionsFragment() {
        loadCollectionsFragment(null, null);
    }

    @Override
    public Fragment getCollectionsFragment() {
        return new VideoLibraryCollectionsFragment();
    }

    private void loadFavoriteFragment() {
        loadFragment(new VideoLibraryGenresFragment(), "favorites", "favorites");
    }

    /**
     * Shows the genres of the adapter's current element, which is cast to a video library menu
     * item. After 200 ms it handles a pending page key once, then clears it so later calls do not
     * jump again. For example, key "premium" selects the "premium" item's position, while an
     * unlisted key selects the position of "all".
     */
    protected void loadGenresAndGenresFragment() {
        Log.i(TAG, "loadGenresAndGenresFragment");
        VideoLibraryEntityMenuItem currentMenuItem = (VideoLibraryEntityMenuItem) mMainAdapter.getItem(mMainAdapter
                .getCurrentElement());
        Log.i(TAG, "currentMenuItem " + currentMenuItem);
        Log.i(TAG, "mGenresAdapter.getMenuList() 1 = " + mGenresAdapter.getMenuList());
        mGenres = currentMenuItem.getGenres();
        mGenresAdapter.swapData(mGenres);
        Log.i(TAG, "mGenresAdapter.getMenuList() 2 = " + mGenresAdapter.getMenuList());
        createGenresFragment();
        // new Handler() binds to the calling thread's Looper, so the runnable runs on that same
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vodPage != null) {
                    int position;
                    // Pages with their own menu item are opened directly, any other page falls back to "all"
                    switch (vodPage) {
                        case "amedia":
                        case "premium":
                        case "18":
                        case "20":
                        case "21":
                        case "22":
                        case "ivi":
                            position = mMainAdapter.getPosition(vodPage);
                            break;
                        default:
                            position = mMainAdapter.getPosition("all");
                    }
                    mMainAdapter.setCurrentElement(position);
                    mMainAdapter.notifyDataSetChanged();
                    performMenuClick(position);
                    vodPage = null;
                }
            }
        }, 200);
    }



    /**
     * Finds the clicked item's index by id so subscription and resume reloads can click it again.
     */
    @Override
    protected void chooseFragment(EntityWithMenuTitle currentMenuItem) {
        VideoLibraryEntityMenuItem item = (VideoLibraryEntityMenuItem) currentMenuItem;
        for (int i = 0; i < mMenuList.size(); i++) {
            if (item.getId().equals(((VideoLibraryEntityMenuItem) mMenuList.get(i)).getId())) {
                currentPosition = i;
                break;
            }
        }
        Log.d(TAG, "BEST_TEST chooseFragment: currentItem_is_best - " + item.isBest());
        Log.d(TAG, "BEST_TEST chooseFragment: currentItem_is_collections - " + item.isCollections());
        // Category and ivi items keep the genres menu usable and return early. Every other kind
        // loads its own fragment and then disables the genres menu, including an item that matches
        // none of the flags.
        needToRefreshGenres = true;

        if (item.isCategory() || item.isIvi()) {
            loadGenresAndGenresFragment();
            return;
        }
        if (item.isFavourite()) {
            loadFavoriteFragment();
        } else if (item.isCollections()) {
            loadCollectionsFragment();
        } else if (item.isBest()) {
            loadBestFragment();
        } else if (item.isNew()) {
            loadNewFragment();
        } else if (item.isPremium()) {
            loadPremiumFragment();
        } else if (item.isPurchases()) {
            loadPurchasesFragment();
        } else if (item.isAmedia()) {
            loadAmediaFragment();
        }

        disableGenresMenu();
    }

    @Override
    public Fragment getGenresFragment() {
        return new VideoLibraryGenresFragment();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no bus event reaches an activity being
        // destroyed.
        unregisterFromBus();

        super.onDestroy();
    }

    protected void unregisterFromBus() {
        BusWrapper.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onGenresMenuStateChanged(ChangeGenresMenuState state) {
        Log.d(TAG, "mGenresMenu is locked = " + state.isSlidingEnabled());
        if (mGenresMenu != null) {
            mGenresMenu.setSlidingEnabled(state.isSlidingEnabled());
        }
    }

    /**
     * If the activity is not alive, it only sets the flag for onResume. Otherwise it shows the
     * fragment progress and re-clicks the remembered item so its content reloads.
     */
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent subscriptionStateChangeEvent) {
        if (!isActivityAlive()) {
            subscriptionUpdated = true;
            return;
        }
        mFragmentProgress.setVisibility(View.VISIBLE);
        mMainAdapter.setCurrentElement(currentPosition);
        mMainAdapter.notifyDataSetChanged();
        performMenuClick(currentPosition);
    }

    /**
     * Updates the protection flag of the genre whose id matches the event, inside every menu item.
     * The inner break stops after the first match within one item, but the outer loop goes on, so
     * a genre listed under several items is updated in each.
     */
    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (mMenuList != null) {
            if (event.getId() != null) {
                for (int j = 0; j < mMenuList.size(); j++) {
                    VideoLibraryEntityMenuItem entityMenuItem = (VideoLibraryEntityMenuItem) mMenuList.get(j);
                    if (entityMenuItem.getGenres() != null) {
                        for (GenreEntity entity : entityMenuItem.getGenres()) {
                            if (event.getId().equals(entity.getId())) {
                                entity.setIsGenreUnderProtect(event.isUnderParentalProtect());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entering fullscreen stops the banner and hides the mini banner; leaving restores visibility
     * before subscribing again.
     */
    @Override
    public void onFullscreenStateChanged(boolean isFullscreen) {
        if (bannerManager != null) {
            if (isFullscreen) {
                bannerManager.unsubscribe();
                bannerManager.toggleMiniBannerVisibility(false);
            } else {
                bannerManager.toggleMiniBannerVisibility(true);
                bannerManager.subscribe();
            }
        }
    }
}
