/*
 * Builds the phone video library's main screen: a vertical list of horizontal rows, optionally
 * headed by an endlessly looping poster slider. Loading is a chain of Retrofit callbacks. Posters
 * come first when the slider feature is on, then the menu, then one request per menu entry. Each
 * reply may add a row to listMain and marks its menu index in itemsReceived; configureList sorts
 * and shows the rows once allDataReady sees every index marked. Bus events for favourites,
 * parental protection and subscriptions either patch rows in place or restart the whole load, and
 * nested row scroll positions are saved to a held Bundle on pause and restored on resume.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.ListVideoLibraryMainPostersEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.VLCategoryEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.entities.adapter.VideoMainEntity;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.OnDialogShowHideEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.VideoSectionRowAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.CollectionAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.MainVideoAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLOtherFragment;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.OtherUtils;

/**
 * Fragment that hosts the rows and also serves as their see-all click listener and as the
 * floating-buttons container for this screen.
 */
public class VLPhoneGenresRecyclersFragment2 extends CommonFragment implements MainVideoAdapter.IOnSeeAllClickListener, FloatingButtonsContainer {	
    protected static final String TAG = "VLPhoneGenresRecyclersFragment2";

    /**
     * Views are injected by ButterKnife in onCreateView and stay null until then, which is why the
     * loading code checks progressBar and rvMainList for null.
     */
    @BindView(R.id.rvVerticalMain) RecyclerView rvMainList;
    @BindView(tv.xtra.app.R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.llSeparatorTop) LinearLayout llSeparatorTop;
    @BindView(R.id.root_view) FrameLayout rlRoot;

    /**
     * Created once in configureList and afterwards only handed the current listMain, so the
     * RecyclerView keeps the same adapter across reloads.
     */
    private MainVideoAdapter mainVideoAdapter;
    /**
     * Holds nested row scroll states from onPause until onResume; it is a plain field rather than
     * the saved-instance Bundle, so it lives only as long as this fragment object.
     */
    private Bundle outState;
    /**
     * Rows to display, one VideoMainEntity per slider or menu section; reloads replace the list
     * object instead of clearing it.
     */
    private List<VideoMainEntity> listMain;
    /**
     * Slider posters with football, collection and trailer entries filtered out; the pager adapter
     * reads them by position.
     */
    private List<ChannelVideoItemEntity> postersOnly;
    /**
     * Menu ids in display order; getOrder turns an id's index here into that row's sort key.
     */
    private ArrayList<String> order;
    /**
     * Guards against starting the slider timer twice; every place that cancels the timer resets it
     * to false.
     */
    private boolean isTimerStarted;
    private Unbinder unbinder;
    private FloatingButtonsManager floatingButtonsManager;
    /**
     * True until onCreateView first starts loading, so a later call that reuses the cached view
     * does not load again.
     */
    private boolean downloadData;
    private long currentTime;
    /**
     * A favourite change that arrives while the host activity is not alive is parked in these two
     * fields and replayed in onResume; a later event overwrites an earlier one.
     */
    private boolean needToUpdateFav;
    private FavouriteStatusChangeEvent event;
    private NewVlActivityPhone2 activity;
    /**
     * Set once the slider stage is finished or skipped; allDataReady requires it in addition to
     * every menu index.
     */
    private boolean slidingDataReady;
    /**
     * Inflated once and returned again by later onCreateView calls.
     */
    private View view;

    /**
     * This instance of {@link ua.solletec.olltv.datalayer.VideoLibraryService} to use it later.
     */
    private VideoLibraryService vlService;
    /**
     * Keyed by menu position: false while that section's request is pending, true once its reply
     * or failure has arrived.
     */
    private SparseBooleanArray itemsReceived;
    /**
     * Menu id the caller asked to open directly; configureList opens it and then clears it.
     */
    private String vodPage;

    /**
     * Favorites, purchases and premium rows are padded with placeholder items up to this many.
     */
    private final int MINIMAL_FAVORITES_SIZE = 4;
    /**
     * Row length threshold that configureEmptyItems compares with prevSizeFavorites to decide on a
     * full list redraw.
     */
    private final int MAX_LIST_SIZE = 10;
    private boolean dataRequestIsLaunched;
    /**
     * Last known length of the favorites row, -1 until that row has loaded.
     */
    private int prevSizeFavorites;


    /**
     * Stores the page id under the argument key that onCreate reads back into vodPage.
     */
    public static VLPhoneGenresRecyclersFragment2 newInstance(String genre) {
        Log.d(TAG, "New instance created");

        VLPhoneGenresRecyclersFragment2 myFragment = new VLPhoneGenresRecyclersFragment2();
        Bundle args = new Bundle();
        args.putString("oll.constants.vod_page", genre);
        myFragment.setArguments(args);

        return myFragment;
    }

