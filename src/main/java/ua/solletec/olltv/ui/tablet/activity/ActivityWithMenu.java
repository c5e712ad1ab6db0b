/*
 * Base for tablet activities with a navigation drawer. onCreate obtains the NetworkManager for
 * this context. configureSlideMenu fills the drawer list from the feature manager's slide menu
 * builder and opens the activity of the tapped item. onStart calls refreshMiniPlayerButton, and
 * destroy and restart are logged.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.adapters.NavDrawerListAdapter;

public abstract class ActivityWithMenu extends ActionBarActivity {

    private static final String TAG = ActivityWithMenu.class.getSimpleName();

    protected NavDrawerListAdapter mNavDrawerListAdapter;
    protected NetworkManager mNetworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkManager = NetworkManager.getFromContext(this);
    }

    /**
     * Must run after the views exist. It replaces the list's adapter and click listener on every
     * call.
     */
    protected void configureSlideMenu(final ListView slideMenu, final DrawerLayout drawerLayout) {
        animateArrowToHamburger();
        mNavDrawerListAdapter = new NavDrawerListAdapter(ActivityWithMenu.this, AppFactory.getFeatureManager().getSlideMenuBuilder()
                .getSlideMenuItems(this));
        slideMenu.setAdapter(mNavDrawerListAdapter);

        // Single choice mode lets setItemChecked keep exactly one row highlighted.
        slideMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        slideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "mCurrentDrawerPosition  position " + position);
                // Each drawer item names the activity class that the intent starts.
                NavDrawerItem currentDrawerItem = (NavDrawerItem) mNavDrawerListAdapter.getItem(position);
                Intent intent = new Intent(ActivityWithMenu.this, currentDrawerItem.getActivityClass());
                slideMenu.setItemChecked(position, true);
                drawerLayout.closeDrawers();
                mNavDrawerListAdapter.notifyDataSetChanged();
                // Every launch suppresses the transition animation; the row at position 6 also
                // gets FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                if (position == 6) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * mActivityAlive is inherited. loadFragment in subclasses reads it to decide whether to
     * commit, and setActivityAlive lets callers change it.
     */
    @Override
    public boolean isActivityAlive() {
        return mActivityAlive;
    }

    public void setActivityAlive(boolean pActivityAlive) {
        this.mActivityAlive = pActivityAlive;
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshMiniPlayerButton();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "onRestart");
        super.onRestart();
    }

    private void refreshMiniPlayerButton() {
    }

    public abstract SlidingMenu getSlidingMenu();

    @Override
    public abstract FrameLayout getSearchFragmentLayout();
}
