/*
 * Drives the phone video-library screen with two tabs, library genres and collections, each hosted
 * in a ViewPagerRootFragment. onCreate builds the Retrofit service and the tabs, then fetches the
 * menu asynchronously. The first menu entry supplies the category, type, title and genre list, and
 * a fresh genres fragment is placed into the first tab. A result with request code 1 replaces that
 * content with a favourites or genres fragment built from the returned extras. Inherited fields
 * such as mFragment, mFragments, mMenuList and the id strings are shared state across these steps.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.adapters.GenresAdapter;
import ua.solletec.olltv.ui.phone.fragments.ViewPagerRootFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneCollectionsFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFavoritesFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneGenresFragment;
import ua.solletec.olltv.utils.StringUtils;

public class VLActivityPhone extends ContentActivityPhone {

    public static final String TAG = "VLActivityPhone";
    public static final String sTypeId = "TYPE_ID";
    private static final String STATE_SAVED = "STATE_SAVED";
    private static final String TAB_NUMBER = "TAB_NUMBER";

    protected GenresAdapter mGenresAdapter;
    private Menu mMenu;
    /**
     * Saved under TAB_NUMBER and read back in onCreate on restore.
     */
    private boolean mIsFirstTab = true;

    private String mGenreName;

    VideoLibraryService service;

    private static final String SERIAL_ID = "21";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On restore from state saved while the second tab was selected (TAB_NUMBER false), the
        // top back-stack entry is popped at once.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_SAVED) &&
                !savedInstanceState.getBoolean(TAB_NUMBER)) {

            getSupportFragmentManager().popBackStackImmediate();
        }

        service = ServiceGenerator.createService(VideoLibraryService.class);

        // Tabs must exist before the menu response arrives, because createGenresFragment reloads
        // into mFragments.get(0).
        reConfigureTabs();

        downloadMenuItems();

        animateArrowToHamburger();
    }

    private void downloadMenuItems() {
        service.getVideoLibraryMenu2()
                .enqueue(new Callback<List<VideoLibraryEntityMenuItem>>() {
                    @Override
                    public void onResponse(Call<List<VideoLibraryEntityMenuItem>> call, Response<List<VideoLibraryEntityMenuItem>> response) {

                        // The response is ignored if the activity is no longer alive or the body
                        // is null or empty, so the get(0) calls below always have an element.
                        if (isActivityAlive() && response.body() != null && !response.body().isEmpty()) {

                            // An existing list is cleared and refilled rather than replaced.
                            if (mMenuList == null) mMenuList = new ArrayList<>();
                            else mMenuList.clear();
                            mMenuList.addAll(response.body());

                            // The first menu entry provides the default category, type and title,
                            // e.g. a body of three entries uses only entry 0's values here.
                            mCategoryId = mMenuList.get(0).getId();
                            mTypeId = mMenuList.get(0).getType();
                            mGenreName = mMenuList.get(0).getTitle();

                            loadInitialDataAndCreateFragment();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<VideoLibraryEntityMenuItem>> call, Throwable t) {
                        // Failure is only logged, so the tabs keep the placeholder fragments
                        // created in reConfigureTabs.
                        Log.e(TAG, "Can't video lib menu.", t);
                    }
                });
    }

    @Override
    public View.OnClickListener getOnGenresClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadGenresActivity();
            }
        };
    }

    public void loadCollectionsFragment() {
        VLPhoneCollectionsFragment collectionsFragment = new VLPhoneCollectionsFragment();
        loadFragmentNoBackstack(collectionsFragment, 1);
    }

    private void loadFavoriteFragment() {

        mFragment = new VLPhoneFavoritesFragment();
        // The title argument is set after mFragment is replaced by the favourites fragment.
        setStringArgToFragment("genre.title", mGenreName);
        loadFragmentNoBackstack(mFragment, 0);
    }

    private void loadInitialDataAndCreateFragment() {
        Log.i(TAG, "loadInitialDataAndCreateFragment");
        mGenresAdapter = new GenresAdapter();

        final MenuListEntity menuItem = mMenuList.get(0);
        // The genres of the first menu entry fill a new adapter each time the menu loads.
        mGenresAdapter.swapData(menuItem.getGenres());

        createGenresFragment();
    }

    public VLPhoneGenresFragment createGenresFragment() {
        Log.i(TAG, "createGenresFragment");
        mFragment = new VLPhoneGenresFragment();

        // Genre, type and title are added only when non-empty, but CATEGORY_ID is always set, even
        // if null.
        if (!StringUtils.nullOrEmpty(mGenreId)) {
            setStringArgToFragment("Genre", mGenreId);
        }

        if (!StringUtils.nullOrEmpty(mTypeId)) {
            setStringArgToFragment("Type", mTypeId);
        }

        if (!StringUtils.nullOrEmpty(mGenreName))
            setStringArgToFragment("genre.title", mGenreName);

        setStringArgToFragment("CATEGORY_ID", mCategoryId);

        // The new fragment always goes into the first tab's root, whichever tab is selected.
        mFragments.get(0).reloadFragment(mFragment);


        // The cast is sound because mFragment was assigned a VLPhoneGenresFragment at the start of
        // this method.
        return (VLPhoneGenresFragment) mFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button acts as back only while content is shown with no keyboard or search
            // open; otherwise the base class handles it.
            if (mIsShowingContent && !isKeyboardShowing && !isSearchShowing) {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Before leaving the content view, the logo and the tab strip are restored.
        if (mIsShowingContent && !isKeyboardShowing && !isSearchShowing) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            tabLayout.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    @Override
    public void reConfigureTabs() {

        // Titles and fragments are added at matching indexes, so tab 0 pairs with the genres root
        // and tab 1 with the collections root.
        ArrayList<String> tabTitles = new ArrayList<String>() {{
            add(0, getResources().getString(R.string.video_library_header));
            add(1, getResources().getString(R.string.collection_header));
        }};

        mFragments = new ArrayList<ViewPagerRootFragment>() {{
            add(0, ViewPagerRootFragment.getInstance(new VLPhoneGenresFragment(),
                    R.layout.root_fragment_first_tab, R.id.root_frame_first_tab));
            add(1, ViewPagerRootFragment.getInstance(new VLPhoneCollectionsFragment(),
                    R.layout.root_fragment_second_tab, R.id.root_frame_second_tab));
        }};

        configureTabs(tabTitles);

        // Until a tab is selected, mFragment points at the first tab's inner fragment.
        mFragment = mFragments.get(0).getInnerFragment();

        // Keeps mFragment and mIsFirstTab in step with the selected tab by comparing against
        // getTabAt identity; any other tab leaves both unchanged.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab == tabLayout.getTabAt(0)) {
                    mFragment = mFragments.get(0).getInnerFragment();
                    mIsFirstTab = true;
                }

                if (tab == tabLayout.getTabAt(1)) {
                    mFragment = mFragments.get(1).getInnerFragment();
                    mIsFirstTab = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void replaceActionBar() {
        // Both branches hide the custom view, show the title and switch the toggle to an arrow.
        // Only when the current fragment is not a collections fragment showing content is the
        // title also set to the back string.
        if (getSupportActionBar() != null &&
                mFragment instanceof VLPhoneCollectionsFragment &&
                ((VLPhoneCollectionsFragment) mFragment).isShowingContent()) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            updateToggleToArrow();

        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            updateToggleToArrow();

            getSupportActionBar().setTitle(getResources().getString(R.string.back));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the slider menu highlights the video entry at the
        // feature-configured position each time the screen becomes visible.
        int videoPhoneMenuPosition = AppFactory.getFeatureManager().getVideoPhoneMenuPosition();
        mListSlidermenu.setItemChecked(videoPhoneMenuPosition, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled, and each of the four selection fields is
        // overwritten from the returned extras.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mCategoryId = data.getStringExtra("OLLTV.CATEGORY");
                mGenreId = data.getStringExtra("OLLTV.GENRE");
                mTypeId = data.getStringExtra("OLLTV.TYPE");
                mGenreName = data.getStringExtra("OLLTV.CATEGORY_TITLE");

                // A type of "favorites" selects the favourites fragment; any other type, including
                // null, rebuilds the genres fragment from the new ids.
                if ("favorites".equals(mTypeId)) {
                    loadFavoriteFragment();
                } else {
                    createGenresFragment();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() called with: ");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // STATE_SAVED marks that state exists, and TAB_NUMBER records whether the first tab was
        // active, for the check in onCreate.
        outState.putBoolean(STATE_SAVED, true);
        outState.putBoolean(TAB_NUMBER, mIsFirstTab);
    }
}
