/*
 * Runs the tablet settings screen: a category list on the left and a settings page swapped into a
 * middle container, with an optional right-hand pane. Each resume asks the server for the current
 * authorization status, stores it together with the trial duration, and then rebuilds the category
 * list from the authorized or the not-authorized string array. Picking a category goes through
 * SettingsClickListener, which replaces the middle fragment and records the chosen row in
 * mPrevGenrePosition. Bus events control the progress circles, the login background image and the
 * login wizard, and a billing service is bound for the activity's lifetime.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.android.vending.billing.IInAppBillingService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.MemoryPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.model.SettingsMenuItems;
import ua.solletec.olltv.event.LoadSettingsBackGround;
import ua.solletec.olltv.event.OfferIsAcceptedEvent;
import ua.solletec.olltv.event.SettingsBackgroundIsLoaded;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessWithPasswordCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.fragments.login.OllLoginFragment;
import ua.solletec.olltv.ui.common.fragments.settings.AboutSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol.ParentalControlSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.profile.ProfileSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.profile.SubscriberProfileSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.system.SystemSettingsFragment;
import ua.solletec.olltv.ui.common.view.dialog.ExitDialog;
import ua.solletec.olltv.ui.common.view.dialog.ParentalActionDialog;
import ua.solletec.olltv.ui.phone.activity.PromoPopup;
import ua.solletec.olltv.ui.tablet.adapters.settings.MenuSettingsListAdapter;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;
import ua.solletec.olltv.ui.tablet.fragments.settings.help.NotAuthorizedHelpFragment;
import ua.solletec.olltv.ui.tablet.fragments.settings.help.SettingsHelpFragment;
import ua.solletec.olltv.utils.BannerManager;

/**
 * Screen with two category menus: one for authorized users and one for guests. Each row index maps
 * to a different page per menu.
 */
public class SettingsActivity extends ActivityWithMenu {