	public VLPhoneGenresRecyclersFragment2() {
        dataRequestIsLaunched = false;
        prevSizeFavorites = -1;
	}
	
	/**
	 * Keeps the host only when it is a NewVlActivityPhone2; otherwise activity stays null, and
	 * onFavouriteStatusChanged then ignores favourite events.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof NewVlActivityPhone2)
			activity = (NewVlActivityPhone2) context;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything a callback may touch is created here before any request goes out: the
        // service, the empty row lists, the order table and the received map.
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        if (getArguments() != null)
            vodPage = getArguments().getString("oll.constants.vod_page", null);

        vlService = ServiceGenerator.createService(VideoLibraryService.class);

        dataRequestIsLaunched = true;

        listMain = new ArrayList<>();
        postersOnly = new ArrayList<>();

        // order for load from top
        order = new ArrayList<>(Arrays.asList(
                "favorites",
                "purchases",
                "premium",
                "amedia",
                "ivi",
                "free",
                "collections",
                "new",
                "18",
                "20",
                "21",
                "22"));

        isTimerStarted = false;
        itemsReceived = new SparseBooleanArray();

        // Registered here and unregistered in onDetach, so events keep arriving while the
        // fragment's view is away on the back stack.
        BusWrapper.INSTANCE.register(this);

        downloadData = true;
        needToUpdateFav = false;

        ProgressBar[] bars = new ProgressBar[1];
        bars[0] = progressBar;
        OtherUtils.setProgressBarColorVf(activity, bars);

    }

	// ================================================ LIFECYCLE =====================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view keeps rows and scroll positions when the user returns from a
        // see-all screen.
        if (view == null)
            view = inflater.inflate(R.layout.fragment_vlphone_genres_recyclers_fragment2, null);

        // Binding runs on every call, the reused view included; the Unbinder is handed to
        // CommonFragment through getViewUnbinder.
        unbinder = ButterKnife.bind(this,view);

        // Loading starts only on the first view creation. With the slider feature on,
        // loadSlideData shows the spinner itself and then chains into loadGenresData.
        if (downloadData) {
            if (!AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                loadGenresData();
            }
            else
                loadSlideData();

            downloadData = false;
        }
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onResume() {
        // Resets the toolbar, restores row scroll positions, rebinds favorites and purchases,
        // restarts the slider timer and replays a parked favourite change, in that order.
        super.onResume();
        Log.d(TAG, "onResume");
        if (!OllTvApplication.isSearchShowing && getActivity() != null) {
            ((NewVlActivityPhone2) getActivity()).updateActionBarMainState();
            ((NewVlActivityPhone2) getActivity()).setIsShowingContent(false);
            ((NewVlActivityPhone2) getActivity()).setIsShowingToolbarLogo(true);
            ((NewVlActivityPhone2) getActivity()).updateToggleToHamburger();
            ((NewVlActivityPhone2) getActivity()).setCustomTitle(null);
        }

        // Does nothing until configureList has built the adapter, because restoreState returns
        // early while mainVideoAdapter is null.
        restoreState();
        updatePremiumTime();

        if (mainVideoAdapter != null && !isTimerStarted && AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
            mainVideoAdapter.startTimer();
            isTimerStarted = true;
        }

        // The parked event is cleared only after it has been applied; without a stored event the
        // flag stays set.
        if (needToUpdateFav) {
            if (event != null) {
                onItemFavoriteStatusChanged(event);
                needToUpdateFav = false;
            }
        }
    }

    @Override
    public void onPause() {
        // Saves nested row states and stops the slider timer; clearing isTimerStarted lets
        // onResume or configureList start the timer again.
        Log.d(TAG, "onPause");
        if (outState == null)
            outState = new Bundle();

        if (isAdded())
            saveState();
        isTimerStarted = false;
        if (mainVideoAdapter != null)
            mainVideoAdapter.cancelTimer();
        super.onPause();
    }

    @Override
    public void onDetach() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDetach();
    }

	// ==========================================================HTTP REQUESTS=========================================

    private void loadSlideData() {

        // First stage when the slider is enabled: fetches the main posters, builds the slider row,
        // then moves on to loadGenresData on success and on failure alike.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        if (vlService == null)
            vlService = ServiceGenerator.createService(VideoLibraryService.class);

        vlService.getMainPosters().enqueue(new Callback<ListVideoLibraryMainPostersEntity>() {
            @Override
            public void onResponse(Call<ListVideoLibraryMainPostersEntity> call, Response<ListVideoLibraryMainPostersEntity> response) {
                ListVideoLibraryMainPostersEntity mainPost = response.body();
                // A null body adds no slider row but still continues the chain.
                if (mainPost != null) {
                    VideoMainEntity item = new VideoMainEntity();
                    item.setSlidingEntity(mainPost);
                    item.setSliding(true);
                    item.setCollection(false);

                    List<ChannelVideoItemEntity> listTemp = mainPost.getList();

                    // Only plain posters go into postersOnly; for example, of 5 entries containing
                    // one trailer and one collection, 3 remain.
                    for (int i = 0; i < listTemp.size(); i++)
                        if (!listTemp.get(i).isFootball() &&
                                !listTemp.get(i).isCollection() &&
                                !listTemp.get(i).isTrailer())
                            postersOnly.add(listTemp.get(i));

                    // The child fragment manager is usable only while the fragment is added;
                    // otherwise the slider row gets no pager adapter.
                    if (isAdded())
                        item.setFragmentPagerAdapter(new SliderFragmentPagerAdapter(getChildFragmentManager()));
                    // The slider gets order 0, ahead of every menu row, because menu rows start at
                    // 1.
                    item.setOrderNumber(getOrder("", true));
                    // The slider row is dropped when no poster survives the filter.
                    if (postersOnly.size() != 0)
                        listMain.add(item);
                }

                loadGenresData();
            }

            @Override
            public void onFailure(Call<ListVideoLibraryMainPostersEntity> call, Throwable t) {
                slidingDataReady = true;
                loadGenresData();
            }
        });
    }

    /**
     * Second stage: fetches the menu, then fires one request per entry. Replies arrive on the main
     * thread in any order, and whichever reply makes allDataReady true calls configureList.
     */
    private void loadGenresData() {
        // Marks the slider stage as done, so from here on only the menu indexes gate
        // configureList.
        slidingDataReady = true;

        if (vlService == null)
            vlService = ServiceGenerator.createService(VideoLibraryService.class);

        vlService.getVideoLibraryMenu2().enqueue(new Callback<List<VideoLibraryEntityMenuItem>>() {
            @Override
            public void onResponse(Call<List<VideoLibraryEntityMenuItem>> call, Response<List<VideoLibraryEntityMenuItem>> response) {

                final List<VideoLibraryEntityMenuItem> items = response.body();

                // An empty or null menu shows at once whatever rows already exist, at most the
                // slider.
                if (items == null || items.isEmpty()) {
                    configureList();
                    return;
                }

                // Every menu index starts as pending; allDataReady reads keys 0 to size-1, and
                // these puts create exactly those keys.
                for (int i = 0; i < items.size(); i++)
                    itemsReceived.put(i, false);
                for (int i = 0; i < items.size(); i++) {
                    // The collections entry uses its own endpoint and adapter; every other entry
                    // except "all" uses the generic section request.
                    if (items.get(i).getId().equals("collections")) {

                        if (vlService == null)
                            vlService = ServiceGenerator.createService(VideoLibraryService.class);

                        final int finalICollect = i;
                        // means that api supports program catalogue
                        boolean progAvailable = AppFactory.getFeatureManager().hasProgramCatalogCard();
                        // Passes 1 when the feature manager reports program catalog support, and 0
                        // otherwise.
                        vlService.getVideoCollections(progAvailable ? 1 : 0).enqueue(new Callback<List<ItemsListEntity>>() {
                            @Override
                            public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {

                                // The index is marked before the body is checked, so an empty
                                // reply still counts as received.
                                itemsReceived.put(finalICollect, true);

                                List<ItemsListEntity> list = response.body();
                                if (list == null || list.isEmpty()) {
                                    if (allDataReady())
                                        configureList();
                                    return;
                                }

                                VideoMainEntity i = new VideoMainEntity();

                                i.setSliding(false);
                                i.setCollection(true);

                                // Only the first returned list's items fill the row; title, id,
                                // type, categories and genres come from the menu entry.
                                VLCategoryEntity entity = new VLCategoryEntity(items.get(finalICollect).getTitle(),
                                        items.get(finalICollect).getId(),
                                        items.get(finalICollect).getType(),
                                        list.get(0).getItems(),
                                        items.get(finalICollect).getCategories(),
                                        items.get(finalICollect).getGenres());
                                i.setGenresEntity(entity);
                                i.setRvAdapter(new CollectionAdapter(entity, getActivity()));
                                // Collection rows never report more items.
                                i.setHasMore(false);
                                i.setOrderNumber(getOrder(items.get(finalICollect).getId(), false));

                                // The row is kept only when that first list has items.
                                if (list.size() != 0 && list.get(0).getItems().size() != 0)
                                    listMain.add(i);

                                if (allDataReady())
                                    configureList();
                            }

                            @Override
                            public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                                itemsReceived.put(finalICollect, true);
                                if (allDataReady())
                                    configureList();
                            }
                        });
                    } else {
                        // The "all" entry gets no row and is marked received immediately in the
                        // trailing else.
                        if (!items.get(i).getId().equals("all")) {

                            if (vlService == null)
                                vlService = ServiceGenerator.createService(VideoLibraryService.class);

                            final int finalI = i;
                            // Ivi sections are queried with genre "all" instead of their own id;
                            // the other arguments are the literals shown.
                            vlService.getVLByTypeGenreAndIdNoCache("",
                                    items.get(i).getType(),
                                    items.get(i).isIvi() ? "all"
                                            : items.get(i).getId(),
                                    "0").enqueue(new Callback<ItemsBlockEntity>() {
                                @Override
                                public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {

                                    // Marked before the body checks, so an empty section still
                                    // lets the load finish.
                                    itemsReceived.put(finalI, true);

                                    ItemsBlockEntity vl = response.body();
                                    // A null at any level of the body, or an empty item list,
                                    // counts as empty: no row is added, but the index stays
                                    // marked.
                                    if (vl == null || vl.getItems() == null || vl.getItems().getItems() == null || vl.getItems().getItems().isEmpty()) {
                                        if (allDataReady())
                                            configureList();
                                        return;
                                    }

                                    VideoMainEntity i = new VideoMainEntity();

                                    String id = items.get(finalI).getId();
                                    // These flags tell the adapters and event handlers which
                                    // special row this is; the favorites row also records its
                                    // loaded length in prevSizeFavorites.
                                    if (id.equals("favorites")){
                                        i.setFavor(true);
                                        prevSizeFavorites = vl.getItems().getItems().size();
                                    }
                                    if (id.equals("purchases"))
                                        i.setPurchased(true);
                                    if (id.equals("premium"))
                                        i.setPremium(true);
                                    i.setSliding(false);
                                    i.setCollection(false);
                                    if (id.equals("amedia"))
                                        i.setAmedia(true);

                                    List<ChannelVideoItemEntity> itemsE = vl.getItems().getItems();
                                    // Short favorites, purchases or premium rows are padded with
                                    // blank entities up to MINIMAL_FAVORITES_SIZE: 2 real items
                                    // get 2 blanks, giving 4. An empty list stays empty and the
                                    // row is dropped below.
                                    if (id.equals("favorites") || id.equals("purchases") || id.equals("premium")) {
                                        if (itemsE.size() > 0 && itemsE.size() < MINIMAL_FAVORITES_SIZE) {
                                            int listSize = itemsE.size();
                                            for (int k = 0; k < MINIMAL_FAVORITES_SIZE - listSize; k++) {
                                                itemsE.add(new ChannelVideoItemEntity());
                                            }
                                        }
                                    }

                                    VLCategoryEntity entity = new VLCategoryEntity(items.get(finalI).getTitle(),
                                            id, items.get(finalI).getType(),
                                            itemsE,
                                            items.get(finalI).getCategories(),
                                            items.get(finalI).getGenres());
                                    i.setGenresEntity(entity);
                                    i.setRvAdapter(new VideoSectionRowAdapter(entity.getItems(), true, id, id));
                                    // hasMore is copied from the reply block and passed to
                                    // NewVLOtherFragment by onSeeAllClick.
                                    i.setHasMore(vl.getItems().hasMore());
                                    // The sort key comes from the menu id; for example, "premium"
                                    // gets 3.
                                    i.setOrderNumber(getOrder(id, false));
                                    if (itemsE.size() != 0)
                                        listMain.add(i);

                                    if (allDataReady())
                                        configureList();
                                }

                                @Override
                                public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
                                    itemsReceived.put(finalI, true);
                                    if (allDataReady())
                                        configureList();
                                }
                            });
                        } else
                            itemsReceived.put(i, true);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<VideoLibraryEntityMenuItem>> call, Throwable t) {
                // When the menu request fails, the list shows whatever loaded earlier and no
                // section requests are made.
                configureList();
            }
        });
    }

