/*
 * Lists video library content under parental protection in three tabs, videos, genres and
 * collections, which share one RecyclerView. onCreateView binds views and creates the Retrofit
 * service, onActivityCreated builds the per-tab layout managers, and configTabs adds the tabs and
 * loads the first one. Each selection or reselection records mCurrentTab, resets decorations,
 * padding and layout manager, then enqueues a request. That request's callback drops the result if
 * the views are gone or another tab was chosen since. Kept items go to a parental adapter given
 * ParentalControlSettingsFragment.sPassWord, or the empty placeholder is shown, while a bus event
 * and the optional mCardProgress signal loading.
 */
package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.GenresContainerEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.adapters.GenresAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.itemdecoration.DividerItemDecoration;
import ua.solletec.olltv.ui.tablet.adapters.settings.SettingsListAdapter;
import ua.solletec.olltv.ui.tablet.adapters.settings.SubscriberProfileSettingsListAdapter;
import ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol.ParentalCollectionsAdapter;
import ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol.ParentalGenresAdapter;
import ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol.ParentalSettingsAdapter;
import ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol.ParentalVideoAdapter;

public class VideoParentalControlFragment extends CommonFragment {

    /*TABS CONSTANTS*/
    protected static final int VIDEO_TAB = 1;
    protected static final int GENRES_TAB = 2;
    protected static final int COLLECTIONS_TAB = 3;

    private static final String TAG = VideoParentalControlFragment.class.getSimpleName();

    private Unbinder unbinder;
    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    /**
     * Grid managers for the video and collection tabs and a vertical list manager for genres are
     * created once in onActivityCreated and swapped into the single mRecyclerView on each tab
     * switch.
     */
    protected LinearLayoutManager mVideoLinearLayoutManager;
    /**
     * Added to the list only when non-null, and removed again by clearRecyclerView before every
     * tab load.
     */
    protected RecyclerView.ItemDecoration mVideoSpacesItemDecoration;
    private LinearLayoutManager mGenresLinearLayoutManager;
    protected RecyclerView.ItemDecoration mGenresItemDecotarion;
    private LinearLayoutManager meCollectionLinearLayoutManager;
    private SpacesItemDecoration mCollectionSpacesItemDecoration;

    private TabLayout.Tab mVideoTab;
    private TabLayout.Tab mGenresTab;
    private TabLayout.Tab mCollectionsTab;

    protected NetworkManager mNetworkManager;
    protected VideoLibraryService mVideoLibraryService;

    /**
     * Each adapter is rebuilt on every successful load of its tab from the freshly fetched items.
     */
    protected ParentalSettingsAdapter mParentalVideoAdapter;
    protected ParentalGenresAdapter mParentalGenresAdapter;
    protected ParentalCollectionsAdapter mParentalCollectionAdapter;

    protected GenresAdapter mGenresAdapter;
    /**
     * Holds VIDEO_TAB, GENRES_TAB or COLLECTIONS_TAB for the tab whose load started last; each
     * response callback compares it with its own tab, so a slow reply for a tab the user has left
     * does not replace the current list.
     */
    protected int mCurrentTab;
    private SettingsListAdapter adapter;
    private SubscriberProfileSettingsListAdapter mSettingsAdapter;
    private Fragment rightFragment;

