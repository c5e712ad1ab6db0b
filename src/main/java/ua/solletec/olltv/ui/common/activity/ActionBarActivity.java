/*
 * Base activity for screens that have a drawer and an action bar. It switches the home toggle
 * between hamburger and arrow, runs a search mode that hides the root layout behind a search
 * fragment with an input field in the action bar, and picks whether the logo or a title is shown.
 * It also keeps a radio mini-player line in step with radio broadcasts. onCreate restores API
 * params and registers the "removed" receiver, onResume and onPause pair the state and info
 * receivers, and onStop saves the params again. Back and home presses close the keyboard or search
 * before doing a normal back. The feature manager's new-UI flag and DeviceDetector.isSmart choose
 * between an animated toggle and swapped indicator drawables, and between a custom title view and
 * the platform title.
 */
package ua.solletec.olltv.ui.common.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.ChangeGenresMenuState;
import ua.solletec.olltv.event.BackFromScreenEvent;
import ua.solletec.olltv.event.BannerChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.activity.MusicActivityPhone;
import ua.solletec.olltv.ui.phone.activity.VLActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.home.HomeScreenPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.search.SearchFragmentPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.fragments.search.SearchFragment;
import ua.solletec.olltv.utils.ApiParamsManager;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.RadioPlayer;

/**
 * Subclasses provide getRootLayout and must call configureDrawerLayout before onPostCreate when
 * the new UI is off, because onPostCreate calls mDrawerToggle.syncState with no null check.
 */
