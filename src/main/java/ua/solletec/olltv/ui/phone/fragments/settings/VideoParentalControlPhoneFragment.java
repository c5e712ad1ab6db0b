/*
 * Lists the video items, genres and collections that are under parental protection, and lets the
 * user queue them to lose it. Each onResume shows a progress bar and starts three independent
 * Retrofit requests. Each callback fills its list and sets its received flag; when all three flags
 * are set, the progress bar is hidden and three tabs are built in a ViewPager. While resumed, the
 * fragment listens on the bus for video, genre and collection parental events and keeps three
 * pending-removal lists. onPause sends one ParentalProtectManager call per pending entry and
 * clears the lists. The selected tab index is kept in shared preferences.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.FavorableControllableEntity;
import ua.solletec.olltv.entities.GenresContainerEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.event.OnParentalControlCollectionEvent;
import ua.solletec.olltv.event.OnParentalControlGenreEvent;
import ua.solletec.olltv.event.OnParentalControlVideoEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.ViewPagerSettingsAdapter;
import ua.solletec.olltv.ui.phone.fragments.settings.tabs.FCollectionTabParentControlFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.tabs.FGenreTabParentControlFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.tabs.FVideoTabParentControlFragment;

public class VideoParentalControlPhoneFragment extends CommonFragment {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPagerVideo)
    ViewPager viewPager;

    @BindView(R.id.cardProgress)
    ProgressBar progressBar;

    private Unbinder unbinder;

    private final String TAG = VideoParentalControlPhoneFragment.class.getSimpleName();

    /**
     * Preference key, built from the class simple name, under which the tab index is stored.
     */
    private final String TAB_NUMBER = TAG + "TAB_NUMBER";

    private ParentalProtectManager parentalProtectManager;

    private List<ChannelVideoItemEntity> videos;
    private List<ChannelVideoItemEntity> collections;
    private List<VideoLibraryEntityMenuItem> genres;

    /**
     * Pending removals. The bus handlers fill them, and onPause sends and then clears them.
     */
    private List<ChannelVideoItemEntity> videosToRemove;
    private List<ChannelVideoItemEntity> collectionsToRemove;
    private List<VideoLibraryEntityMenuItem> genresToRemove;

    /**
     * Each flag is set to true by its download on success or on failure, and is never set back to
     * false. Once all three are true, every later response also rebuilds the tabs.
     */
    private boolean videoReceived = false;
    private boolean genreReceived = false;
    private boolean collectionReceived = false;

    /**
     * Index of the tab the user last selected. It starts at 0 and is updated only by the tab
     * listener.
     */
    private int tabSelected = 0;

    private VideoLibraryService mVideoLibraryService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_parental_control_phone, container, false);
        unbinder = ButterKnife.bind(this, view);
        parentalProtectManager = new ParentalProtectManager();
        tabLayout.setVisibility(View.GONE);
        mVideoLibraryService = ServiceGenerator.createService(VideoLibraryService.class);
        // Fresh lists are created for each new view, and the download callbacks fill these
        // instances.
        videos = new ArrayList<>();
        videosToRemove = new ArrayList<>();
        genres = new ArrayList<>();
        genresToRemove = new ArrayList<>();
        collections = new ArrayList<>();
        collectionsToRemove = new ArrayList<>();
        // Writes the current tabSelected under TAB_NUMBER before any tab exists; setUpTabs later
        // reads it back through getSelectedTab.
        saveTabNumberInShared();
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers here and unregisters in onPause, so toggle events are collected only while the
        // fragment is resumed.
        BusWrapper.INSTANCE.register(this);
        setNativeActionBarTitle(R.string.settings_parent_video, true);
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        // The three requests run in parallel with no fixed order, and whichever finishes last
        // builds the tabs.
        downloadVideos();
        downloadGenre();
        downloadCollections();
    }

    /**
     * A remove event appends the entity, and a keep event removes only the first queued entry with
     * the same id. For example, remove 7, keep 7, remove 7 leaves one entry for id 7. Two remove
     * events followed by one keep also leave one entry.
     */
    @Subscribe
    public void onVideoStatusChange(OnParentalControlVideoEvent videoEvent) {
        if (videoEvent.isToRemove()) {
            videosToRemove.add(videoEvent.getVideoEntity());
        } else {
            for (int i = 0; i < videosToRemove.size(); i++) {
                if (videosToRemove.get(i).getId().equals(videoEvent.getVideoEntity().getId())) {
                    videosToRemove.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Same append and undo rule as onVideoStatusChange, matched on the genre id.
     */
    @Subscribe
    public void onGenreStatusChange(OnParentalControlGenreEvent genreEvent) {
        if (genreEvent.isToRemove()) {
            genresToRemove.add(genreEvent.getGenre());
        } else {
            for (int i = 0; i < genresToRemove.size(); i++) {
                if (genresToRemove.get(i).getId().equals(genreEvent.getGenre().getId())) {
                    genresToRemove.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Same rule again for collections, which use ChannelVideoItemEntity like videos but are queued
     * in their own list.
     */
    @Subscribe
    public void onCollectionStatusChange(OnParentalControlCollectionEvent collectionEvent) {
        if (collectionEvent.isToRemove()) {
            collectionsToRemove.add(collectionEvent.getVideoEntity());
        } else {
            for (int i = 0; i < collectionsToRemove.size(); i++) {
                if (collectionsToRemove.get(i).getId().equals(collectionEvent.getVideoEntity().getId())) {
                    collectionsToRemove.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering comes first, so no toggle event can reach the lists after they are cleared
        // below until the next onResume.
        BusWrapper.INSTANCE.unregister(this);
        // Saves the tab the user last chose, so setUpTabs can open on it after the next view
        // setup.
        saveTabNumberInShared();
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        // Each queued item is sent with the static password as a string, and the results are
        // ignored. The queues are then cleared, so they are not sent again on the next pause.
        for (int i = 0; i < videosToRemove.size(); i++) {
            // The cast needs each queued video to also be a FavorableControllableEntity at
            // runtime; otherwise it throws ClassCastException.
            parentalProtectManager.removeItemParentalProtect((FavorableControllableEntity) videosToRemove.get(i),
                    String.valueOf(ParentalControlSettingsPhoneFragment.password),
                    getActivity(), new ChangeParentalProtectCallback() {
                @Override
                public void onProtectChanged() {

                }
            });
        }
        // Genres go through the separate genre call of ParentalProtectManager instead of the item
        // call.
        for (int i = 0; i < genresToRemove.size(); i++) {
            parentalProtectManager.removeGenreParentalProtect(genresToRemove.get(i),
                    String.valueOf(ParentalControlSettingsPhoneFragment.password),
                    getActivity(), new ChangeParentalProtectCallback() {
                        @Override
                        public void onProtectChanged() {

                        }
                    });
        }
        for (int i = 0; i < collectionsToRemove.size(); i++) {
            parentalProtectManager.removeItemParentalProtect((FavorableControllableEntity) collectionsToRemove.get(i),
                    String.valueOf(ParentalControlSettingsPhoneFragment.password),
                    getActivity(), new ChangeParentalProtectCallback() {
                        @Override
                        public void onProtectChanged() {

                        }
                    });
        }
        videosToRemove.clear();
        genresToRemove.clear();
        collectionsToRemove.clear();
    }

    /**
     * Keeps only items whose isVideoContent is true. A missing or empty item list leaves videos
     * empty but still counts as received.
     */
    private void downloadVideos() {
        mVideoLibraryService.getVODUnderParentalProtect().enqueue(new Callback<ItemsListEntity>() {
            @Override
            public void onResponse(Call<ItemsListEntity> call, Response<ItemsListEntity> response) {
                Log.i(TAG, "getVideoLibrary success");

                // The shared loading circle is hidden before the view check, so it is hidden even
                // when the view is gone.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                if (viewsAreDestroyed()) return;
                ItemsListEntity channelsList = response.body();
                // A null body, as Retrofit gives for a non-2xx response, is handled as a failure.
                if (channelsList != null) {
                    videos.clear();
                    if (channelsList.getItems() != null && channelsList.getItems().size() > 0) {
                        for (ChannelVideoItemEntity video : channelsList.getItems()) {
                            if (video.isVideoContent()) {
                                videos.add(video);
                            }
                        }
                    }
                    videoReceived = true;
                    if (allDataReceived()) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        setUpTabs();
                    }
                } else {
                    // Routes to onFailure with a null Throwable, so the error is logged without a
                    // stack trace and the flag is still set.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ItemsListEntity> call, Throwable t) {
                // If the views are gone, the flag stays unset; the next onResume starts the
                // request again.
                if (viewsAreAvailable()) {
                    Log.e(TAG, "Can't get video list.", t);
                    // A failure still counts as received so the other two lists can still bring up
                    // the tabs. This tab then shows whatever videos already holds.
                    videoReceived = true;
                    if (allDataReceived()) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        setUpTabs();
                    }
                }
            }
        });
    }

    /**
     * Uses only the first menu container that has a submenu. Its items are filtered to those under
     * parental protection.
     */
    private void downloadGenre() {
        mVideoLibraryService.getVideoLibraryMenu().enqueue(new Callback<List<GenresContainerEntity>>() {
            @Override
            public void onResponse(Call<List<GenresContainerEntity>> call, Response<List<GenresContainerEntity>> response) {
                Log.i(TAG, "mVideoLibraryService success");
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                List<GenresContainerEntity> entities = response.body();
                // If the views are destroyed but a body arrived, nothing happens. Only a null body
                // goes to onFailure, which checks the views itself.
                if (!viewsAreDestroyed() && entities != null) {
                    genres.clear();
                    List<VideoLibraryEntityMenuItem> genresList = new ArrayList<>();
                    for (GenresContainerEntity entity : entities) {
                        if (entity.hasSubmenu()) {
                            genresList.addAll(entity.getItems());
                            break;
                        }
                    }
                    if (genresList.size() > 0) {
                        for (VideoLibraryEntityMenuItem item : genresList) {
                            if (item.isUnderParentalProtect()) {
                                genres.add(item);
                            }
                        }
                    }
                    genreReceived = true;
                    if (allDataReceived()) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        setUpTabs();
                    }
                } else if (entities == null) {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<GenresContainerEntity>> call, Throwable t) {
                // Unlike the video failure path, nothing is logged here.
                if (viewsAreAvailable()) {
                    genreReceived = true;
                    if (allDataReceived()) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        setUpTabs();
                    }
                }
            }
        });
    }

    private void downloadCollections() {
        // The argument is 1 when the feature manager reports a program catalog card, and 0
        // otherwise.
        mVideoLibraryService.getVideoCollections(AppFactory.getFeatureManager().hasProgramCatalogCard() ? 1 : 0).enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                Log.i(TAG, "getVideoLibrary success");

                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                List<ItemsListEntity> entities = response.body();
                if (!viewsAreDestroyed() && entities != null) {
                    collections.clear();
                    // Only the first ItemsListEntity is read, and only when it has at least one
                    // item.
                    if (!entities.isEmpty() && entities.get(0).getItems() != null && entities.get(0).getItems().size() > 0) {
                        // Replaces the list reference with the result of getProtectedItems instead
                        // of filling the cleared list, and setUpTabs passes this new list on.
                        collections = entities.get(0).getProtectedItems();
                    }
                    collectionReceived = true;
                    if (allDataReceived()) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        setUpTabs();
                    }
                } else if (entities == null) {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                if (viewsAreAvailable()) {
                    collectionReceived = true;
                    if (allDataReceived()) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        setUpTabs();
                    }
                }
            }
        });
    }

    /**
     * Any of the six callbacks can be the one that finds all three flags set, whatever order the
     * responses arrive in.
     */
    private boolean allDataReceived() {
        return videoReceived && genreReceived && collectionReceived;
    }

    /**
     * Each call creates a new adapter and new child fragments, and adds one more page-change
     * listener and one more tab listener.
     */
    private void setUpTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        ViewPagerSettingsAdapter adapter = new ViewPagerSettingsAdapter(getChildFragmentManager());
        // Tab order is fixed: videos at 0, genres at 1, collections at 2, which is what the saved
        // index refers to.
        adapter.addFragment(FVideoTabParentControlFragment.newInstance(videos), getActivity().getResources().getString(R.string.videos));
        adapter.addFragment(FGenreTabParentControlFragment.newInstance(genres), getActivity().getResources().getString(R.string.genres));
        adapter.addFragment(FCollectionTabParentControlFragment.newInstance(collections), getActivity().getResources().getString(R.string.collections));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Opens on the index saved under TAB_NUMBER, or 0 when nothing was saved.
        viewPager.setCurrentItem(getSelectedTab());
        // Selects the matching tab when the user swipes pages. That selection reaches
        // onTabSelected below, which updates tabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelected = tab.getPosition();
                viewPager.setCurrentItem(tabSelected);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void saveTabNumberInShared() {
        // Uses the same file name that getSelectedTab reads. commit writes synchronously on the
        // calling thread.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).edit();
        editor.putInt(TAB_NUMBER, tabSelected);
        editor.commit();
    }

    /**
     * Needs an attached activity, because getActivity() is used directly. It returns 0 when no
     * index was saved.
     */
    private int getSelectedTab(){
        return getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).getInt(TAB_NUMBER, 0);
    }

}
