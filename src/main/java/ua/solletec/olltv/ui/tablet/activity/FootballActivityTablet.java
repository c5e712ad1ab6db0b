/*
 * Shows football content on the tablet video library screen. downloadMenuItems asks for the
 * category menu, keeps the genres of the first menu item flagged as football, and puts them in the
 * main adapter. If that list is not empty, it takes the first genre's title as mTitle and builds
 * the grid fragment. createGenresFragment always reads the genre from the adapter's current
 * element, so the adapter must be filled before it runs. Bus events lock or unlock the genres
 * menu, and a subscription change resets the selection to the first genre.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.entities.ChangeGenresMenuState;
import ua.solletec.olltv.entities.EntityWithMenuTitle;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;

public class FootballActivityTablet extends VideoLibraryActivityTablet {
    public static final String TAG = "FootballActivityTablet";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the drawer highlights the football entry at the position given
        // by the feature manager.
        mSlideMenu.setItemChecked(AppFactory.getFeatureManager().getFootballTabletMenuPosition(), true);
    }

    @Override
    protected void registerInstanceInBus() {
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    protected void setTitle() {
        mInsideMenuHeader.setText(R.string.football);
    }

    @Override
    protected void downloadMenuItems() {
        GeneralRequestBuilder generalRequestBuilder = ApiUtils.getBuilder();
        // Asks for type "category" with menu items included; getFootball then searches those menu
        // items for football.
        generalRequestBuilder.addType("category").addWithMenu("true");
        mNetworkManager.getVideoLibrary(generalRequestBuilder, new NetworkManager.ApiServiceCallback<ItemsBlockEntity>() {
            @Override
            public void onSuccess(ItemsBlockEntity itemsBlockEntity) {
                mMenuProgress.setVisibility(View.GONE);
                // If no menu item is flagged as football, getFootball returns an empty list, and
                // the size check below skips building a fragment.
                mMenuList = getFootball(itemsBlockEntity.getMenuItems());
                Log.i(TAG, "Got video lib menu");
                mMainAdapter.swapData(mMenuList);
                if (mMenuList != null && mMenuList.size() > 0) {
                    // Each entry is cast to GenreEntity; the first genre's title becomes the
                    // fragment title.
                    mTitle = ((GenreEntity) mMenuList.get(0)).getTitle();
                    createGenresFragment();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "Can't video lib menu.", throwable);
                // Touches the progress view only while the activity is alive, since the callback
                // can arrive after it is gone.
                if (isActivityAlive()) {
                    mMenuProgress.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Returns the genres of the first item whose isFootball is true, or a new empty list if none
     * is. menuItems must not be null, or the loop throws NullPointerException.
     */
    private List getFootball(List<VideoLibraryEntityMenuItem> menuItems) {
        for (VideoLibraryEntityMenuItem item : menuItems) {
            if (item.isFootball()) {
                return item.getGenres();
            }
        }
        return new ArrayList();
    }

    @Override
    protected void chooseFragment(EntityWithMenuTitle genreEntity) {
        Log.d(TAG," chooseFragment " + genreEntity);
        createGenresFragment();
    }

    @Override
    protected void createGenresFragment() {
        Log.i(TAG, "createGenresFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The old fragment is removed in the same transaction that later adds the new one.
        if (mFragment != null) {
            Log.i(TAG, "createGenresFragment old fr is removed");
            ft.remove(mFragment);
        }
        mFragment = getGenresFragment();
        // These argument setters run after mFragment is reassigned, together with the title,
        // category id, type "category" and genre id below.
        setBooleanArgToFragment("OLL.TV.IS_FOOTBALL", true);
        setStringArgToFragment("TITLE", mTitle);
        // Depends on the adapter's current element being a valid GenreEntity index; an empty
        // adapter or another entry type would fail here.
        GenreEntity item = (GenreEntity)mMainAdapter.getItem(mMainAdapter.getCurrentElement());
        Log.d(TAG," createGenresFragment for ID  " + item.getId());
        setStringArgToFragment("GridContentFragment.CATEGORY_ID", item.getId());
        setStringArgToFragment("GridContentFragment.Type", "category");
        Log.d(TAG," createGenresFragment for getGenreId  " + item.getGenreId());
        setStringArgToFragment("GridContentFragment.Genre", item.getGenreId());
        Log.i(TAG, "createGenresFragment mActivityAlive " + mActivityAlive);
        // If the activity is not alive, the transaction is never committed, but mFragment already
        // holds the new fragment.
        if (mActivityAlive) {
            ft.replace(R.id.fragment_placeholder, mFragment).commitAllowingStateLoss();
        }
    }

    @Subscribe
    @Override
    public void onGenresMenuStateChanged(ChangeGenresMenuState menuState) {
        Log.d(TAG, "mGenresMenu is locked = " + menuState.isSlidingEnabled());
        // The genres menu may not exist yet, so the event is ignored until it does.
        if (mGenresMenu != null) {
            mGenresMenu.setSlidingEnabled(menuState.isSlidingEnabled());
        }
    }

    @Override
    protected void unregisterFromBus() {
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if(!isActivityAlive()){
            return;
        }
        mFragmentProgress.setVisibility(View.VISIBLE);
        // Moves the selection back to the first genre and redraws the list before clicking it, so
        // a changed subscription reloads from the top.
        mMainAdapter.setCurrentElement(0);
        mMainAdapter.notifyDataSetChanged();
        performMenuClick(0);
    }


}
