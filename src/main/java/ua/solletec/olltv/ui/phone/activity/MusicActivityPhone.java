/*
 * Runs the phone music section as a two-tab screen: tab 0 holds a genres fragment and tab 1 a
 * collections fragment, each inside a ViewPagerRootFragment. onCreate builds the menu and genres
 * adapters, sets up the tabs, then fetches the music menu asynchronously through Retrofit; that
 * response fills both adapters and reloads the first tab with a genres fragment. A result from a
 * started activity replaces the shared category, genre, type and title fields and loads either a
 * favorites or a genres fragment with them as arguments. The trial banner is subscribed on resume,
 * unsubscribed on pause, and also paused while the player is fullscreen.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.MusicMenuEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.adapters.GenresAdapter;
import ua.solletec.olltv.ui.common.adapters.music_videolib.music.MusicInsideMenuAdapter;
import ua.solletec.olltv.ui.phone.fragments.ViewPagerRootFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.music.MusicPhoneCollectionsFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.music.MusicPhoneFavoritesFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.music.MusicPhoneGenresFragment;
import ua.solletec.olltv.utils.BannerManager;

public class MusicActivityPhone extends ContentActivityPhone implements PlayerWithDescriptionFragment.OnFullscreenListener {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SAVED = "STATE_SAVED";
    private static final String TAB_NUMBER = "TAB_NUMBER";

    private static final String TAG = MusicActivityPhone.class.getSimpleName();
    protected GenresAdapter adapter;
    protected MusicInsideMenuAdapter mMainAdapter;
    private MusicService mMusicService;
    private String mTitle;
    /**
     * Saved under TAB_NUMBER; on recreation onCreate pops the back stack only when this saved
     * value is false.
     */
    private boolean mIsFirstTab;

    /**
     * Created lazily in onResume, and only when the trial banner feature is on and search is not
     * showing, so it can still be null in onPause and onFullscreenStateChanged.
     */
    private BannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After the system recreates the activity from a bundle this activity wrote, the top back
        // stack entry is popped synchronously before views are bound and tabs are rebuilt.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_SAVED) && !savedInstanceState.getBoolean(TAB_NUMBER)) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        ButterKnife.bind(this);
        // Defaults used as fragment arguments until onActivityResult replaces them with the chosen
        // category and title.
        mCategoryId = "main";
        mTitle = getString(R.string.recommend_show);

        // Both adapters must exist before downloadMenuItems, because its callback calls swapData
        // on each of them.
        getMainAdapter();
        reConfigureTabs();

        animateArrowToHamburger();

        initGenresMenu();
        downloadMenuItems();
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
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    public void loadGenresFragment() {
        Log.i(TAG, "createGenresFragment");
        // mFragment must be assigned first, since the following setStringArgToFragment calls are
        // made after it; the new fragment then replaces the inner fragment of the first tab's
        // root.
        mFragment = new MusicPhoneGenresFragment();
        setStringArgToFragment("Category", mCategoryId);
        setStringArgToFragment("Genre", mGenreId);
        setStringArgToFragment("genre.title", mTitle);
        mFragments.get(0).reloadFragment(mFragment);
    }

    @Override
    public boolean isSearchShowing() {
        return isSearchShowing;
    }

    private void loadCollectionFragment() {
        loadFragmentNoBackstack(new MusicPhoneCollectionsFragment());
    }

    private void loadFavoriteFragment() {
        // Receives the same three arguments as the genres fragment, taken from the current
        // category, genre and title fields.
        mFragment = new MusicPhoneFavoritesFragment();
        setStringArgToFragment("Category", mCategoryId);
        setStringArgToFragment("Genre", mGenreId);
        setStringArgToFragment("genre.title", mTitle);
        loadFragmentNoBackstack(mFragment, 0);
    }

    private void getMainAdapter() {
        mMainAdapter = new MusicInsideMenuAdapter(
                R.color.menu_item_selected_background,
                R.color.menu_item_not_selected_background,
                R.color.menu_item_selected_text,
                R.color.menu_item_not_selected_text
        );
        // Position 0 starts highlighted, using the selected colours passed above; the rest use the
        // not-selected ones.
        mMainAdapter.setCurrentElement(0);
    }

    public void initServices() {
        // A new service instance is created on every call, because downloadMenuItems calls this
        // each time it runs.
        mMusicService = ServiceGenerator.createService(MusicService.class);
    }

    private void initGenresMenu() {
        adapter = new GenresAdapter();
    }

    protected void downloadMenuItems() {
        initServices();
        // Retrofit delivers these callbacks on the Android main thread, so the adapters and
        // fragments can be touched directly.
        mMusicService.getMusicMenu().enqueue(new Callback<List<MusicMenuEntity>>() {
            @Override
            public void onResponse(Call<List<MusicMenuEntity>> call, Response<List<MusicMenuEntity>> response) {
                List<MusicMenuEntity> menuEntities = response.body();
                // The response may arrive after the activity is gone, and body() is null for an
                // unsuccessful HTTP response; in either case nothing is updated.
                if (isActivityAlive() && menuEntities != null) {
                    Log.d(TAG, "Music menu is showHideUi");
                    mMenuList = new ArrayList<>();
                    mMenuList.addAll(menuEntities);
                    mMainAdapter.swapData(mMenuList);
                    // Every entry with a non-null genre list overwrites the genres adapter and
                    // reloads the genre fragment, so if two entries carry genres, the last one
                    // wins and the fragment is rebuilt twice.
                    for (MenuListEntity menuListEntity : mMenuList) {
                        if (menuListEntity.getGenres() != null) {
                            adapter.swapData(menuListEntity.getGenres());
                            loadGenresFragment();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MusicMenuEntity>> call, Throwable t) {
                // On a network or parse failure the error is only logged, and the menu adapter
                // keeps whatever it held before.
                Log.e(TAG, "Music menu is NOT showHideUi.", t);
            }
        });
    }

    @Override
    public View.OnClickListener getOnGenresClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGenresActivity();
            }
        };
    }


    @Override
    public void reConfigureTabs() {
        // Titles and fragments are inserted by index and must stay in matching order: 0 is
        // music/genres and 1 is collections.
        ArrayList<String> tabTitle = new ArrayList<String>() {{
            add(0, getResources().getString(R.string.music_header));
            add(1, getResources().getString(R.string.collection_header));
        }};
        mFragments = new ArrayList<ViewPagerRootFragment>() {{
            add(0, ViewPagerRootFragment.getInstance(new MusicPhoneGenresFragment(), R.layout.root_fragment_first_tab, R.id.root_frame_first_tab));
            add(1, ViewPagerRootFragment.getInstance(new MusicPhoneCollectionsFragment(), R.layout.root_fragment_second_tab, R.id.root_frame_second_tab));
        }};

        // mFragment tracks the inner fragment of the visible tab; replaceActionBar checks its
        // type.
        mFragment = mFragments.get(0).getInnerFragment();

        configureTabs(tabTitle);
        final AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();

        // Logs the recommended view once at setup for the initially shown first tab; later views
        // are logged from the tab listener.
        if (logger.isAnalyticsEnabled()) {
            logger.musicViewedRecommended();
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by identity against the layout's tab objects, so a selected tab
                // that is neither 0 nor 1 leaves mFragment unchanged.
                if (tab == tabLayout.getTabAt(0)) {
                    mFragment = mFragments.get(0).getInnerFragment();
                    if (logger.isAnalyticsEnabled()) {
                        logger.musicViewedRecommended();
                    }
                }
                if (tab == tabLayout.getTabAt(1)) {
                    mFragment = mFragments.get(1).getInnerFragment();

                    if (logger.isAnalyticsEnabled()) {
                        logger.musicViewedStyles();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK is handled; any other result leaves the current
        // fields and fragment untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mCategoryId = intent.getStringExtra("OLLTV.CATEGORY");
            mGenreId = intent.getStringExtra("OLLTV.GENRE");
            mTypeId = intent.getStringExtra("OLLTV.TYPE");
            mTitle = intent.getStringExtra("OLLTV.CATEGORY_TITLE");
            // For example, type "favorites" with category "main" loads favorites, and so does
            // category "favorites" with a null type; category "main" with a null type loads
            // genres.
            if ("favorites".equals(mTypeId) || "favorites".equals(mCategoryId)) {
                loadFavoriteFragment();
            } else {
                loadGenresFragment();
            }
        }
    }

    @Override
    public void reConfigActionBar() {
        super.reConfigActionBar();
        // The tabs are shown again only when no content is displayed and the keyboard is hidden.
        if (!isShowingContent() && !isKeyboardShowing) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back only while content is shown and neither the keyboard nor search is
        // visible; any other item hides the tabs before it is passed to the superclass.
        if (item.getItemId() == android.R.id.home && mIsShowingContent && !isKeyboardShowing && !isSearchShowing) {
            onBackPressed();
            return true;
        }
        tabLayout.setVisibility(View.GONE);
        return super.onOptionsItemSelected(item);
    }

    public void replaceActionBar() {
        // Both branches configure the action bar the same way; only the non-collections-content
        // branch also sets the title to the "back" string.
        if (getSupportActionBar() != null && mFragment instanceof MusicPhoneCollectionsFragment && ((MusicPhoneCollectionsFragment) mFragment).isShowingContent()) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            setLogoVisibility(View.GONE);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            updateToggleToArrow();
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            setLogoVisibility(View.GONE);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            updateToggleToArrow();
            getSupportActionBar().setTitle(getResources().getString(R.string.back));
        }
    }

    @Override
    public void onBackPressed() {
        // The action bar and tabs are restored before the superclass handles back, but only under
        // the same conditions that make home act as back.
        if (mIsShowingContent && !isKeyboardShowing && !isSearchShowing) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            tabLayout.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        int phoneMenuPosition = AppFactory.getFeatureManager().getMusicPhoneMenuPosition();
        // Checks the slide menu entry at the position the feature manager gives for music on
        // phones.
        mListSlidermenu.setItemChecked(phoneMenuPosition, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the bundle as written by this activity, so onCreate can tell a recreation apart
        // from a fresh start.
        outState.putBoolean(STATE_SAVED, true);
        outState.putBoolean(TAB_NUMBER, mIsFirstTab);
    }

    @Override
    public void onFullscreenStateChanged(boolean show) {
        // Entering fullscreen stops banner updates and then hides the mini banner; leaving it does
        // the reverse, showing the banner before subscribing again.
        if (bannerManager != null) {
            if (show) {
                bannerManager.unsubscribe();
                bannerManager.toggleMiniBannerVisibility(false);
            } else {
                bannerManager.toggleMiniBannerVisibility(true);
                bannerManager.subscribe();
            }
        }
    }
}
