/*
 * Is the phone video-library entry screen. onCreate inflates the layout, binds its views with
 * ButterKnife, makes the toolbar the action bar, sets up the drawer and slide menu, and then puts
 * the genres recyclers fragment for the optional vod-page extra into root_view. The trial banner
 * follows the same pattern as the card screen: it is created and subscribed on resume,
 * unsubscribed on pause, and toggled by fullscreen changes. Touch events go first to the
 * floating-buttons manager of whichever container was last passed to setCurrentFragment.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.adapters.NavDrawerListAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.VLPhoneGenresRecyclersFragment2;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public class NewVlActivityPhone2 extends ActionBarActivity implements
        CommonFragment.NavigationArrowHolder,
        PlayerWithDescriptionFragment.OnFullscreenListener {

    @BindView(R.id.root_view)
    FrameLayout flRootView;

    @BindView(R.id.search_content_frame)
    FrameLayout flSearchView;

    @BindView(tv.xtra.app.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.list_slidermenu)
    ListView list_slidermenu;

    @BindView(R.id.action_bar_logo_phone)
    FrameLayout action_bar_logo_phone;

    private FloatingButtonsContainer floatingButtonsContainer;
    
    private BannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vl_phone2);
        // Binding must follow setContentView; until then every @BindView field is null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The logo view is handed to the base class before configureActionBar runs.
        mIsShowingContent = false;
        actionBarLogoPhone = action_bar_logo_phone;
        configureActionBar();
        // The toolbar icon is shown as a hamburger because this is a top-level screen.
        animateArrowToHamburger();
        configureDrawerLayout(drawerLayout);
        // This passes the base class's mDrawerLayout, not the bound drawerLayout field, and it is
        // called after configureDrawerLayout.
        configureSlideMenu(list_slidermenu, mDrawerLayout);
        // vodPage is null when there is no intent or no extra, and it is passed on as is.
        String vodPage = getIntent() != null ? getIntent().getStringExtra("oll.constants.vod_page") : null;
        loadGenresRecyclersFragment(vodPage);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner is created once, attached to the content root, and subscribed only when the
        // feature is enabled and search is not showing.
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
        // The null check covers screens where the banner was never enabled.
        if(bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    private void loadGenresRecyclersFragment(String vodPage) {
        // replace swaps out whatever is in root_view, and no back-stack entry is added.
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.root_view, VLPhoneGenresRecyclersFragment2.newInstance(vodPage))
                .commit();
    }

    private void loadCollectionsFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Loads the same fragment type with a null vod page.
        fm.beginTransaction()
                .replace(R.id.root_view, VLPhoneGenresRecyclersFragment2.newInstance(null))
                .commit();
    }


    /**
     * The stored container is read by dispatchTouchEvent, and it stays null until this is called.
     */
    public void setCurrentFragment(FloatingButtonsContainer floatingButtonsContainer) {
        this.floatingButtonsContainer = floatingButtonsContainer;
    }

    @Override
    public View getSearchFragmentLayout() {
        // Gives the base class the frame that hosts search content.
        return flSearchView;
    }

    /**
     * Each click starts the row's activity class after checking the row, closing the drawer and
     * refreshing the adapter. The video position is checked first.
     */
    protected void configureSlideMenu(ListView mSlideMenu, final DrawerLayout mDrawerLayout) {
        final NavDrawerListAdapter navDrawerListAdapter = new NavDrawerListAdapter(this,
                AppFactory.getFeatureManager().getSlideMenuBuilder().getSlideMenuItems(this));
        mSlideMenu.setAdapter(navDrawerListAdapter);
        mSlideMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSlideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NavDrawerItem navDrawerItem = (NavDrawerItem) navDrawerListAdapter.getItem(position);
                mSlideMenu.setItemChecked(position, true);
                mDrawerLayout.closeDrawers();
                navDrawerListAdapter.notifyDataSetChanged();
                Intent moduleIntent = new Intent(NewVlActivityPhone2.this, navDrawerItem.getActivityClass());
                startActivity(moduleIntent);
            }
        });
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getVideoPhoneMenuPosition(), true);
    }

    @Override
    public View getRootLayout() {
        // Gives the base class the frame that holds the main fragment.
        return flRootView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no container or no manager, touches follow the normal dispatch path.
        if (floatingButtonsContainer == null || floatingButtonsContainer.getFloatingButtonsManager() == null)
            return super.dispatchTouchEvent(event);

        FloatingButtonsManager floatingButtonsManager = floatingButtonsContainer.getFloatingButtonsManager();
        if (floatingButtonsManager == null)
            return super.dispatchTouchEvent(event);

        // When the manager consumes the event, the result is true and super is skipped, so the
        // view hierarchy never sees that touch.
        return floatingButtonsManager.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    @Override
    public void onFullscreenStateChanged(boolean isFullscreen) {
        // Entering fullscreen unsubscribes and hides the mini banner, leaving it shows the banner
        // and subscribes again. Nothing happens without a banner.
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
