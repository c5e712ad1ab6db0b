/*
 * Runs the tablet football screen. It downloads a menu of FootballMenu entries, opens the first
 * one, and shows either a matches list or a results table in the fragment placeholder. Choosing an
 * entry stores it in mCurrentItem, rebuilds the genres submenu from its sub-menu list and resets
 * mPrevGenrePosition to 0. createGenresFragment later reads both to pick the screen for the chosen
 * sub-entry. Tapping a match opens MatchCardActivity, and a trial BannerManager stops updating in
 * onPause and while the player is fullscreen.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.typeadapter.FootballParamsAdapterFactory;
import ua.solletec.olltv.entities.ChangeGenresMenuState;
import ua.solletec.olltv.entities.EntityWithMenuTitle;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.tablet.adapters.football.FootballMenuAdapter;
import ua.solletec.olltv.ui.tablet.fragments.football.FootballMatchesFragmentTablet;
import ua.solletec.olltv.ui.tablet.fragments.football.FootballResultsFragmentTablet;
import ua.solletec.olltv.utils.BannerManager;

public class NewFootballActivity extends VideoContentActivity implements FootballMatchesFragment.FootballManager,
        PlayerWithDescriptionFragment.OnFullscreenListener
{
    /**
     * Argument key for the selected submenu index. It is set only when the chosen entry has a
     * sub-menu list.
     */
    public static final String GENRE_POSITION = "NewFootballActivity.GENRE_POSITION";

    private static final String TAG = "NewFootballActivity";

    private FootballService mFootballService;

    /**
     * Entry picked in chooseFragment. createGenresFragment and loadTableResultFragment dereference
     * it, so chooseFragment must run before either of them.
     */
    private FootballMenu mCurrentItem;

    private BannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment spinner is hidden from the start; only the menu spinner tracks the
        // download.
        mFragmentProgress.setVisibility(View.GONE);
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus before the base teardown runs.
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void createInsideMenuAdapter() {
        mMainAdapter = new FootballMenuAdapter(
                R.color.menu_item_selected_background,
                R.color.menu_item_not_selected_background,
                R.color.menu_item_selected_text,
                R.color.menu_item_not_selected_text
        );
    }

    @Override
    protected void setTitle() {
        mInsideMenuHeader.setText(R.string.football);
    }

    @Override
    protected void downloadMenuItems() {
        // A new service, built with the football adapter factory, is created on each call.
        mFootballService = ServiceGenerator.createService(FootballService.class, new FootballParamsAdapterFactory());
        mFootballService.getFootballMenu().enqueue(new Callback<List<FootballMenu>>() {
            @Override
            public void onResponse(Call<List<FootballMenu>> call, Response<List<FootballMenu>> response) {
                List<FootballMenu> items = response.body();
                // A dead activity, a null body or an empty list changes nothing. In those cases
                // the menu spinner stays visible and no banner is created.
                if (isActivityAlive() && items != null && !items.isEmpty()) {
                    mMainAdapter.swapData(items);
                    mMenuProgress.setVisibility(View.GONE);
                    // The genres menu and its long-click listener are set up only once; later
                    // downloads reuse them.
                    if (mGenresMenu == null) {
                        loadGenresMenu();
                        genresList.setOnItemLongClickListener(new FloatingButtonsLongClickListener(mGenresAdapter, false, false, false, mFloatingButtonsManager));
                    }
                    chooseFragment(items.get(0));
                    onMenuItemsDownloadFinished();
                }
            }

            @Override
            public void onFailure(Call<List<FootballMenu>> call, Throwable t) {
                // When the activity is dead, no toast is shown and no banner is created.
                if (!isActivityAlive()) return;

                Log.e(TAG, "Can't load footballMenu.", t);
                Toast.makeText(NewFootballActivity.this, R.string.socket_error_text, Toast.LENGTH_SHORT).show();
                mMenuProgress.setVisibility(View.GONE);
                // The banner is still created after a failure.
                onMenuItemsDownloadFinished();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onStart, so this feature-manager position overrides the fixed index
        // 3 set there.
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getFootballTabletMenuPosition(), true);
    }

    private void onMenuItemsDownloadFinished() {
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
    public void onStart() {
        super.onStart();
        mSlideMenu.setItemChecked(3, true);
    }

    @Override
    public void loadMatchesFragment(FootballMenu entity, boolean isFavourite, boolean isTournament, boolean isTeam, String name, int prevGenrePosition) {
    }

    @Override
    protected void chooseFragment(EntityWithMenuTitle entityWithMenuTitle) {
        // The order matters: configureSubmenuList resets mPrevGenrePosition to 0 before
        // loadMatchesFragment reads it.
        mCurrentItem = (FootballMenu) entityWithMenuTitle;
        configureSubmenuList(mCurrentItem);
        loadMatchesFragment(mCurrentItem);
    }

    @Override
    protected void createGenresFragment() {
        // Uses the submenu index last stored in mPrevGenrePosition. A sub-entry marked as a table
        // opens the results table; anything else, or an entry with no sub-menu, reloads the
        // matches list for mCurrentItem.
        if (mCurrentItem.getSubMenuList() != null && mCurrentItem.getSubMenuList().get(mPrevGenrePosition).isTable()) {
            loadTableResultFragment();
        } else {
            loadMatchesFragment(mCurrentItem);
        }
    }

    private void loadTableResultFragment() {
        FootballMenu subMenu = mCurrentItem.getSubMenuList().get(mPrevGenrePosition);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = new FootballResultsFragmentTablet();

        // Without params, the results fragment gets no arguments at all, not even the title.
        if (subMenu.getParams() != null) {
            setStringArgToFragment("OLLTV.CATEGORY_TITLE", mTitle);
            setStringArgToFragment("FootballMatchesFragment.FOOTBALL_MENU", mCurrentItem.getSubMenuList().get(mPrevGenrePosition).getTitle());
            setStringArgToFragment("OLLTV.CATEGORY", subMenu.getParams().getNumberOnlyId());
            setStringArgToFragment("OLLTV.GROUP", subMenu.getParams().getGroup());
        }
        // commitAllowingStateLoss lets the swap run even after the activity state was saved, such
        // as when a response lands while paused. The change can be lost if the activity is then
        // recreated.
        transaction.replace(R.id.fragment_placeholder, mFragment).commitAllowingStateLoss();
    }

    private void configureSubmenuList(FootballMenu currentItem) {
        if (currentItem.getSubMenuList() != null) {
            // 1 = full-screen touch mode
            if (mGenresMenu != null) mGenresMenu.setTouchModeAbove(1);
            // Example: an entry with three sub-entries becomes three genres with the first one
            // checked. mPrevGenrePosition returns to 0, so the following loadMatchesFragment
            // passes GENRE_POSITION 0.
            mGenres = EntitiesConverter.footballMenuListToGenresList(currentItem.getSubMenuList());
            genresList.setItemChecked(0, true);
            mGenresAdapter.swapData(mGenres);
            mGenresAdapter.notifyDataSetChanged();
            needToRefreshGenres = true;
            mPrevGenrePosition = 0;
            Log.d(TAG, "configureSubmenuList() called with: currentItem = [" + currentItem + "]");
        } else {
            disableGenresMenu();
        }
    }

    private void loadMatchesFragment(FootballMenu menu) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = new FootballMatchesFragmentTablet();
        setStringArgToFragment("OLLTV.CATEGORY_TITLE", menu.getTitle());

        if (menu.getSubMenuList() != null) {
            setIntToFragment(GENRE_POSITION, mPrevGenrePosition);
        }

        // At most one type is set. Favourite wins over tournament, and tournament over team; an
        // entry with none of these flags gets no type argument.
        if (menu.isFavourite()) {
            setBooleanArgToFragment("OLL.TV.IS_FAV", true);
            setStringArgToFragment("FootballMatchesFragment.TYPE", "favorites");
        } else if (menu.isTournament()) {
            setSerializableToFragment("FootballMatchesFragment.FOOTBALL_MENU", menu);
            setStringArgToFragment("FootballMatchesFragment.TYPE", "tournament");
        } else if (menu.isTeam()) {
            // The team case passes the selected sub-entry rather than the entry itself, so it
            // needs a non-null sub-menu list.
            setSerializableToFragment("FootballMatchesFragment.FOOTBALL_MENU", (Serializable) menu.getSubMenuList().get(mPrevGenrePosition));
            setStringArgToFragment("FootballMatchesFragment.TYPE", "team");
        }

        AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
        if (analyticsEventLogger.isAnalyticsEnabled()) {
            // getId() must not be null here. Any id other than the four listed is logged as a
            // championship view.
            if (menu.getId().equals("all")) {
                analyticsEventLogger.footballViewedAll();
            } else if (menu.getId().equals("clubs")) {
                analyticsEventLogger.footballViewedClubs();
            } else if (menu.getId().equals("national_teams")) {
                analyticsEventLogger.footballViewedNational();
            } else if (menu.getId().equals("national_youth_teams")) {
                analyticsEventLogger.footballViewedNationalU21();
            } else {
                analyticsEventLogger.footballViewedChamp();
            }
        }

        transaction.replace(R.id.fragment_placeholder, mFragment).commitAllowingStateLoss();
    }

    @Override
    protected Fragment getGenresFragment() {
        return new FootballMatchesFragmentTablet();
    }

    @Override
    public void restoreInitialMenu() {

    }

    @Override
    public void loadFragment(FootballMatch entity, int position) {
        // Only the match id and its small poster are handed to the match card screen.
        Intent intent = new Intent(this, MatchCardActivity.class);
        intent.putExtra("FootballMatchCardFragment.FOOTBALL_MENU", entity.getId());
        intent.putExtra("FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER", entity.getPosterSmall());
        startActivity(intent);
    }

    @Subscribe
    public void onGenresMenuStateChanged(ChangeGenresMenuState event) {
        Log.d(TAG, "mGenresMenu is locked = " + event.isSlidingEnabled());
        // The genres menu is created only after the first successful download, hence the null
        // check.
        if (mGenresMenu != null) mGenresMenu.setSlidingEnabled(event.isSlidingEnabled());
    }

    @Override
    public void onFullscreenStateChanged(boolean isInFullscreen) {
        // Entering fullscreen stops banner updates and hides the mini banner; leaving fullscreen
        // reverses both in the opposite order.
        if (bannerManager != null) {
            if (isInFullscreen) {
                bannerManager.unsubscribe();
                bannerManager.toggleMiniBannerVisibility(false);
            } else {
                bannerManager.toggleMiniBannerVisibility(true);
                bannerManager.subscribe();
            }
        }
    }

    @Override
    public Fragment getCollectionsFragment() {
        // Football has no collections screen, so callers of this override get null.
        return null;
    }
}
