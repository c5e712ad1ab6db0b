/*
 * Opens a screen that hosts a single football match card. Tablets get landscape with the tablet
 * fragment, and phones get portrait with the phone fragment. The match id comes from an intent
 * extra, but a non-empty notification item id takes its place, and the small poster is passed on
 * as is. startFootballMatchCardActivity builds an intent with the same extra keys. The trial
 * banner subscribes on resume and unsubscribes on pause, and the drawer highlights the football
 * entry for the device type.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.fragments.football.FootballMatchCardFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.football.FootballMatchCardFragmentTablet;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.StringUtils;

public class MatchCardActivity extends ActivityWithMenu implements CommonFragment.SearchBehaviorConfigurator,
        CommonFragment.NavigationArrowHolder {


    @BindView(R.id.fragment_placeholder)
    FrameLayout mFragmentHolder;

    @BindView(R.id.root_view)
    RelativeLayout mRootView;

    @BindView(R.id.search_content_frame)
    FrameLayout fragmentHolder;

    @BindView(R.id.list_slidermenu)
    protected ListView mSlideMenu;

    @BindView(tv.xtra.app.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    /**
     * Read from the "oll.constants.item_id" extra; when it is non-empty it takes the place of
     * mSelectedMatchId as the match to show.
     */
    private String mNotificationItemId;
    private String mSelectedMatchId;
    private String mSelectedMatchSmallPoster;

    /**
     * Created on the first resume that needs a banner and reused after that; it stays null if the
     * banner is never enabled.
     */
    private BannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.layout_fragment_holder);
        // Binding must come after setContentView, and configureToolbar after binding, because it
        // uses mToolbar and mDrawerLayout.
        ButterKnife.bind(this);
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        configureToolbar();
        // The extras are read before loadFragment because it builds the fragment arguments from
        // these three fields.
        mNotificationItemId = getIntent().getStringExtra("oll.constants.item_id");
        mSelectedMatchId = getIntent().getStringExtra("FootballMatchCardFragment.FOOTBALL_MENU");
        mSelectedMatchSmallPoster = getIntent().getStringExtra("FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER");
        loadFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is attached to the window's content view only when the trial banner is
        // enabled and search is not showing.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }
        if (getResources().getBoolean(R.bool.isTablet)) {
            mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getFootballTabletMenuPosition(), true);
        } else {
            mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getFootballPhoneMenuPosition(), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when no banner was ever created, such as when the trial banner feature is off.
        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    private void configureToolbar() {
        setSupportActionBar(mToolbar);
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mSlideMenu, mDrawerLayout);
        setIsShowingContent(true);
        setIsShowingToolbarLogo(true);
        // getSupportActionBar is non-null here because setSupportActionBar ran first with the
        // bound toolbar.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        updateToggleToArrow();
    }

    private void loadFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        if (getResources().getBoolean(R.bool.isTablet)) {
            fragment = new FootballMatchCardFragmentTablet();
        } else {
            fragment = new FootballMatchCardFragmentPhone();
        }
        Bundle bundle = new Bundle();
        // Example: an intent with item id "" and match id "m1" falls through to else, so the
        // fragment gets "m1". Both cases store the id under the same FOOTBALL_MENU key.
        if(!StringUtils.nullOrEmpty(mNotificationItemId)) {
            bundle.putSerializable("FootballMatchCardFragment.FOOTBALL_MENU", mNotificationItemId);
        } else {
            bundle.putSerializable("FootballMatchCardFragment.FOOTBALL_MENU", mSelectedMatchId);
        }

        bundle.putString("FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER", mSelectedMatchSmallPoster);
        fragment.setArguments(bundle);
        // This runs from onCreate with a plain commit, which replaces whatever occupies the
        // placeholder.
        ft.replace(R.id.fragment_placeholder, fragment).commit();
    }


    @Override
    public View getRootLayout() {
        return mFragmentHolder;
    }

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return fragmentHolder;
    }

    /**
     * Uses the same extra keys that onCreate reads, so the match id and small poster reach
     * loadFragment unchanged.
     */
    public static void startFootballMatchCardActivity(Activity activity, FootballMatch match) {
        Intent intent = new Intent(activity, MatchCardActivity.class);
        intent.putExtra("FootballMatchCardFragment.FOOTBALL_MENU", match.getId());
        intent.putExtra("FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER", match.getPosterSmall());
        activity.startActivity(intent);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return null;
    }
}
