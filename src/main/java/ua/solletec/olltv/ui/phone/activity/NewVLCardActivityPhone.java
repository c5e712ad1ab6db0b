/*
 * Shows one video-library card on the phone. It reads a title, a card type, an optional parcelled
 * MediaEntity and a hash id from the launching intent, shows the title in a back toolbar with
 * search, and loads a card fragment without a back stack. The activity registers with the bus in
 * onCreate and unregisters in onDestroy, so ControlBackPress events can set mBackPressedDelegated
 * while it lives. A trial BannerManager is created lazily on resume, subscribed on resume,
 * unsubscribed on pause, and hidden or shown as the player enters or leaves fullscreen. Slide-menu
 * clicks start the chosen item's activity.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.event.ControlBackPress;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.adapters.NavDrawerListAdapter;
import ua.solletec.olltv.ui.common.interfaces.PopupMenuHolder;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCardFragmentPhone;
import ua.solletec.olltv.utils.BannerManager;

public class NewVLCardActivityPhone extends ContentActivityPhone implements BasePlayerFragment.WindowHolder,
        BasePlayerFragment.VolumeSteamController,
        BasePlayerFragment.BackPressCallback,
        BasePlayerFragment.PlaybackFinishedCallback,
        PlayerWithDescriptionFragment.OrientationController,
        PlayerWithDescriptionFragment.ToolbarHolder,
        PlayerWithDescriptionFragment.OnFullscreenListener {

    private BannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing 0, 0 turns off the transition animation into this screen.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // Content mode is set here and reset to false in onDestroy, so the two calls stay paired.
        setIsContentFragment(true);
        String title = getIntent().getStringExtra("movie.title");
        // A missing title becomes an empty string, so both the toolbar and the custom title get a
        // non-null value.
        if (title == null)
            title = "";
        showBackToolbarWithSearch(title, true);
        setCustomTitle(title);
        // Registration is what lets the @Subscribe method onBackPressedControlled receive events;
        // it is undone in onDestroy.
        BusWrapper.INSTANCE.register(this);

        String cardType = getIntent().getStringExtra("ID");
        MediaEntity card = getIntent().getParcelableExtra("movie.item");
        String hashId = getIntent().getStringExtra("MEDIA_ID");
        // With no "ID" extra, no fragment is loaded. With a parcelled card, the overload that
        // takes the entity is used; otherwise only the type and the hash id are passed, and the
        // hash id may be null.
        if (cardType != null) {
            if (card == null) {
                loadFragmentNoBackstack(NewVLCardFragmentPhone.getInstance(cardType, hashId));
            } else {
                loadFragmentNoBackstack(NewVLCardFragmentPhone.getInstance(cardType, card, hashId));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the video menu position on every resume, because a drawer click checks a
        // different row before it starts another activity.
        mListSlidermenu.setItemChecked(AppFactory.getFeatureManager().getVideoPhoneMenuPosition(), true);
        initBanner();
    }

    private void initBanner() {
        // The banner appears only when the feature is on and search is not showing. One manager is
        // kept across resumes and attached to the window's content root.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In the new UI, the menu button uses a custom action view. Clicks on it are forwarded to
        // onOptionsItemSelected by hand, because an action view takes the click itself.
        if (AppFactory.getFeatureManager().isNewUINeeded()) {
            getMenuInflater().inflate(R.menu.tv_channel_content_menu, menu);
            MenuItem item = menu.findItem(R.id.menu_button);
            if (item != null) {
                item.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(item);
                    }
                });
            }
            // The title margin is adjusted from the number of items now in the menu.
            setUpTitleMargin(menu.size());
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_button) {
            ((PopupMenuHolder) mFragment).showPopupMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called after super.onPause so that leaving this screen also runs without an animation.
        overridePendingTransition(0, 0);
        // bannerManager stays null when the banner was never enabled.
        if(bannerManager != null){
            bannerManager.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusWrapper.INSTANCE.unregister(this);
        setIsContentFragment(false);
    }

    @Override
    protected void configureSlideMenu(ListView mSlideMenu, final DrawerLayout mDrawerLayout) {
        final NavDrawerListAdapter navDrawerListAdapter = new NavDrawerListAdapter(this,
                AppFactory.getFeatureManager().getSlideMenuBuilder().getSlideMenuItems(this));
        mSlideMenu.setAdapter(navDrawerListAdapter);
        mSlideMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSlideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The clicked row supplies the activity class. The row is checked, the drawer
                // closes and the adapter refreshes before the new activity starts.
                NavDrawerItem navDrawerItem = (NavDrawerItem) navDrawerListAdapter.getItem(position);
                mSlideMenu.setItemChecked(position, true);
                mDrawerLayout.closeDrawers();
                navDrawerListAdapter.notifyDataSetChanged();
                Intent moduleIntent = new Intent(NewVLCardActivityPhone.this, navDrawerItem.getActivityClass());
                startActivity(moduleIntent);
            }
        });
        // Highlights the video entry when the menu is first built.
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getVideoPhoneMenuPosition(), true);
    }

    @Override
    public int getConfiguration() {
        // Returns the Configuration orientation constant, such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        return getResources().getConfiguration().orientation;
    }

    @Subscribe
    public void onBackPressedControlled(ControlBackPress controlBackPress) {
        // The flag follows each event, so the latest ControlBackPress decides whether back presses
        // are delegated.
        mBackPressedDelegated = controlBackPress.isControllingBackPress();
    }

    @Override
    public void onFullscreenStateChanged(boolean isFullscreen) {
        // Entering fullscreen stops banner updates and hides the mini banner. Leaving fullscreen
        // shows it and subscribes again. Nothing happens if no banner was created.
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

    @Override
    public void onPlaybackCompleted() {

    }

    @Override
    public void reConfigureTabs() {

    }

    @Override
    public void setContentFragment(boolean isContent) {

    }
}
