/*
 * Abstract tablet activity that shows a main side menu, an optional right-hand genres sliding menu
 * and one content fragment in R.id.fragment_placeholder. onCreate binds the views and asks the
 * subclass to build mMainAdapter, set the title and download the menu items. A main menu click
 * goes through performMenuClick to the subclass's chooseFragment. A genre click must pass a
 * parental-access check before createGenresFragment rebuilds the content. loadFragment,
 * createGenresFragment and loadCollectionsFragment each remove the old mFragment, reassign it and
 * only then set the string and boolean arguments, so that order must be kept.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.EntityWithId;
import ua.solletec.olltv.entities.EntityWithMenuTitle;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.ui.common.adapters.GenresAdapter;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.common.listeners.SelectableListListener;
import ua.solletec.olltv.ui.tablet.adapters.InsideMenuAdapter;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.CollectionsFragment;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.music.MusicGenresFragment;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;

public abstract class VideoContentActivity extends ActivityWithMenuAndFragment implements FloatingButtonsContainer {

    /**
     * Static in the base class, so one value is shared by every subclass and the last one to set
     * it names all log lines.
     */
    protected static String TAG;

    /**
     * Returned by getSearchFragmentLayout; it is null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.search_content_frame)
    FrameLayout fragmentHolder;
    @BindView(R.id.root_view)
    LinearLayout rootHolder;

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return fragmentHolder;
    }

    @Override
    public LinearLayout getRootLayout() {
        return rootHolder;
    }

    /**
     * Null until loadGenresMenu has run, so callers must check it.
     */
    @Override
    public SlidingMenu getSlidingMenu() {
        return mGenresMenu;
    }

    @BindView(R.id.list_slidermenu)
    protected ListView mSlideMenu;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    @BindView(R.id.inside_menu_header)
    protected TextView mInsideMenuHeader;
    @BindView(R.id.inside_menu_list)
    protected ListView mInsideMenuList;
    @BindView(R.id.mini_player_button)
    ImageView mMiniPlayerButton;
    @BindView(R.id.mini_player_text)
    TextView mMiniPlayerText;
    @BindView(R.id.horizontal_line)
    View mMiniPlayerLine;
    @BindView(R.id.player_root)
    View mMiniPlayerRoot;
    @BindView(R.id.menuProgress)
    ProgressBar mMenuProgress;
    @BindView(R.id.fragmentProgress)
    ProgressBar mFragmentProgress;
    @BindView(tv.xtra.app.R.id.toolbar)
    Toolbar mToolbar;
    //Inside Menu
    protected SlidingMenu mGenresMenu;
    /**
     * Assigned only in loadGenresMenu; createGenresFragment and GenresListener dereference it, so
     * the genres menu must be loaded before either runs.
     */
    protected ListView genresList;
    protected GenresAdapter mGenresAdapter;
    protected InsideMenuAdapter mMainAdapter;
    protected String mTitle;
    /**
     * Not assigned in this class. GenresListener indexes it by the clicked row, so its positions
     * must match those of the genres list.
     */
    protected List<GenreEntity> mGenres;
    //End Inside Menu
    protected boolean needToRefreshGenres;
    /**
     * When true, the next loadFragment leaves out the TITLE argument once and resets the flag.
     */
    protected boolean mJustLoadCollection;
    /**
     * Last genre row that passed the parental check; GenresListener moves the check back here
     * until access is granted.
     */
    protected int mPrevGenrePosition = 0;

    /**
     * Read only while loadGenresMenu builds the menu, so changing it later does not affect an
     * existing menu.
     */
    protected boolean mGenresMenuIsLocked;
    /**
     * Updated only when the clicked item is a VideoLibraryEntityMenuItem, otherwise the previous
     * value is kept and still sent as OLL.TV.IS_FOOTBALL.
     */
    private boolean mIsFootball;

    /**
     * Created in loadGenresMenu; until then it is null, which dispatchTouchEvent checks for.
     */
    protected FloatingButtonsManager mFloatingButtonsManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view work because mMainAdapter is used further down in this method, so a
        // subclass must assign it here.
        createInsideMenuAdapter();

        setContentView(R.layout.activity_with_submenu);

        // Every configure call below reads the bound fields, so binding must come first.
        ButterKnife.bind(this);

        addCastFragment();
        setSupportActionBar(mToolbar);
        configureActionBar();
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(mSlideMenu, mDrawerLayout);

        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();

        // Selects row 0, which loadGenresMenu and createGenresFragment later read through
        // getCurrentElement for the title and category.
        mMainAdapter.setCurrentElement(0);
        mInsideMenuList.setAdapter(mMainAdapter);

        setTitle();
        downloadMenuItems();
        setInsideMenuListener();
    }

    /**
     * A RuntimeException from the stub lookup or inflation, such as a missing stub or a second
     * inflate, is printed and ignored, so creation carries on without the cast controller.
     */
    private void addCastFragment() {
        try {
            ViewStub stub = findViewById(R.id.cast_minicontroller);
            stub.inflate();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    private void configureGenresFloatingButtonManager() {
        mFloatingButtonsManager = new FloatingButtonsManager(this,
                mGenresMenu);
    }

    protected void setInsideMenuListener() {
        mInsideMenuList.setOnItemClickListener(new MainMenuListener(mMainAdapter));
    }

    public SlidingMenu getGenresMenu() {
        return mGenresMenu;
    }

    /**
     * Only stops swipe from opening the menu; showMenu still opens it, and createGenresFragment
     * turns swipe on again.
     */
    protected void disableGenresMenu() {
        if (mGenresMenu != null) {
            mGenresMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    public boolean isMenuShowing() {
        if (mGenresMenu != null) {
            return mGenresMenu.isMenuShowing();
        }
        return false;
    }

    public void showContent() {
        if (mGenresMenu != null) {
            mGenresMenu.showContent();
        }
    }

    public void showMenu() {
        if (mGenresMenu != null) {
            mGenresMenu.showMenu();
        }
    }

    /**
     * Category id and type are passed only when non-null. The fragment's arguments are set even
     * when mActivityAlive is false, but the transaction is then never committed and mFragment
     * still points to the new fragment. commit() here throws if the state was already saved,
     * unlike the commitAllowingStateLoss in createGenresFragment.
     */
    protected void loadFragment(final Fragment fragment, String categoryId, String type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragment != null) {
            transaction.remove(mFragment);
        }
        mFragment = fragment;
        if (categoryId != null) {
            setStringArgToFragment("GridContentFragment.CATEGORY_ID", categoryId);
        }
        if (type != null) {
            setStringArgToFragment("GridContentFragment.Type", type);
        }
        if (!mJustLoadCollection) {
            setStringArgToFragment("TITLE", mTitle);
        } else {
            mJustLoadCollection = false;
        }
        setBooleanArgToFragment("OLL.TV.IS_FOOTBALL", mIsFootball);
        if (mActivityAlive) {
            transaction.replace(R.id.fragment_placeholder, mFragment).commit();
        }
        Log.d(TAG, "BEST_TEST loadFragment: " + mTitle);
    }

    /**
     * Each call builds a new menu and adapter and replaces the old references. It also resets
     * mTitle from the current main menu row and replaces the floating buttons manager.
     */
    protected void loadGenresMenu() {
        Log.i(TAG, "loadGenresMenu");
        mGenresMenu = new SlidingMenu(this);
        mGenresMenu.setMode(SlidingMenu.RIGHT);
        if (mGenresMenuIsLocked) {
            mGenresMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        } else {
            mGenresMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }
        mGenresMenu.setFadeEnabled(true);
        mGenresMenu.setFadeDegree(0f);
        mGenresMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mGenresMenu.setMenu(R.layout.videolibrary_all_genres_menu);
        mGenresMenu.setBehindWidthRes(R.dimen.inside_menu_width);
        genresList = mGenresMenu.getMenu().findViewById(R.id.inside_menu_list);
        genresList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mGenresAdapter = new GenresAdapter();
        genresList.setAdapter(mGenresAdapter);
        // Checks row 0 before the adapter has any data, so createGenresFragment's
        // getCheckedItemPosition starts at 0.
        genresList.setItemChecked(0, true);
        genresList.setOnItemClickListener(new GenresListener());
        mTitle = ((EntityWithMenuTitle) mMainAdapter.getItem(mMainAdapter.getCurrentElement())).getMenuTitle();
        configureGenresFloatingButtonManager();
    }

    protected void createGenresFragment() {
        Log.i(TAG, "createGenresFragment");
        if (mGenresMenu != null) {
            mGenresMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragment != null) {
            Log.i(TAG, "createGenresFragment old fr is removed");
            transaction.remove(mFragment);
        }
        mFragment = getGenresFragment();
        // The loop stops at the first genre whose genre id is the empty string. Example: genre ids
        // 5, empty, 7 check row 1; with no empty id, row 0 is checked.
        if (needToRefreshGenres) {
            List<GenreEntity> mGenres = mGenresAdapter.getMenuList();
            int allItemPosition = 0;
            for (int i = 0; i < mGenresAdapter.getCount(); i++) {
                if ("".equals(mGenres.get(i).getGenreId())) {
                    allItemPosition = i;
                    break;
                }
            }
            genresList.setItemChecked(allItemPosition, true);
            genresList.smoothScrollToPosition(0);
            needToRefreshGenres = false;
        }
        // Reads the genre from whichever row is checked now, which GenresListener sets just before
        // calling this.
        GenreEntity currentGenre =
                (GenreEntity) mGenresAdapter.getItem(genresList.getCheckedItemPosition());
        Log.i(TAG, "currentGenre = " + currentGenre);
        Log.i(TAG, "mGenresAdapter.getMenuList() 3 = " + mGenresAdapter.getMenuList());
        // A null genre leaves out the genre arguments and turns swipe off again, undoing the
        // enable at the top of this method.
        if (currentGenre != null) {
            // Music genre fragments receive the entity id, while all others receive the genre id.
            if (mFragment instanceof MusicGenresFragment) {
                setStringArgToFragment("GridContentFragment.Genre", currentGenre.getId());
            } else {
                setStringArgToFragment("GridContentFragment.Genre", currentGenre.getGenreId());
            }
            setStringArgToFragment("GridContentFragment.GenresTitle", currentGenre.getMenuTitle());
        } else {
            disableGenresMenu();
        }
        setStringArgToFragment("TITLE", mTitle);

        final EntityWithId currentMenuItem = (EntityWithId) mMainAdapter.getItem(mMainAdapter.getCurrentElement());
        // Example: menu id "ivi" gives CATEGORY_ID "all" with Type "category_ivi"; id "12" gives
        // CATEGORY_ID "12" with Type "category".
        boolean isIvi = "ivi".equals(currentMenuItem.getId());
        setStringArgToFragment("GridContentFragment.CATEGORY_ID", isIvi ? "all" : currentMenuItem.getId());
        setStringArgToFragment("GridContentFragment.Type", isIvi ? "category_ivi" : "category");
        setBooleanArgToFragment("OLL.TV.IS_FOOTBALL", mIsFootball);
        Log.i(TAG, "createGenresFragment mActivityAlive " + mActivityAlive);
        if (mActivityAlive) {
            // commitAllowingStateLoss does not throw after the state is saved, but the swap can
            // then be lost if the activity is restored.
            transaction.replace(R.id.fragment_placeholder, mFragment).commitAllowingStateLoss();
        }
        // Replaced on every call, so the authorization status it holds is the one read at the last
        // genre load.
        genresList.setOnItemLongClickListener(new FloatingButtonsLongClickListener(mGenresAdapter, false,
                ApiParamsHolder.getHolder().getAuthorizationStatus(), false, mFloatingButtonsManager));
    }

    /**
     * mTitle and mIsFootball are updated before chooseFragment, so the fragment the subclass loads
     * gets the new values.
     */
    protected void performMenuClick(int position) {
        EntityWithMenuTitle item = (EntityWithMenuTitle) mMainAdapter.getItem(position);
        mTitle = item.getMenuTitle();
        Log.d(TAG, "BEST_TEST performMenuClick: item - " + item.getMenuTitle());
        if (item instanceof VideoLibraryEntityMenuItem) {
            mIsFootball = ((VideoLibraryEntityMenuItem) item).isFootball();
        }
        chooseFragment(item);
    }

    protected class GenresListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Moves the check back to the previous row first, so a denied or pending parental
            // check leaves the old genre shown as selected.
            genresList.setItemChecked(position, false);
            genresList.setItemChecked(mPrevGenrePosition, true);
            final VideoContentActivity activity = VideoContentActivity.this;
            ParentalAccessCallback callback = new ParentalAccessCallback() {
                @Override
                public void accessIsProvided() {
                    // Only the access callback commits the new row, records it in
                    // mPrevGenrePosition and rebuilds the content.
                    genresList.setItemChecked(position, true);
                    mPrevGenrePosition = position;
                    activity.createGenresFragment();
                }
            };
            SocialButtonsController.checkIfUnderParentalControl(mGenres.get(position),
                    activity,
                    callback);
        }
    }

    protected class MainMenuListener extends SelectableListListener {

        MainMenuListener(final SelectableListAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The base listener handles the click before performMenuClick loads content for the
            // row.
            super.onItemClick(parent, view, position, id);
            performMenuClick(position);
        }
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    public ProgressBar getFragmentProgress() {
        return mFragmentProgress;
    }

    /**
     * Replaces the bound bar; unbind later sets this field to null whatever it holds.
     */
    public void setFragmentProgress(ProgressBar fragmentProgress) {
        this.mFragmentProgress = fragmentProgress;
    }

    protected void loadCollectionsFragment(final String collectionId, final String collectionTitle) {
        // The collection id and title go into a new Bundle set as the arguments before
        // loadFragment adds its own. Category and type are null, so loadFragment skips them.
        Fragment fragment = getCollectionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VideoLibraryCollectionsFragment.COLLECTION_ID", collectionId);
        bundle.putString("VideoLibraryCollectionsFragment.COLLECTION_TITLE", collectionTitle);
        fragment.setArguments(bundle);
        loadFragment(fragment, null, null);
    }

    public List<GenreEntity> getGenres() {
        return mGenres;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only while the genres menu is open does the floating buttons manager see touches first;
        // if it returns true, the normal dispatch is skipped.
        if (getFloatingButtonsManager() != null && (mGenresMenu != null && mGenresMenu.isMenuShowing())) {
            return mFloatingButtonsManager.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press on a CollectionsFragment that is showing content reloads the
        // collections and consumes the key. Held-key repeats and other fragments fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mFragment instanceof CollectionsFragment) {
            if (((CollectionsFragment) mFragment).isShowingContent()) {
                ((CollectionsFragment) mFragment).downloadCollections();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract void setTitle();

    /**
     * Called first in onCreate and must assign mMainAdapter, which onCreate then uses.
     */
    protected abstract void createInsideMenuAdapter();

    protected abstract void chooseFragment(EntityWithMenuTitle item);

    protected abstract void downloadMenuItems();

    protected abstract Fragment getGenresFragment();

    /**
     * loadCollectionsFragment replaces any arguments the returned fragment already had.
     */
    public abstract Fragment getCollectionsFragment();
}
