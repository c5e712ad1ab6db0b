/*
 * Base activity for tablet screens that pair an inner category list with a content fragment.
 * onCreate inflates the layout, binds its views with ButterKnife, sets up the toolbar, drawer,
 * slide menu and mini player, then fills the inner menu and hands off to subclasses to add
 * entities and download data. Tapping an inner menu row records the position and calls
 * createFragment, which stores the chosen item and title. The loadFragment overloads then swap a
 * fragment into the placeholder, passing the title, items and item id as arguments.
 * mAllChannelsData must be filled before the category and favorites filters run.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;
import ua.solletec.olltv.ui.common.listeners.SelectableListListener;
import ua.solletec.olltv.ui.tablet.adapters.InsideMenuAdapter;
import ua.solletec.olltv.ui.tablet.adapters.tvchannels.TvChannelsInsideMenuAdapter;
import ua.solletec.olltv.ui.tablet.fragments.EmptyFavoritesFragment;

/**
 * Subclasses supply the menu title, any extra menu entities, the data download and
 * loadSpecificFragment.
 */
public abstract class ActivityWithListAndPreviewSection extends ActivityWithMenuAndFragment {
    private static final String TAG = TvChannelsActivity.class.getSimpleName();

    @BindView(tv.xtra.app.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.list_slidermenu)
    ListView mSlideMenu;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.inside_menu_header)
    TextView mInsideMenuHeader;

    @BindView(R.id.inside_menu_list)
    ListView mInsideMenuList;

    @BindView(R.id.mini_player_button)
    protected ImageView mMiniPlayerButton;

    @BindView(R.id.mini_player_text)
    protected TextView mMiniPlayerText;

    @BindView(R.id.horizontal_line)
    protected View mMiniPlayerLine;

    @BindView(R.id.player_root)
    protected View mMiniPlayerRoot;

    @BindView(R.id.menuProgress)
    ProgressBar mMenuProgress;

    @BindView(R.id.fragmentProgress)
    ProgressBar mFragmentProgress;

    @BindView(R.id.search_content_frame)
    FrameLayout fragmentHolder;

    @BindView(R.id.root_view)
    LinearLayout rootHolder;

    @Override
    public LinearLayout getRootLayout() {
        return rootHolder;
    }

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return fragmentHolder;
    }

    /**
     * MainMenuListener overwrites this with the tapped inner menu position.
     */
    protected int mLastPosition = 1;

    protected InsideMenuAdapter mMainAdapter;
    protected String mTitle;
    protected String mIdFromNotification;
    protected ChannelVideoItemEntity mProgramsEntity;
    protected ChannelVideoItemEntity mMyChannelsDataEntity;
    protected ChannelVideoItemEntity mFavoritesEntity;
    protected ChannelVideoItemEntity mAllDataEntity;
    protected List<ChannelVideoItemEntity> mMenuList;
    /**
     * Source list scanned by getDataByCategory and getFavoritesData; it must be non-null before
     * either runs, or the loop throws.
     */
    protected ArrayList<ChannelVideoItemEntity> mAllChannelsData;
    /**
     * Holds the list most recently handed to a fragment through setDataList.
     */
    protected ArrayList<ChannelVideoItemEntity> mAllData;
    /**
     * Index of the selected inner menu row; onFavouriteItemRemoved rebuilds from it.
     */
    protected int mCurrentFragment;
    protected ChannelVideoItemEntity mCurrentItem;

    @Override
    protected void onStart() {
        super.onStart();
    }

    public ArrayList<ChannelVideoItemEntity> getDataList() {
        return mAllData;
    }

    public void setDataList(ArrayList<ChannelVideoItemEntity> mAllData) {
        this.mAllData = mAllData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_submenu);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // inflated.
        ButterKnife.bind(this);
        
        // The toolbar becomes the action bar before configureActionBar customises it.
        setSupportActionBar(mToolbar);
        configureActionBar();
        
        addCastFragment();
        
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mSlideMenu, mDrawerLayout);
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();

        setMenuTitle();

        // The four color resources set the background and text colors for selected and unselected
        // rows.
        mMainAdapter = new TvChannelsInsideMenuAdapter(
                R.color.menu_item_selected_background,
                R.color.menu_item_not_selected_background,
                R.color.menu_item_selected_text,
                R.color.menu_item_not_selected_text);
        // The first row is marked current before the adapter is attached to the list.
        setMenuInitialElement();
        mInsideMenuList.setAdapter(mMainAdapter);
        setInsideMenuListener();
        // Subclass entities are created before the download starts, so they exist when the data is
        // sorted into them.
        createAdditionalEntities();
        downloadAllDataWithCategory();

        // An item id from the intent extra is used first; a non-null channel entity in the intent
        // replaces it with that channel's id.
        mIdFromNotification = getIntent().getStringExtra("oll.constants.item_id");
        if(getIntent().hasExtra(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY())){
            ChannelVideoItemEntity videoItemEntity = getIntent().getParcelableExtra(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY());
            if(videoItemEntity != null){
                mIdFromNotification = videoItemEntity.getId();
            }
        }
    }

    /**
     * Inflates the cast mini controller stub. A missing stub causes a NullPointerException, which
     * is a RuntimeException, so it lands in the same catch as a failed inflation.
     */
    private void addCastFragment() {
        try {
            ViewStub stubView = (ViewStub) findViewById(R.id.cast_minicontroller);

            stubView.inflate();
        } catch (RuntimeException e) {
            // a failed inflation of the cast controller is only logged
            e.printStackTrace();
        }
    }

    protected void setMenuInitialElement() {
        mMainAdapter.setCurrentElement(0);
    }

    protected abstract void setMenuTitle();

    protected void setInsideMenuListener() {
        mInsideMenuList.setOnItemClickListener(new MainMenuListener(mMainAdapter));
    }

    protected abstract void createAdditionalEntities();

    protected abstract void downloadAllDataWithCategory();

    /**
     * Base version only records state: the item at the position, its menu title and the position.
     * The position must be a valid adapter index, or getItem fails.
     */
    protected void createFragment(int position) {
        mCurrentItem = (ChannelVideoItemEntity) mMainAdapter.getItem(position);
        mTitle = mCurrentItem.getMenuTitle();
        mCurrentFragment = position;
    }

    protected abstract void loadSpecificFragment(ArrayList<ChannelVideoItemEntity> data);

    /**
     * Lets SelectableListListener handle the click first, then records the position and rebuilds
     * content for it.
     */
    protected class MainMenuListener extends SelectableListListener {
        MainMenuListener(SelectableListAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            mLastPosition = position;
            createFragment(position);
        }
    }

    /**
     * Builds a new list of channels whose genre list contains the category. Channels with null
     * genres are skipped. For category 3, a channel with genres [1, 3] is kept and one with [2] is
     * dropped.
     */
    protected ArrayList<ChannelVideoItemEntity> getDataByCategory(Integer category) {
        ArrayList<ChannelVideoItemEntity> tempData = new ArrayList<>();
        for (ChannelVideoItemEntity dataEntity : mAllChannelsData) {
            if (dataEntity.getGenres() != null && dataEntity.getGenres().contains(category))
                tempData.add(dataEntity);
        }
        return tempData;
    }

    /**
     * Returns a new list holding every channel flagged favorite, in source order, and logs its
     * size.
     */
    protected ArrayList<ChannelVideoItemEntity> getFavoritesData() {
        ArrayList<ChannelVideoItemEntity> favorites = new ArrayList<>();
        for (ChannelVideoItemEntity dataEntity : mAllChannelsData) {
            if (dataEntity.isFavorite())
                favorites.add(dataEntity);
        }
        Log.i(TAG, "favorites size " + favorites.size());
        return favorites;
    }

    /**
     * Removes the previous fragment, makes the given one current and gives it the title. The
     * replace is committed only while the activity is alive, but mFragment is reassigned either
     * way. commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    protected void loadFragment(Fragment paramFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (mFragment != null) {
            fragmentTransaction.remove(mFragment);
        }
        mFragment = paramFragment;

        // This must come after mFragment is reassigned, because the argument is written into the
        // current fragment.
        setStringArgToFragment("TITLE", mTitle);

        if (mActivityAlive)
            fragmentTransaction.replace(R.id.fragment_placeholder, mFragment).commitAllowingStateLoss();
    }

    protected void loadFragment(Fragment paramFragment, ArrayList<ChannelVideoItemEntity> data) {
        loadFragment(paramFragment, data, null);
    }

    /**
     * Non-null data is stored as the current list and passed under the items key. Null data leaves
     * both unchanged. The item id is written even when it is null.
     */
    protected void loadFragment(Fragment paramFragment, ArrayList<ChannelVideoItemEntity> data, String itemId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (mFragment != null) {
            fragmentTransaction.remove(mFragment);
        }
        mFragment = paramFragment;
        if (data != null) {
            setDataList(data);
            setSerializableToFragment("TvChannelsFragment.ITEMS", data);
        }

        setStringArgToFragment("TITLE", mTitle);
        setStringArgToFragment("oll.constants.item_id", itemId);

        if (mActivityAlive)
            fragmentTransaction.replace(R.id.fragment_placeholder, mFragment).commitAllowingStateLoss();
    }

    protected void loadEmptyFavoritesFragment() {
        loadFragment(new EmptyFavoritesFragment());
    }

    /**
     * Acts only while the favorites row is current, and mCurrentItem must be set. If no favorites
     * remain, the empty favorites fragment is shown. Otherwise the same row is rebuilt so the
     * removed channel drops out.
     */
    protected void onFavouriteItemRemoved() {
        if (mCurrentItem.isFavoriteChannels()) {
            if (getFavoritesData().isEmpty()) {
                loadEmptyFavoritesFragment();
            } else {
                createFragment(mCurrentFragment);
            }
        }
    }

    /**
     * Always returns null; navigation here goes through the DrawerLayout slide menu set up in
     * onCreate.
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        return null;
    }
}
