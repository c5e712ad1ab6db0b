/*
 * Hosts the phone home screen. It places HomeScreenPhoneFragment in fragment_placeholder on create
 * and replaces it with a football match card when loadFragment is called. The activity is
 * registered on BusWrapper from onCreate to onDestroy so it can receive ControlBackPress events,
 * which set whether back presses are delegated. Touches go first to the floating-buttons container
 * handed in through setCurrentFragment. The new-UI menu button opens the current fragment's popup
 * menu. Several player and football callbacks are implemented with empty bodies.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.event.ControlBackPress;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.interfaces.PopupMenuHolder;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragment;
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.home.HomeScreenPhoneFragment;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public class HomeScreenActivityPhone extends ContentActivityPhone implements CommonFragment.NavigationArrowHolder, FootballMatchesFragment.FootballManager,
        BasePlayerFragment.WindowHolder, BasePlayerFragment.VolumeSteamController, BasePlayerFragment.BackPressCallback,
        BasePlayerFragment.PlaybackFinishedCallback, PlayerWithDescriptionFragment.OrientationController,
        PlayerWithDescriptionFragment.ToolbarHolder, KtFootballMatchCardFragment.ToolbarController{

    private BannerManager bannerManager;
    /**
     * Set through setCurrentFragment and read on every touch, and null until that method is
     * called.
     */
    private FloatingButtonsContainer floatingButtonsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusWrapper.INSTANCE.register(this);
        hideProgressBar();
        // The tab bar inherited from the base activity is hidden on this screen.
        tabLayout.setVisibility(View.GONE);
        loadHomeScreenFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideProgressBar();
        // Rechecks the home entry in the side menu each time the activity resumes, using the
        // position from the feature manager.
        mListSlidermenu.setItemChecked(AppFactory.getFeatureManager().getHomePhoneMenuPosition(), true);
        OllTvApplication.setCurrentActivity(this);
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            bannerManager.subscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu button is consumed whenever the new UI is on, even if the current fragment has
        // no popup menu.
        if(AppFactory.getFeatureManager().isNewUINeeded() && item.getItemId() == R.id.menu_button) {
            if(mFragment instanceof PopupMenuHolder) ((PopupMenuHolder) mFragment).showPopupMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom menu is inflated only with the new UI and a fragment that can show a popup.
        // Otherwise the base class builds the menu.
        if(AppFactory.getFeatureManager().isNewUINeeded() && mFragment != null && mFragment instanceof PopupMenuHolder) {
            getMenuInflater().inflate(R.menu.tv_channel_content_menu, menu);

            int hasMenu = 0;
            final MenuItem menuButton = menu.findItem(R.id.menu_button);
            if(menuButton != null) {
                // A click on a custom action view does not reach onOptionsItemSelected by itself,
                // so it is forwarded here.
                menuButton.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(menuButton);
                    }
                });
                hasMenu = 1;
            }
            // Passes 1 when the menu button exists and 0 otherwise, so the title margin can allow
            // for the button.
            setUpTitleMargin(hasMenu);

            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void restoreInitialMenu() {
        // stub
    }

    @Override
    public void setContentFragment(boolean flag) {
    }

    @Override
    public void reConfigureTabs() {
        //stub
    }

    @Override
    public void onPlaybackCompleted() {

    }

    @Override
    public void loadMatchesFragment(FootballMenu footballMenu, boolean isLive, boolean showTitle, boolean isStandAlone, String id, int tabPosition) {

    }

    private void loadHomeScreenFragment(){
        HomeScreenPhoneFragment fragment = new HomeScreenPhoneFragment();
        // The fragment's simple class name serves as both the tag and the back-stack name.
        // commitAllowingStateLoss lets the commit run even after the instance state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        expandAppBar();
    }

    public void setCurrentFragment(FloatingButtonsContainer fragment) {
        floatingButtonsContainer = fragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a container or a manager, touches go straight to the normal dispatch. Otherwise
        // the manager sees the event first, and super runs only if the manager does not consume
        // it.
        if (floatingButtonsContainer == null || floatingButtonsContainer.getFloatingButtonsManager() == null) return super.dispatchTouchEvent(ev);
        FloatingButtonsManager floatingManager = floatingButtonsContainer.getFloatingButtonsManager();
        if (floatingManager == null) return super.dispatchTouchEvent(ev);
        return floatingManager.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void loadFragment(FootballMatch footballMatch, int position) {
        Fragment footbalMatchFragment = new KtFootballMatchCardFragmentPhone();
        Bundle bundle = new Bundle();
        // The match id is stored under the FOOTBALL_MENU key, together with the small poster, for
        // the card fragment.
        bundle.putString("FootballMatchCardFragment.FOOTBALL_MENU", footballMatch.getId());
        bundle.putString("FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER", footballMatch.getPosterSmall());
        footbalMatchFragment.setArguments(bundle);
        // Paging is turned off before the card replaces the placeholder content.
        getViewPager().setPagingEnabled(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, footbalMatchFragment)
                .addToBackStack(KtFootballMatchCardFragmentPhone.class.getSimpleName()).commitAllowingStateLoss();
        expandAppBar();
    }

    @Override
    public void onBackPressed() {
        // Invokes the feedback form on every back press, before any other handling.
        OllTvApplication.Feedback.INSTANCE.invokeForm();
        // On the home fragment with search hidden, the activity finishes. super.onBackPressed
        // still runs afterwards in every case.
        if(currentFragment != null && currentFragment.equals(HomeScreenPhoneFragment.class.getSimpleName()) && !OllTvApplication.isSearchShowing) {
            finish();
        }
        super.onBackPressed();
    }

    public void changeDrawerItem(int position){
        mListSlidermenu.setItemChecked(position, true);
    }

    @Override
    public int getConfiguration() {
        // Returns the Configuration orientation constant, portrait or landscape.
        return getResources().getConfiguration().orientation;
    }

    /**
     * EventBus delivers ControlBackPress here, and the flag it sets tells the base class whether
     * back presses are delegated.
     */
    @Subscribe
    public void onBackPressedControlled(ControlBackPress event){
        mBackPressedDelegated = event.isControllingBackPress();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerManager != null) bannerManager.unsubscribe();
    }

    @Override
    public void setHideToolbarOnScrollEventEnabled(boolean state) {
        if (mToolbarRoot == null) return;
        // Does nothing unless the toolbar root sits inside an AppBarLayout. True lets the toolbar
        // scroll away with the content, and false keeps it fixed.
        if (!(mToolbarRoot.getLayoutParams() instanceof AppBarLayout.LayoutParams)) return;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbarRoot.getLayoutParams();
        if (state) params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        else params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
    }

}