    // ==========================================================SUPPORT METHODS=======================================

    private void updatePremiumTime() {
        // Forces favorites and purchases rows to rebind on every resume; other rows are left
        // untouched.
        if (listMain == null)
            return;

        for (int i = 0; i < listMain.size(); i++) {
            VideoMainEntity item = listMain.get(i);
            if (item.isFavor() || item.isPurchased())
                item.getRvAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Checks whether all the necessary data are loaded.
     *
     * @return True if so, false otherwise.
     */
    private boolean allDataReady() {
        // This works because loadGenresData creates exactly the keys 0 to n-1. Before the menu
        // arrives the map is empty, so slidingDataReady alone decides.
        for (int i = 0; i < itemsReceived.size(); i++) {
            if (!itemsReceived.get(i))
                return false;
        }
        return slidingDataReady;
    }

    /**
     * Configures the {@link #rvMainList} in order to display the data which has been received previously.
     */
    private void configureList() {
        dataRequestIsLaunched = false;

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        // Sorts by VideoMainEntity's natural ordering; every row carries an order number from
        // getOrder.
        Collections.sort(listMain);

        // The adapter is made once; later calls swap in the current listMain, which reloads
        // replace with a new list object.
        if (mainVideoAdapter == null)
            mainVideoAdapter = new MainVideoAdapter(listMain, getActivity(), this);

        mainVideoAdapter.setMainItems(listMain);
        // The layout manager and adapter are attached only when the bound view exists and neither
        // is already set.
        if (rvMainList != null) {
            if (rvMainList.getLayoutManager() == null)
                rvMainList.setLayoutManager(new LinearLayoutManager(getActivity()));

            if (rvMainList.getAdapter() == null)
                rvMainList.setAdapter(mainVideoAdapter);
        }
        mainVideoAdapter.notifyDataSetChanged();
        // The slider timer starts here on the first load, or after a reload has reset
        // isTimerStarted.
        if (!isTimerStarted && AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
            mainVideoAdapter.startTimer();
            isTimerStarted = true;
        }

        // If no row matches the requested page, the request is dropped silently. Nothing opens once
        // the user has left the screen and the fragment is detached.
        if (vodPage != null && isAdded()) {
            VideoMainEntity videoMainEntity = mainVideoAdapter.getItemByName(vodPage);
            if (videoMainEntity == null)
                return;

            // The items passed on come from the row's adapter: all collection entities for
            // collection rows, and the current items for section rows.
            if (videoMainEntity.isCollection())
                onSeeAllClick(((CollectionAdapter) videoMainEntity.getRvAdapter()).getAllEntities(),
                        videoMainEntity.getGenreEntity(),
                        videoMainEntity.isCollection(),
                        videoMainEntity.isHasMore(),
                        videoMainEntity.isAmedia());
            else
                onSeeAllClick(((VideoSectionRowAdapter) videoMainEntity.getRvAdapter()).getItems(),
                        videoMainEntity.getGenreEntity(),
                        videoMainEntity.isCollection(),
                        videoMainEntity.isHasMore(),
                        videoMainEntity.isAmedia());

            // Cleared so that a later reload does not open the same page again.
            vodPage = null;
        }
    }

	// ===========================================================SUBCLASSES==========================================

    private class SliderFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pager for the slider row; it reads postersOnly from the enclosing fragment on every
         * call.
         */
        SliderFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int positionPager) {
            if (postersOnly.size() != 0) {
                int pos = positionPager % postersOnly.size();
                return FragmentSlider.newInstance(postersOnly.get(pos));
            } else {
                return FragmentSlider.newInstance(null);
            }
        }

        @Override
        public int getCount() {
            // A near-endless count lets the slider keep moving forward without ever reaching an
            // end.
            return Integer.MAX_VALUE;
        }
    }

