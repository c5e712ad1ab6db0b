/*
 * Builds a phone home screen as a vertical list of up to nine horizontal sections: a poster
 * slider, TV channels, video-library rows, football matches and collections, each fetched by its
 * own asynchronous request. onResume and onSubscriptionUpdated reset listMain to nine placeholder
 * entries and itemsReceived to nine false flags, and then loadData fires the loaders. Each
 * callback writes its section into its fixed slot, sets that slot's flag, and calls configureList
 * once allDataReady sees every flag set. configureList drops sections with nothing to show and
 * binds the shared MainHomeScreenAdapter, whose timer follows the lifecycle and dialog events.
 * Event-bus subscriptions and football realtime callbacks then patch favourite, parental and match
 * state inside the adapters that already exist.
 */
package ua.solletec.olltv.ui.phone.fragments.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.ListVideoLibraryMainPostersEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.entities.adapter.HomeScreenMainEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.OnDialogShowHideEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.activity.FootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.CollectionLongridAdapter;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.FootballHomeLongridAdapter;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.MainHomeScreenAdapter;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.TvHomeLongridAdapter;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.VideoSectionRowAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.FragmentSlider;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLOtherFragment;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public class HomeScreenPhoneFragment extends CommonFragment implements MainHomeScreenAdapter.IOnSeeAllClickListener, FloatingButtonsContainer, FootballMatchEventsListener {
    private static final String TAG = HomeScreenPhoneFragment.class.getSimpleName();

    /**
     * isTimerStarted keeps the adapter timer from being started twice. updateContentFinished
     * becomes true in configureList and is reset by loadData, and both onSubscriptionUpdated and
     * loadFootball branch on it.
     */
    private boolean isTimerStarted, updateContentFinished;
    /**
     * Video-library ids tried on every load. loadVideo maps each one to its slot: amedia to 2,
     * "18" to 3, "21" to 4, new to 5 and "22" to 7.
     */
    private ArrayList<String> vlItems = new ArrayList<>(Arrays.asList("amedia", "18", "21", "new", "22"));

    /**
     * Slot list shared with MainHomeScreenAdapter. While loading it holds exactly nine entries
     * indexed by slot, and it shrinks once configureList removes the empty ones.
     */
    private List<HomeScreenMainEntity> listMain;
    /**
     * The full first collection list, kept for the see-all screen, while the row itself shows at
     * most ten items.
     */
    private List<ChannelVideoItemEntity> collectionList;
    /**
     * Slider posters without football or trailer items, read by the pager adapter. It is replaced
     * by a fresh list before each reload because the slider callback only appends to it.
     */
    private List<ChannelVideoItemEntity> postersOnly;
    /**
     * Kept across view recreation so that onCreateView reuses the inflated layout instead of
     * inflating again.
     */
    private View rootView;
    private Unbinder unbinder;

    /**
     * The same host object as footballManager, assigned in onAttach. Both stay null when the host
     * is not HomeScreenActivityPhone.
     */
    private HomeScreenActivityPhone activity;
    protected FootballMatchesFragment.FootballManager footballManager;

    private FloatingButtonsManager floatingButtonsManager;

    //Specifies if data should be downloaded  or not
    private boolean downloadData;
    /**
     * Created once in configureList and holds the listMain object itself, so later reloads only
     * mutate listMain and then notify.
     */
    private MainHomeScreenAdapter mainAdapter;
    //Longrid adapters
    private TvHomeLongridAdapter channelsAdapter;
    /**
     * Row adapters are kept in fields so that updateFavorParental can patch their items in place.
     * Each is replaced whenever its section reloads.
     */
    private CollectionLongridAdapter collectAdapter;
    private VideoSectionRowAdapter amediaAdapter, filmsVAdapter, programsAdapter, kidsAdapter, iviAdapter, newAdapter;
    private FootballHomeLongridAdapter footballAdapter;
    /**
     * Cap on items per horizontal row. Longer lists are cut with subList, and football filtering
     * stops at this count.
     */
    private final int LIMIT_QUANTITY_ITEMS_IN_LONGRID = 10;

    /**
     * Created lazily and shared by loadVideo and loadCollections.
     */
    private VideoLibraryService videoService;
    /**
     * One flag per slot, 0 to 8, and allDataReady needs all nine to be true. Every loader path
     * (success, empty body or failure) must therefore set its flag, or the list is never built.
     */
    private SparseBooleanArray itemsReceived;

    /**
     * Bound by ButterKnife in onCreateView. These views can be null when no view is bound, which
     * configureList checks for rvMainList and llSeparatorTop.
     */
    @BindView(R.id.rvVerticalMain)
    RecyclerView rvMainList;
    @BindView(R.id.llSeparatorTop)
    LinearLayout llSeparatorTop;
    @BindView(R.id.root_view)
    RelativeLayout rlRoot;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the cast throws, only the message is logged and both fields stay null; the activity
        // calls elsewhere are guarded by null checks for this case.
        try {
            footballManager = activity = (HomeScreenActivityPhone) context;
        } catch (ClassCastException ex) {
            Log.d(TAG, ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDetach, so bus events still arrive while the
        // fragment is paused or its view is destroyed.
        BusWrapper.INSTANCE.register(this);
        // Makes the first onResume run the full load.
        downloadData = true;
        listMain = new ArrayList<>();
        postersOnly = new ArrayList<>();
        isTimerStarted = false;
        updateContentFinished = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once per fragment instance. Later calls return the same view, which is
        // rebound each time so that unbinder matches the current binding.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_screen_phone, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The realtime football listener is attached for each view and removed in onDestroyView.
        OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fires all section requests at once. Their callbacks can finish in any order, and whichever
     * callback sets the last flag builds the list. When isFirstLaunchAfterAppStart is true,
     * football is skipped here because onResume calls loadFootball itself right afterwards.
     */
    private void loadData(boolean isFirstLaunchAfterAppStart) {
        if (activity != null) {
            activity.showProgressBar();
        }
        // Reset so that a football answer arriving during the reload overwrites slot 6 instead of
        // inserting at it.
        updateContentFinished = false;
        loadSlideData();
        loadTvChannels();
        loadVLMenu();
        if (!isFirstLaunchAfterAppStart) {
            loadFootball();
        }
        loadCollections();
    }

    private void loadVLMenu() {
        VideoLibraryService videoLibraryService = ServiceGenerator.createService(VideoLibraryService.class);
        videoLibraryService.getVideoLibraryMenu2().enqueue(new Callback<List<VideoLibraryEntityMenuItem>>() {

            @Override
            public void onResponse(Call<List<VideoLibraryEntityMenuItem>> call, Response<List<VideoLibraryEntityMenuItem>> response) {
                // Each of the five ids ends up either requested or only flagged, so the five video
                // slots are always flagged on every path.
                List<VideoLibraryEntityMenuItem> menuList = response.body();
                // An empty or failed menu only marks slots 2, 3, 4, 5 and 7 as received, so the
                // list is built once the other loaders have answered.
                if (menuList == null || menuList.isEmpty()) { //If error occurred then just load default values
                    for (String name : vlItems) {
                        loadVideo(name, false);
                    }
                    return;
                }
                // Every id starts as unavailable. Ids found in the menu are loaded from the
                // server, and the leftovers are only marked as received afterwards.
                HashMap<String, Boolean> availabilityMap = new HashMap<>();
                for (String name : vlItems) {
                    availabilityMap.put(name, false);
                }

                for (VideoLibraryEntityMenuItem item : menuList) {
                    String id = item.getId();
                    // Menu ids that are not in vlItems are ignored.
                    if (vlItems.contains(id)) {
                        availabilityMap.put(id, true);
                        loadVideo(id, true);
                    }
                }

                for (Map.Entry<String, Boolean> pair : availabilityMap.entrySet()) {
                    String key = pair.getKey();
                    boolean value = pair.getValue();
                    if (!value) {
                        loadVideo(key, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<VideoLibraryEntityMenuItem>> call, Throwable t) {
                // A network failure is handled like an empty menu.
                for (String name : vlItems) {
                    loadVideo(name, false);
                }
            }
        });
    }

    private void loadSlideData() {
        VideoLibraryService videoLibraryService = ServiceGenerator.createService(VideoLibraryService.class);
        videoLibraryService.getMainPosters().enqueue(new retrofit2.Callback<ListVideoLibraryMainPostersEntity>() {
            @Override
            public void onResponse(Call<ListVideoLibraryMainPostersEntity> call, retrofit2.Response<ListVideoLibraryMainPostersEntity> response) {
                ListVideoLibraryMainPostersEntity entity = response.body();

                // The isAdded check keeps getChildFragmentManager from being used after the
                // fragment left its host. The flag below is still set so that the other sections
                // can be shown.
                if (entity != null && isAdded()) {
                    // The entity carries the unfiltered poster list as its items, while the pager
                    // adapter pages over postersOnly.
                    HomeScreenMainEntity homeScreenMainEntity =
                            new HomeScreenMainEntity(true, entity.getList(), null, 0,
                                    new SliderFragmentPagerAdapter(getChildFragmentManager()), null, false);

                    List<ChannelVideoItemEntity> sliderPostList = entity.getList();
                    //Do not add in list football matches and trailers from slider
                    for (int i = 0; i < sliderPostList.size(); i++) {
                        // Football and trailer posters are skipped, so the slider holds only the
                        // remaining items.
                        if (!sliderPostList.get(i).isFootball() && !sliderPostList.get(i).isTrailer()) {
                            postersOnly.add(sliderPostList.get(i));
                        }
                    }
                    // Must run after the filtering, because it reorders postersOnly.
                    moveHardcodedPosterOnTopAndRemoveItsTitle();
                    //Do not add slider on the list if there is no items
                    if (postersOnly.size() != 0) {
                        // When no poster survives, slot 0 keeps its empty placeholder and
                        // configureList drops the slider.
                        listMain.set(0, homeScreenMainEntity);
                    }
                }
                itemsReceived.put(0, true);
                if (allDataReady()) {
                    configureList();
                }
            }

            // Moves the first poster with the given id to index 0 and clears its title. The loop
            // breaks right after the move, which is also required: adding to the list invalidates
            // the iterator, so a further next() would throw ConcurrentModificationException.
            private void moveHardcodedPosterOnTopAndRemoveItsTitle() {
                Iterator<ChannelVideoItemEntity> iterator = postersOnly.iterator();
                while (iterator.hasNext()) {
                    ChannelVideoItemEntity posterEntity = iterator.next();
                    if (posterEntity.getId().equals("285042")) {
                        posterEntity.setTitle("");
                        iterator.remove();
                        postersOnly.add(0, posterEntity);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<ListVideoLibraryMainPostersEntity> call, Throwable t) {
                itemsReceived.put(0, true);
                if (allDataReady()) {
                    configureList();
                }
            }
        });
    }

    private void loadTvChannels() {
        // Created once and refilled on each reload, so updateFavorParental always patches the
        // current channel row.
        if (channelsAdapter == null)
            channelsAdapter = new TvHomeLongridAdapter(getActivity());

        ApiService service = ServiceGenerator.createService(ApiService.class);
        service.getChannelsNoCache().enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> listOfChannels = response.body();
                // Only the first list of the response is used, and isAdded prevents writing a
                // section after the fragment left.
                if (listOfChannels != null && !listOfChannels.isEmpty() && listOfChannels.get(0) != null && isAdded()) {
                    //Specifies how many elements will be shown horizontally
                    List<ChannelVideoItemEntity> listColor = listOfChannels.get(0).getItems().size() <= LIMIT_QUANTITY_ITEMS_IN_LONGRID ?
                            listOfChannels.get(0).getItems() :
                            listOfChannels.get(0).getItems().subList(0, LIMIT_QUANTITY_ITEMS_IN_LONGRID);
                    // subList returns a view of the first ten items, which the adapter and the
                    // entity share. Example: 25 channels give a row of 10, with hasMore taken from
                    // the response.
                    channelsAdapter.setItems(listColor);
                    // Slot id 1 is stored in the entity so that onSeeAllClick opens the TV screen.
                    HomeScreenMainEntity hse = new HomeScreenMainEntity(false, listColor, null, 1, null, channelsAdapter, listOfChannels.get(0).hasMore());
                    listMain.set(1, hse);
                }
                itemsReceived.put(1, true);
                if (allDataReady()) {
                    configureList();
                }
            }


            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                itemsReceived.put(1, true);
                if (allDataReady()) {
                    configureList();
                }

            }
        });
    }

    /**
     * Removes non-free channels from the given list in place through its iterator and returns that
     * same list, so the caller's list is modified. An empty input comes back empty.
     */
    private List<ChannelVideoItemEntity> filterFreeChannelsData(List<ChannelVideoItemEntity> listOfChannels) {
        Iterator<ChannelVideoItemEntity> channelsItr = listOfChannels.iterator();

        while (channelsItr.hasNext()) {
            ChannelVideoItemEntity channel = channelsItr.next();
            if (!channel.isFree()) {
                channelsItr.remove();
            }
        }
        return listOfChannels;
    }

    /**
     * Maps a video-library id to the request key and the list slot, then either only flags the
     * slot or fetches the row. Example: "21" gives key "category", value "21" and slot 4; "new"
     * keeps the default key "list" and uses slot 5.
     */
    private void loadVideo(String queryParam, boolean loadFromServer) {
        if (videoService == null) {
            videoService = ServiceGenerator.createService(VideoLibraryService.class);
        }
        String value = queryParam;
        String key = "list";
        // Ids not handled by the switch keep key "list" and slot 0.
        int id = 0;

        switch (queryParam) {
            case "18":
                key = "category";
                id = 3;
                break;
            case "21":
                key = "category";
                id = 4;
                break;
            case "22":
                key = "category";
                id = 7;
                break;
            case "amedia":
                key = "amedia";
                id = 2;
                break;
            // ivi uses value "all" under key category_ivi with slot -1, the same id that
            // onSeeAllClick treats as the ivi screen.
            case "ivi":
                id = -1;
                value = "all";
                key = "category_ivi";
                break;
            case "new":
                id = 5;
                break;
        }

        // Ids absent from the menu skip the request. Their slot keeps its placeholder, which
        // configureList later removes as empty.
        if (!loadFromServer) {
            itemsReceived.put(id, true);
            if (allDataReady()) {
                configureList();
            }
            return;
        }

        // Copied into a final local so that the anonymous callback can read it.
        final int resultId = id;
        videoService.getVLByTypeGenreAndIdNoCache("", key, value, "0").enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                ItemsBlockEntity blockEntity = response.body();
                if (blockEntity != null) {
                    // A null or empty item list leaves the placeholder in place, but the slot is
                    // still flagged below.
                    if (blockEntity.getItems() != null && blockEntity.getItems().getItems() != null
                            && !blockEntity.getItems().getItems().isEmpty()) {
                        List<ChannelVideoItemEntity> listColor = blockEntity.getItems().getItems().size() <= LIMIT_QUANTITY_ITEMS_IN_LONGRID ?
                                blockEntity.getItems().getItems() :
                                blockEntity.getItems().getItems().subList(0, LIMIT_QUANTITY_ITEMS_IN_LONGRID);

                        VideoSectionRowAdapter videoAdapter =
                                new VideoSectionRowAdapter(listColor, false, queryParam, queryParam);
                        // Stores the adapter in the matching field so that favourite and parental
                        // updates reach this row.
                        switch (queryParam) {
                            case "18":
                                filmsVAdapter = videoAdapter;
                                break;
                            case "21":
                                programsAdapter = videoAdapter;
                                break;
                            case "22":
                                kidsAdapter = videoAdapter;
                                break;
                            case "amedia":
                                amediaAdapter = videoAdapter;
                                break;
                            case "ivi":
                                iviAdapter = videoAdapter;
                                break;
                            case "new":
                                newAdapter = videoAdapter;
                                break;
                        }
                        HomeScreenMainEntity homeScreenMainEntity =
                                new HomeScreenMainEntity(false, listColor, null, resultId, null,
                                        videoAdapter, blockEntity.getItems().hasMore());
                        // Written into the slot fixed by the id rather than appended, so arrival
                        // order does not change the row order.
                        listMain.set(resultId, homeScreenMainEntity);
                    }
                }
                itemsReceived.put(resultId, true);
                if (allDataReady()) {
                    configureList();
                }
            }

            @Override
            public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
                itemsReceived.put(resultId, true);
                if (allDataReady()) {
                    configureList();
                }
            }
        });
    }

    private void loadCollections() {
        if (videoService == null) {
            videoService = ServiceGenerator.createService(VideoLibraryService.class);
        }
        // The feature flag becomes the 1-or-0 series parameter of the collections request.
        int includeSeries = AppFactory.getFeatureManager().hasProgramCatalogCard() ? 1 : 0;
        videoService.getVideoCollections(includeSeries).enqueue(new Callback<List<ItemsListEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                List<ItemsListEntity> listCollection = response.body();
                // Only the first collection list is used, capped at ten items in the same way as
                // the channel row.
                if (listCollection != null && !listCollection.isEmpty()) {
                    //Specifies how many elements will be shown horizontally
                    List<ChannelVideoItemEntity> listColor = listCollection.get(0).getItems().size() <= LIMIT_QUANTITY_ITEMS_IN_LONGRID ?
                            listCollection.get(0).getItems() :
                            listCollection.get(0).getItems().subList(0, LIMIT_QUANTITY_ITEMS_IN_LONGRID);

                    // Recreated on every response, unlike channelsAdapter, so updateFavorParental
                    // reaches the newest one through the field.
                    collectAdapter = new CollectionLongridAdapter(getActivity(), listColor);

                    // The full list, not the ten-item view, so that see-all shows every
                    // collection.
                    collectionList = listCollection.get(0).getItems();

                    // Slot 8 is the last of the nine.
                    HomeScreenMainEntity hse = new HomeScreenMainEntity(false, listColor, null, 8, null, collectAdapter, listCollection.get(0).hasMore());
                    listMain.set(8, hse);
                }
                itemsReceived.put(8, true);
                if (allDataReady()) {
                    configureList();
                }
            }

            @Override
            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                itemsReceived.put(8, true);
                if (allDataReady()) {
                    configureList();
                }
            }
        });
    }

    /**
     * Shows up to ten unfinished matches in slot 6 and starts the tournament colour download. It
     * must fit into listMain in whatever state that list is in: nine placeholders during loading,
     * or the shortened list after configureList.
     */
    private void loadFootball() {
        if (footballAdapter == null)
            footballAdapter = new FootballHomeLongridAdapter(getActivity(), new FootballHomeLongridAdapter.IOnMatchClickListener() {
                @Override
                public void onMatchClick(FootballMatch match) {
                    footballManager.loadFragment(match, 0);
                }
            });
        FootballService footballService = ServiceGenerator.createService(FootballService.class);

        footballService.getMatches().enqueue(new Callback<FootballMatchesList>() {
            @Override
            public void onResponse(Call<FootballMatchesList> call, Response<FootballMatchesList> response) {
                FootballMatchesList list = response.body();
                // A null body or match list changes nothing, but slot 6 is still flagged below.
                if (list != null && list.getMatchesList() != null) {
                    List<FootballMatch> matches = list.getMatchesList();
                    //Filter future matches
                    List<FootballMatch> filteredMatches = new ArrayList<>();
                    // Finished matches are skipped, and the loop stops once ten unfinished matches
                    // are collected. Example: 30 matches whose first 5 are finished give matches 6
                    // to 15.
                    for (FootballMatch match : matches) {
                        if (!match.isFinished()) {
                            filteredMatches.add(match);
                        }
                        if (filteredMatches.size() >= LIMIT_QUANTITY_ITEMS_IN_LONGRID) {
                            break;
                        }
                    }

                    // The adapter gets its list before the colour task starts, because
                    // onPostExecute reads getMatchesList.
                    footballAdapter.setItems(filteredMatches);
                    HomeScreenMainEntity hse = new HomeScreenMainEntity(false, null, filteredMatches, 6, null, footballAdapter, list.hasMore());

                    // Runs on each football load. The colours arrive later and are pushed into the
                    // same adapter.
                    DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
                    downloadFileFromURL.execute();

                    // After configureList has removed empty slots the list can be shorter than
                    // seven, so it is padded with empty placeholders up to nine entries. Example:
                    // five survivors get placeholders at 5, 6, 7 and 8, which makes index 6 valid.
                    if (listMain.size() < 7) {
                        for (int i = 0; i < 9; i++) {
                            // A null entry gets a placeholder inserted in front of it; the null
                            // entry itself is not replaced.
                            if (i > listMain.size() - 1 || listMain.get(i) == null) {
                                listMain.add(i, new HomeScreenMainEntity(false, null, null, -1, null, null, false));
                            }
                        }
                    }

                    // An existing football entry is replaced in place, so repeated resumes do not
                    // add a second football row.
                    int footballIndex = -1;
                    for (int i = 0; i < listMain.size(); i++) {
                        if (listMain.get(i).getFootballMatches() != null) {
                            footballIndex = i;
                            break;
                        }
                    }
                    if (footballIndex != -1) {
                        listMain.set(footballIndex, hse);
                    } else if (updateContentFinished) {
                        listMain.add(6, hse);
                    } else {
                        listMain.set(6, hse);
                    }
                }
                // Set on every outcome. After the first build all other flags are already true, so
                // this call alone rebuilds the list and strips the padding placeholders again.
                itemsReceived.put(6, true);
                if (allDataReady()) {
                    configureList();
                }
            }

            @Override
            public void onFailure(Call<FootballMatchesList> call, Throwable t) {
                itemsReceived.put(6, true);
                if (allDataReady()) {
                    configureList();
                }
            }
        });
    }

    /**
     * Downloads a remote stylesheet of tournament constants on a background thread. On the UI
     * thread it turns the text into one colour map per displayed match whose tournament is listed.
     */
    private class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... f_url) {
            // Lines are joined with no separator, since parseColors splits on '$' and parentheses
            // rather than on line breaks.
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL("http://cdn.example/current/operator/scss/_tournament_constants.scss");
                Scanner s = new Scanner(url.openStream());
                while (s.hasNext()) {
                    result.append(s.nextLine());
                }
                s.close();

            } catch (IOException e) {
                // On an IO error the text read so far, possibly empty, is returned. parseColors
                // then finds no tournament and returns null.
                e.printStackTrace();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String file_url) {
            List<Map<String, String>> tournamentsColor = new ArrayList<>();
            // A map is appended only for a match whose tournament index is found. The list can
            // therefore be shorter than the matches list, and its entries follow the order of the
            // matches that were found.
            for (int i = 0; i < footballAdapter.getMatchesList().size(); i++) {
                Map<String, String> colorMap = parseColors(file_url, footballAdapter.getMatchesList().get(i).getTournamentIndex());
                if (colorMap != null) {
                    tournamentsColor.add(colorMap);
                }
            }

            // The new colours are set and the football row is redrawn.
            footballAdapter.setColors(tournamentsColor);
            footballAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits the text on '$' into declarations and reads the parenthesised list of each named one.
     * The tournament list gives the position of tournamentIndex, and that same position selects
     * the background, text and secondary colours. Example: tournaments "(a, b)" and backgrounds
     * "(x,y)" with index "b" give position 1 and background y.
     */
    private Map<String, String> parseColors(String result, String tournamentIndex) {
        Map<String, String> colorMap = new HashMap<>();
        String[] tournaments = new String[0], backgrounds = new String[0], textColors = new String[0], secondaryColors = new String[0];

        int targetIndex = -1;
        String[] parts = result.split("\\$");

        for (String part : parts) {
            // The bounds are the first '(' and the first ')' of the part, so only the text inside
            // the first pair of parentheses is taken.
            int start = part.indexOf('(') + 1;
            int end = part.indexOf(')');
            if (part.contains("tournaments:")) {
                String tournamentsString = part.substring(start, end).trim();
                // Tournaments are split on comma plus space, but colour lists on a comma alone, so
                // colour entries after the first keep any space that follows the comma.
                tournaments = tournamentsString.split(", ");
                for (int i = 0; i < tournaments.length; i++) {
                    // The first equal entry wins. An unknown index leaves targetIndex at -1.
                    if (tournaments[i].equals(tournamentIndex)) {
                        targetIndex = i;
                        break;
                    }
                }
            } else if (part.contains("backgrounds:")) {
                String backgroundsString = part.substring(start, end).trim();
                backgrounds = backgroundsString.split(",");
            } else if (part.contains("text-colors:")) {
                String textColorsString = part.substring(start, end).trim();
                textColors = textColorsString.split(",");
            } else if (part.contains("secondary-colors:")) {
                String secondaryColorsString = part.substring(start, end).trim();
                secondaryColors = secondaryColorsString.split(",");
            }
        }

        // Returns null when the tournament is not listed; the caller skips such matches.
        if (targetIndex != -1) {
            colorMap.put("key.tournament", tournaments[targetIndex]);
            colorMap.put("key.background", backgrounds[targetIndex]);
            colorMap.put("key.text", textColors[targetIndex]);
            colorMap.put("key.secondary", secondaryColors[targetIndex]);

            return colorMap;
        }
        return null;
    }

    /***
     *  Builds the vertical list from the loaded sections, dropping empty ones
     */
    private void configureList() {
        // Set first so that loadFootball and onSubscriptionUpdated know the list has been built at
        // least once.
        updateContentFinished = true;
        //Hide pb
        if (activity != null) {
            activity.hideProgressBar();
        }

        for (int i = 0; i < listMain.size(); i++) {
            // This check runs before the removal below, so a sliding entry hides the top separator
            // even when it is then dropped as empty.
            if (listMain.get(i).isSliding() && llSeparatorTop != null) {
                llSeparatorTop.setVisibility(View.GONE);
            }
            // Entries with neither items nor matches are removed. Setting i to -1 restarts the
            // scan from index 0 after each removal, so no shifted entry is skipped. Example:
            // removing index 2 moves the old index 3 to 2, which the restart revisits.
            if ((listMain.get(i).getItems() == null || listMain.get(i).getItems().size() == 0) && (listMain.get(i).getFootballMatches() == null || listMain.get(i).getFootballMatches().size() == 0)) {
                listMain.remove(i);
                i = -1;
            }
        }

        // Created only on the first build. Later builds reuse it, since it holds the same listMain
        // object.
        if (mainAdapter == null)
            mainAdapter = new MainHomeScreenAdapter(listMain, getActivity(), this);

        // rvMainList is null when no view is bound. The adapter is notified anyway.
        if (rvMainList != null) {
            if (rvMainList.getLayoutManager() == null)
                rvMainList.setLayoutManager(new LinearLayoutManager(getActivity()));

            if (rvMainList.getAdapter() == null)
                rvMainList.setAdapter(mainAdapter);
        }

        mainAdapter.notifyDataSetChanged();

        // Starts the timer once across builds; the flag is cleared again by onPause, dialog
        // display and onSubscriptionUpdated.
        if (!isTimerStarted) {
            mainAdapter.startTimer();
            isTimerStarted = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host's navigation state is refreshed only when search is not showing.
        if (activity != null) {
            activity.hideAllNavItemsTop();
            activity.setFragment(this);
            if (!OllTvApplication.isSearchShowing) {
                activity.getListener().onBackStackChanged();
                activity.updateActionBarMainState();
                activity.animateArrowToHamburger();
                activity.invalidateOptionsMenu();
            }
        }

        //Load all data (video library, channels, collections) on first start
        // or after the subscription changed while the fragment was not added
        if (downloadData) {
            // Nine false flags for slots 0 to 8, all of which allDataReady requires to be set.
            itemsReceived = new SparseBooleanArray();
            for (int i = 0; i < 9; i++) {
                itemsReceived.put(i, false);
            }
            // Cleared rather than replaced, so mainAdapter keeps pointing at the same list object.
            listMain.clear();
            postersOnly = new ArrayList<>();
            // Nine placeholders make every slot index valid for set. Only slot 0 is marked
            // sliding.
            for (int i = 0; i < 9; i++) {
                HomeScreenMainEntity hse = new HomeScreenMainEntity(false, null, null, -1, null, null, false);
                listMain.add(hse);
                if (i == 0)
                    listMain.get(i).setSliding(true);
            }

            // Passing true skips football here, because loadFootball runs below on every resume.
            loadData(true);
            downloadData = false;
        }

        // Restarts the timer that onPause cancelled, once the adapter exists.
        if (mainAdapter != null && !isTimerStarted) {
            mainAdapter.startTimer();
            isTimerStarted = true;
        }

        // Football reloads on every resume, even when no other section reloads, and then merges
        // into the list that is already built.
        loadFootball();
    }

    @Override
    public void onPause() {
        // Cleared together with the cancel so that the next onResume or dialog hide starts the
        // timer again.
        isTimerStarted = false;
        if (mainAdapter != null) {
            mainAdapter.cancelTimer();
        }
        super.onPause();
    }

    /**
     * Returns true only when every flag is set. The keys are exactly 0 to 8, so loop index i and
     * key i coincide.
     */
    private boolean allDataReady() {
        boolean isAllDataReady = true;
        for (int i = 0; i < itemsReceived.size(); i++) {
            if (!itemsReceived.get(i)) {
                isAllDataReady = false;
                break;
            }
        }
        return isAllDataReady;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the listener added in onViewCreated.
        OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Pairs with the bus registration in onCreate.
        BusWrapper.INSTANCE.unregister(this);
        super.onDetach();
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        // Built lazily on the first request, using the host activity and the root layout.
        if (floatingButtonsManager == null) {
            floatingButtonsManager = new FloatingButtonsManager(activity, rlRoot, new PlayerLauncher());
        }

        return floatingButtonsManager;
    }

    @Override
    public void onSeeAllClick(List<ChannelVideoItemEntity> listColor, List<FootballMatch> footballList, int id, boolean hasMoreElements) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        switch (id) {
            case -1:
                // Replacing root_view and adding to the back stack lets back navigation return to
                // the home screen.
                manager.beginTransaction().replace(R.id.root_view,
                        NewVLOtherFragment.newInstance(getActivity().getResources().getString(R.string.title_ivi),
                                "ivi", null, "category_ivi", hasMoreElements, false)).
                        addToBackStack(NewVLOtherFragment.class.getSimpleName()).commit();
                break;
            case 5:
                manager.beginTransaction().replace(R.id.root_view, NewVLOtherFragment.
                        newInstance(getActivity().getResources().getString(R.string.home_screen_new),
                                "new", null, "list", hasMoreElements)).
                        addToBackStack(NewVLOtherFragment.class.getSimpleName()).commit();
                break;
            case 3:
                manager.beginTransaction().replace(R.id.root_view, NewVLOtherFragment.
                        newInstance(getActivity().getResources().getString(R.string.films),
                                "18", null, "category", hasMoreElements)).
                        addToBackStack(NewVLOtherFragment.class.getSimpleName()).commit();
                break;
            case 4:
                manager.beginTransaction().replace(R.id.root_view, NewVLOtherFragment.
                        newInstance(getActivity().getResources().getString(R.string.pr_and_shows),
                                "21", null, "category", hasMoreElements)).
                        addToBackStack(NewVLOtherFragment.class.getSimpleName()).commit();
                break;
            case 2:
                manager.beginTransaction().replace(R.id.root_view, NewVLOtherFragment.
                        newInstance(getActivity().getResources().getString(R.string.title_amediateka),
                                "amedia", null, "amedia", hasMoreElements, true)).
                        addToBackStack(NewVLOtherFragment.class.getSimpleName()).commit();
                break;
            case 7:
                manager.beginTransaction().replace(R.id.root_view, NewVLOtherFragment.
                        newInstance(getActivity().getResources().getString(R.string.child),
                                "22", null, "category", hasMoreElements)).
                        addToBackStack(NewVLOtherFragment.class.getSimpleName()).commit();
                break;
            case 8:
                manager.beginTransaction().replace(R.id.root_view, NewVLCollectionFragment.newInstance(collectionList,
                        getActivity().getResources().getString(R.string.collections))).
                        addToBackStack(NewVLCollectionFragment.class.getSimpleName()).commit();
                break;
            case 6:
                // The feature flag chooses between the two football activities.
                Intent intent = AppFactory.getFeatureManager().isNewUINeeded() ?
                        new Intent(getActivity(), NewFootballActivityPhone.class) :
                        new Intent(getActivity(), FootballActivityPhone.class);
                startActivity(intent);
                break;
            case 1:
                startActivity(new Intent(getActivity(), TVActivityPhone.class));
                break;
        }
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        updateFavorParental(true, null, event);
    }

    @Subscribe
    public void onParentDialogShowHide(OnDialogShowHideEvent event) {
        // While a dialog is shown the timer is cancelled. On hide it restarts unless it is already
        // running.
        if (event.isShown()) {
            isTimerStarted = false;
            if (mainAdapter != null) {
                mainAdapter.cancelTimer();
            }
        } else {
            if (mainAdapter != null && !isTimerStarted) {
                mainAdapter.startTimer();
                isTimerStarted = true;
            }
        }
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        updateFavorParental(false, event, null);
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent subscriptionStateChangeEvent) {
        // Ignored until the first build has finished, so a subscription change during the initial
        // load does not start a second, overlapping load.
        if (!updateContentFinished) return;
        // When the fragment is not added, the reload is deferred to the next onResume through
        // downloadData.
        if (isAdded()) {
            listMain.clear();
            postersOnly = new ArrayList<>();
            isTimerStarted = false;
            itemsReceived = new SparseBooleanArray();
            for (int i = 0; i < 9; i++) {
                itemsReceived.put(i, false);
            }
            listMain.clear();
            for (int i = 0; i < 9; i++) {
                HomeScreenMainEntity hse = new HomeScreenMainEntity(false, null, null, -1, null, null, false);
                listMain.add(hse);
            }
            // Passing false also reloads football as part of loadData.
            loadData(false);
        } else {
            downloadData = true;
        }
    }

    /**
     * Looks for the item with the event's id in the slider posters, then in collections (parental
     * events only), then in TV channels and the video rows, updating its favourite or parental
     * flag and notifying the owning adapter. The collection and channel passes return at their
     * first hit, so later rows are not searched; the slider pass only breaks its own loop.
     */
    private void updateFavorParental(boolean isParental, FavouriteStatusChangeEvent event, ParentalStatusChangeEvent parentalEvent) {
        // Exactly one of event and parentalEvent is used, chosen by isParental, so each branch
        // reads only the event its caller passed.
        for (int i = 0; i < postersOnly.size(); i++) {
            ChannelVideoItemEntity item = postersOnly.get(i);
            if (isParental) {
                if (item.getId().equals(parentalEvent.getId())) {
                    item.setIsUnderParentalProtect(parentalEvent.isUnderParentalProtect());
                    // The slider's pager adapter is reached through entry 0 of listMain.
                    listMain.get(0).getPagerAdapter().notifyDataSetChanged();
                    break;
                }
            } else {
                if (item.getId().equals(event.getId())) {
                    item.setIsFavourite(event.isFavourite());
                    listMain.get(0).getPagerAdapter().notifyDataSetChanged();
                    break;
                }
            }
        }
        if (isParental && collectAdapter != null && collectAdapter.getListForLongrid() != null && collectAdapter.getListForLongrid().size() > 0)
            for (int i = 0; i < collectAdapter.getListForLongrid().size(); i++) {
                ChannelVideoItemEntity item = collectAdapter.getListForLongrid().get(i);
                if (item.getId().equals(parentalEvent.getId())) {
                    item.setIsUnderParentalProtect(parentalEvent.isUnderParentalProtect());
                    collectAdapter.notifyDataSetChanged();
                    return;
                }
            }
        if (channelsAdapter != null && channelsAdapter.getListForLongrid() != null && channelsAdapter.getListForLongrid().size() > 0)
            for (int i = 0; i < channelsAdapter.getListForLongrid().size(); i++) {
                ChannelVideoItemEntity item = channelsAdapter.getListForLongrid().get(i);
                if (isParental) {
                    if (item.getId().equals(parentalEvent.getId())) {
                        item.setIsUnderParentalProtect(parentalEvent.isUnderParentalProtect());
                        channelsAdapter.notifyDataSetChanged();
                        return;
                    }
                } else {
                    if (item.getId().equals(event.getId())) {
                        item.setIsFavourite(event.isFavourite());
                        channelsAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        // newAdapter is always checked. The remaining rows are checked in list order, stopping at
        // the first adapter that held the item.
        updateFavorParentalForRowAdapter(newAdapter, parentalEvent, event, isParental);
        List<VideoSectionRowAdapter> videoSectionRowAdapters = Arrays.asList(programsAdapter, kidsAdapter, amediaAdapter, iviAdapter, filmsVAdapter);
        for (VideoSectionRowAdapter item : videoSectionRowAdapters) {
            if (updateFavorParentalForRowAdapter(item, parentalEvent, event, isParental))
                break;
        }
    }

    /**
     * Updates the first item with a matching id in one row adapter and returns true. A null or
     * empty adapter, or no match, returns false.
     */
    private boolean updateFavorParentalForRowAdapter(VideoSectionRowAdapter stateRowAdapter,
                                                     ParentalStatusChangeEvent parentalStatusChangeEvent,
                                                     FavouriteStatusChangeEvent event, boolean isParental) {
        if (stateRowAdapter != null && stateRowAdapter.getItemCount() > 0) {
            for (int i = 0; i < stateRowAdapter.getItemCount(); i++) {
                ChannelVideoItemEntity item = stateRowAdapter.getItem(i);
                if (isParental) {
                    if (item.getId().equals(parentalStatusChangeEvent.getId())) {
                        item.setIsUnderParentalProtect(parentalStatusChangeEvent.isUnderParentalProtect());
                        stateRowAdapter.notifyDataSetChanged();
                        return true;
                    }
                } else {
                    if (item.getId().equals(event.getId())) {
                        item.setIsFavourite(event.isFavourite());
                        stateRowAdapter.notifyDataSetChanged();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onHighlightReceived(FootballMatchHighlight event) {
        Log.d(TAG, "onHighlightReceived() called with: event = [" + event + "]");
    }

    @Override
    public void onMatchLiveStatusChanged(FootballMatchLiveStatus liveStatus) {
        Log.d(TAG, "onMatchLiveStatusChanged() called with: liveStatus = [" + liveStatus + "]");
        // Each realtime handler finds the match by id in the football row, mutates it, and posts
        // the redraw through runOnUiThread. The first match found ends the search.
        if (footballAdapter != null && footballAdapter.getMatchesList() != null && liveStatus.getMatchId() != null) {
            for (FootballMatch match : footballAdapter.getMatchesList()) {
                if (liveStatus.getMatchId().equals(match.getId())) {
                    match.setLiveStatus(liveStatus.getLiveStatus());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            footballAdapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        }
    }

    @Override
    public void onMatchStatusChanged(FootballMatchStatus status) {
        Log.d(TAG, "onMatchStatusChanged() called with: status = [" + status + "]");
        if (footballAdapter != null && footballAdapter.getMatchesList() != null && status.getMatchId() != null) {
            for (FootballMatch match : footballAdapter.getMatchesList()) {
                if (status.getMatchId().equals(match.getId())) {
                    // The status is applied in place to the match object that the adapter
                    // displays.
                    match.updateStatus(status);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            footballAdapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        }
    }

    @Override
    public void onGoal(GoalInfo goalInfo) {
        Log.d(TAG, "onGoal() called with: goalInfo = [" + goalInfo + "]");
        if (footballAdapter != null && footballAdapter.getMatchesList() != null && goalInfo.getMatchId() != null) {
            for (FootballMatch match : footballAdapter.getMatchesList()) {
                if (goalInfo.getMatchId().equals(match.getId())) {
                    // The score is updated in place from the goal info.
                    match.updateScore(goalInfo);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            footballAdapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        }
    }

    @Override
    public void onMessageReceived(String event) {
        // Generic messages are only logged.
        Log.d(TAG, "onMessageReceived() called with: eventType = [" + event + "]");
    }

    /**
     * Pages endlessly over postersOnly by wrapping positions with a modulo. It reads the outer
     * field on every call, so a reload that replaces postersOnly is picked up by the next getItem.
     */
    private class SliderFragmentPagerAdapter extends FragmentPagerAdapter {

        SliderFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (postersOnly.size() != 0) {
                // Example: three posters and position 7 give poster 7 % 3 = 1. With no posters, a
                // slider with null is created.
                int entityPosition = position % postersOnly.size();
                return FragmentSlider.newInstance(postersOnly.get(entityPosition));
            }
            return FragmentSlider.newInstance(null);
        }

        @Override
        public int getCount() {
            // Huge count for endless paging; its half is a multiple of the poster count
            int multiplicand = Integer.MAX_VALUE;
            // Counts down from Integer.MAX_VALUE until half the count divides evenly by the poster
            // count, so position count/2 maps to poster 0. Example: with two posters, 2147483647
            // and 2147483646 both halve to the odd 1073741823, so 2147483645 (half 1073741822) is
            // returned. With no posters, MAX_VALUE is returned unchanged.
            if (postersOnly.size() != 0) {
                while (multiplicand / 2 % postersOnly.size() != 0) {
                    multiplicand--;
                }
            }
            return multiplicand;
        }
    }
}