    public static final String TAG = "SettingsActivity";
    public static final String LANGUAGE_RELOAD = "LANGUAGE_RELOAD";
    private BannerManager bannerManager;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.list_slidermenu)
    ListView mSlideMenu;
    @BindView(R.id.login_background)
    ImageView mLoginBackground;
    private View mPrevListView;
    /**
     * Set to -1 here and not otherwise changed in this class.
     */
    private int mPrevPosition = -1;
    /**
     * Row index of the last page actually opened, or -1 before any page has been shown. Restored
     * on return and used to undo highlight changes for rows that open no page.
     */
    private int mPrevGenrePosition = -1;
    /**
     * Authorization status captured in onStop. The previous row is restored only when this still
     * matches the current status, because row indices mean different pages in the two menus.
     */
    private boolean mPrevIsAuth;
    @BindView(R.id.mini_player_button)
    ImageView mMiniPlayerButton;
    @BindView(R.id.mini_player_text)
    TextView mMiniPlayerText;
    @BindView(R.id.horizontal_line)
    View mMiniPlayerLine;
    @BindView(R.id.player_root)
    View mMiniPlayerRoot;
    @BindView(R.id.rootLinearLayout)
    LinearLayout mMainRoot;
    @BindView(R.id.search_content_frame)
    FrameLayout mFragmentRoot;
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.settings_categories)
    ListView mSettingsCategories;
    @BindView(R.id.right_fragment)
    LinearLayout mRightFragmentLayout;
    @BindView(tv.xtra.app.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(tv.xtra.app.R.id.progress_circle_top)
    ProgressBar mProgressCircle;
    @BindView(R.id.progress_circle_right)
    ProgressBar mProgressCircleRight;
    /**
     * Fragment currently shown in the fragment_settings container. Replaced on each category click
     * and used as the target for string arguments.
     */
    private Fragment midFragment;
    private Fragment rightFragment;
    private MenuSettingsListAdapter mSettingsAdapter;

    private Bitmap mBlurredBitmap;

    /**
     * Handles the password check that must pass before the parental control page opens.
     */
    ParentalProtectManager mParentalProtectManager = new ParentalProtectManager();

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return mFragmentRoot;
    }

    @Override
    public LinearLayout getRootLayout() {
        return mMainRoot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound by ButterKnife before any of the @BindView fields are
        // touched below.
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        addCastFragment();
        setSupportActionBar(mToolbar);
        configureActionBar();
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mSlideMenu, mDrawerLayout);
        // The mini player views are handed to the base class before configureMiniPlayer runs.
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();
        //version
        String version = getResources().getString(R.string.version);
        version += " 1.0.4(131)";
        List<String> stageList = Arrays.asList("STAGE", "DEV");
        if (stageList.contains("PROD")) {
            version += (" " + "P");
        }
        mVersion.setText(version);

        // Registration lets the @Subscribe methods below receive events. It is balanced by
        // unregister in onDestroy.
        BusWrapper.INSTANCE.register(this);

        bindBillingService();
    }

    /**
     * Inflates the cast mini controller stub. A RuntimeException, for example when the stub is
     * missing or was already inflated, is logged and the screen continues without it.
     */
    private void addCastFragment() {
        try {
            ViewStub stub = findViewById(R.id.cast_minicontroller);
            stub.inflate();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the category list for the current auth status and opens the starting page. It runs
     * from both callbacks of checkAuthorizationStatus, so it repeats on every resume.
     */
    private void configureSettingsActivity() {
        if (mProgressCircle != null) {
            mProgressCircle.setVisibility(View.GONE);
        }

        boolean isAuthorized = ApiParamsHolder.getHolder().getAuthorizationStatus();

        String[] itemValues;
        if (isAuthorized) {
            itemValues = getResources().getStringArray(R.array.authorized_settings_items);
        } else {
            itemValues = getResources().getStringArray(R.array.not_authorized_settings_items);
        }

        ArrayList<SettingsMenuItems> items = new ArrayList<>();
        for (String str : itemValues) {
            items.add(new SettingsMenuItems(str));
        }

        // A new adapter is created on each call, so any menu switch after login or logout appears
        // on the next resume.
        mSettingsAdapter = new MenuSettingsListAdapter(this, items);
        mSettingsCategories.setAdapter(mSettingsAdapter);
        mSettingsCategories.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSettingsCategories.setOnItemClickListener(new SettingsClickListener());

        // A "howToConnect" extra hands control to the solution manager and returns early. That
        // skips the default selection and leaves isFirstOpen unchanged.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("howToConnect")) {
            AppFactory.getSolutionManager().startHowToConnect(this, mSettingsCategories);
            return;
        }

        Log.i(TAG, "Fragment is created");
        // Example: the user left on row 2 while authorized and comes back still authorized, so row
        // 2 is chosen again. If the status changed meanwhile, the code falls through to the
        // default row, because index 2 points to a different page in the other menu.
        if (mPrevGenrePosition != -1 && mPrevIsAuth == ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            mSettingsCategories.setItemChecked(mPrevGenrePosition, true);
            clickSettingListAtPosition(mPrevGenrePosition);
        } else {
            if (!ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                Bundle extras = getIntent().getExtras();
                if (extras != null && extras.getBoolean("howToConnect")) {
                    mSettingsCategories.setItemChecked(1, true);
                    clickSettingListAtPosition(1);
                } else {
                    clickSettingListAtPosition(0);
                }
            } else if (!checkIsLanguageUpdate()) {
                mSettingsCategories.setItemChecked(0, true);
                clickSettingListAtPosition(0);
            }

        }
        Log.i(TAG, "Listener is attached is created");

        // From now on clickSettingListAtPosition only re-highlights a row and no longer fires the
        // click listener.
        isFirstOpen = false;
    }

    /**
     * Shows the top progress circle and fetches auth status, sending the SDK level. Success and
     * failure both end in configureSettingsActivity, so the menu is built even when offline.
     */
    private void checkAuthorizationStatus() {

        if (mProgressCircle != null) {
            mProgressCircle.setVisibility(View.VISIBLE);
        }

        UserService service = ServiceGenerator.createService(UserService.class);
        Call<AuthStatus> statusCall = service.checkAuthentication(Build.VERSION.SDK_INT);

        statusCall.enqueue(new Callback<AuthStatus>() {
            @Override
            public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                // The response may arrive after the activity has been destroyed. In that case
                // nothing is stored or touched.
                if (!isActivityAlive()) return;

                AuthStatus status = response.body();
                if (status != null) {
                    // A missing body is treated as no trial, by storing 0.
                    BannerManager.Companion.saveTrialDuration(status.getTrialDuration());
                } else {
                    BannerManager.Companion.saveTrialDuration(0L);
                }

                // The body may be null here. It is passed on as is to Authorizator together with
                // the shared prefs file.
                Authorizator.getInstance(getApplicationContext()).saveAuthStatus(status,
                        getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE));
                configureSettingsActivity();
            }

            @Override
            public void onFailure(Call<AuthStatus> call, Throwable t) {
                // The trial duration is reset even if the activity is already gone. Only the UI
                // rebuild is skipped.
                BannerManager.Companion.saveTrialDuration(0L);
                Log.e(TAG, "Can't update auth status", t);
                if (!isActivityAlive()) return;
                configureSettingsActivity();
            }
        });
    }

    /**
     * True until the first configureSettingsActivity completes. It decides whether a row selection
     * fires a real click or only restores the highlight.
     */
    boolean isFirstOpen = true;

    /**
     * On first open this simulates a click at clickPosition, so the listener swaps in the page.
     * The view argument is always row 0's view, and the listener ignores it. Later calls only
     * re-check the stored row.
     */
    private void clickSettingListAtPosition(int clickPosition) {
        if (!isActivityAlive()) return;

        if (!isFirstOpen) {
            // If the login came from tariffs, the highlight moves one row down, for example from
            // stored row 1 to row 2. The flag is then cleared so the shift happens only once.
            mSettingsCategories.setItemChecked(OllTvApplication.loginFromTariffs ? mPrevGenrePosition + 1 : mPrevGenrePosition, true);
            OllTvApplication.loginFromTariffs = false;
        } else {
            mSettingsCategories.getOnItemClickListener().onItemClick(mSettingsCategories, mSettingsAdapter.getView(0, null, null), clickPosition, 0);
        }
    }

    /**
     * Returns true when the activity was restarted with LANGUAGE_RELOAD. It then opens system
     * settings, which is row 1 in the authorized menu and row 0 in the guest menu, matching the
     * listener's switch.
     */
    private boolean checkIsLanguageUpdate() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean(LANGUAGE_RELOAD, false)) {
            if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                mSettingsCategories.getOnItemClickListener().onItemClick(mSettingsCategories, mSettingsAdapter.getView(1, null, mDrawerLayout), 1, 1);
            } else {
                mSettingsCategories.getOnItemClickListener().onItemClick(mSettingsCategories, mSettingsAdapter.getView(1, null, mDrawerLayout), 0, 1);
            }
            return true;
        }
        return false;
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return null;
    }

    /**
     * Billing interface, non-null only while the connection is up. It is set and cleared by
     * mServiceConn.
     */
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * The intent names the vending package explicitly because bindService needs an explicit intent
     * on newer Android releases. BIND_AUTO_CREATE starts the service if it is not running.
     */
    private void bindBillingService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sets a prefs flag, then asks for confirmation. Only the dialog's removeDevice callback
     * starts the server logout, and the later steps run only after each request succeeds.
     */
    private void logout() {
        final SharedPreferences sharedPreferences = getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before the dialog appears.
        sharedPreferences.edit().putBoolean("prefs.unbind.push.not.show", true).commit();

        ExitDialog.createPopup(this, getApplicationContext().getResources().getString(R.string.exit),
                getApplicationContext().getResources().getString(R.string.exit_text), new ExitDialog.ICallback() {
            @Override
            public void removeDevice() {

                final UserService service = ServiceGenerator.createService(UserService.class);

                Call<AuthStatus> call = service.logout();
                call.enqueue(new Callback<AuthStatus>() {
                    @Override
                    public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {

                        // Radio playback is stopped and its saved position and id reset to 0. The
                        // two broadcasts tell the remote views and the listeners that the radio
                        // paused.
                        OllTvApplication.mRadioModel.setPlaying(false);
                        SharedPreferences settings = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt(RadioFragment.CURRENT_RADIO_POSITION, 0);
                        editor.putInt(RadioActivity.CURRENT_RADIO_ID, 0);
                        editor.apply();
                        sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pausextra"));
                        Intent radioIntent = new Intent("radio.state.changed.broadcastxtra");
                        radioIntent.putExtra("param.radio.state", false);
                        sendBroadcast(radioIntent);

                        // remove data from shared preferences
                        final Authorizator auth = Authorizator.getInstance(getApplicationContext());
                        // Logout state is stored first, then the contract number and cached data
                        // are cleared, so the next auth check starts from an empty session.
                        auth.saveAuthStatusLogout(response.body(), sharedPreferences);
                        auth.clearContractNumber(sharedPreferences);

                        CacheController.getInstance().clearCache();
                        if (service != null) {
                            // Auth is re-checked after logout to get guest-mode feedback and trial
                            // data before the app restarts.
                            Call<AuthStatus> statusCall = service.checkAuthentication(Build.VERSION.SDK_INT);
                            statusCall.enqueue(new Callback<AuthStatus>() {
                                @Override
                                public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                                    //save feedback info
                                    AuthStatus status = response.body();

                                    if (status != null) {
                                        OllTvApplication.Feedback.INSTANCE.setFeedback(status.hasFeedback());
                                        auth.saveAuthStatus(status, sharedPreferences);
                                        BannerManager.Companion.saveTrialDuration(status.getTrialDuration());

                                        // A positive trial duration re-arms the trial banner:
                                        // shown, timer started, collapsed.
                                        if (BannerManager.Companion.getTrialDurationInSeconds() > 0) {
                                            BannerManager.Companion.setNeedToShowBanner(true);
                                            BannerManager.Companion.setNeedToStartTimer(true);
                                            BannerManager.Companion.bannerExpanded(false);
                                        }

                                        Intent i;
                                        // The feature manager picks the start screen. NEW_TASK
                                        // plus CLEAR_TASK drops this activity and the whole back
                                        // stack, so no logged-in screen stays reachable.
                                        if (AppFactory.getFeatureManager().startFromTvActivity()) {
                                            i = new Intent(SettingsActivity.this, TvChannelsActivity.class);
                                        } else {
                                            i = new Intent(SettingsActivity.this, MainActivity.class);
                                        }
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                    }
                                }

                                @Override
                                public void onFailure(Call<AuthStatus> call, Throwable t) {
                                    Log.d(TAG, "failure: " + t.getMessage());
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthStatus> call, Throwable t) {
                        Log.d(TAG, "failure: " + t.getMessage());
                    }
                });
            }
        }).show();
    }

    /**
     * Removes only the fragment tagged LANGUAGE_FRAGMENT, if present, before the tariffs page is
     * shown.
     */
    private void removeRightFragment() {
        Fragment rightLangFragment = getSupportFragmentManager().findFragmentByTag("LANGUAGE_FRAGMENT");
        if (rightLangFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(rightLangFragment).commit();
        }
    }

    /**
     * Places the login page over the whole drawer layout. It uses commitAllowingStateLoss so a
     * late call after state saving does not throw.
     */
    private void showLoginFragment(FragmentTransaction ft) {
        OllLoginFragment loginFragment = new OllLoginFragment();
        midFragment = loginFragment;
        ft.replace(R.id.drawer_layout, midFragment).commitAllowingStateLoss();
    }

    /**
     * Moves the selection and also records the row as the last opened page. Rows that open no page
     * use highlightPrevItem instead.
     */
    private void highlightItem(int position) {
        mSettingsCategories.setItemChecked(position, true);
        mPrevGenrePosition = position;
    }

    private void highlightPrevItem() {
        mSettingsCategories.setItemChecked(mPrevGenrePosition, true);
    }

    private void hideRightFragment() {
        mRightFragmentLayout.setVisibility(View.GONE);

    }

    /**
     * Adds the key to the existing argument bundle of midFragment or creates one. midFragment must
     * already be assigned to the new page before this is called.
     */
    private void setStringArgToMidFragment(String key, String value) {
        if (midFragment.getArguments() == null) {
            Bundle args = new Bundle();
            args.putString(key, value);
            midFragment.setArguments(args);
        } else {
            Bundle listArg = midFragment.getArguments();
            listArg.putString(key, value);
            midFragment.setArguments(listArg);
        }
    }

    /**
     * true makes the settings container fill the width (About, authorized Help). false wraps its
     * content so the right pane keeps room.
     */
    private void setLayoutWidth(boolean contentWrapping) {
        View view = findViewById(R.id.fragment_settings);
        LinearLayout llContainer = (LinearLayout) view;
        if (contentWrapping) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            llContainer.setLayoutParams(params);
        }
        if (!contentWrapping) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            llContainer.setLayoutParams(params);
        }
    }

    /**
     * Replaces the right pane with a subscriber profile page. The position argument is only
     * logged.
     */
    public void createFragment(int position) {
        Log.i(TAG, "position=" + position);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(rightFragment);
        rightFragment = new SubscriberProfileSettingsFragment();
        Log.i(TAG, "try to create fragment");
        ft.replace(R.id.right_fragment, rightFragment).commit();
        Log.i(TAG, "fragment is created");
    }

    /**
     * checkAuthorizationStatus runs on every resume, so the menu follows logins and logouts made
     * on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkAuthorizationStatus();

        // The banner is created once and reused. It subscribes only when the feature is on and
        // search is not showing, and it unsubscribes in onPause.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }

        // Marks the settings entry in the side menu at the index the feature manager reports.
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getSettingsTabletMenuPosition(), true);

    }

    @Override
    public void onPause() {
        super.onPause();

        if (bannerManager != null)
            bannerManager.unsubscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);

        // Unbinding is attempted only while a connection exists, because mService is null before
        // connect and after disconnect.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Captured here so that configureSettingsActivity can tell whether auth changed while the
        // screen was hidden.
        mPrevIsAuth = ApiParamsHolder.getHolder().getAuthorizationStatus();
    }

    /**
     * Maps a row index to a page using two separate tables, one for authorized users and one for
     * guests. Indexes 98 and 99 are tariffs and help. Any other index does nothing.
     */
    private class SettingsClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
            // Undoes the list's own selection and restores the last opened row. Branches that open
            // a page then move the highlight with highlightItem, while actions such as logout or
            // promo leave it in place.
            mSettingsCategories.setItemChecked(position, false);
            mSettingsCategories.setItemChecked(mPrevGenrePosition, true);
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            Log.i(TAG, "Item clicked at position=" + position);
            Fragment lastFragent = midFragment;
            // The right pane is hidden first, and each branch that needs it turns it visible
            // again.
            hideRightFragment();
            if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                switch (position) {
                    case 0:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        midFragment = new ProfileSettingsFragment();
                        setLayoutWidth(false);
                        highlightItem(position);
                        setStringArgToMidFragment("const1", Integer.toString(position));
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 1:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        midFragment = new SystemSettingsFragment();
                        setLayoutWidth(false);
                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 2:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        highlightItem(position);

                        // The highlight moves before the password check. If access is rejected or
                        // cancelled, row 2 stays highlighted and stored although the previous page
                        // remains shown.
                        mParentalProtectManager.getAccessTo(SettingsActivity.this, new ParentalAccessWithPasswordCallback() {
                            @Override
                            public void accessIsProvided(final String password) {
                                if (!isActivityAlive()) return;
                                mProgressCircle.setVisibility(View.GONE);
                                setLayoutWidth(false);
                                midFragment = new ParentalControlSettingsFragment();
                                setStringArgToMidFragment("OLL_TV_PARENTAL_PASSWORD", password);
                                // The transaction begun before the dialog is committed only here,
                                // once access is granted. commitAllowingStateLoss avoids a crash
                                // if state was already saved meanwhile.
                                ft.replace(R.id.fragment_settings, midFragment).commitAllowingStateLoss();
                                highlightItem(position);
                            }

                            @Override
                            public void accessIsRejected() {
                                if (!isActivityAlive()) return;
                                mProgressCircle.setVisibility(View.GONE);
                            }

                        }, new ParentalActionDialog.RemoveProtectAction() {
                            @Override
                            public void onCancel() {
                                if (!isActivityAlive()) return;
                                mProgressCircle.setVisibility(View.GONE);

                            }

                            @Override
                            public void doAction(String password) {
                                if (!isActivityAlive()) return;
                                // The progress circle stays visible while the password is checked
                                // and is hidden by each of the other three callbacks.
                                mProgressCircle.setVisibility(View.VISIBLE);
                            }
                        });

                        break;

                    case 3:
                        midFragment = new AboutSettingsFragment();
                        setLayoutWidth(true);
                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        Log.i(TAG, "FRAGMENT CREATED");
                        break;
                    case 4:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        // Logout keeps the current page and highlight. The rest depends on the
                        // dialog in logout().
                        logout();
                        break;
                    case 5:
                        PromoPopup.createPromoPopup(SettingsActivity.this).show();
                        break;
                    case 98:
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        removeRightFragment();
                        highlightItem(position);
                        midFragment = AppFactory.getSolutionManager().getTariffsFragment();
                        setLayoutWidth(false);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 99:
                        midFragment = new SettingsHelpFragment();
                        setLayoutWidth(true);
                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    default:
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        setLayoutWidth(false);
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        highlightItem(position);
                        midFragment = new SystemSettingsFragment();
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 1:
                        midFragment = new AboutSettingsFragment();
                        setLayoutWidth(true);
                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 2:

                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        highlightPrevItem();
                        midFragment = new OllLoginFragment();
                        // The login page is not committed here. The solution manager gets the open
                        // transaction and the blurred bitmap, and the highlight stays on the
                        // previous row.
                        AppFactory.getSolutionManager().startSettingsLogin(mBlurredBitmap, SettingsActivity.this, midFragment, ft);
                        break;
                    case 98:
                        setLayoutWidth(false);
                        removeRightFragment();
                        highlightItem(position);
                        mRightFragmentLayout.setVisibility(View.VISIBLE);
                        midFragment = AppFactory.getSolutionManager().getTariffsFragment();
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    case 99:
                        midFragment = new NotAuthorizedHelpFragment();
                        setLayoutWidth(false);
                        highlightItem(position);
                        ft.replace(R.id.fragment_settings, midFragment).commit();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * COMMON drives the top circle and RIGHT the right-pane circle. Other types are ignored.
     */
    @Subscribe
    public void onProgressCircleStateChanged(final ShowLoadingProgressCircle circle) {
        if (!isActivityAlive()) return;

        final int visibility = circle.isShowCircle() ? View.VISIBLE : View.GONE;

        switch (circle.getType()) {
            case COMMON:
                mProgressCircle.setVisibility(visibility);
                break;
            case RIGHT:
                mProgressCircleRight.setVisibility(visibility);
                break;
        }

    }

    /**
     * Shows settings_enter.png from the app files directory behind the login page, or hides the
     * image when the event asks not to load it.
     */
    @Subscribe
    public void onLoadBackground(LoadSettingsBackGround backGround) {
        if (backGround.isLoadBackground()) {

            mLoginBackground.setVisibility(View.VISIBLE);

            File fImage = new File(getFilesDir(), "settings_enter.png");
            // NO_CACHE makes Picasso read the file again instead of reusing a bitmap from memory.
            // Load errors are silently ignored, and the image view stays empty.
            PicassoHelper.INSTANCE.load(fImage).memoryPolicy(MemoryPolicy.NO_CACHE).into(mLoginBackground, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    int width = mLoginBackground.getMeasuredWidth();
                    int height = mLoginBackground.getMeasuredHeight();

                    // The measured size is pinned into the layout params before
                    // SettingsBackgroundIsLoaded is posted, so listeners act on a laid-out image.
                    mLoginBackground.getLayoutParams().height = height;
                    mLoginBackground.getLayoutParams().width = width;
                    BusWrapper.INSTANCE.post(new SettingsBackgroundIsLoaded(true));
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            mLoginBackground.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onOfferIsAccepted(OfferIsAcceptedEvent event) {
        // Starts the login wizard once the offer is accepted.
        AppFactory.getSolutionManager().startLoginWizardWithoutChecks(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request code of 0 that returns RESULT_OK starts the login wizard. Other results
        // are left to the base class.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            AppFactory.getSolutionManager().startLoginWizardWithoutChecks(this);
        }
    }
}