public abstract class ActionBarActivity extends ErrorHandlerActivity
        implements CommonFragment.SearchBehaviorConfigurator
{

    private static final String TAG = ActionBarActivity.class.getSimpleName();

    /**
     * Length in milliseconds of both toggle animations, hamburger to arrow and back.
     */
    private static final long TOGGLE_ANIMATION_DURATION = 400;

    protected DrawerLayout mDrawerLayout;

    protected ActionBarDrawerToggle mDrawerToggle;

    private DeviceDetector deviceDetector;

    protected View mMiniPlayerLine;

    protected TextView mMiniPlayerText;

    protected View mMiniPlayerRoot;

    protected ImageView mMiniPlayerButton;

    /**
     * Last play state read from either the radio state broadcast or the radio info broadcast.
     */
    protected boolean mIsRadioPlaying;

    /**
     * Holds the result of MainActivity.muteVideo(), captured when search first opens from a
     * MainActivity.
     */
    protected boolean mResotreMiniTvSound;

    /**
     * False between onPause and onResume; onBackPressed and onHomePressed do nothing while it is
     * false.
     */
    protected boolean mActivityAlive;

    /**
     * When true, onBackPressed still posts BackFromScreenEvent but skips the default back
     * handling.
     */
    protected boolean mBackPressedDelegated;

    protected boolean mCustomTitleEnabled;

    /**
     * True from showSearchFragment until reConfigActionBar; OllTvApplication.isSearchShowing
     * mirrors it.
     */
    protected boolean isSearchShowing;

    /**
     * When false, onCreateOptionsMenu adds no search menu.
     */
    protected boolean isSearchNeed = true;

    protected MenuItem mMediaRouteButton;

    /**
     * Set when search forces the soft keyboard up or the field is tapped, and cleared by
     * hideKeyboard(EditText); back closes the keyboard before it leaves search.
     */
    protected boolean isKeyboardShowing;

    /**
     * Search field taken from the action_bar_search custom view; it stays null until search has
     * been opened once.
     */
    protected EditText mInputField;

    /**
     * Search menu item that is hidden while search is open; reConfigActionBar shows it again.
     */
    private MenuItem menuItem;

    protected FrameLayout mSearchContentFrame;

    private View mSearchFragmentLayout;

    protected Fragment mSearchFragment;

    /** Set while a content screen is shown; the toggle is then shown as an arrow. */
    protected boolean mIsShowingContent;

    /**
     *  When not set, content screens show a back title instead of the toolbar logo.
     */
    protected boolean mIsShowingToolbarLogo;

    private String mCustomTitle;

    private boolean mCastConnected;

    /**
     * Set once the arrow animation reaches 1.0, or at once on the new-UI path. While it is set,
     * drawer callbacks do not redraw the toggle and home acts as back.
     */
    protected boolean isToggleAsArrow;

    /**
     * Home presses are swallowed while this is set, so a second tap cannot start a competing
     * animation.
     */
    protected boolean isToggleAnimInProgress;

    /**
     * Logo view that setLogoVisibility toggles on smart devices; it may be null.
     */
    protected View actionBarLogoPhone;

    /**
     * Static display size in raw pixels, overwritten by every onCreate.
     */
    public static float mPixelHeight;

    public static float mPixelWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        deviceDetector = new DeviceDetector();

        mActivityAlive = true;
        // This prefs file is the one onStop writes to, so params saved on stop come back on the
        // next create.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        ApiParamsManager.restoreParams(sharedPreferences);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mPixelHeight = dm.heightPixels;
        mPixelWidth = dm.widthPixels;
        Log.i(TAG, "DP height " + dm.heightPixels / dm.density);
        Log.i(TAG, "DP width " + dm.widthPixels / dm.density);
        // Language is set from the same prefs before any receiver can update views.
        LanguageController.configureLanguage(getSharedPreferences(
                "XTRA.TV.PREFS.FILE", MODE_PRIVATE), getResources());
        // Registered for the whole lifetime of the activity and unregistered in onDestroy, unlike
        // the two receivers that are paired in onResume and onPause.
        registerReceiver(radioRemovedBroadCastReceiver, new IntentFilter(
                "radio.state.changed.removedxtra"));

        // configureCast runs only when the feature manager enables casting.
        if (AppFactory.getFeatureManager().chromeCastEnable()) {
            configureCast();
        }
    }

    private void logChromecastSetupException(Throwable cause) {
        try {
            int versionCode = getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook that subclasses override; onCreate calls it only when casting is enabled.
     */
    protected void configureCast() {
    }

    public boolean isCastConnected() {
        return mCastConnected;
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        SharedPreferences sharedPreferences = getSharedPreferences(
                "XTRA.TV.PREFS.FILE", MODE_PRIVATE);
        // Saves the API params into the prefs file that onCreate restores from.
        ApiParamsManager.savePreferences(sharedPreferences);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Adds application singleton state to the bundle so it can be restored after the process
        // is recreated.
        ApplicationUtils.saveSingletonStates(outState);
    }

    public ImageView getMiniPlayerButton()
    {
        return mMiniPlayerButton;
    }

    /**
     * Shows the line only if the radio entity is shown. The button is activated when the radio
     * plays but never deactivated here; the broadcast receivers do that.
     */
    public void showMiniPlayer()
    {
        if (RadioPlayer.getEntity(this).isShown())
        {
            mMiniPlayerLine.setVisibility(View.VISIBLE);
            mMiniPlayerRoot.setVisibility(View.VISIBLE);
            if (RadioPlayer.getEntity(this).isPlaying())
            {
                mMiniPlayerButton.setActivated(true);
            }
        }
    }

    /**
     * Must be called before configureMiniPlayer or either updateMiniPlayerTitle overload, since
     * those use these views without null checks.
     */
    protected void setMiniPlayerLayouts(ImageView miniPlayerButton, TextView miniPlayerText,
            View miniPlayerLine, View miniPlayerRoot)
    {
        this.mMiniPlayerRoot = miniPlayerRoot;
        this.mMiniPlayerLine = miniPlayerLine;
        this.mMiniPlayerText = miniPlayerText;
        this.mMiniPlayerButton = miniPlayerButton;

    }

    protected void setMiniPlayerListener()
    {
        mMiniPlayerButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Starts the background radio first, then broadcasts the play/pause toggle for it
                // to act on.
                Navigator.startRadioBackground(ActionBarActivity.this);

                sendBroadcast(new Intent(
                        "Oll.Radio.Remote.Views.Broadcast.PlayPausextra"));
            }
        });
    }

    public void updateMiniPlayerTitle()
    {
        mMiniPlayerText.setText(RadioPlayer.getEntity(this).getTitle());
    }

    public void updateMiniPlayerTitle(String title)
    {
        mMiniPlayerText.setText(title);
    }

    protected void configureMiniPlayer()
    {
        // The listener comes first, then visibility, then the title read from the radio entity.
        setMiniPlayerListener();
        showMiniPlayer();
        updateMiniPlayerTitle();
    }

    /**
     * Use when adding fragment.
     *
     * @return View where to put fragment.
     */
    public abstract View getRootLayout();

    public String getCustomTitle()
    {
        return mCustomTitle;
    }

    @Override
    public void setCustomTitle(String customTitle)
    {
        mCustomTitle = customTitle;
    }

    private void hideKeyboard(EditText editText)
    {
        // editText must be non-null; the flag is cleared even if no keyboard was up.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        isKeyboardShowing = false;
    }

    /**
     * Leaves search mode and rebuilds the action bar for the current screen. mInputField and
     * menuItem must already be set, so it is only reached after search has been opened.
     */
    protected void reConfigActionBar()
    {

        hideKeyboard(mInputField);

        getSearchFragmentLayout().setVisibility(View.GONE);

        // When the trial banner is enabled and due, leaving search shows it again and restarts its
        // timer.
        if(AppFactory.getFeatureManager().trialBannerEnabled()) {
            if (BannerManager.Companion.needToShowBanner()){
               BusWrapper.INSTANCE.post(new BannerChangeEvent(true, false));
                OllTvApplication.startBannerTimer();
            }
        }
        isSearchShowing = false;
        OllTvApplication.isSearchShowing = false;
        // Re-enables the genres menu that showSearchFragment disabled.
        BusWrapper.INSTANCE.post(new ChangeGenresMenuState(true));

        if (getRootLayout() != null)
        {
            getRootLayout().setVisibility(View.VISIBLE);
        }

        menuItem.setVisible(true);

        // Content screens keep the arrow; other screens go back to the hamburger.
        if (mIsShowingContent)
        {
            updateToggleToArrow();
        }
        else
        {
            updateToggleToHamburger();
        }
        // Undoes the LOCKED_CLOSED lock set when search was opened.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(false);

            setLogoVisibility(View.VISIBLE);

            setIsCustomTitleEnabled(false);
            // Content without a toolbar logo shows a back title instead of the logo. The stored
            // custom title is used if there is one, otherwise the R.string.back text.
            if (mIsShowingContent && !mIsShowingToolbarLogo)
            {
                getSupportActionBar().setDisplayShowCustomEnabled(false);

                setLogoVisibility(View.GONE);

                setIsCustomTitleEnabled(true);
                String title = mCustomTitle;

                if (title == null)
                {
                    title = getResources().getString(R.string.back);
                }
                setAndShowCustomTitle(title);
            }
        }
    }

    @Override
    public void configureActionBar()
    {
        // Skipped while search is open so the search custom view is not replaced.
        if (getSupportActionBar() != null && !isSearchShowing)
        {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            setIsCustomTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(false);

            setLogoVisibility(View.VISIBLE);
        }
    }

    public boolean isSearchShowing()
    {
        return isSearchShowing;
    }

    /**
     * Returns to the logo state and, only if the toggle is currently an arrow, animates it back to
     * a hamburger.
     */
    public void updateActionBarMainState()
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            setIsCustomTitleEnabled(false);
            setLogoVisibility(View.VISIBLE);
        }
        if (isToggleAsArrow)
        {
            animateArrowToHamburger();
        }
    }

    protected void configureDrawerLayout(DrawerLayout mDrawerLayout)
    {
        this.mDrawerLayout = mDrawerLayout;
        mDrawerLayout.setScrimColor(ContextCompat.getColor(getApplicationContext(),
                R.color.slide_menu_background_below));
        // On the new UI on a smart device no toggle is built and mDrawerToggle stays null; the
        // home press then opens the drawer directly.
        if (AppFactory.getFeatureManager().isNewUINeeded() && deviceDetector.isSmart(this)) {
            return;
        }
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open,
                R.string.drawer_close)
        {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view)
            {
                // While the toggle is an arrow, drawer events are not passed on, so sliding the
                // drawer does not turn the arrow back into a hamburger.
                if(!isToggleAsArrow) {
                    super.onDrawerClosed(view);
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView)
            {
                if(!isToggleAsArrow) {
                    super.onDrawerOpened(drawerView);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if(!isToggleAsArrow) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            }

        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mActivityAlive = false;
        // Pairs with the registrations in onResume.
        unregisterReceiver(radioStateBroadCastReceiver);
        unregisterReceiver(radioInfoBroadCastReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The application keeps this as the current activity.
        OllTvApplication.setCurrentActivity(this);
        mActivityAlive = true;
        registerReceiver(radioStateBroadCastReceiver,
                new IntentFilter("radio.state.changed.broadcastxtra"));

        registerReceiver(radioInfoBroadCastReceiver, new IntentFilter(
                "Oll.Radio.Remote.Views.Broadcast.RadioInfoxtra"));

        // Asks for current radio info; the reply arrives at radioInfoBroadCastReceiver, which
        // calls loadRadioInfo to fill the mini-player.
        sendBroadcast(new Intent(
                "Oll.Radio.Remote.Views.Broadcast.RadioInfoRequestxtra"));

    }

    @Override
    protected void onDestroy()
    {
        // Unregistered before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(radioRemovedBroadCastReceiver);
        super.onDestroy();

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (!AppFactory.getFeatureManager().isNewUINeeded() && deviceDetector.isSmart(this)) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_search)
        {
            // Locks the drawer closed so it cannot be swiped open during search.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            item.setVisible(false);
            // Kept so reConfigActionBar can show the item again.
            menuItem = item;
            showSearchFragment();

        }

        if (item.getItemId() == android.R.id.home)
        {
            // Ignores home while a toggle animation runs.
            if(isToggleAnimInProgress) {
                return true;
            }

            if (isToggleAsArrow)
            {

                    // With an arrow, home acts as back, and it also closes search if search is
                    // open.
                    onHomePressed();

                    return true;

            }
            else
            {
                // New UI: mDrawerToggle may be null here, so the drawer is opened directly.
                if (AppFactory.getFeatureManager().isNewUINeeded()) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                    return true;
                } else {
                    return mDrawerToggle.onOptionsItemSelected(item);
                }

            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves search if search or the keyboard is open. Otherwise it calls the default back
     * directly, which skips BackFromScreenEvent and the mBackPressedDelegated check in
     * onBackPressed.
     */
    protected void onHomePressed()
    {
        if (!isActivityAlive())
            return;

        OllTvApplication.Feedback.INSTANCE.invokeForm();

        if (isSearchShowing || isKeyboardShowing)
        {

            reConfigActionBar();
        }
        else
        {
            super.onBackPressed();

        }
    }

    /**
     * Drives mDrawerToggle.onDrawerSlide from 0 to 1 to morph the icon. isToggleAsArrow is set
     * only at 1.0, so drawer callbacks still reach the toggle during the animation. On the new UI
     * the indicator drawable is swapped at once.
     */
    public void animateHamburgerToArrow() {
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            isToggleAnimInProgress = true;
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float slideOffset = (Float) valueAnimator.getAnimatedValue();
                    mDrawerToggle.onDrawerSlide(mDrawerLayout, slideOffset);
                    if (slideOffset == 1.0f) {
                        isToggleAsArrow = true;
                        isToggleAnimInProgress = false;
                    }
                }
            });
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(TOGGLE_ANIMATION_DURATION);
            anim.start();
        } else {
            isToggleAsArrow = true;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_icon);
            }
        }
    }

    /**
     * Unlike the forward animation, this clears isToggleAsArrow before animating, so drawer
     * callbacks reach the toggle again at once. The busy flag clears when the value reaches 0.
     */
    public void animateArrowToHamburger()
    {

        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            isToggleAnimInProgress = true;
            ValueAnimator anim = ValueAnimator.ofFloat(1, 0);
            isToggleAsArrow = false;
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float slideOffset = (Float) valueAnimator.getAnimatedValue();
                    if (mDrawerToggle != null) {
                        mDrawerToggle.onDrawerSlide(mDrawerLayout, slideOffset);
                    }
                    if (slideOffset == 0.0f) {
                        isToggleAnimInProgress = false;
                    }
                }
            });
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(TOGGLE_ANIMATION_DURATION);
            anim.start();
        } else {
            isToggleAsArrow = false;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_horizontal);
            }
        }
    }

    /**
     * Builds a new search fragment each time: the tablet or phone variant, chosen by the isTablet
     * boolean resource.
     */
    private void showSearchFragment()
    {
        if (getResources().getBoolean(R.bool.isTablet))
        {
            mSearchFragment = new SearchFragment();
        }
        else
        {
            mSearchFragment = new SearchFragmentPhone();
        }

        if (getSupportActionBar() != null)
        {

            updateToggleToArrow();

            getSupportActionBar().setDisplayShowCustomEnabled(true);

            // setLogoVisibility may set its own custom view, so it must run before
            // action_bar_search is set below, or the logo layout would replace the search field.
            setLogoVisibility(View.GONE);

            setIsCustomTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.action_bar_search);
            mInputField = (EditText) getSupportActionBar().getCustomView().findViewById(
                    R.id.search_field);
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // Forces the soft keyboard up for the new search field.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
            isKeyboardShowing = true;
            mInputField.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    isKeyboardShowing = true;
                }
            });

            // Mutes the video only on the first open; a repeat open while search is showing keeps
            // the stored restore flag.
            if (this instanceof MainActivity && !isSearchShowing)
            {
                mResotreMiniTvSound = ((MainActivity) this).muteVideo();
            }

            if (getSearchFragmentLayout() != null)
            {
                getSearchFragmentLayout().setVisibility(View.VISIBLE);
            }
            if (getRootLayout() != null)
            {
                getRootLayout().setVisibility(View.GONE);
            }
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // Replaces any earlier search fragment in search_content_frame.
            transaction.replace(R.id.search_content_frame, mSearchFragment);
            transaction.commit();
            isSearchShowing = true;

            OllTvApplication.isSearchShowing = true;

            BusWrapper.INSTANCE.post(new ChangeGenresMenuState(false));

            mInputField.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {

                    // Done only hides the keyboard; search stays open until back or home.
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        hideKeyboard(mInputField);
                        return true;
                    }
                    return false;
                }
            });

            mInputField.requestFocus();
            ImageView searchButton = (ImageView) getSupportActionBar().getCustomView().findViewById(
                    R.id.clear_button);

            searchButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clears the text and the fragment's results only when there is text. Any
                    // fragment that is not the tablet SearchFragment is cast to
                    // SearchFragmentPhone.
                    if (mInputField.getText().length() > 0)
                    {
                        mInputField.setText(null);
                        // clear result set;
                        if(mSearchFragment instanceof SearchFragment)
                        {
                            ((SearchFragment) mSearchFragment).clearSearchData();
                        }
                        else
                        {
                            ((SearchFragmentPhone) mSearchFragment).clearSearchData();
                        }
                    }

                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {

        // No search menu for VLActivityPhone or MusicActivityPhone while they show content.
        if (isSearchNeed &&
                !((this instanceof VLActivityPhone && isShowingContent()) ||
                        (this instanceof MusicActivityPhone && isShowingContent()))) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
            final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

            // If the menu is rebuilt while search is open, the item stays hidden and is remembered
            // for reConfigActionBar.
            if (isSearchShowing)
            {
                menuItem = searchMenuItem;
                menuItem.setVisible(false);
            }

            if (searchMenuItem != null) {
                // The item has an action view, so its clicks are sent to onOptionsItemSelected by
                // hand.
                searchMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(searchMenuItem);
                    }
                });

            }

            setUpTitleMargin(menu.size());

            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * New UI on smart devices only: the title gets a 53dp left margin and a right margin of one
     * actionBarSize per menu item. For example, a 112px action bar size with 2 items gives 224px
     * on the right.
     */
    public void setUpTitleMargin(int menuSize) {
        if (AppFactory.getFeatureManager().isNewUINeeded() && deviceDetector.isSmart(this)) {
            TextView textView = (TextView) findViewById(tv.xtra.app.R.id.custom_title);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
            TypedArray tv = getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
            int width = (int) tv.getDimension(0, 0);
            tv.recycle();
            lp.setMargins(getPixelsByDP(53), 0, width * menuSize, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            if (textView != null) {
                textView.setLayoutParams(lp);
            }
        }
    }

    private int getPixelsByDP(float dps) {
        // Converts dp to pixels and truncates; for example, 53dp at density 1.5 is 79.5, which
        // becomes 79.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  dps, getResources().getDisplayMetrics());
    }

    /**
     * Each press does one step: hide the keyboard, else leave search, else post
     * BackFromScreenEvent and do the default back unless it is delegated. With search and keyboard
     * both open, it takes two presses to leave search.
     */
    @Override
    public void onBackPressed()
    {
        if (!isActivityAlive())
        {
            return;
        }

        OllTvApplication.Feedback.INSTANCE.invokeForm();

        if (isKeyboardShowing)
        {
            hideKeyboard(mInputField);
        }
        else if (isSearchShowing)
        {
            reConfigActionBar();

        }
        else
        {
            BusWrapper.INSTANCE.post(new BackFromScreenEvent());

            if (!mBackPressedDelegated)
            {
                super.onBackPressed();
            }

        }
    }

    public boolean isActivityAlive()
    {
        return mActivityAlive;
    }

    public boolean isShowingContent()
    {
        return mIsShowingContent;
    }

    public void setIsContentFragment(boolean isContentFragment)
    {
        // Writes the same field as setIsShowingContent.
        mIsShowingContent = isContentFragment;
    }

    public void setAndShowCustomTitle(final int titleResID) {
        setAndShowCustomTitle(getString(titleResID));
    }

    public void setAndShowCustomTitle(final String title)
    {
        // New UI on smart devices writes to the custom_title view, which must exist here since
        // there is no null check; otherwise the platform title is used.
        if (AppFactory.getFeatureManager().isNewUINeeded() && deviceDetector.isSmart(this)) {
            TextView titleTextView = (TextView) findViewById(tv.xtra.app.R.id.custom_title);
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(title);
            }
        }
    }

    public void setFragmentTitle(final String title)
    {
        // Stored so reConfigActionBar can show it again after search closes.
        mCustomTitle = title;
        if (getSupportActionBar() != null){
            setIsCustomTitleEnabled(true);
            setAndShowCustomTitle(title);
        }
    }

    @Override
    public void setIsShowingContent(boolean isShowingContent)
    {

        mIsShowingContent = isShowingContent;

    }

    @Override
    public void setIsShowingToolbarLogo(boolean isShowingToolbarLogo) {
        mIsShowingToolbarLogo = isShowingToolbarLogo;
    }

    public void hideKeyboard()
    {
        // Only acts when the keyboard flag is set, so mInputField is not used before search has
        // created it.
        if (isKeyboardShowing)
        {
            hideKeyboard(mInputField);
        }
    }

    /**
     * Any state broadcast shows the mini-player line. The name is replaced only when it is
     * non-null and differs from the text shown.
     */
    private BroadcastReceiver radioStateBroadCastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            mIsRadioPlaying = intent.getBooleanExtra("param.radio.state", false);
            String name = intent.getStringExtra("param.radio.name");

            // Only the line is null-checked; the other views are assumed to be set together with
            // it through setMiniPlayerLayouts.
            if (mMiniPlayerLine != null)
            {
                mMiniPlayerLine.setVisibility(View.VISIBLE);
                mMiniPlayerRoot.setVisibility(View.VISIBLE);
                mMiniPlayerButton.setActivated(mIsRadioPlaying);
            }
            if (mMiniPlayerText != null)
            {
                if (name != null && !name.equals(mMiniPlayerText.getText()))
                {
                    mMiniPlayerText.setText(name);
                }
            }
        }
    };

    protected BroadcastReceiver radioInfoBroadCastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            loadRadioInfo(intent);
        }
    };

    /**
     * Hides the mini-player when the radio is removed; it stays registered even while paused.
     */
    private BroadcastReceiver radioRemovedBroadCastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (mMiniPlayerLine != null)
            {
                mMiniPlayerLine.setVisibility(View.GONE);
                mMiniPlayerRoot.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Broadcasts without a radio URI extra are ignored. Unlike the state receiver, this one always
     * overwrites the title, even with null.
     */
    protected void loadRadioInfo(Intent intent)
    {
        boolean exists = intent.getParcelableExtra("param.radio.uri") != null;
        if (exists)
        {
            mIsRadioPlaying = intent.getBooleanExtra("param.radio.state", false);
            String name = intent.getStringExtra("param.radio.name");
            if (mMiniPlayerLine != null)
            {
                mMiniPlayerLine.setVisibility(View.VISIBLE);
                mMiniPlayerRoot.setVisibility(View.VISIBLE);
                mMiniPlayerButton.setActivated(mIsRadioPlaying);
                mMiniPlayerText.setText(name);
            }
        }
    }

    public View getSearchFragmentLayout()
    {
        return mSearchFragmentLayout;
    }

    /**
     * Animates only if the toggle is not already an arrow, so repeat calls cost nothing.
     */
    public void updateToggleToArrow()
    {
        if (!isToggleAsArrow)
        {
            animateHamburgerToArrow();
        }
    }

    /**
     * On smart devices only the logo view is toggled. Otherwise the action bar's custom view is
     * reset to the logo layout and shown only for VISIBLE.
     */
    public void setLogoVisibility(int visibility) {
        if (
                deviceDetector.isSmart(this)
                ) {
            if(actionBarLogoPhone != null) {
                actionBarLogoPhone.setVisibility(visibility);
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowCustomEnabled(visibility == View.VISIBLE);
                getSupportActionBar().setCustomView(R.layout.action_bar_logo_phone);
            }
        }
    }

    /**
     * New UI on smart devices keeps the platform title off and toggles the custom_title view;
     * elsewhere the platform title is toggled. The flag is recorded either way.
     */
    public void setIsCustomTitleEnabled(boolean isCustomTitleEnabled) {
        if (AppFactory.getFeatureManager().isNewUINeeded() && deviceDetector.isSmart(this)) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            TextView titleTextView = (TextView) findViewById(tv.xtra.app.R.id.custom_title);
            if (titleTextView != null) {
                titleTextView.setVisibility(isCustomTitleEnabled ? View.VISIBLE : View.GONE);
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(isCustomTitleEnabled);
            }
        }
        mCustomTitleEnabled = isCustomTitleEnabled;
    }

    public void updateToggleToHamburger()
    {
        if (isToggleAsArrow)
        {
            animateArrowToHamburger();
        }

    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void showBackToolbarWithSearch(int title, boolean showHome)
    {
        showBackToolbarWithSearch(getResources().getString(title), showHome);

    }

    @Override
    public void showBackToolbarWithSearch(String title, boolean showHome)
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowCustomEnabled(false);

            setLogoVisibility(View.GONE);

            setIsCustomTitleEnabled(true);
            setAndShowCustomTitle(title);
            // showHome turns the toggle into an arrow only if it is not one already.
            if (showHome && !isToggleAsArrow)
            {
                animateHamburgerToArrow();
            }
        }
    }


    @Override
    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Resets the action bar to its main state when the top back stack entry is named after
     * HomeScreenPhoneFragment. An empty back stack, or an entry with no name, leaves it unchanged.
     */
    public FragmentManager.OnBackStackChangedListener getListenerActionBarActivity()
    {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener()
        {
            public void onBackStackChanged()
            {
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null)
                {
                    int backStackEntryCount = manager.getBackStackEntryCount();
                    if (backStackEntryCount >= 1)
                    {
                        String backStackEntryName = manager
                                .getBackStackEntryAt(backStackEntryCount - 1).getName();
                        if (backStackEntryName != null
                                && backStackEntryName
                                        .equals(HomeScreenPhoneFragment.class.getSimpleName()))
                        {
                            updateActionBarMainState();
                        }

                    }

                }

            }
        };
        return result;
    }

}
