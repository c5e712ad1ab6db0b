/*
 * Abstract phone base activity that inflates the main layout, binds its views with ButterKnife,
 * and sets up the toolbar, drawer menu, mini player, tabs and cast mini controller. Content
 * fragments are shown in one of two ways: by replacing the fragment placeholder, with or without a
 * back-stack entry, or by handing them to the ViewPagerRootFragment at a page index in mFragments.
 * Most loaders also point mFragment at the new fragment, and the argument setters write into that
 * fragment's Bundle. The drawer highlight follows the name of the top back-stack entry, and a
 * requested highlight is applied again on resume. Genre positions returned from
 * GenreSelectionActivity under request code 1 are written to shared preferences on each resume.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.cast.MediaRouteButtonHolder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.adapters.NavDrawerListAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.listeners.AppBarStateChangeListener;
import ua.solletec.olltv.ui.common.view.CustomViewPager;
import ua.solletec.olltv.ui.phone.adapters.TabsFragmentPagerAdapter;
import ua.solletec.olltv.ui.phone.fragments.ViewPagerRootFragment;
import ua.solletec.olltv.ui.phone.fragments.football.FootballMatchCardFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.home.HomeScreenPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionContentFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLOtherFragment;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVChannelsContentFragment;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.OtherUtils;

/**
 * Subclasses must implement reConfigureTabs and must fill mFragments before any position-based
 * loader or configureTabs(List) runs, because those methods index into that list or hand it on.
 */
public abstract class ContentActivityPhone extends ActionBarActivity implements VLPhoneFragment.RootHolder, CommonFragment.NavigationArrowHolder, CommonFragment.TopNavItemsHolder, MediaRouteButtonHolder {

    /**
     * Sentinel for mLastDrawerPosition meaning no drawer highlight is pending; checkDrawerPosition
     * resets the field to this value after applying a highlight.
     */
    public static final int NO_DRAWER_POSITION = -1;
    private static final String TAG = "ActivityWithMenu";
    protected String mGenreId;
    protected String mTypeId;
    protected String mCategoryId;
    protected Fragment mFragment;
    protected ArrayList<ViewPagerRootFragment> mFragments;
    protected ArrayList<MenuListEntity> mMenuList;
    protected int mPrevGenrePosition = 0;
    /**
     * Both selected-genre positions stay -1 until GenreSelectionActivity returns RESULT_OK, so
     * resetSelectedGenres stores -1 before any selection has been made.
     */
    protected int mSelectedGenresActivityPosition = -1;
    protected int mSelectedGenresFragmentPosition = -1;
    public int width;
    protected NetworkManager mNetworkManager;
    protected DisplayMetrics displayMetrics;
    protected String currentFragment;
    /**
     * Built by configureTabs(List) from the tab titles and mFragments, then attached to
     * mViewPager.
     */
    TabsFragmentPagerAdapter tabsFragmentPagerAdapter;
    @BindView(R.id.list_slidermenu)
    public ListView mListSlidermenu;
    @BindView(R.id.mini_player_button)
    protected ImageView mMiniPlayerButton;
    @BindView(R.id.mini_player_text)
    protected TextView mMiniPlayerText;
    @BindView(R.id.horizontal_line)
    protected View mMiniPlayerLine;
    @BindView(R.id.player_root)
    protected View mMiniPlayerRoot;
    @BindView(R.id.castMiniController)
    protected View mCastController;
    @BindView(R.id.castMiniControllerFragment)
    protected View mCastMiniControllerFragment;
    @BindView(R.id.toolbar_root)
    protected View mToolbarRoot;
    @BindView(R.id.view_pager)
    protected CustomViewPager mViewPager;
    @BindView(R.id.search_content_frame)
    protected FrameLayout mSearchContentFrame;
    @BindView(R.id.sliding_tabs)
    protected TabLayout tabLayout;
    @BindView(tv.xtra.app.R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(tv.xtra.app.R.id.progress_circle_top)
    protected ProgressBar mProgressBar;
    @BindView(R.id.action_bar_logo_phone)
    protected View actionBarLogoPhone;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.fragment_placeholder)
    protected ViewGroup mRoot;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    /**
     * Weak references let detached fragments be collected. Entries whose referent has been cleared
     * stay in the list, and revertFragment skips them.
     */
    List<WeakReference<Fragment>> mAttachedFragments = new ArrayList<>();
    protected NavDrawerListAdapter mNavDrawerListAdapter;
    private Unbinder unbinder;
    private ParentalProtectManager mParentalProtectManager;
    /**
     * Last position passed to setDrawerSelectedItem; onResume applies it again through
     * checkDrawerPosition.
     */
    private int mLastDrawerPosition = -1;