    // ===============================================INTERFACE METHODS===============================================

    @Override
    public void onSeeAllClick(List<ChannelVideoItemEntity> items, VLCategoryEntity vlCategoryEntity, boolean isCollection, boolean hasMore, boolean isAmedia) {
        // Both targets replace the whole root container and go on the back stack. Back returns to
        // this list with its view kept. The page asked for on opening can come after the screen
        // went to the background; it still opens and shows on return.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Collection rows hand the item list itself to NewVLCollectionFragment; other rows pass
        // only the category's title, id, genres and type plus the hasMore and amedia flags to
        // NewVLOtherFragment.
        if (isCollection) {
            fm.beginTransaction()
                    .replace(R.id.root_view, NewVLCollectionFragment.newInstance(items, vlCategoryEntity.getTitle()))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            fm.beginTransaction()
                    .replace(R.id.root_view, NewVLOtherFragment.newInstance(vlCategoryEntity.getTitle(),
                            vlCategoryEntity.getId(),
                            vlCategoryEntity.getGenres(),
                            vlCategoryEntity.getType(),
                            hasMore,
                            isAmedia))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();


        }
    }

	@Override
	public FloatingButtonsManager getFloatingButtonsManager() {
		// Created on first request with the host activity and root container, so rlRoot has to be
		// bound by then.
		if (floatingButtonsManager == null) {
			floatingButtonsManager = new FloatingButtonsManager(activity, rlRoot,new PlayerLauncher());
		}

		return floatingButtonsManager;
	}

