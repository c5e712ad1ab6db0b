/*
 * Hosts the phone football screen, with one tab for match lists and one for championships, built
 * after the football menu is fetched asynchronously through a Retrofit service. The fetched menu
 * is split into genre entries and tournament entries. The genre entries feed a genre-selection
 * activity, and its result decides whether a matches, results-table or teams fragment is loaded
 * into one of the view-pager root fragments. Genre name, menu list and the two selected genre
 * positions are kept per tab, and each accessor picks its copy by mIsFirstTab, so that flag must
 * be current before they are read or written. Fragment arguments are attached through the
 * inherited mFragment, so each loader assigns mFragment first, sets arguments, then hands it to a
 * root fragment.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.typeadapter.FootballParamsAdapterFactory;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballTournamentsFragment;
import ua.solletec.olltv.ui.phone.fragments.FootballTeamsFragment;
import ua.solletec.olltv.ui.phone.fragments.ViewPagerRootFragment;
import ua.solletec.olltv.ui.phone.fragments.football.FootballMatchCardFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.football.FootballMatchesFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.football.FootballResultsFragmentPhone;
import ua.solletec.olltv.utils.BannerManager;

@Deprecated
public class  FootballActivityPhone extends ContentActivityPhone implements FootballMatchesFragment.FootballManager, PlayerWithDescriptionFragment.OnFullscreenListener, GenresConfigurable {
    /**
     * Tag for this activity's log output.
     */
    private static final String TAG = "FootballActivityPhone";
    /**
     * Bundle key under which the tournament list survives recreation; it is read back in onCreate.
     */
    private static final String TOURNAMENTS_LIST_KEY = "TOURNAMENTS:list";
    /**
     * Bundle key marking that onSaveInstanceState ran; onCreate uses it to decide whether to pop
     * restored back-stack entries.
     */
    private static final String STATE_SAVED = "STATE_SAVED";
    /**
     * Bundle key that holds a boolean, the value of isFirstTab() at save time, not a tab index.
     */
    private static final String TAB_NUMBER = "TAB_NUMBER";
    private FootballMenu mLastOpenedFootballMenu;
    /**
     * Set by loadMatchesFragment; together with mLastIsAddedToBackstack it decides whether back
     * and home pop fragments manually.
     */
    private boolean mIsDeepNav;
    private boolean mLastIsAddedToBackstack;
    /**
     * Per-tab state for the second tab; the first tab uses the inherited
     * mSelectedGenresActivityPosition and mSelectedGenresFragmentPosition, with -1 meaning nothing
     * selected.
     */
    private List<FootballMenu> mAllFootballMenu = new ArrayList<>();
    private FootballService mFootballService;
    private String mGroup;
    private String mId;
    private ArrayList<FootballMenu> mTournamentsList;
    private List<MenuListEntity> mMenuBackup;
    /**
     * When true, the next loadMatchesFragment takes the genre name from the menu's first submenu
     * entry and then clears this flag.
     */
    public boolean isGenreTitleNeedToChange = false;
    private BannerManager bannerManager;
    private boolean mIsFirstTab;

    String mFirstGenreName, mSecondGenreName;
    protected ArrayList<MenuListEntity> mFirstMenuList, mSecondMenuList;

    private int mSelectedGenresActivityPositionSecondTab = -1;
    private int mSelectedGenresFragmentPositionSecondTab = -1;

    /**
     * Per-tab accessors: each reads or writes the first-tab or second-tab copy depending on
     * isFirstTab() at the moment of the call.
     */
    public String getGenreName() {
        return isFirstTab() ? mFirstGenreName : mSecondGenreName;
    }

    public void setGenreName(String name) {
        if (isFirstTab()) {
            mFirstGenreName = name;
        } else {
            mSecondGenreName = name;
        }
    }

    private int getSelectedGenresActivityPosition() {
        return isFirstTab() ? mSelectedGenresActivityPosition : mSelectedGenresActivityPositionSecondTab;
    }

    private int getSelectedGenresFragmentPosition() {
        return isFirstTab() ? mSelectedGenresFragmentPosition : mSelectedGenresFragmentPositionSecondTab;
    }

    private void setSelectedGenresActivityPosition(int value) {
        if (isFirstTab()) {
            mSelectedGenresActivityPosition = value;
        } else {
            mSelectedGenresActivityPositionSecondTab = value;
        }
    }

    private void setSelectedGenresFragmentPosition(int value) {
        if (isFirstTab()) {
            mSelectedGenresFragmentPosition = value;
        } else {
            mSelectedGenresFragmentPositionSecondTab = value;
        }
    }

    public void setMenuList(ArrayList<MenuListEntity> menuList) {
        if (isFirstTab()) {
            mFirstMenuList = menuList;
        } else {
            mSecondMenuList = menuList;
        }
    }

    public ArrayList<MenuListEntity> getMenuList() {
        return isFirstTab() ? mFirstMenuList : mSecondMenuList;
    }

    public ArrayList<FootballMenu> getTournamentsList() {
        return mTournamentsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After a recreation with saved state, one back-stack entry is popped, and a second one
        // when the saved tab was the championships tab (TAB_NUMBER false).
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_SAVED)){
            getSupportFragmentManager().popBackStackImmediate();
            if (!savedInstanceState.getBoolean(TAB_NUMBER)) {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
        // The activity always starts on the first tab, so the per-tab setters called while the
        // menu loads write the first-tab copies.
        mIsFirstTab = true;
        if (savedInstanceState != null) {
            mTournamentsList = (ArrayList<FootballMenu>) savedInstanceState.getSerializable(TOURNAMENTS_LIST_KEY);
        }
        initService();
        loadMenu();
        animateArrowToHamburger();
        // Registration here is paired with unregister in onDestroy, so onSubscriptionUpdated is
        // delivered for the whole life of the activity.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    protected void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mListSlidermenu.setItemChecked(AppFactory.getFeatureManager().getFootballPhoneMenuPosition(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner manager is created lazily once and subscribed on every resume; onPause
        // unsubscribes it, keeping the calls paired.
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
        if (bannerManager != null) bannerManager.unsubscribe();
    }

    private void loadMenu() {
        showProgressBar();
        // Retrofit delivers this callback on the main thread, so the UI is touched directly;
        // isActivityAlive() guards against a response arriving after the activity is gone.
        mFootballService.getFootballMenu().enqueue(new Callback<List<FootballMenu>>() {
            @Override
            public void onResponse(Call<List<FootballMenu>> call,
                                   Response<List<FootballMenu>> response) {
                if (!isActivityAlive()) return;
                List<FootballMenu> result = response.body();
                hideProgressBar();
                // A null body covers non-success HTTP codes; the tabs then stay hidden and only
                // the code is logged.
                if (result == null) {
                    Log.e(TAG, "Can't load footballMenu. Code: " + response.code());
                    return;
                }
                showTabs();
                OllTvApplication.setFootballMenu(result);
                extractMenuAndTournaments(result);
                reConfigureTabs();
                // Loads the default match list into tab 0 with no menu item; this relies on
                // extractMenuAndTournaments having set the genre name just before.
                loadMatchesFragment(null, false, false, true, "tournament", 0);

            }

            @Override
            public void onFailure(Call<List<FootballMenu>> call, Throwable t) {
                if (!isActivityAlive()) return;
                hideProgressBar();
                Log.e(TAG, "Can't load footballMenu.", t);
            }
        });

    }

    @Override
    public View.OnClickListener getOnGenresClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadGenresActivity();
            }
        };
    }
    @Override
    protected void loadGenresActivity() {
        Intent intent = new Intent(this, GenreSelectionActivity.class);
        // Passes the current tab's menu list; request code 1 is the one onActivityResult checks
        // for.
        intent.putExtra("OLLTV.GenreSelectionActivity.MENU_LIST", getCategoriesWithoutCollections(getMenuList()));
        intent.putExtra("GenreSelectionActivity.IS_FOOTBALL", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Splits the server menu by isTournament(): non-tournament entries become the current tab's
     * genre menu and are also copied to mMenuBackup, tournaments go to mTournamentsList.
     */
    private void extractMenuAndTournaments(List<FootballMenu> footballMenuList) {
        setMenuList(new ArrayList<MenuListEntity>());
        mTournamentsList = new ArrayList<>();
        List<FootballMenu> menu = new ArrayList<>();
        List<FootballMenu> tournaments = new ArrayList<>();

        for (FootballMenu fm : footballMenuList) {
            if (fm.isTournament()) {
                tournaments.add(fm);
            } else {
                menu.add(fm);
            }
        }
        getMenuList().addAll(menu);
        mMenuBackup = new ArrayList<>();
        // Collections.copy needs a destination at least as long as the source, so a fixed-size
        // list of nulls with the same size is built first; for 5 menu entries it holds 5 nulls
        // that copy then overwrites.
        mMenuBackup = Arrays.asList(new MenuListEntity[getMenuList().size()]);
        Collections.copy(mMenuBackup, getMenuList());
        mTournamentsList.addAll(tournaments);
        // The genre title defaults to the first genre entry, so the menu is expected to contain at
        // least one non-tournament entry.
        setGenreName(getMenuList().get(0).getTitle());
    }

    private void initService() {
        mFootballService = ServiceGenerator.createService(FootballService.class, new FootballParamsAdapterFactory());
    }

    @Override
    public void reConfigureTabs() {
        // On the first load the tabs are created with the two titles; later reloads reuse the
        // existing tabs.
        if (tabLayout.getTabCount() == 0) {
            configureTabs(getResources().getString(R.string.football), getResources().getString(R.string.championships));
        }

        ArrayList<String> titles = new ArrayList<String>() {{
            add(0, getResources().getString(R.string.football));
            add(1, getResources().getString(R.string.championships));
        }};
        mFragments = new ArrayList<ViewPagerRootFragment>() {{
            add(0, ViewPagerRootFragment.getInstance(new FootballMatchesFragmentPhone(),
                    R.layout.root_fragment_first_tab, R.id.root_frame_first_tab));
        }};

        // Must run before configureTabs(titles) so mFragments already holds both root fragments,
        // index 0 for matches and index 1 for championships.
        loadTournamentsFragment();
        configureTabs(titles);
        // mFragment was left pointing at the tournaments fragment by loadTournamentsFragment, so
        // it is reset to the visible first tab here.
        mFragment = (mFragments.get(0)).getInnerFragment();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == tabLayout.getTabAt(0)) {
                    mIsFirstTab = true;
                    mFragment = (mFragments.get(0)).getInnerFragment();
                }

                if (tab == tabLayout.getTabAt(1)) {
                    mIsFirstTab = false;
                    mFragment = (mFragments.get(1)).getInnerFragment();
                }
                // After the tab flag switches, the newly active tab's saved genre positions are
                // written to preferences.
                resetSelectedGenres();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

    }

    private void loadTournamentsFragment() {
        FootballTournamentsFragment fragment = new FootballTournamentsFragment();
        // setSerializableToFragment acts on mFragment, so the tournaments fragment is assigned
        // first to receive the tournament list.
        mFragment = fragment;
        setSerializableToFragment("FootballTournamentsFragment.TOURNAMENTS", (Serializable) mTournamentsList);
        mFragments.add(1, ViewPagerRootFragment.getInstance(fragment, R.layout.root_fragment_second_tab, R.id.root_frame_second_tab));
    }

    @Override
    public boolean isFirstTab() {
        return mIsFirstTab;
    }

    public void resetGenres() {
        // Clears both selected positions of the current tab to -1 and stores those values in
        // preferences.
        setSelectedGenresActivityPosition(-1);
        setSelectedGenresFragmentPosition(-1);
        resetSelectedGenres();
    }

    @Override
    protected void resetSelectedGenres() {
        // Stores the current tab's activity and fragment positions under the keys the genre
        // screens use; with nothing selected both are -1.
        SharedPreferences prefs = getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        prefs.edit().putInt("GenreSelectionActivity.SELECTED_POSITION", getSelectedGenresActivityPosition()).apply();
        prefs.edit().putInt("GenresFragment.SELECTED_POSITION", getSelectedGenresFragmentPosition()).apply();
    }

    @Override
    public void restoreInitialMenu() {
        // Reloads from the server only when neither a menu nor a backup exists; otherwise the
        // backup taken at extraction becomes the current tab's menu again.
        if (getMenuList() == null && mMenuBackup == null) {
            loadMenu();
        } else if (mMenuBackup != null) {
            configureGenresMenu(mMenuBackup);
        } else {
            getMenuList().clear();
            getMenuList().addAll(mMenuBackup);
        }
    }

    @Override
    public void loadFragment(FootballMatch footballMatch, int tab) {
        // Opens a match card for the given match inside the chosen tab, with a back-stack entry,
        // and locks view-pager swiping while it is shown.
        Fragment fragment = new FootballMatchCardFragmentPhone();
        Bundle args = new Bundle();
        args.putString("FootballMatchCardFragment.FOOTBALL_MENU", footballMatch.getId());
        args.putString("FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER", footballMatch.getPosterSmall());
        fragment.setArguments(args);
        getViewPager().setPagingEnabled(false);
        mFragments.get(tab).reloadFragmentWithBackTrace(fragment);
    }

    @Override
    public void loadMatchesFragment(FootballMenu footballMenu,
                                    final boolean isDeepNav,
                                    final boolean isAddedToBackstack,
                                    boolean showHomeOrUpMenuItem,
                                    String type, int tab) {
        // The menu, deep-navigation flag and back-stack flag are remembered so onActivityResult
        // can reload the same list and back handling can tell how it was added.
        mLastOpenedFootballMenu = footballMenu;
        mIsDeepNav = isDeepNav;
        mLastIsAddedToBackstack = isAddedToBackstack;
        mFragment = new FootballMatchesFragmentPhone();
        setSerializableToFragment("FootballMatchesFragment.FOOTBALL_MENU", footballMenu);
        setStringArgToFragment("FootballMatchesFragment.TYPE", type);
        setBoolArgToFragment("FootballMatchesFragment.DEEP_NAVIGATION", isDeepNav);
        setBoolArgToFragment("FootballMatchesFragment.HAS_GENRES_MENU", showHomeOrUpMenuItem);
        if (isFirstTab()) {
            // Only the first tab marks the list as favorites, when the last genre selection
            // returned the id "favorites".
            setBoolArgToFragment("OLL.TV.IS_FAV", "favorites".equals(mId));
        }
        // footballMenu may be null only when a genre name is already set and
        // isGenreTitleNeedToChange is false, since otherwise its first submenu title is read.
        if (getGenreName() == null || isGenreTitleNeedToChange) {
            setGenreName(footballMenu.getSubMenuList().get(0).getTitle());
            isGenreTitleNeedToChange = false;
        }
        setStringArgToFragment("genre.title", getGenreName());
        // With isAddedToBackstack the root fragment keeps the previous fragment to go back to;
        // otherwise it replaces it.
        if (isAddedToBackstack) {
            mFragments.get(tab).reloadFragmentWithBackTrace(mFragment);
        } else {
            mFragments.get(tab).reloadFragment(mFragment);
        }
        getViewPager().setPagingEnabled(false);

    }

    /**
     * Shows the results table in the championships tab, using the category and group from the last
     * genre selection.
     */
    public void loadTournamentFragment() {
        mFragment = new FootballResultsFragmentPhone();
        mLastIsAddedToBackstack = false;
        setStringArgToFragment("OLLTV.CATEGORY", mCategoryId);
        setStringArgToFragment("OLLTV.GROUP", mGroup);
        setStringArgToFragment("genre.title", getGenreName());
        mFragments.get(1).reloadFragment(mFragment);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches loadGenresActivity; the positions, ids and genre name are stored
        // for the current tab before any fragment is loaded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setSelectedGenresFragmentPosition(data.getIntExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", -1));
            setSelectedGenresActivityPosition(data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", -1));
            mCategoryId = data.getStringExtra("OLLTV.CATEGORY");
            mGroup = data.getStringExtra("OLLTV.GROUP");
            mId = data.getStringExtra("OLLTV.ID");
            setGenreName(data.getStringExtra("OLLTV.CATEGORY_TITLE"));
            String mode = data.getStringExtra("OLLTV.FOOTBALL_KIND");
            Log.d(TAG, "onActivityResult: mCategoryId = " + mCategoryId + "\n mGroup " + mGroup);
            // The team flag takes priority over the mode; a mode other than "table" or "matches"
            // updates the stored selection but loads nothing.
            if (data.getBooleanExtra("OLLTV.FOOTBALL_IS_TEAM", false)) {
                loadTeamsFragment();
            } else if ("table".equals(mode)) {
                loadTournamentFragment();
            } else if ("matches".equals(mode)) {
                // Category "all" shows the default list in tab 0, id "favorites" reloads the last
                // menu as favorites in tab 0, and anything else reloads the last menu in the
                // current tab with its deep-navigation flag.
                if("all".equals(mCategoryId)) {
                    loadMatchesFragment(null, false, false, true, "tournament", 0);
                } else if ("favorites".equals(mId)) {
                    loadMatchesFragment(mLastOpenedFootballMenu, false, false, true, "favorites", 0);
                } else {
                    loadMatchesFragment(mLastOpenedFootballMenu, mIsDeepNav, false, true, "tournament", isFirstTab() ? 0 : 1);
                }
            }
        }
    }

    private void loadTeamsFragment() {
        mFragment = new FootballTeamsFragment();
        mLastIsAddedToBackstack = false;
        // Looks up the selected team menu by mId in the application-wide menu stored by loadMenu.
        setSerializableToFragment("FootballTeamsFragment.FOOTBALL_TEAMS", getFootballMenu(mId));
        setStringArgToFragment("genre.title", getGenreName());
        mFragments.get(0).reloadFragment(mFragment);
    }

    /**
     * Linear search by id over the stored football menu; returns null when no entry matches, and
     * id must be non-null since equals is called on it.
     */
    private Serializable getFootballMenu(String id) {
        for (FootballMenu fm : OllTvApplication.getFootballMenu()) {
            if (id.equals(fm.getId())) {
                return fm;
            }
        }
        return null;
    }

    @Override
    protected void onHomePressed() {
        super.onHomePressed();
        // Home pops manually only outside search, for a deep-navigation list that was loaded
        // without a back-stack entry.
        if (!isSearchShowing && !mLastIsAddedToBackstack && mIsDeepNav) {
            popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        // Same condition as onHomePressed; in every other case the superclass handles back.
        if (!isSearchShowing && !mLastIsAddedToBackstack && mIsDeepNav) {
            popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private void popBackStack() {
        Log.d(TAG, "onBackPressed() called with: " + " isSearchShowing " + isSearchShowing + " mLastIsAddedToBackstack " + mLastIsAddedToBackstack);
        // The current fragment is removed explicitly before popping; commitAllowingStateLoss lets
        // this commit go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        getSupportFragmentManager().popBackStack();
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // On a subscription change the screen returns to the first tab, restores the toolbar logo
        // and content, and fetches the whole menu again.
        if (!isActivityAlive()) return;
        if (tabLayout != null && tabLayout.getTabAt(0) != null)
            tabLayout.getTabAt(0).select();
        setIsShowingToolbarLogo(true);
        setIsShowingContent(true);
        setTitle(null);
        configureActionBar();
        loadMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TOURNAMENTS_LIST_KEY, mTournamentsList);
        outState.putBoolean(STATE_SAVED, true);
        // Stored as a boolean: true when the first tab was active, read by onCreate to decide on
        // the second pop.
        outState.putBoolean(TAB_NUMBER, isFirstTab());
    }

    @Override
    public void configureGenresMenu(List menuList) {
        setMenuList(new ArrayList<MenuListEntity>());
        getMenuList().addAll(menuList);
        setGenreName(getMenuList().get(0).getTitle());
    }

    public void setTabLayuotVisibility(int visibility) {
        tabLayout.setVisibility(visibility);
    }

    @Override
    public void onFullscreenStateChanged(boolean isFullscreen) {
        // Does nothing until onResume has created the banner manager; entering fullscreen
        // unsubscribes and hides the mini banner, leaving shows it and subscribes again.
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