    @BindView(R.id.right_fragment_text)
    protected TextView mCategoryName;
    @BindView(R.id.cardProgress)
    protected ProgressBar mCardProgress;
    @BindView(R.id.empty_layout)
    protected RelativeLayout mEmptyLayout;
    /**
     * Read from R.integer.parental_settings_grid_columns_count in onActivityCreated; it stays 0
     * until then.
     */
    private int mCountOfColumns;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "0");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_parental_video_music, container, false);
        unbinder = ButterKnife.bind(this, view);
        // container is dereferenced here, so this view must be inflated into a parent.
        setCategoryName(container.getContext());
        // The list stays hidden until a tab's data arrives; the response handlers make it visible.
        mRecyclerView.setVisibility(View.GONE);
        initService();
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * When the layout has the optional title view the text goes there; otherwise the action bar
     * title is set, but only on non-tablet devices, so a tablet layout without the view shows no
     * title.
     */
    protected void setCategoryName(Context context) {
        if (mCategoryName != null)
            mCategoryName.setText(context.getResources().getString(R.string.videolib));
        else
        if(!new DeviceDetector().isTablet(getActivity()))
            setNativeActionBarTitle(R.string.videolib,true);
    }

    /**
     * Runs in onCreateView, before onActivityCreated triggers the first download, so
     * mVideoLibraryService exists when configTabs loads the first tab.
     */
    protected void initService() {
        mVideoLibraryService = ServiceGenerator.createService(VideoLibraryService.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        createGenresTabConfig();
        // The column count must be read before the two grid managers are built; with the default
        // of 0, GridLayoutManager would reject the span count. The genres setup above does not use
        // it.
        mCountOfColumns = getResources().getInteger(R.integer.parental_settings_grid_columns_count);
        createVideoTabConfig();
        createCollectionTabConfig();

        // Tabs are configured last because selecting the first tab immediately uses the layout
        // managers created above.
        configTabs();
    }


    private void createCollectionTabConfig() {
        // GridLayoutManager extends LinearLayoutManager, so the grid fits this field and can be
        // set vertical.
        meCollectionLinearLayoutManager = new GridLayoutManager(this.getActivity(), mCountOfColumns);
        meCollectionLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }


    private void createGenresTabConfig() {
        mGenresLinearLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        mGenresItemDecotarion = new DividerItemDecoration(this.getActivity(), LinearLayoutManager.VERTICAL);
    }

    protected void createVideoTabConfig() {
        mVideoLinearLayoutManager = new GridLayoutManager(this.getActivity(), mCountOfColumns);
        mVideoLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }


    private void configTabs() {
        mTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        mVideoTab = mTabs.newTab().setText(getFirstTabText());
        mGenresTab = mTabs.newTab().setText(R.string.genres);
        mCollectionsTab = mTabs.newTab().setText(R.string.collections);
        mTabs.addTab(mVideoTab);
        mTabs.addTab(mGenresTab);
        mTabs.addTab(mCollectionsTab);


        // Selecting or reselecting a tab reloads it; unselecting hides the list so the old tab's
        // rows are not visible while the new tab loads.
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i(TAG, tab + " Selected");
                loadTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i(TAG, tab + " Unselected");
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i(TAG, tab + " Reselected");
                loadTab(tab);
            }
        };


        mTabs.setOnTabSelectedListener(listener);
        // addTab ran before the listener existed, so nothing has loaded yet; invoking the listener
        // directly loads the videos tab without a tap.
        listener.onTabSelected(mVideoTab);
    }

    /**
     * Hides the empty placeholder, posts ShowLoadingProgressCircle(true) for the right-hand circle
     * and shows mCardProgress if present, then picks the loader by comparing the tab with the
     * stored Tab objects by identity. A tab matching none of them only gets the progress
     * indicators.
     */
    private void loadTab(TabLayout.Tab tab) {
        mEmptyLayout.setVisibility(View.GONE);
        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(true,ShowLoadingProgressCircle.CircleType.RIGHT));
        if (mCardProgress != null)
            mCardProgress.setVisibility(View.VISIBLE);
        if (tab == mVideoTab) {
            loadProtectedVideos();
        } else if (tab == mGenresTab) {
            loadGenresTab();
        } else if (tab == mCollectionsTab) {
            loadCollectionsTab();
        }
    }

    /**
     * Same sequence as the other loaders: stop if the views are gone, record the tab, strip
     * decorations, apply the top padding from settings_parental_control_content_video_pt, install
     * the grid manager, then download.
     */
    private void loadCollectionsTab() {
        if (viewsAreDestroyed())
            return;

        mCurrentTab = COLLECTIONS_TAB;

        clearRecyclerView();

        mRecyclerView.setPadding(0,(int)getActivity().getResources().getDimension(R.dimen.settings_parental_control_content_video_pt),0,0);

        mRecyclerView.setLayoutManager(meCollectionLinearLayoutManager);

        if (mCollectionSpacesItemDecoration != null)
            mRecyclerView.addItemDecoration(mCollectionSpacesItemDecoration);

        downloadCollections();
    }

    protected void downloadCollections() {
        // The catalog flag is sent as 1 when the feature manager reports program catalog cards and
        // 0 otherwise.
        Call<List<ItemsListEntity>> video = mVideoLibraryService.getVideoCollections(AppFactory.getFeatureManager().hasProgramCatalogCard()?1:0);
        video.enqueue(new Callback<List<ItemsListEntity>>() {

            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                Log.i(TAG, "getVideoLibrary success");
                // The loading circle is hidden before the stale-response check, so it is cleared
                // even when the result is then dropped.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false,ShowLoadingProgressCircle.CircleType.RIGHT));
                final List<ItemsListEntity> body = response.body();
                if (viewsAreDestroyed() || mCurrentTab != COLLECTIONS_TAB)
                    return;

                // An empty or null body shows the empty placeholder and hides mCardProgress.
                if (body == null || body.size() == 0) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    if (mCardProgress != null)
                        mCardProgress.setVisibility(View.GONE);
                } else if (mCurrentTab != VIDEO_TAB) {
                    // Only the first list in the body is used; it must have items, and then its
                    // protected items are shown. If it has no items or none are protected, the
                    // empty placeholder is shown instead.
                    if (body.get(0).getItems() != null && body.get(0).getItems().size() > 0) {
                        List<ChannelVideoItemEntity> array = body.get(0).getProtectedItems();
                        Log.i(TAG, "Parental locked collections count = " + array.size());
                        if (array.size() > 0) {
                            // The list is copied into an array because the parental adapter
                            // constructors are given arrays.
                            ChannelVideoItemEntity[] items = new ChannelVideoItemEntity[array.size()];
                            array.toArray(items);
                            mParentalCollectionAdapter = new ParentalCollectionsAdapter(ParentalControlSettingsFragment.sPassWord, items);
                            mRecyclerView.setAdapter(mParentalCollectionAdapter);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (mCardProgress != null)
                        mCardProgress.setVisibility(View.GONE);
                }
            }


            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                // On failure no placeholder appears; only the circle is hidden, and, while views
                // exist, the error is logged and mCardProgress hidden.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false,ShowLoadingProgressCircle.CircleType.RIGHT));
                if (viewsAreAvailable()) {
                    Log.e(TAG, "Can't get channels list.", t);
                    if (mCardProgress != null)
                        mCardProgress.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Genres use no top padding, a plain vertical list and the divider decoration.
     */
    private void loadGenresTab() {
        if (viewsAreDestroyed())
            return;

        mCurrentTab = GENRES_TAB;

        clearRecyclerView();

        mRecyclerView.setPadding(0,0,0,0);
        mRecyclerView.setLayoutManager(mGenresLinearLayoutManager);
        if (mGenresItemDecotarion != null)
            mRecyclerView.addItemDecoration(mGenresItemDecotarion);

        downloadGenres();
    }

    protected void downloadGenres() {
        Call<List<GenresContainerEntity>> genres = mVideoLibraryService.getVideoLibraryMenu();
        genres.enqueue(new Callback<List<GenresContainerEntity>>() {

            @Override
            public void onResponse(Call<List<GenresContainerEntity>> call, Response<List<GenresContainerEntity>> response) {
                Log.i(TAG, "mVideoLibraryService success");
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false,ShowLoadingProgressCircle.CircleType.RIGHT));
                List<GenresContainerEntity> body = response.body();

                // The response is dropped if the views are gone or the user has switched to
                // another tab. An empty body shows the empty placeholder.
                if (viewsAreDestroyed() || mCurrentTab != GENRES_TAB)
                    return;
                if (body == null || body.size() == 0) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    if (mCardProgress != null)
                        mCardProgress.setVisibility(View.GONE);
                    return;
                }

                // Only the first container reporting a submenu supplies genres; the loop stops
                // there, so later submenu containers are ignored.
                List<VideoLibraryEntityMenuItem> temp = new ArrayList<>();

                for (GenresContainerEntity genresContainerEntity : body) {
                    if (genresContainerEntity.hasSubmenu()) {
                        temp.addAll(genresContainerEntity.getItems());
                        break;
                    }
                }

                // If no container has a submenu, or its item list is empty, neither the list nor
                // the empty placeholder becomes visible; only mCardProgress is hidden below.
                if (temp.size() > 0) {
                    List<VideoLibraryEntityMenuItem> underParentalProtect = new ArrayList<>();
                    for (VideoLibraryEntityMenuItem videoLibraryEntityMenuItem : temp) {
                        // Of those genres, only the ones marked as under parental protection are
                        // listed; none marked gives the empty placeholder.
                        if (videoLibraryEntityMenuItem.isUnderParentalProtect())
                            underParentalProtect.add(videoLibraryEntityMenuItem);
                    }


                    if (underParentalProtect.size() > 0) {
                        VideoLibraryEntityMenuItem[] array = new VideoLibraryEntityMenuItem[underParentalProtect.size()];
                        underParentalProtect.toArray(array);
                        mParentalGenresAdapter = new ParentalGenresAdapter(ParentalControlSettingsFragment.sPassWord,array);
                        mRecyclerView.setAdapter(mParentalGenresAdapter);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                     mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (mCardProgress != null)
                    mCardProgress.setVisibility(View.GONE);
            }


            @Override
            public void onFailure(Call<List<GenresContainerEntity>> call, Throwable t) {
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false,ShowLoadingProgressCircle.CircleType.RIGHT));
                if (viewsAreAvailable()) {
                    Log.e(TAG, "Can't get channels list.", t);
                    if (mCardProgress != null)
                        mCardProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Videos use the same top padding and grid as collections, plus mVideoSpacesItemDecoration
     * when one has been set.
     */
    private void loadProtectedVideos() {
        if (viewsAreDestroyed())
            return;

        mCurrentTab = VIDEO_TAB;

        clearRecyclerView();

        mRecyclerView.setPadding(0,(int)getActivity().getResources().getDimension(R.dimen.settings_parental_control_content_video_pt),0,0);
        mRecyclerView.setLayoutManager(mVideoLinearLayoutManager);
        if (mVideoSpacesItemDecoration != null)
            mRecyclerView.addItemDecoration(mVideoSpacesItemDecoration);

        downloadVideos();
    }

    protected void downloadVideos() {
        Call<ItemsListEntity> videoLibrary = mVideoLibraryService.getVODUnderParentalProtect();
        videoLibrary.enqueue(new Callback<ItemsListEntity>() {

            @Override
            public void onResponse(Call<ItemsListEntity> call, Response<ItemsListEntity> response) {
                Log.i(TAG, "getVideoLibrary success");
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false,ShowLoadingProgressCircle.CircleType.RIGHT));
                // The response is dropped if the views are gone or another tab was selected after
                // this request started.
                if (viewsAreDestroyed()
                        || mCurrentTab != VIDEO_TAB)
                    return;


                ItemsListEntity body = response.body();

                if (body == null || body.getItems() == null || body.getItems().size() <= 0) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }else {
                    List<ChannelVideoItemEntity> records = new ArrayList<>();
                    // Only entries for which isVideoContent is true are kept; for example, 5
                    // returned items with 2 video entries give a 2-item grid, and 5 items with
                    // none give the empty placeholder.
                    for (ChannelVideoItemEntity video : body.getItems()) {
                        if (video.isVideoContent()) {
                            records.add(video);
                        }
                    }

                    Log.i(TAG, "Parental locked videos count = " + records.size());

                    ChannelVideoItemEntity[] returnArray = new ChannelVideoItemEntity[records.size()];
                    records.toArray(returnArray);

                    if (records.size() > 0) {
                        mParentalVideoAdapter = new ParentalVideoAdapter(ParentalControlSettingsFragment.sPassWord,returnArray);
                        mRecyclerView.setAdapter(mParentalVideoAdapter);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }

                if (mCardProgress != null)
                    mCardProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ItemsListEntity> call, Throwable t) {
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false,ShowLoadingProgressCircle.CircleType.RIGHT));
                if (viewsAreAvailable()) {
                    Log.e(TAG, "Can't get channels list.", t);
                    if (mCardProgress != null)
                        mCardProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each loader adds its own decoration again, so all three are removed first; without this,
     * switching tabs would stack offsets and dividers from earlier tabs.
     */
    private void clearRecyclerView() {
        if (mVideoSpacesItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mVideoSpacesItemDecoration);
        }

        if(mCollectionSpacesItemDecoration != null)
            mRecyclerView.removeItemDecoration(mCollectionSpacesItemDecoration);


        if (mGenresItemDecotarion != null) {
            mRecyclerView.removeItemDecoration(mGenresItemDecotarion);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Read once in configTabs; being protected, it can be overridden to relabel the first tab.
     */
    protected int getFirstTabText() {
        return R.string.videos;
    }

    /**
     * Spaces grid cells horizontally using a gap computed from mRecyclerView's current width: the
     * gap goes on the right of first-column cells, on the left of last-column cells, and is split
     * in halves around the others. As an inner class it reads the fragment's mRecyclerView rather
     * than the parent argument.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mElementWidth;
        private final int mColumnsCount;

        public SpacesItemDecoration(int pElementWidth, int pColumnsCount) {
            this.mElementWidth = pElementWidth;
            this.mColumnsCount = pColumnsCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int recW = mRecyclerView.getWidth();
            // Worked example: a 900 px list with 250 px elements gives 900 / 3 - 250 = 50; with 3
            // columns position 0 gets right 50, position 1 gets 25 on each side, position 2 gets
            // left 50. The divisor is 3 whatever mColumnsCount is.
            int padding = (recW / 3) - mElementWidth;
            Log.i(TAG, " recW " + recW);
            Log.i(TAG, " itemW  " + mElementWidth);
            Log.i(TAG, " padding " + padding);
            // With one column every position is 0 modulo 1, so every cell takes this first branch.
            if (parent.getChildLayoutPosition(view) % mColumnsCount == 0) {
                outRect.right = padding;
                Log.i(TAG, "Added left padding for item # " + parent.getChildLayoutPosition(view));
            } else if ((parent.getChildLayoutPosition(view) + 1) % mColumnsCount == 0) {
                outRect.left = padding;
                Log.i(TAG, "Added right padding for item # " + parent.getChildLayoutPosition(view));
            } else {
                outRect.right = outRect.left = padding / 2;
            }
        }
    }
}