    /**
     * Returns the sort key for a row: 0 for the slider, and otherwise the id's position in the
     * order table plus one.
     */
    private int getOrder(String type, boolean isSliding) {
        if (isSliding)
            return 0;

        int order;
        if (this.order.contains(type))
            order = this.order.indexOf(type);
        else
            order = this.order.size();
        // The increment keeps 0 free for the slider: "favorites" goes 0 to 1, "22" goes 11 to 12,
        // and an unknown id goes 12 to 13, so unlisted sections get the largest key.
        order++;
        return order;
    }

    //====================================================BUS EVENTS===========================================

    @Subscribe
    public void onParentDialogShowHide(OnDialogShowHideEvent event) {
        // The slider timer is paused while a dialog is shown and resumes when it hides, if the
        // slider feature is on.
        if (event.isShown()) {
            isTimerStarted = false;
            if (mainVideoAdapter != null)
                mainVideoAdapter.cancelTimer();
        } else {
            if (mainVideoAdapter != null && !isTimerStarted && AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
                mainVideoAdapter.startTimer();
                isTimerStarted = true;
            }
        }
    }

    @Subscribe
    public void onParentalStatusChanged(ParentalStatusChangeEvent event) {
        onItemParentalStatusChanged(event);
    }

    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        // Handled only when the host is known; while it is not alive, the event waits for
        // onResume.
        if (activity != null) {
            if (activity.isActivityAlive())
                onItemFavoriteStatusChanged(event);
            else {
                needToUpdateFav = true;
                this.event = event;
            }
        }
    }

    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        // Any subscription change triggers a full reload, because the premium and purchase rows
        // depend on it.
        onItemSubscriptionStatusChanged();
    }

    /**
     * Each row is updated in place. Section and collection rows change and redraw their first item
     * with the event id, the slider row updates postersOnly and refreshes its pager, and each
     * row's genres are checked as well.
     */
    private void onItemParentalStatusChanged(ParentalStatusChangeEvent event) {
        if (listMain == null)
            return;

        for (int i = 0; i < listMain.size(); i++) {
            if (!listMain.get(i).isSliding()) {
                if (!listMain.get(i).isCollection()) {
                    List<ChannelVideoItemEntity> itemsE = ((VideoSectionRowAdapter) listMain.get(i).getRvAdapter()).getItems();
                    for (int j = 0; j < itemsE.size(); j++) {
                        if (itemsE.get(j).getId() != null && itemsE.get(j).getId().equals(event.getId())) {
                            itemsE.get(j).setIsUnderParentalProtect(event.isUnderParentalProtect());
                            listMain.get(i).getRvAdapter().notifyItemChanged(j);
                            break;
                        }
                    }
                } else {
                    List<ChannelVideoItemEntity> itemsE = ((CollectionAdapter) listMain.get(i).getRvAdapter()).getAllEntities();
                    for (int j = 0; j < itemsE.size(); j++) {
                        if (itemsE.get(j).getId() != null && itemsE.get(j).getId().equals(event.getId())) {
                            itemsE.get(j).setIsUnderParentalProtect(event.isUnderParentalProtect());
                            listMain.get(i).getRvAdapter().notifyItemChanged(j);
                            break;
                        }
                    }
                }
            } else {
                for (int j = 0; j < postersOnly.size(); j++) {
                    if (postersOnly.get(j).getId() != null && postersOnly.get(j).getId().equals(event.getId())) {
                        postersOnly.get(j).setIsUnderParentalProtect(event.isUnderParentalProtect());
                        listMain.get(i).getFragmentPagerAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }
            // The same event id is also matched against genre ids, so one event can mark a genre
            // as protected as well as an item.
            if (listMain.get(i).getGenreEntity() != null && listMain.get(i).getGenreEntity().getGenres() != null) {
                for (GenreEntity genreEntity : listMain.get(i).getGenreEntity().getGenres())
                    if (genreEntity.getId().equals(event.getId())) {
                        genreEntity.setIsGenreUnderProtect(event.isUnderParentalProtect());
                        break;
                    }
            }
        }
    }

    /**
     * Keeps the favorites row in step with a favourite change without reloading, except when no
     * favorites row exists.
     */
    private void onItemFavoriteStatusChanged(FavouriteStatusChangeEvent event) {
        if (listMain == null)
            return;
        boolean isContainsFavorChannel = false;
        // Finds the favorites row and records its current length as the before-size that
        // configureEmptyItems compares against.
        for (int i = 0; i < listMain.size(); i++) {
            if (listMain.get(i).isFavor()) {
                isContainsFavorChannel = true;
                prevSizeFavorites = listMain.get(i).getRvAdapter().getItemCount();
                break;
            }
        }

        // Without a favorites row (none loaded yet, or removed after emptying), a full reload
        // rebuilds it from the server instead of inserting locally.
        if (!isContainsFavorChannel) {

            dataRequestIsLaunched = true;
            listMain = new ArrayList<>();
            postersOnly = new ArrayList<>();
            isTimerStarted = false;
            itemsReceived = new SparseBooleanArray();

            if (!AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                loadGenresData();
            } else
                loadSlideData();

            return;
        }

        ChannelVideoItemEntity adapterItem = null;
        if (event.isFavourite()) {
            // Marks every matching item in ordinary rows as favourite and keeps the last match, so
            // the favorites row can reuse that entity.
            for (int i = 0; i < listMain.size(); i++) {
                if (!listMain.get(i).isSliding() && !listMain.get(i).isCollection() && !listMain.get(i).isFavor()) {
                    VideoSectionRowAdapter videoRowAdapter = (VideoSectionRowAdapter) listMain.get(i).getRvAdapter();
                    List<ChannelVideoItemEntity> listItems = videoRowAdapter.getItems();
                    for (int j = 0; j < listItems.size(); j++) {
                        String id = listItems.get(j).getId();
                        if (id != null && id.equals(event.getId())) {
                            ChannelVideoItemEntity itemE = listItems.get(j);
                            adapterItem = itemE;
                            itemE.setIsFavourite(event.isFavourite());
                            listMain.get(i).getRvAdapter().notifyItemChanged(j);
                        }
                    }
                }
            }
            // The item is in no ordinary row, so its details are fetched and turned into a new
            // entity marked favourite.
            if (adapterItem == null) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);

                DetailsService detailsService = ServiceGenerator.createService(DetailsService.class);
                detailsService.getEntityDetailedItem(event.getId()).enqueue(new Callback<Movie>() {
                    @Override
                    public void onResponse(Call<Movie> call, Response<Movie> response) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        Movie item = response.body();
                        if (item != null) {
                            ChannelVideoItemEntity itemE = new ChannelVideoItemEntity();
                            itemE.setId(item.getId());
                            itemE.setImagePath(item.getImagePath());
                            itemE.setTitle(item.getTitle());
                            itemE.setGenre(item.getGenre());
                            itemE.setFavourite("1");
                            itemE.setIsIvi(item.isIvi());
                            itemE.setIviId(item.getIviId());

                            // The new entity goes to the front only if the favorites row lacks its
                            // id; padding is then adjusted in either case.
                            for (int i = 0; i < listMain.size(); i++) {
                                if (listMain.get(i).isFavor()) {
                                    VideoSectionRowAdapter videoRowAdapter = (VideoSectionRowAdapter) listMain.get(i).getRvAdapter();

                                    boolean isContainsItem = false;
                                    for (int j = 0; j < videoRowAdapter.getItemCount(); j++) {
                                        String id = videoRowAdapter.getItem(j).getId();
                                        if (id != null && id.equals(event.getId())) {
                                            isContainsItem = true;
                                            break;
                                        }
                                    }

                                    if (!isContainsItem) {
                                        videoRowAdapter.getItems().add(0, itemE);
                                        videoRowAdapter.notifyItemInserted(0);
                                    }
                                    configureEmptyItems((VideoSectionRowAdapter) listMain.get(i).getRvAdapter(), i);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Movie> call, Throwable t) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                // Same insert-and-pad step, but it reuses the entity found in another row, so both
                // rows share one object.
                for (int i = 0; i < listMain.size(); i++) {
                    if (listMain.get(i).isFavor()) {
                        VideoSectionRowAdapter videoRowAdapter = (VideoSectionRowAdapter) listMain.get(i).getRvAdapter();

                        boolean isContainsItem = false;
                        for (int j = 0; j < videoRowAdapter.getItemCount(); j++) {
                            String id = videoRowAdapter.getItem(j).getId();
                            if (id != null && id.equals(event.getId())) {
                                isContainsItem = true;
                                break;
                            }
                        }

                        if (!isContainsItem) {
                            videoRowAdapter.getItems().add(0, adapterItem);
                            listMain.get(i).getRvAdapter().notifyItemInserted(0);
                        }
                        configureEmptyItems(videoRowAdapter, i);
                    }
                }
            }
        } else {
            // Removes the first match from the favorites row and remembers that row for padding;
            // in other section rows, every match is marked not favourite.
            VideoSectionRowAdapter favorAdapter = null;
            int index = 0;
            for (int i = 0; i < listMain.size(); i++) {
                if (listMain.get(i).getRvAdapter() instanceof VideoSectionRowAdapter) {
                    VideoSectionRowAdapter videoRowAdapter = (VideoSectionRowAdapter) listMain.get(i).getRvAdapter();
                    if (listMain.get(i).isFavor()) {
                        List<ChannelVideoItemEntity> listItems = videoRowAdapter.getItems();
                        for (int j = 0; j < listItems.size(); j++) {
                            String id = listItems.get(j).getId();
                            if (id != null && id.equals(event.getId())) {
                                videoRowAdapter.getItems().remove(j);
                                listMain.get(i).getRvAdapter().notifyItemRemoved(j);
                                index = i;
                                favorAdapter = videoRowAdapter;
                                break;
                            }
                        }
                    } else if (!listMain.get(i).isSliding() && listMain.get(i).getRvAdapter() instanceof VideoSectionRowAdapter) {
                        List<ChannelVideoItemEntity> itemsE = videoRowAdapter.getItems();
                        for (int j = 0; j < itemsE.size(); j++) {
                            ChannelVideoItemEntity itemE = itemsE.get(j);
                            String id = itemE.getId();
                            if (id != null && id.equals(event.getId())) {
                                itemE.setFavourite("0");
                                listMain.get(i).getRvAdapter().notifyItemChanged(j);
                            }
                        }
                    }
                }
            }
            // Padding is adjusted only when something was actually removed from the favorites row.
            if (favorAdapter != null)
                configureEmptyItems(favorAdapter, index);
        }
    }

    private void onItemSubscriptionStatusChanged() {
        // Reloads only once rows exist; an empty list is not reloaded.
        if (listMain != null && !listMain.isEmpty()) {

            dataRequestIsLaunched = true;
            listMain = new ArrayList<>();
            postersOnly = new ArrayList<>();
            isTimerStarted = false;
            itemsReceived = new SparseBooleanArray();

            if (!AppFactory.getFeatureManager().isPostersSliderInVideoEnabled()) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                loadGenresData();
            } else
                loadSlideData();
        }
    }

    /**
     * Keeps a row at least MINIMAL_FAVORITES_SIZE long using placeholder entities, which the code
     * recognises by a null id, and removes one trailing placeholder once the row reaches that
     * length.
     */
    private void configureEmptyItems(VideoSectionRowAdapter adapter, int i) {

        if (adapter.getItemCount() < MINIMAL_FAVORITES_SIZE) {
            for (int k = 0; k < MINIMAL_FAVORITES_SIZE - adapter.getItemCount(); k++) {
                adapter.getItems().add(new ChannelVideoItemEntity());
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
            }
        } else {
            // At or above the minimum, one trailing placeholder is dropped; for example, inserting
            // into a row of 3 real items and 1 blank gives 5, and the blank goes.
            int last = adapter.getItems().size() - 1;
            if (adapter.getItem(last).getId() == null) {
                adapter.getItems().remove(last);
                adapter.notifyItemRemoved(last);
            }
        }

        // A row made only of placeholders is removed from listMain entirely, so index i must still
        // point at this row.
        boolean allForItemsAreEmpty = true;
        for (int j = 0; j < adapter.getItemCount(); j++) {
            if (adapter.getItem(j).getId() != null) {
                allForItemsAreEmpty = false;
                break;
            }
        }

        if (allForItemsAreEmpty) {
            listMain.remove(i);
            mainVideoAdapter.notifyDataSetChanged();
        }

        //This condition means, that the list is filled with the default items(each row has 4 elements) and the first
        //time we delete an element, so we will not get rid of the last defaul item,
        //so we run this notifyDataSetChanged() to add any additional defaul items.
        if (((prevSizeFavorites == MAX_LIST_SIZE - 1) && (adapter.getItemCount() == MAX_LIST_SIZE)) || ((prevSizeFavorites == MAX_LIST_SIZE) && (adapter.getItemCount() == MAX_LIST_SIZE - 1)))
            mainVideoAdapter.notifyDataSetChanged();
    }

    private void restoreState() {
        // There is nothing to restore before the first pause or before the adapter exists.
        if (outState == null || mainVideoAdapter == null)
            return;

        // Keys name the nested RecyclerViews; the same keys index both the adapter's views and the
        // saved Bundle.
        Map<String, Parcelable> save = mainVideoAdapter.getStates();

        if (save == null || save.isEmpty())
            return;

        Iterator<Map.Entry<String, Parcelable>> iterator = save.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Parcelable> item = iterator.next();
            Parcelable myParcel = outState.getParcelable(item.getKey());
            mainVideoAdapter.getRecyclerViews().get(item.getKey()).getLayoutManager().onRestoreInstanceState(myParcel);
            // Removing the entry through the iterator means each pending state is applied only
            // once.
            iterator.remove();
        }
    }

    private void saveState() {
        if (mainVideoAdapter == null)
            return;

        // The adapter gathers the current nested states; writing them into outState overwrites
        // matching keys and keeps older ones.
        Map<String, Parcelable> getState = mainVideoAdapter.saveSubListState();

        for (Map.Entry<String, Parcelable> item : getState.entrySet()) {
            outState.putParcelable(item.getKey(), item.getValue());
        }
    }

}