    /**
     * If the current fragment exposes a FloatingButtonsManager, the manager sees the touch first.
     * When it returns true, the short-circuit OR skips super, so normal view dispatch never
     * receives the event. When it returns false, or there is no manager, the event dispatches
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mFragment instanceof FloatingButtonsContainer) {
            FloatingButtonsManager manager = ((FloatingButtonsContainer) mFragment).getFloatingButtonsManager();

            if (manager == null) {
                return super.dispatchTouchEvent(ev);
            }

            return manager.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Removes collection entries in place, using the iterator so removal during iteration does not
     * throw ConcurrentModificationException. It returns the same list object, so the caller's list
     * (mMenuList in loadGenresActivity) also loses those entries.
     */
    protected ArrayList<MenuListEntity> getCategoriesWithoutCollections(ArrayList<MenuListEntity> menuList) {

        Iterator<MenuListEntity> iterator = menuList.iterator();

        while (iterator.hasNext()) {

            MenuListEntity menuListEntity = iterator.next();

            if (menuListEntity.isCollections())
                iterator.remove();
        }

        return menuList;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Walks the attached fragments in attach order and looks for live ones in the same container
     * id as mFragment. Each such fragment seen before mFragment's own entry becomes the candidate,
     * and mFragment's entry is removed. Example: attached [A(id 5), B(id 5)] with mFragment = B
     * gives result A, B's entry is dropped, and mFragment becomes A. Removing during the for-each
     * works only because of the immediate break. mFragment must be non-null here.
     */
    public void revertFragment() {
        Fragment result = mFragment;
        for (WeakReference<Fragment> saved : mAttachedFragments) {
            Fragment fragment = saved.get();
            if (fragment != null && fragment.getId() == mFragment.getId()) {
                if (fragment == mFragment) {
                    mAttachedFragments.remove(saved);
                    break;
                } else {
                    result = fragment;
                }
            }
        }
        mFragment = result;
    }

    /**
     * Records every fragment in attach order; revertFragment depends on this order to find the
     * previous one.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        mAttachedFragments.add(new WeakReference<>(fragment));
    }

    /**
     * Persists both selected-genre positions synchronously with commit. Because onResume calls
     * this, the stored values are rewritten on every resume with whatever the fields hold.
     */
    protected void resetSelectedGenres(){
        SharedPreferences preferences = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        preferences.edit().putInt("GenreSelectionActivity.SELECTED_POSITION", mSelectedGenresActivityPosition).commit();
        preferences.edit().putInt("GenresFragment.SELECTED_POSITION", mSelectedGenresFragmentPosition).commit();
    }

    /**
     * Request code 1 is the one onActivityResult matches. The filtered list is passed through the
     * Serializable overload of putExtra, and mMenuList must already exist, which
     * configureGenresMenu guarantees.
     */
    protected void loadGenresActivity() {
        Intent intent = new Intent(this, GenreSelectionActivity.class);
        intent.putExtra("OLLTV.GenreSelectionActivity.MENU_LIST", getCategoriesWithoutCollections(mMenuList));
        startActivityForResult(intent, 1);
    }

    /**
     * Genre state is persisted first, then any drawer highlight requested while the activity was
     * away is applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetSelectedGenres();
        checkDrawerPosition();
    }

    /**
     * Converts pixels to dp by dividing by density. For example, 1080 px wide at density 3.0 logs
     * a width of 360 dp.
     */
    protected void logDisplayMetrics() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpHeight = metrics.heightPixels / metrics.density;
        float dpWidth = metrics.widthPixels / metrics.density;

        Log.i(TAG, "DP height " + dpHeight);
        Log.i(TAG, "DP width " + dpWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, because binding looks the annotated ids
        // up in the inflated view hierarchy.
        setContentView(R.layout.activity_main_phone);
        unbinder = ButterKnife.bind(this);

        OtherUtils.setProgressBarColorVf(this, new ProgressBar[]{mProgressBar});

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbarRoot.getLayoutParams();
        // Clearing the scroll flags keeps the toolbar root fixed instead of scrolling off with the
        // content.
        params.setScrollFlags(0);

        setSupportActionBar(mToolbar);
        // Copies the bound views into the superclass's own fields of the same names, so the
        // parent's logic works on the same views.
        super.actionBarLogoPhone = actionBarLogoPhone;
        super.mSearchContentFrame = mSearchContentFrame;
        mParentalProtectManager = new ParentalProtectManager();
        configureActionBar();
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mListSlidermenu, mDrawerLayout);

        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();

        mNetworkManager = NetworkManager.getFromContext(this);
        displayMetrics = getResources().getDisplayMetrics();
        logDisplayMetrics();

        mAppbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d(TAG, "appBar onStateChanged " + state.name());
            }
        });

        // Swiping between pager pages is allowed only when the feature manager requests the new
        // UI.
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            getViewPager().setPagingEnabled(false);
        }
        // Any exception from cast setup is swallowed, so the activity still starts when casting
        // cannot be configured.
        try {
            createMediaRouteButton();

            setUpCastMiniController();
        } catch (Exception e) {
            // cast setup failures are ignored
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the ButterKnife bindings; bound view fields must not be used after this point.
        unbinder.unbind();
    }

    /**
     * Inflates the cast mini controller stub and stores the fragment view's initial visibility as
     * its tag. On every layout pass where that view is visible, the controller is hidden in
     * landscape and shown in portrait. When the view is not visible, the controller's visibility
     * is left as it is.
     */
    private void setUpCastMiniController() {
        ViewStub castViewStub = findViewById(R.id.cast_minicontroller);
        castViewStub.inflate();
        mCastMiniControllerFragment.setTag(mCastMiniControllerFragment.getVisibility());

        mCastMiniControllerFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                if (mCastMiniControllerFragment != null && mCastMiniControllerFragment.getVisibility() == View.VISIBLE) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mCastController.setVisibility(View.GONE);
                    } else {
                        mCastController.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public AppBarLayout getAppbar() {
        return mAppbar;
    }

    protected void configureSlideMenu(final ListView mSlideMenu, final DrawerLayout mDrawerLayout) {

        // The drawer items come from the feature manager's slide menu builder, so the menu
        // contents depend on the active feature set.
        mNavDrawerListAdapter = new NavDrawerListAdapter(this,
                AppFactory.getFeatureManager().getSlideMenuBuilder().getSlideMenuItems(this));
        mSlideMenu.setAdapter(mNavDrawerListAdapter);
        mSlideMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSlideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Log.i(TAG, "mCurrentDrawerPosition  position " + position);
                // The clicked row is checked and the adapter is refreshed so the highlight redraws
                // before the drawer closes and the item's activity starts.
                mSlideMenu.setItemChecked(position, true);

                mDrawerLayout.closeDrawers();
                mNavDrawerListAdapter.notifyDataSetChanged();

                NavDrawerItem item = (NavDrawerItem) mNavDrawerListAdapter.getItem(position);
                // Each drawer item opens its own activity through a new Intent; drawer items never
                // swap fragments inside this activity.
                Intent startIntent = new Intent(ContentActivityPhone.this, item.getActivityClass());
                startActivity(startIntent);
            }
        });
    }

    public abstract void reConfigureTabs();

    public CustomViewPager getViewPager() {
        return mViewPager;
    }

    protected void configureTabs(List<String> titles) {
        // The adapter pairs each title with the mFragments entry at the same index, and
        // setupWithViewPager builds the tabs from the adapter's titles.
        tabsFragmentPagerAdapter = new TabsFragmentPagerAdapter(getSupportFragmentManager(), titles, mFragments);
        mViewPager.setAdapter(tabsFragmentPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * Adds exactly two tabs directly to the TabLayout with no pager attached; GRAVITY_FILL spreads
     * them across the full width.
     */
    protected void configureTabs(final String leftTitle, final String rightTitle) {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addTab(tabLayout.newTab().setText(leftTitle));
        tabLayout.addTab(tabLayout.newTab().setText(rightTitle));
    }

    /**
     * Load fragment to the support fragmentManager, without BackstackEntry
     * (Thus trying to press [Back] from newly opened fragment -> it will NOT be removed)
     */
    public void loadFragmentNoBackstack(Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragment = newFragment;
        transaction.replace(R.id.fragment_placeholder, mFragment)
                .commitAllowingStateLoss();
        expandAppBar();
    }

    /**
     * Reloads inside the pager root fragment at the given index instead of the placeholder;
     * position must be a valid index into mFragments.
     */
    public void loadFragmentNoBackstack(Fragment fragment, int position) {
        mFragment = fragment;
        mFragments.get(position).reloadFragment(mFragment);
        expandAppBar();
    }

    /**
     * The argument is written to mFragment before the transaction. Unlike the other loaders this
     * one uses commit(), which throws IllegalStateException if called after the activity state has
     * been saved.
     */
    public void loadFragment(Fragment fragment, String argKey, Serializable argValue) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragment = fragment;
        setSerializableToFragment(argKey, argValue);
        transaction.replace(R.id.fragment_placeholder, mFragment).addToBackStack(null)
                .commit();
        expandAppBar();
    }

    /**
     * commitAllowingStateLoss avoids that exception, but the change can be lost if the activity
     * state is later restored.
     */
    public void loadFragment(Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragment = newFragment;
        transaction.replace(R.id.fragment_placeholder, newFragment).addToBackStack(null)
                .commitAllowingStateLoss();
        expandAppBar();
    }

    /**
     * Despite the name, no back-stack entry is added, so Back will not return to the previous
     * fragment.
     */
    public void loadFragment(Fragment fragment, String argKey, String argValue) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mFragment = fragment;
        setStringArgToFragment(argKey, argValue);
        transaction.replace(R.id.fragment_placeholder, mFragment)
                .commitAllowingStateLoss();
        expandAppBar();
    }

    /**
     * Sets the argument on mFragment, then asks the pager root fragment at position to show it.
     */
    public void loadFragment(Fragment fragment, String argKey, String argValue, int position) {
        mFragment = fragment;
        setStringArgToFragment(argKey, argValue);
        mFragments.get(position).reloadFragment(mFragment);
        expandAppBar();
    }

    /**
     * mFragment is not updated here. The back-stack entry has no name, so the listener from
     * getListener skips it when it is on top.
     */
    public void loadContentFragment(Fragment fragment, ChannelVideoItemEntity entity) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setParcelableToFragment(fragment, "entity", entity);
        transaction.replace(R.id.fragment_placeholder, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
        expandAppBar();
    }

    public void loadContentFragmentAddToBackStack(Fragment fragment, ChannelVideoItemEntity entity) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setParcelableToFragment(fragment, "entity", entity);
        // The entry is named with the fragment's simple class name, which is what getListener
        // matches to choose the drawer highlight.
        transaction.replace(R.id.fragment_placeholder, fragment).addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        expandAppBar();
    }

    /**
     * A null entity skips setting arguments. Paging is turned off after the nested reload so a
     * swipe cannot move away from the fragment shown inside the pager page.
     */
    public void loadContentFragment(Fragment fragment, ChannelVideoItemEntity entity, int position) {
        if (entity != null) {
            setParcelableToFragment(fragment, "entity", entity);
        }
        mFragments.get(position).reloadFragmentWithBackTrace(fragment);
        getViewPager().setPagingEnabled(false);
        expandAppBar();
    }

    /**
     * Each argument setter either adds to the existing Bundle or creates a new one holding only
     * this key. The no-fragment variants all act on mFragment, so it must be assigned first.
     */
    public void setIntArgToFragment(String key, int value) {
        Bundle args = mFragment.getArguments();
        if (args == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(key, value);
            mFragment.setArguments(bundle);
        } else {
            args.putInt(key, value);
            mFragment.setArguments(args);
        }
    }

    public void setBoolArgToFragment(String key, boolean value) {
        Bundle args = mFragment.getArguments();
        if(args == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(key, value);
            mFragment.setArguments(bundle);
        } else {
            args.putBoolean(key, value);
            mFragment.setArguments(args);
        }
    }

    public void setStringArgToFragment(String key, String value) {
        Bundle args = mFragment.getArguments();
        if(args == null) {
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            mFragment.setArguments(bundle);
        } else {
            args.putString(key, value);
            mFragment.setArguments(args);
        }
    }

    public void setSerializableToFragment(String key, Serializable value) {
        Bundle args = mFragment.getArguments();
        if(args == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(key, value);
            mFragment.setArguments(bundle);
        } else {
            args.putSerializable(key, value);
            mFragment.setArguments(args);
        }
    }

    /**
     * Delegates to the two-argument form, targeting mFragment.
     */
    public void setParcelableToFragment(String key, ChannelVideoItemEntity entity) {
        setParcelableToFragment(mFragment, key, entity);
    }

    public void setParcelableToFragment(Fragment fragment, String key, ChannelVideoItemEntity entity) {
        Bundle args = fragment.getArguments();
        if(args == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(key, entity);
            fragment.setArguments(bundle);
        } else {
            args.putParcelable(key, entity);
            fragment.setArguments(args);
        }
    }

    /**
     * Replaces the whole argument Bundle, discarding any keys set earlier through the other
     * setters.
     */
    public void setArgumentsToFragment(Bundle args) {
        mFragment.setArguments(args);
    }


    /**
     * Always reloads mFragment into the pager root at index 1 with a back trace, after disabling
     * paging; mFragments needs at least two entries.
     */
    public void loadFragment() {
        getViewPager().setPagingEnabled(false);
        mFragments.get(1).reloadFragmentWithBackTrace(mFragment);
    }

    public void setSerializableToFragment(Fragment fragment, String key, Serializable value) {
        Bundle args = fragment.getArguments();
        if(args == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(key, value);
            fragment.setArguments(bundle);
        } else {
            args.putSerializable(key, value);
            fragment.setArguments(args);
        }
    }

    public void setToolbarVisible(boolean isVisible) {
        if (isVisible) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only after the parental check grants access, or directly when no check is required.
     */
    private void onGenreItemAccessProvided(int position) {
        mPrevGenrePosition = position;
    }

    /**
     * Subclasses override this to return false and skip the parental access check for genre items.
     */
    protected boolean menuItemsRequireParentalCheck() {
        return true;
    }

    /**
     * Each tab visibility method below toggles the same TabLayout, guarded against a null binding.
     */
    @Override
    public void showTabs() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAllNavItemsTop() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAllNavItemsTop() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTabItemsTop() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTabItemsTop() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void createMediaRouteButton() {

    }

    @Override
    public void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
        setIsCustomTitleEnabled(false);
    }

    /**
     * The custom-title flag is restored from mCustomTitleEnabled before the toolbar becomes
     * visible; hideToolbar disables the custom title while hiding.
     */
    @Override
    public void showToolbar() {
        setIsCustomTitleEnabled(mCustomTitleEnabled);
        mToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the list on first use, then clears and refills it, so the same list instance is kept
     * across calls. loadGenresActivity relies on mMenuList being non-null.
     */
    @Override
    public void configureGenresMenu(List entities) {
        if (mMenuList == null) {
            mMenuList = new ArrayList<>();
        }
        mMenuList.clear();
        mMenuList.addAll(entities);
    }

    @Override
    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * If the current fragment's floating-buttons popup is showing, it is hidden so it is not left
     * open while the activity is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mFragment instanceof FloatingButtonsContainer) {
            FloatingButtonsManager manager = ((FloatingButtonsContainer) mFragment).getFloatingButtonsManager();
            if (manager != null && manager.getPopupWindow() != null && manager.getPopupWindow().isShowing()) {
                manager.hideMenu(false);
            }
        }
    }

    @Override
    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a new listener on each call, and each one opens the genre selection screen.
     */
    public View.OnClickListener getOnGenresClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGenresActivity();
            }
        };
    }

    /**
     * Treats the clicked item as a MediaEntity and asks the parental manager for access. The
     * position is captured as final, so the callback records it once access is granted, which may
     * happen after this method returns.
     */
    protected class GenresListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (menuItemsRequireParentalCheck()) {
                MediaEntity entity = (MediaEntity) parent.getItemAtPosition(position);
                ParentalAccessCallback callback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        onGenreItemAccessProvided(position);
                    }
                };
                mParentalProtectManager.getAccessTo(entity, ContentActivityPhone.this, callback);
            } else {
                onGenreItemAccessProvided(position);
            }
        }
    }

    public void hideInFragment() {
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return mSearchContentFrame;
    }

    @Override
    public View getRootLayout() {
        return mRoot;
    }

    /**
     * Handles only request code 1 from loadGenresActivity; a missing extra falls back to -1. data
     * is read without a null check when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mSelectedGenresActivityPosition = data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", -1);
            mSelectedGenresFragmentPosition = data.getIntExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", -1);
        }
    }

    /**
     * Expands with animation, and only when the app bar exists and ApplicationUtils reports it as
     * collapsed.
     */
    public void expandAppBar() {
        AppBarLayout appBar = getAppbar();

        if (appBar != null && ApplicationUtils.isAppBarCollapsed(this, appBar)) {
            appBar.setExpanded(true, true);
        }
    }

    public boolean isFirstTab() {
        return true;
    }

    /**
     * Reads the name of the top back-stack entry. Unnamed entries and an empty stack leave
     * currentFragment and the drawer unchanged. Example: after loadContentFragmentAddToBackStack
     * with a TvPlayerFragment, the tag "TvPlayerFragment" selects the TV menu position. The home
     * tag also refreshes the action bar's main state. The caller must register the returned
     * listener with a FragmentManager.
     */
    public FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();

                if (manager != null && manager.getBackStackEntryCount() >= 1) {
                    FragmentManager.BackStackEntry backStackEntry = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
                    String tag = backStackEntry.getName();

                    if (tag != null) {
                        currentFragment = tag;
                        if (tag.equals(TVChannelsContentFragment.class.getSimpleName()) || tag.equals(TvPlayerFragment.class.getSimpleName())) {
                            setDrawerSelectedItem(AppFactory.getFeatureManager().getTvPhoneMenuPosition());
                        } else if (tag.equals(HomeScreenPhoneFragment.class.getSimpleName())) {
                            updateActionBarMainState();
                            setDrawerSelectedItem(AppFactory.getFeatureManager().getHomePhoneMenuPosition());
                        } else if (tag.equals(NewVLOtherFragment.class.getSimpleName())
                                || tag.equals(NewVLCollectionFragment.class.getSimpleName())
                                || tag.equals(NewVLCollectionContentFragment.class.getSimpleName())) {
                            setDrawerSelectedItem(AppFactory.getFeatureManager().getVideoPhoneMenuPosition());
                        } else if (tag.equals(FootballMatchCardFragmentPhone.class.getSimpleName())) {
                            setDrawerSelectedItem(AppFactory.getFeatureManager().getFootballPhoneMenuPosition());
                        }
                    }
                }
            }
        };
    }

    /**
     * The position is remembered even when the list is not bound, so onResume can apply it later.
     */
    protected void setDrawerSelectedItem(int position) {
        mLastDrawerPosition = position;
        if (mListSlidermenu != null) {
            mListSlidermenu.setItemChecked(position, true);
        }
    }

    /**
     * Applies a pending highlight once, then clears it to the sentinel. mListSlidermenu must be
     * bound here.
     */
    private void checkDrawerPosition() {
        if (mLastDrawerPosition != NO_DRAWER_POSITION) {
            mListSlidermenu.setItemChecked(mLastDrawerPosition, true);
            mLastDrawerPosition = NO_DRAWER_POSITION;
        }
    }
}
