/*
 * Shows a list of menu entries from the starting intent, preselects one, and returns the user's
 * choice to the caller as an activity result. Tapping an entry records its category id, title and
 * type, and also football ids when IS_FOOTBALL is set. An entry without genres finishes at once.
 * An entry with genres opens a GenresFragment over the list. The genre id and genre position
 * arrive through setGenre and setSelectedGenrePosition, and finishWithResult packs every recorded
 * field into the result intent. While a fragment is open, its floating-buttons manager sees
 * touches first, and a trial banner stays subscribed while the activity is resumed.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.adapters.PhoneGenreSelectionAdapter;
import ua.solletec.olltv.ui.phone.fragments.GenresFragment;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public class GenreSelectionActivity extends ActionBarActivity implements GenresFragment.GenreHolder{

    private static final String TAG = GenreSelectionActivity.class.getSimpleName();
    public static final String TITLE = "GenreSelectionActivity.TITLE";
    public static final String IS_MARKABLE = "GenreSelectionActivity.IS_MARKABLE";
    public static final String IS_FOOTBALL = "GenreSelectionActivity.IS_FOOTBALL";
    /**
     * Also used as the SharedPreferences key from which onCreate reads the last saved list index.
     */
    public static final String SELECTED_POSITION = "GenreSelectionActivity.SELECTED_POSITION";
    /**
     * Key for the serializable ArrayList<MenuListEntity> that fills the list. When IS_MARKABLE is
     * false, onCreate reads entry 0 or the saved entry, so the list must hold at least one entry.
     */
    public static final String MENU_LIST = "OLLTV.GenreSelectionActivity.MENU_LIST";
    @BindView(android.R.id.list) ListView mList;
    @BindView(tv.xtra.app.R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.search_content_frame) FrameLayout mSearchContentFrame;

    /**
     * Stays -1 until an entry is tapped, and is returned as OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM.
     */
    private int mClickedPosition = -1;
    /**
     * Stays 0 unless setSelectedGenrePosition is called, so the result reports genre position 0 by
     * default.
     */
    private int mSelectedGenrePosition;
    private PhoneGenreSelectionAdapter mAdapter;
    private GenresFragment mFragment;
    /**
     * Only the non-markable path sets this from preferences. In markable mode it stays -1, and
     * HAS_SELECTED_ITEM is then always false because a tapped position is never -1.
     */
    private int mPrevSelectedPosition = -1;
    private String mCategory;
    private String mCategoryTitle;
    private String mType;
    private String mGenreId;
    private int mCurrentCategory;
    private boolean mIsFootballTeam;
    private String mGroup, mId;
    private ArrayList<MenuListEntity> mMenuList;
    private boolean mIsFootball;
    private String mFootballMenuKind;
    private BannerManager bannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onStart");
        setContentView(R.layout.activity_list_content);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        configureActionBar();
        isSearchNeed = false;
        configureDrawerLayout(mDrawerLayout);
        updateToggleToArrow();

        String mTitle = getIntent().getStringExtra(GenreSelectionActivity.TITLE);
        showBackToolbarWithSearch(mTitle == null ? "" : mTitle, true);

        boolean isMarkable = getIntent().getBooleanExtra(GenreSelectionActivity.IS_MARKABLE, false);
        // Unchecked cast of the intent extra, and the adapter and click handler share this same
        // list.
        mMenuList = (ArrayList<MenuListEntity>) getIntent().getSerializableExtra(GenreSelectionActivity.MENU_LIST);
        mIsFootball = getIntent().getBooleanExtra(IS_FOOTBALL, false);
        mAdapter = new PhoneGenreSelectionAdapter(mMenuList);
        mList.setAdapter(mAdapter);

        // Every entry with isMarked set is applied in list order, so a later marked entry is
        // applied after an earlier one. If none is marked, nothing is selected and the toolbar
        // keeps the TITLE extra.
        if (isMarkable) {
            for(int i = 0; i < mMenuList.size(); i++) {
                if(mMenuList.get(i).isMarked()){
                    showBackToolbarWithSearch(mMenuList.get(i).getTitle(), true);
                    mAdapter.setSelection(i);
                }
            }
        } else {
            SharedPreferences settings = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
            // -1 means nothing was saved, and the first entry is used instead. A saved index is
            // applied to the list that was passed in when it lies within that list.
            mPrevSelectedPosition =  settings.getInt(SELECTED_POSITION, -1);
            // A saved index past the end falls back to entry 0. For example, a saved 5 with a
            // 3-entry list selects index 0.
            if (mPrevSelectedPosition == -1 || mPrevSelectedPosition >= mMenuList.size()){
                showBackToolbarWithSearch(mMenuList.get(0).getTitle(), true);
                mAdapter.setSelection(0);
            }else {
                showBackToolbarWithSearch(mMenuList.get(mPrevSelectedPosition).getTitle(), true);
                mAdapter.setSelection(mPrevSelectedPosition);
            }
        }
        mAdapter.notifyDataSetChanged();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mCurrentCategory takes the same position, and setExtendedCategoryTitle compares
                // it with 1.
                mClickedPosition = position;
                mCurrentCategory = position;
                mCategoryTitle = mMenuList.get(position).getTitle();
                // This per-entry flag is what goes to the fragment, while mIsFootball is the
                // activity-wide mode from the intent.
                boolean isFootball = mMenuList.get(position).isFootball();
                mType = mMenuList.get(position).getType();
                if(mIsFootball){
                    // In football mode every entry is cast to FootballMenu, so the list must hold
                    // only that type.
                    FootballMenu footballMenu = (FootballMenu) mMenuList.get(position);
                    mFootballMenuKind = footballMenu.getKind();
                    // When params are present, they supply the numeric category id and the group.
                    // Otherwise the entry's own numeric id is used, and mGroup keeps whatever
                    // value it already held.
                    if (footballMenu.getParams() != null) {
                        mCategory = footballMenu.getParams().getNumberOnlyId();
                        mGroup = footballMenu.getParams().getGroup();
                    } else {
                        mCategory = footballMenu.getNumberOnlyId();
                    }
                    mId = footballMenu.getId();
                    mIsFootballTeam = footballMenu.isTeam();
                } else {
                    mCategory = mMenuList.get(position).getId();
                }
                // Only a null genre list finishes here. A non-null list, even an empty one, opens
                // the fragment.
                if (mMenuList.get(position).getGenres() == null){
                    finishWithResult();
                } else {
                    mFragment = new GenresFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("OLLTV.GenresFragment.GENRES", mMenuList.get(position).getGenres());
                    // True only when the tapped row is the one restored from preferences. For
                    // example, a saved index of 2 and a tap on row 2 give true.
                    args.putBoolean("OLLTV.GenresFragment.HAS_SELECTED_ITEM", mClickedPosition == mPrevSelectedPosition);
                    args.putBoolean("OLLTV.GenresFragment.IS_FOOTBALL", isFootball);
                    args.putBoolean("OLLTV.GenresFragment.IS_MARKABLE", isMarkable);
                    mFragment.setArguments(args);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    // The fragment is added over root_view and put on the back stack, so Back
                    // removes it and shows the list again.
                    transaction.add(R.id.root_view, mFragment).addToBackStack(null);
                    transaction.commit();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner manager is created once, on the first eligible resume, and is subscribed
        // again on each resume while the feature is on and search is hidden.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            bannerManager.subscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open floating-buttons popup before the activity is paused.
        if (mFragment instanceof FloatingButtonsContainer) {
            FloatingButtonsManager floatingManager = ((FloatingButtonsContainer) mFragment).getFloatingButtonsManager();
            if (floatingManager != null && floatingManager.getPopupWindow() != null
                    && floatingManager.getPopupWindow().isShowing()) {
                floatingManager.hideMenu(false);
            }
        }
        // Unsubscribes only if a banner manager was ever created.
        if (bannerManager != null) bannerManager.unsubscribe();
    }

    @Override
    public void finishWithResult() {
        Intent intent = new Intent();
        // The genre id is null if setGenre was never called.
        intent.putExtra("OLLTV.CATEGORY", mCategory);
        intent.putExtra("OLLTV.CATEGORY_TITLE", mCategoryTitle);
        intent.putExtra("OLLTV.GENRE", mGenreId);
        intent.putExtra("OLLTV.TYPE", mType);
        // Football extras are added only in football mode, using the values from the last tap.
        if (mIsFootball) {
            intent.putExtra("OLLTV.ID", mId);
            intent.putExtra("OLLTV.GROUP", mGroup);
            intent.putExtra("OLLTV.FOOTBALL_KIND", mFootballMenuKind);
            intent.putExtra("OLLTV.FOOTBALL_IS_TEAM", mIsFootballTeam);
        }
        intent.putExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", mClickedPosition);
        intent.putExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", mSelectedGenrePosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showTitle() {
        showBackToolbarWithSearch(mCategoryTitle, true);
    }

    @Override
    public void setExtendedCategoryTitle(String title) {
        // Each call appends again, except when the tapped position is 1. For example, "Movies"
        // with "Comedy" becomes Movies "Comedy".
        if (mCurrentCategory != 1) mCategoryTitle = mCategoryTitle + " \"" + title + "\"";
    }

    @Override
    public void setGenre(String genreId) {
        mGenreId = genreId;
    }

    @Override
    public void hideTitle() {
        showBackToolbarWithSearch("", true);
    }

    @Override
    public void setSelectedGenrePosition(int position) {
        mSelectedGenrePosition = position;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home: onBackPressed(); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View getRootLayout() {
        return mList;
    }

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return mSearchContentFrame;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment's floating manager sees the event first. If it returns true, the normal
        // dispatch is skipped because of the short-circuit.
        if (mFragment instanceof FloatingButtonsContainer) {
            FloatingButtonsManager floatingManager = ((FloatingButtonsContainer) mFragment).getFloatingButtonsManager();
            if (floatingManager == null) return super.dispatchTouchEvent(ev);
            return floatingManager.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
