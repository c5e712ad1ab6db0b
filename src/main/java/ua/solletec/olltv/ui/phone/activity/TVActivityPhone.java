/*
 * Phone activity for live TV that, depending on the launch intent, shows a program card player, a
 * single channel player, or a two-tab pager of channels and programs. Genre filtering runs through
 * GenreSelectionActivity with request code 1, and its result decides which fragment replaces the
 * current tab's content. Which tab is active is written to shared preferences in onPause and read
 * back in onActivityResult. The activity registers on BusWrapper in onCreate and unregisters in
 * onDestroy. The trial banner is subscribed in onResume and unsubscribed in onPause and while the
 * player is fullscreen.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.event.ControlBackPress;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.player.fragment.TVProgramPlayerFragment;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.common.interfaces.PopupMenuHolder;
import ua.solletec.olltv.ui.common.view.dialog.CongratulationDialog;
import ua.solletec.olltv.ui.phone.fragments.ViewPagerRootFragment;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MenuHolderActivity;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVChannelsFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVFavoritesFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVProgramsFragmentPhone;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.StringUtils;

public class TVActivityPhone extends ContentActivityPhone implements
        BasePlayerFragment.WindowHolder, BasePlayerFragment.VolumeSteamController,
        BasePlayerFragment.BackPressCallback, BasePlayerFragment.PlaybackFinishedCallback,
        PlayerWithDescriptionFragment.OrientationController, PlayerWithDescriptionFragment.ToolbarHolder, PlayerWithDescriptionFragment.OnFullscreenListener, MenuHolderActivity {
    private static final String TAG = "TVActivityPhone";
    /**
     * Preference key for the active tab, written in onPause and read back when the genre screen
     * returns.
     */
    private static final String IS_FIRST_TAB = "TVActivityPhone.IS_FIRST_TAB";
    /**
     * Set in onSaveInstanceState; when it is present on recreation, onCreate pops the top
     * back-stack entry before anything is bound.
     */
    private static final String STATE_SAVED = "STATE_SAVED";

    /**
     * Intent extras that select the program-card launch path and are copied into the
     * TVProgramPlayerFragment arguments.
     */
    public static final String ARG_PROGRAM_CATALOG_ID = "arg.entity.program.catalog.id";
    public static final String ARG_PROGRAM_CATALOG_TITLE = "arg.entity.program.catalog.title";
    /**
     * Category id that, when chosen as a channel genre, also logs a cinema view.
     */
    public static final String CATEGOTY_ID_CINEMA = "77";

    /**
     * True while the channels tab (index 0) is selected; it picks which genre positions and menu
     * list are used.
     */
    private boolean mIsFirstTab = true;
    /**
     * Genre positions for the programs tab; -1 until a genre result arrives for that tab. The
     * channels tab uses the mSelectedGenres…Position fields instead.
     */
    private int mSelectedGenresActivityPositionSecondTab = -1;
    private int mSelectedGenresFragmentPositionSecondTab = -1;
    /**
     * Filled by setMenu per tab and passed, filtered, to the genre selection screen.
     */
    protected ArrayList<MenuListEntity> mChannelsMenuList;
    protected ArrayList<MenuListEntity> mProgramsMenuList;
    /**
     * Switches the options menu to the content layout and routes menu_button clicks to a popup.
     */
    private boolean mIsContentFragment = false;
    /**
     * Item id from a notification intent, forwarded to every channels fragment this activity
     * creates.
     */
    private String mIdFromNotification;

    private BannerManager bannerManager;
    /**
     * True only on the program-card launch path; menu_button clicks then go to
     * programPlayerFragment instead of a tab fragment.
     */
    private boolean isProgramCardOpened;
    private boolean isProgramCardShowing;
    private Fragment programPlayerFragment;
    private boolean isLandscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Popping immediately clears the fragment restored from the back stack, so the launch path
        // below builds its content fresh.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_SAVED)) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        ButterKnife.bind(this);
        mIdFromNotification = getIntent().getStringExtra("oll.constants.item_id");

        // Must be paired with the unregister in onDestroy, or the bus keeps a reference to a dead
        // activity.
        BusWrapper.INSTANCE.register(this);

        // Three exclusive launch paths: a program catalog id opens a program player, a channel
        // entity opens a channel player, and anything else builds the tabs.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().hasExtra(ARG_PROGRAM_CATALOG_ID)) {
            Bundle bundle = getIntent().getExtras();
            isProgramCardOpened = true;
            programPlayerFragment = new TVProgramPlayerFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString(TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_ID(), bundle.getString(ARG_PROGRAM_CATALOG_ID));
            fragmentArgs.putString(TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_TITLE(), bundle.getString(ARG_PROGRAM_CATALOG_TITLE));
            ((TVProgramPlayerFragment) programPlayerFragment).setArguments(fragmentArgs);
            // Player paths load one fragment with no back stack and never build the tabs, so the
            // progress bar is hidden directly.
            loadFragmentNoBackstack(programPlayerFragment);
            hideProgressBar();
        } else if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().hasExtra(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY())) {
            Bundle bundle = getIntent().getExtras();
            TvPlayerFragment tvPlayerFragment = new TvPlayerFragment(this);
            // The whole intent bundle, channel entity included, becomes the player's arguments.
            tvPlayerFragment.setArguments(bundle);
            loadFragmentNoBackstack(tvPlayerFragment);
            hideProgressBar();
        } else {
            isProgramCardOpened = false;
            reConfigureTabs();
        }

        animateArrowToHamburger();
        //show congratulation dialog if there is a case
        Intent t_intent = getIntent();
        // The congratulation dialog needs all three: the first-auth extra, the trial banner
        // feature, and a positive trial duration.
        if (t_intent.getBooleanExtra("extra_first_auth", false)
                && AppFactory.getFeatureManager().trialBannerEnabled()) {
            if (BannerManager.Companion.getTrialDurationInSeconds() > 0) {
                CongratulationDialog.createCongratulationDialog(this, BannerManager.Companion.getTrialDuration(true)).show();
            }
        }
    }

    @Override
    public boolean isSearchShowing() {
        return isSearchShowing;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mylogs", "onResume() TVActivityPhone");
        Log.d("mylogs", "onResume() isSearchShowing == " + isSearchShowing);
        // The banner manager is created lazily once and then resubscribed on every resume; onPause
        // unsubscribes it. Nothing is subscribed while search is showing.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }
    }

    @Override
    public boolean isFirstTab() {
        return mIsFirstTab;
    }

    public boolean isProgramCardShowing() {
        return isProgramCardShowing;
    }

    public void setProgramCardShowing(boolean isProgramCardShowing) {
        this.isProgramCardShowing = isProgramCardShowing;
    }

    /**
     * Ensures configureMainViews on the programs fragment runs only on the first selection of tab
     * 1 during this activity's life.
     */
    private boolean programsReceived;

    private void loadProgramsFragment() {
        mFragment = new TVProgramsFragmentPhone();
        ((TVProgramsFragmentPhone) mFragment).setNeedToLoadData(true);
        // Position 1 places the fragment in the programs tab.
        loadFragmentNoBackstack(mFragment, 1);
    }

    private void loadFavoriteFragment(String title) {
        mFragment = new TVFavoritesFragmentPhone();
        setStringArgToFragment("genre.title", title);
        setSerializableToFragment("genres.list", mChannelsMenuList);
        // Favorites replaces the content of whichever tab is active: 0 for channels, 1 for
        // programs.
        int position = isFirstTab() ? 0 : 1;
        loadFragmentNoBackstack(mFragment, position);
    }

    public void loadChannelFragment() {
        mFragment = new TVChannelsFragmentPhone();
        setStringArgToFragment("oll.constants.item_id", mIdFromNotification);
        loadFragmentNoBackstack(mFragment, 0);
    }

    @Override
    public void reConfigureTabs() {
        // Title order must match the order of mFragments, because configureTabs pairs them by
        // index.
        ArrayList<String> titles = new ArrayList<String>() {
            {
                add(0, getResources().getString(R.string.tv_channels));
                add(1, getResources().getString(R.string.programs));
            }
        };

        Bundle bundleTab1 = new Bundle();
        bundleTab1.putString("oll.constants.item_id", mIdFromNotification);
        Bundle bundleTab2 = new Bundle();
        bundleTab1.putString("oll.constants.item_id", mIdFromNotification);

        Fragment channelsFragment = new TVChannelsFragmentPhone();
        Fragment programsFragment = new TVProgramsFragmentPhone();

        channelsFragment.setArguments(bundleTab1);
        programsFragment.setArguments(bundleTab2);

        // Each tab's fragment is wrapped in a ViewPagerRootFragment with its own layout and frame
        // id, so later loads can replace content within one tab.
        mFragments = new ArrayList<ViewPagerRootFragment>() {
            {
                add(0, ViewPagerRootFragment.getInstance(channelsFragment, R.layout.root_fragment_first_tab, R.id.root_frame_first_tab));
                add(1, ViewPagerRootFragment.getInstance(programsFragment, R.layout.root_fragment_second_tab, R.id.root_frame_second_tab));
            }
        };
        configureTabs(titles);
        //default fragment
        mFragment = mFragments.get(0).getInnerFragment();

        final AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();

        if (logger.isAnalyticsEnabled()) {
            // Tab 0 is shown first without a selection event, so its analytics view is logged here
            // once.
            logger.tvViewedChannels();
        }

        // On selection, the listener updates the tab flag, mFragment and analytics, then writes
        // that tab's genre positions to preferences.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == tabLayout.getTabAt(0)) {
                    if (logger.isAnalyticsEnabled()) {
                        logger.tvViewedChannels();
                    }
                    mIsFirstTab = true;
                    mFragment = mFragments.get(0).getInnerFragment();
                }

                if (tab == tabLayout.getTabAt(1)) {
                    if (logger.isAnalyticsEnabled()) {
                        logger.tvViewedPrograms();
                    }
                    mIsFirstTab = false;
                    mFragment = mFragments.get(1).getInnerFragment();
                    if (!programsReceived) {
                        ((TVProgramsFragmentPhone) mFragment).configureMainViews();
                        programsReceived = true;
                    }
                }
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVED, true);
    }

    @Override
    protected void resetSelectedGenres() {
        // Both tabs share the same two preference keys, so each tab switch overwrites them with
        // the new tab's positions. For example, switching to programs before any genre was picked
        // writes -1 to both.
        SharedPreferences preferences = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        if (isFirstTab()) {
            // commit writes synchronously, so the values are stored before the genre screen can
            // read them.
            preferences.edit().putInt("GenreSelectionActivity.SELECTED_POSITION", mSelectedGenresActivityPosition).commit();
            preferences.edit().putInt("GenresFragment.SELECTED_POSITION", mSelectedGenresFragmentPosition).commit();
        } else {
            preferences.edit().putInt("GenreSelectionActivity.SELECTED_POSITION", mSelectedGenresActivityPositionSecondTab).commit();
            preferences.edit().putInt("GenresFragment.SELECTED_POSITION", mSelectedGenresFragmentPositionSecondTab).commit();
        }
    }

    private void loadSpecificChannelFragment(String title) {
        mFragment = new TVChannelsFragmentPhone();
        setStringArgToFragment("oll.constants.item_id", mIdFromNotification);
        setStringArgToFragment("genre.title", title);

        // Replaces tab 0's content, tagged with "Category" and the category id chosen in the genre
        // result.
        loadFragment(mFragment, "Category", mCategoryId, 0);

        if (mCategoryId.equals(CATEGOTY_ID_CINEMA)) {
            final AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();
            if (logger.isAnalyticsEnabled()) {
                logger.tvViewedCinema();
            }
        }
    }

    private void loadSpecificProgramFragment(String title) {
        mFragment = new TVProgramsFragmentPhone();
        setStringArgToFragment("genre.title", title);
        ((TVProgramsFragmentPhone) mFragment).setNeedToLoadData(true);
        loadFragment(mFragment, "Category", mCategoryId, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The drawer item comes from the intent's "arg.menu.position" extra if present, otherwise
        // from the feature manager's default.
        int position = AppFactory.getFeatureManager().getTvPhoneMenuPosition();
        int id = getIntent() != null && getIntent().hasExtra("arg.menu.position") ?
                getIntent().getIntExtra("arg.menu.position", position) :
                position;
        setDrawerSelectedItem(id);
    }

    @Override
    public void setMenu(final List menu, final int tab, GenresNavigationHolder holder) {
        // Any tab other than 0 is treated as the programs tab.
        if (tab == 0) {
            mChannelsMenuList = (ArrayList<MenuListEntity>) menu;
        } else {
            mProgramsMenuList = (ArrayList<MenuListEntity>) menu;
        }
        // The listener captures tab, so each holder opens genre selection for its own tab's menu.
        holder.setGenresClickListener(v -> loadGenresActivity(tab));
        holder.setGenresVisible();
    }

    protected void loadGenresActivity(int tab) {
        Intent intent = new Intent(TVActivityPhone.this, GenreSelectionActivity.class);
        ArrayList<MenuListEntity> menuList = tab == 0 ? mChannelsMenuList : mProgramsMenuList;

        intent.putExtra("OLLTV.GenreSelectionActivity.MENU_LIST", getCategoriesWithoutCollections(menuList));
        // Request code 1 is the only code onActivityResult acts on beyond restoring the tab.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SharedPreferences preferences = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        // The tab is restored for every result, before the result is handled; selecting it fires
        // the tab listener, which rewrites the genre preferences with the old positions.
        mIsFirstTab = preferences.getBoolean(IS_FIRST_TAB, true);
        if (isFirstTab()) {
            tabLayout.getTabAt(0).select();
        } else {
            tabLayout.getTabAt(1).select();
        }

        // Only a successful genre result changes content; data is read without a null check.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (isFirstTab()) {
                    // Missing extras fall back to -1, the same "no selection" value used at start.
                    mSelectedGenresActivityPosition = data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", -1);
                    mSelectedGenresFragmentPosition = data.getIntExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", -1);
                } else {
                    mSelectedGenresActivityPositionSecondTab = data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", -1);
                    mSelectedGenresFragmentPositionSecondTab = data.getIntExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", -1);
                }
                mCategoryId = data.getStringExtra("OLLTV.CATEGORY");
                mGenreId = data.getStringExtra("OLLTV.GENRE");
                mTypeId = data.getStringExtra("OLLTV.TYPE");
                String title = data.getStringExtra("OLLTV.CATEGORY_TITLE");
                // Routing: "favorites" loads the favorites list, an empty category reloads the
                // tab's default list, and any other id loads that category in the active tab.
                if ("favorites".equals(mCategoryId)) {
                    loadFavoriteFragment(title);
                } else {
                    if (StringUtils.nullOrEmpty(mCategoryId)) {
                        if (isFirstTab()) {
                            loadChannelFragment();
                        } else {
                            loadProgramsFragment();
                        }
                    } else {
                        if (isFirstTab()) {
                            loadSpecificChannelFragment(title);
                        } else {
                            loadSpecificProgramFragment(title);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences preferences = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        boolean isFirstTab = isFirstTab();
        // apply writes asynchronously; onActivityResult reads this key later, after the activity
        // was paused for the genre screen.
        preferences.edit().putBoolean(IS_FIRST_TAB, isFirstTab).apply();
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    protected boolean menuItemsRequireParentalCheck() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The content menu is used only when a content fragment is shown and the new UI is
        // enabled; otherwise the superclass menu applies.
        if (mIsContentFragment && AppFactory.getFeatureManager().isNewUINeeded()) {
            getMenuInflater().inflate(R.menu.tv_channel_content_menu, menu);
            final MenuItem menuButton = menu.findItem(R.id.menu_button);
            if (menuButton != null) {
                // The item has a custom action view that takes clicks itself, so they are
                // forwarded to onOptionsItemSelected by hand.
                menuButton.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onOptionsItemSelected(menuButton);
                    }
                });
            }
            // The title margin is adjusted to the number of inflated items.
            setUpTitleMargin(menu.size());
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void reConfigActionBar() {
        super.reConfigActionBar();
        // Tabs come back only when no content is shown and the keyboard is hidden.
        if (!isShowingContent() && !isKeyboardShowing) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected() called with: item = [" + item + "]");
        if (mIsContentFragment) {
            if (item.getItemId() == R.id.menu_button) {
                // menu_button goes to the program player on the program-card path; otherwise it
                // goes to the active tab's inner fragment, but only if that fragment implements
                // PopupMenuHolder and the new UI is on.
                if (isProgramCardOpened) {
                    if (programPlayerFragment != null) {
                        ((PopupMenuHolder) programPlayerFragment).showPopupMenu();
                    }
                } else {
                    if (AppFactory.getFeatureManager().isNewUINeeded()) {
                        if (isFirstTab()) {
                            if (mFragments.get(0).getInnerFragment() instanceof PopupMenuHolder) {
                                PopupMenuHolder fr = (PopupMenuHolder) mFragments.get(0).getInnerFragment();
                                fr.showPopupMenu();
                            }
                        } else {
                            if (mFragments.get(1).getInnerFragment() instanceof PopupMenuHolder) {
                                PopupMenuHolder fr = (PopupMenuHolder) mFragments.get(1).getInnerFragment();
                                fr.showPopupMenu();
                            }
                        }
                    }
                }
                // menu_button is consumed here and never reaches the superclass.
                return true;
            }
        } else {
            // Search hides the tabs; reConfigActionBar shows them again later.
            if (item.getItemId() == R.id.action_search) {
                tabLayout.setVisibility(View.GONE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentFragment(boolean isContentFragment) {
        mIsContentFragment = isContentFragment;
    }

    @Override
    public void onPlaybackCompleted() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape locks the drawer closed and always hides the cast controller. Portrait unlocks
        // the drawer and shows the cast controller only while casting is connected.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            isLandscape = true;
            mCastController.setVisibility(View.GONE);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            isLandscape = false;
            if (isCastConnected())
                mCastController.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "onConfigurationChanged: ");
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onBackPressedControlled(ControlBackPress controlBackPress) {
        // Bus event that decides whether back presses are delegated rather than handled by the
        // activity.
        mBackPressedDelegated = controlBackPress.isControllingBackPress();
    }

    @Override
    public int getConfiguration() {
        // Returns the raw Configuration orientation constant for the player fragments.
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void onFullscreenStateChanged(boolean isFullscreen) {
        // Does nothing if the banner was never created, for example when the trial feature is off.
        // Leaving fullscreen both shows the mini banner and restores the subscription dropped on
        // entering it.
        if (bannerManager != null) {
            if (isFullscreen) {
                bannerManager.unsubscribe();
                bannerManager.toggleMiniBannerVisibility(false);
            } else {
                // must show banner and switch subscription
                bannerManager.toggleMiniBannerVisibility(true);
                bannerManager.subscribe();
            }
        }
    }
}
