/*
 * Shows the music items under parental protection in three tabs (clips, genres, collections) and
 * lifts protection from the ones the user unchecks once the screen pauses. Each resume starts
 * three separate network requests. Each callback fills its own list and sets its own received
 * flag, and the tabs are built only after all three flags are set, whatever order the replies come
 * in. While the screen is resumed, toggle events from the bus are collected into pending removal
 * lists. onPause sends one removal per pending entry, using the password held by
 * ParentalControlSettingsPhoneFragment, then empties the lists.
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
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.MusicMenuEntity;
import ua.solletec.olltv.event.OnParentControlMusicCollectEvent;
import ua.solletec.olltv.event.OnParentControlMusicGenreEvent;
import ua.solletec.olltv.event.OnParentalControlMusicClipEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.ViewPagerSettingsAdapter;
import ua.solletec.olltv.ui.phone.fragments.settings.tabs.MCollectionTabParentControlFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.tabs.MGenreTabParentControlFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.tabs.MVideoTabParentControlFragment;

public class MusicParentalControlPhoneFragment extends CommonFragment {

    private final String TAG = MusicParentalControlPhoneFragment.class.getSimpleName();

    /**
     * Preference key, "MusicParentalControlPhoneFragmentTAB_NUMBER", under which the selected tab
     * index is stored.
     */
    private final String TAB_NUMBER = TAG+"TAB_NUMBER";

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPagerMusic)
    ViewPager viewPager;

    @BindView(R.id.cardProgress)
    ProgressBar progressBar;

    private Unbinder unbinder;

    private ParentalProtectManager parentalProtectManager;

    private MusicService musicService;

    private VideoLibraryService videoService;

    /**
     * Protected clips for the first tab; clipsToRemove holds the clips the user chose to unprotect
     * until onPause sends them.
     */
    private List<ChannelVideoItemEntity> clips;
    private List<ChannelVideoItemEntity> clipsToRemove;

    /**
     * Protected genres for the second tab, with their pending removals alongside.
     */
    private List<GenreEntity> genres;
    private List<GenreEntity> genresToRemove;

    /**
     * Protected collections for the third tab, with their pending removals alongside.
     */
    private List<Music> collections;
    private List<Music> collectionsToRemove;

    /**
     * Each flag is set by its request's success or failure callback, and allDataReceived needs all
     * three before the tabs are built.
     */
    private boolean videoReceived    = false;
    private boolean genreReceived    = false;
    private boolean collectionReceived = false;



    /**
     * Index of the last tab the user picked. It stays 0 until a tab is chosen and is the value
     * written to preferences.
     */
    private int tabSelected = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_parental_control_phone, container, false);

        unbinder = ButterKnife.bind(this, view);

        parentalProtectManager = new ParentalProtectManager();

        // Hidden until setUpTabs has data for all three tabs.
        tabLayout.setVisibility(View.GONE);

        // Music replies are parsed with ItemsBlockAdapterFactory registered; the video service is
        // created without an extra factory.
        musicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
        videoService = ServiceGenerator.createService(VideoLibraryService.class);

        // The lists start empty, so the event handlers and onPause work even before any request
        // has answered.
        clips = new ArrayList<>();
        clipsToRemove = new ArrayList<>();

        genres = new ArrayList<>();
        genresToRemove = new ArrayList<>();

        collections = new ArrayList<>();
        collectionsToRemove = new ArrayList<>();

        // Writes tabSelected, which is 0 on a new instance, so a freshly created fragment opens on
        // the first tab when setUpTabs reads the value back.
        saveTabNumberInShared();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so toggle events are collected only while
        // the screen is resumed.
        BusWrapper.INSTANCE.register(this);
        setNativeActionBarTitle(R.string.music, true);

        // The spinner stays visible until the last of the three requests answers.
        if(progressBar != null) { progressBar.setVisibility(View.VISIBLE); }

        // The three requests run in parallel and can finish in any order.
        downloadVideos();
        downloadGenre();
        downloadCollections();

    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Subscribe
    public void onVideoStatusChange(OnParentalControlMusicClipEvent event){
        if(!event.isToRemove()) {
            for (int i = 0; i < clipsToRemove.size(); i++) {
                if (clipsToRemove.get(i).getId().equals(event.getVideoEntity().getId())) {
                    clipsToRemove.remove(i);
                    return;
                }
            }
        } else {
            clipsToRemove.add(event.getVideoEntity());
        }
    }

    @Subscribe
    public void onGenreStatusChange(OnParentControlMusicGenreEvent event){
        if(!event.isToRemove()) {
            for (int i = 0; i < genresToRemove.size(); i++) {
                if (genresToRemove.get(i).getId().equals(event.getGenreEntity().getId())) {
                    genresToRemove.remove(i);
                    return;
                }
            }
        } else {
            genresToRemove.add(event.getGenreEntity());
        }
    }

    @Subscribe
    public void onCollectionStatusChange(OnParentControlMusicCollectEvent event){
        if(!event.isToRemove()) {
            for (int i = 0; i < collectionsToRemove.size(); i++) {
                if (collectionsToRemove.get(i).getId().equals(event.getCollectionEntity().getId())) {
                    collectionsToRemove.remove(i);
                    return;
                }
            }
        } else {
            collectionsToRemove.add(event.getCollectionEntity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered before the flush, so no event can change the lists while the loops below
        // run over them.
        BusWrapper.INSTANCE.unregister(this);

        saveTabNumberInShared();

        if(progressBar != null) { progressBar.setVisibility(View.GONE); }

        // Each pending clip gets its own removal call with the shared password. The callback
        // ignores the outcome, and the lists are cleared below without waiting for replies.
        for(int i = 0; i < clipsToRemove.size(); i++) {
            parentalProtectManager.removeItemParentalProtect(clipsToRemove.get(i), String.valueOf(ParentalControlSettingsPhoneFragment.password), getActivity(), new ChangeParentalProtectCallback() {
                @Override
                public void onProtectChanged() {
                }
            });
        }

        for(int i = 0; i < genresToRemove.size(); i++) {
            parentalProtectManager.removeGenreParentalProtect(genresToRemove.get(i), String.valueOf(ParentalControlSettingsPhoneFragment.password), getActivity(), new ChangeParentalProtectCallback() {
                @Override
                public void onProtectChanged() {
                }
            });
        }

        // Collections use the same item removal call as clips, while genres use the genre variant.
        for(int i = 0; i < collectionsToRemove.size(); i++) {
            parentalProtectManager.removeItemParentalProtect(collectionsToRemove.get(i), String.valueOf(ParentalControlSettingsPhoneFragment.password), getActivity(), new ChangeParentalProtectCallback() {
                @Override
                public void onProtectChanged() {
                }
            });
        }

        // Cleared so the next pause does not send the same removals again.
        clipsToRemove.clear();
        genresToRemove.clear();
        collectionsToRemove.clear();

    }

    /**
     * Fetches the protected videos and keeps only those flagged as clips. A null body goes to
     * onFailure, so the flag is still set and the tabs still appear.
     */
    private void downloadVideos() {
        //Download protected videos from server
        videoService.getVODUnderParentalProtect().enqueue(new Callback<ItemsListEntity>() {
            @Override
            public void onResponse(Call<ItemsListEntity> call, Response<ItemsListEntity> response) {
                Log.i(TAG, "getVideoLibrary success");
                // Turns off the RIGHT loading circle that the settings menu turns on when a row is
                // tapped. This happens even if the view is already gone.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));

                // Stops before touching lists or views once the views are gone.
                if (viewsAreDestroyed()) {
                    return;
                }

                // An empty body is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                ItemsListEntity data = response.body();

                // Cleared before refilling, so a second resume does not add duplicates.
                clips.clear();

                if (data.getItems() != null && data.getItems().size() > 0) {

                    for (ChannelVideoItemEntity item : data.getItems()) {
                        // Anything that is not a clip is dropped. For example, 5 protected items
                        // of which 2 are clips leave clips with 2 entries.
                        if (item.isClip()) {
                            clips.add(item);
                        }
                    }

                    Log.i(TAG, "Parental locked clips count = " + clips.size());
                }

                // Set even when no clips were found, so an empty tab still counts as loaded.
                videoReceived = true;
                if(allDataReceived()) {
                    if(progressBar != null) { progressBar.setVisibility(View.GONE); }
                    setUpTabs();
                }
            }

            @Override
            public void onFailure(Call<ItemsListEntity> call, Throwable t) {
                // A failure after the views are gone leaves the flag unset. A null throwable here
                // comes from the empty-body path above.
                if (viewsAreAvailable()) {
                    Log.e(TAG, "Can't get videos ", t);
                    videoReceived = true;
                    if(allDataReceived()) {
                        if(progressBar != null) { progressBar.setVisibility(View.GONE); }
                        setUpTabs();
                    }
                }
            }
        });
    }

    /**
     * Gets the protected genres by flattening the music menu: it merges the genre lists of entries
     * marked isGenres(), then keeps only genres under parental protection.
     */
    private void downloadGenre() {
        //Download protected music genres
        musicService.getMusicMenu().enqueue(new Callback<List<MusicMenuEntity>>() {
            @Override
            public void onResponse(Call<List<MusicMenuEntity>> call, Response<List<MusicMenuEntity>> response) {
                Log.i(TAG, "getMusicMenu success");
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                if (viewsAreDestroyed()) {
                    return;
                }

                // As with clips, an empty body is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }

                genres.clear();

                List<MusicMenuEntity> menuEntity = response.body();

                List<GenreEntity> genres1 = new ArrayList<>();

                // Example: two genre entries with 3 and 4 genres give genres1 seven entries. If 2
                // of those are protected, genres ends with 2.
                for (MusicMenuEntity entity : menuEntity) {
                    if (entity.isGenres()) {
                        genres1.addAll(entity.getGenres());
                    }
                }

                for (GenreEntity g : genres1) {
                    if (g.isUnderParentalProtect()) {
                        genres.add(g);
                    }
                }

                genreReceived = true;
                if(allDataReceived()) {
                    if(progressBar != null) { progressBar.setVisibility(View.GONE); }
                    setUpTabs();
                }
            }

            @Override
            public void onFailure(Call<List<MusicMenuEntity>> call, Throwable t) {
                if (viewsAreAvailable()) {
                    Log.e(TAG, "Can't get genres ", t);
                    genreReceived = true;
                    if(allDataReceived()) {
                        if(progressBar != null) { progressBar.setVisibility(View.GONE); }
                        setUpTabs();
                    }
                }
            }
        });

    }

    /**
     * A null body still marks collections as received and produces an empty collections tab.
     */
    private void downloadCollections() {
        //Download protected collections from server
        musicService.getCollections().enqueue(new Callback<MusicList>() {
            @Override
            public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                // The body is read and logged before the view check, so a null body is logged as
                // well.
                MusicList musicList = response.body();
                Log.i(TAG, "downloadCollections success " + musicList);
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                if (viewsAreDestroyed()) {
                    return;
                }
                collections.clear();
                if (musicList != null) {
                    if (musicList.getItems() != null && musicList.getItems().size() > 0) {
                        for (Music music : musicList.getItems()) {
                            // Only collections under parental protection reach the third tab.
                            if(music.isUnderParentalProtect())
                                collections.add(music);
                        }
                    }
                }

                collectionReceived = true;
                if(allDataReceived()) {
                    if(progressBar != null) { progressBar.setVisibility(View.GONE); }
                    setUpTabs();
                }
            }

            @Override
            public void onFailure(Call<MusicList> call, Throwable t) {
                if (viewsAreAvailable()) {
                    Log.e(TAG, "Can't get collections ", t);
                    collectionReceived = true;
                    if(allDataReceived()) {
                        if(progressBar != null) { progressBar.setVisibility(View.GONE); }
                        setUpTabs();
                    }
                }
            }
        });
    }

    /**
     * True only after every request has answered, by success or failure. For example, with replies
     * in the order genres, clips, collections, the tabs are built on the collections reply.
     */
    private boolean allDataReceived(){
        return videoReceived && genreReceived && collectionReceived;
    }

    /**
     * Builds the pages in a fixed order (clips 0, genres 1, collections 2), which is the index
     * range of the stored tab number. It needs the fragment attached, because it reads strings
     * through getActivity().
     */
    private void setUpTabs(){
        tabLayout.setVisibility(View.VISIBLE);

        ViewPagerSettingsAdapter pagerSettingsAdapter = new ViewPagerSettingsAdapter(getChildFragmentManager());

        pagerSettingsAdapter.addFragment(MVideoTabParentControlFragment.newInstance(clips), getActivity().getResources().getString(R.string.clips));
        pagerSettingsAdapter.addFragment(MGenreTabParentControlFragment.newInstance(genres), getActivity().getResources().getString(R.string.genres));
        pagerSettingsAdapter.addFragment(MCollectionTabParentControlFragment.newInstance(collections), getActivity().getResources().getString(R.string.collections));

        viewPager.setAdapter(pagerSettingsAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Keeps the tab indicator in step when the user swipes pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // The stored tab is restored before the selection listener is added, so this jump does not
        // change tabSelected.
        viewPager.setCurrentItem(getSelectedTab());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selections made after setup reach here. This position is what
                // saveTabNumberInShared writes on pause.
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

    /**
     * commit() writes synchronously before returning. The file name must match the one
     * getSelectedTab reads.
     */
    private void saveTabNumberInShared(){
        SharedPreferences sharedPref = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(TAB_NUMBER, tabSelected);
        editor.commit();
    }

    /**
     * Returns 0, the clips tab, when nothing has been stored yet.
     */
    private int getSelectedTab(){
        SharedPreferences sharedPref = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        return sharedPref.getInt(TAB_NUMBER, 0);
    }

}
