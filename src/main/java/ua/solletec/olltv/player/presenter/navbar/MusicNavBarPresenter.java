/*
 * Runs the music player's navigation bar: three bar buttons open the now-playing, categories and
 * genres popups, and each popup is filled with music lists when it is shown and refreshed when
 * playback changes. Lists come from Retrofit calls on MusicService and from the shared MusicModel
 * (current items, favourites, history, shuffle) and the presenter's own GenresModel (genres and
 * their cached items). Any item click ends in playMusic, which checks the subscription, fetches
 * details, merges them, asks for parental access, hides the popup and switches the playback
 * controller. onCreate must run before any popup callback, since it sets the context, popup
 * controller, adapters and listeners. Async callbacks check whether the popup is still attached or
 * displayed before touching its views.
 */
package ua.solletec.olltv.player.presenter.navbar;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.MusicMenuEntity;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.adapter.GenresListAdapter;
import ua.solletec.olltv.player.adapter.MusicCollectionsAdapter;
import ua.solletec.olltv.player.adapter.MusicListAdapter;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.PopUpController;
import ua.solletec.olltv.player.listener.PopUpListener;
import ua.solletec.olltv.player.listener.ShuffleStateListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.model.GenresModel;
import ua.solletec.olltv.player.model.MusicModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.navbar.MusicNavBarView;
import ua.solletec.olltv.player.screen.views.popup.PopUpType;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;

/**
 * Acts both as the presenter of the Music nav bar and as the popup listener that fills each popup
 * when the popup controller shows it.
 */
public class MusicNavBarPresenter implements Presenter<Music>, PopUpListener {

    private static final String TAG = MusicNavBarPresenter.class.getName();
    /**
     * Tags for the three TabHost specs built in createTabs; they only need to differ from each
     * other.
     */
    private static final String TAB_FAVOURITES = "tab.favourites";
    private static final String TAB_COLLECTIONS = "tab.collections";
    private static final String TAB_HISTORY = "tab.history";
    /**
     * Bar view whose three buttons are wired in onCreate and whose icons are reset when a popup
     * hides.
     */
    private MusicNavBarView mMusicNavBarView;
    /**
     * Both services are built in the constructor, so they exist before onCreate, unlike the
     * context and popup controller.
     */
    private MusicService mMusicService;
    private DetailsService mDetailsService;
    private final IPlaybackController mPlaybackController;
    private final MusicModel mPlayerModel;
    private final GenresModel mGenresModel;
    /**
     * Null until onCreate, so no popup or listener callback may run earlier.
     */
    private PopUpController mPopUpController;
    /**
     * Adapter of the genre items list; it is replaced on every genre switch, and the scroll
     * listener reads this field when it fires, so paging appends to whichever adapter is attached
     * at that moment.
     */
    private MusicListAdapter mGenreItemsListAdapter;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private Context mContext;
    private SubscriptionManager mSubscriptionManager;
    private ParentalProtectManager mParentalProtectManager;

    /**
     * A collection entry is not played itself: parental access is asked first, then its content is
     * loaded and played.
     */
    private AdapterView.OnItemClickListener mCollectionsItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Music music = (Music) parent.getItemAtPosition(position);
            getAccessToCollection(music);
        }
    };

    /**
     * switchToGenreOf runs as soon as playMusic returns, which is before the details request
     * started there has completed.
     */
    private AdapterView.OnItemClickListener mGenreItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Music music = (Music) parent.getItemAtPosition(position);
            playMusic(music);

            mPlayerModel.switchToGenreOf(mGenresModel);
        }
    };

    /**
     * Title and items are set before playback, so the now-playing popup shows history as the
     * current list.
     */
    private AdapterView.OnItemClickListener mHistoryItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Music music = (Music) parent.getItemAtPosition(position);
            mPlayerModel.setCurrentCategoryTitle(mContext.getResources().getString(R.string.history));
            mPlayerModel.setHistoryAsCurrentItems();
            playMusic(music);
        }
    };
    /**
     * The model's current items become the favourites list, so next and previous follow
     * favourites.
     */
    private AdapterView.OnItemClickListener mFavouritesItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Music music = (Music) parent.getItemAtPosition(position);
            mPlayerModel.setCurrentCategoryTitle(mContext.getResources().getString(R.string.favorites));
            mPlayerModel.setItems(mPlayerModel.getFavourites());
            playMusic(music);
        }
    };


    /**
     * Called by the model after toggleShuffle; the icon is only updated when the popup is attached
     * and the lookup finds a shuffle view.
     */
    private ShuffleStateListener mShuffleStateListener = new ShuffleStateListener() {
        @Override
        public void onShuffleStateChanged(boolean shuffle) {
            if (mPopUpController.popUpIsDetached()) {
                return;
            }
            View shuffleIcon = mPopUpController.findPopupViewById(R.id.shuffle);
            if (shuffleIcon != null) {
                shuffleIcon.setActivated(shuffle);
            }
        }
    };

    /**
     * totalItemsCount is used as the skip count, e.g. with 20 rows loaded the next request skips
     * 20; returns false when the model reports no more data, so nothing is requested.
     */
    private EndlessScrollListener mNowPlayingScrollListener = new EndlessScrollListener(false) {

        @Override
        public boolean onLoadMoreDown(int page, int totalItemsCount) {
            if (mPlayerModel.hasMoreNowPlayingData()) {
                appendNowPlayingMusic(totalItemsCount);
                return true;
            }
            return false;
        }
    };

    /**
     * Same paging as the now-playing list, but for the selected genre; the first page is loaded
     * elsewhere with a skip of 0.
     */
    private EndlessScrollListener mGenreItemsScrollListener = new EndlessScrollListener(false) {

        @Override
        public boolean onLoadMoreDown(int page, int totalItemsCount) {
            if (mPlayerModel.hasMoreGenresData()) {
                displaySelectedGenreMusic(totalItemsCount, mGenreItemsListAdapter);
                return true;
            }
            return false;
        }
    };

    /**
     * Refreshes only the popup that is open: now playing is rebound and reselected, categories
     * gets its history tab rebound; the genre popup is left as it is.
     */
    private PlaybackChangeListener mPlaybackChangeListener = new PlaybackChangeListener() {
        @Override
        public void onPlaybackChanged() {
            PopUpType popupType = mPopUpController.getCurrentPopupType();
            switch (popupType) {
                case MusicNowPlaying:
                    populateNowPlayingWithData();
                    break;
                case MusicCategories:
                    bindHistory();
                    break;
            }
        }
    };

    /**
     * The GenresModel is created and owned here, so genre selection and cached items live as long
     * as this presenter.
     */
    public MusicNavBarPresenter(MusicNavBarView musicNavBarView, IPlaybackController playbackController,
                                MusicModel playerModel) {
        mMusicNavBarView = musicNavBarView;
        mPlaybackController = playbackController;
        mPlayerModel = playerModel;
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
        mDetailsService = ServiceGenerator.createService(DetailsService.class);
        mGenresModel = new GenresModel();
    }

    /**
     * Registers this presenter with the popup controller and the models; the three bar buttons
     * only tell the popup controller which popup type to show for the clicked view.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState, ControllersManager controllersManager) {
        mContext = context;

        // Starts empty; populateGenresWithData fills it from cache or network.
        mGenreItemsListAdapter = new MusicListAdapter(mContext, new ArrayList<Music>(), mPlayerModel, true);

        mSubscriptionManager = new SubscriptionManager();
        mParentalProtectManager = new ParentalProtectManager();

        // After this, onPopUpDisplayed and onPopUpHidden are driven by the popup controller.
        mPopUpController = controllersManager.getPopUpController();
        mPopUpController.addPopUpListener(this);
        mMusicNavBarView.setNowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopUpController.onPopupButtonClick(v, PopUpType.MusicNowPlaying);
            }
        });
        mMusicNavBarView.setCategoriesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopUpController.onPopupButtonClick(v, PopUpType.MusicCategories);
            }
        });
        mMusicNavBarView.setGenresClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopUpController.onPopupButtonClick(v, PopUpType.MusicGenre);
            }
        });

        // Keeps the shuffle icon in step with the model; removed again in onDestroy.
        mPlayerModel.addShuffleStateListener(mShuffleStateListener);

        mPlaybackController.addPlaybackChangeListener(mPlaybackChangeListener);
    }

    /**
     * The shuffle icon is set up before the now-playing list is bound.
     */
    @Override
    public void onPopUpDisplayed(PopUpType popupType) {
        switch (popupType) {
            case MusicNowPlaying:
                setupShuffleForNowPlaying();
                populateNowPlayingWithData();
                break;
            case MusicCategories:
                populateCategoriesWithData();
                break;
            case MusicGenre:
                populateGenresWithData();
                break;
        }
    }

    /**
     * Resets the bar's highlighted icons whenever any popup closes.
     */
    @Override
    public void onPopUpHidden() {
        mMusicNavBarView.deactivateIcons();
    }

    /**
     * Fills the genre popup: a list of genres and, next to it, the items of the selected genre.
     * Cached genres and items in mGenresModel are reused; otherwise the music menu is fetched
     * first.
     */
    private void populateGenresWithData() {

        final ListView musicList = (ListView) mPopUpController.findPopupViewById(R.id.player_genre_items_list);

        final GenresListAdapter genresListAdapter = new GenresListAdapter(mContext, mGenresModel);
        final View genresListLoader = mPopUpController.findPopupViewById(R.id.music_genres_list_loader);

        // The adapter is reused across openings, so it is emptied before items are added again
        // below; without this, reopening would show every item twice.
        mGenreItemsListAdapter.clear();
        musicList.setAdapter(mGenreItemsListAdapter);
        musicList.setOnItemClickListener(mGenreItemClickListener);
        musicList.setOnScrollListener(mGenreItemsScrollListener);

        final ListView genresList = (ListView) mPopUpController.findPopupViewById(R.id.player_genres_list);
        // The handler is set before the genres adapter exists, since the adapter may only be
        // attached later inside the menu response.
        genresList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // Clicking the genre that is already selected does nothing.
                if (mGenresModel.getSelectedGenrePosition() == position) {
                    return;
                }

                // Runs immediately for an open genre, or only after access is granted for a
                // protected one.
                ParentalAccessCallback connectionCallback = new ParentalAccessCallback() {

                    @Override
                    public void accessIsProvided() {

                        // Cached items are dropped and the selection moved before the list
                        // reloads; notifyDataSetChanged lets the genres list redraw its selected
                        // row.
                        mGenresModel.clearSelectedGenreItems();
                        mGenresModel.setSelectedGenrePosition(position);
                        genresListAdapter.notifyDataSetChanged();

                        // A fresh adapter is used because load callbacks keep the adapter they
                        // were passed; a late response for the previous genre then fills the old,
                        // detached adapter instead of the new list.
                        mGenreItemsListAdapter = new MusicListAdapter(mContext, new ArrayList<Music>(),
                                mPlayerModel, true);

                        musicList.setAdapter(mGenreItemsListAdapter);

                        // Resets the model's genre paging before the first page of the new genre
                        // is requested.
                        mPlayerModel.resetGenresLoader();

                        // The all-genres entry is loaded with a single getAll request; any other
                        // genre loads its first page with a skip of 0.
                        if (mGenresModel.allGenresSelected()) {
                            displayAllGenresMusic(mGenreItemsListAdapter);
                        } else {
                            displaySelectedGenreMusic(0, mGenreItemsListAdapter);
                        }
                    }
                };

                ParentalProtectManager parentalProtectManager = new ParentalProtectManager();
                // position indexes the genre entities directly, so the genres adapter must list
                // the names in the same order as getGenresEntities.
                GenreEntity selectedGenre = mGenresModel.getGenresEntities().get(position);

                if (selectedGenre.isUnderParentalProtect()) {
                    parentalProtectManager.getAccessTo(mContext, connectionCallback);
                } else {
                    connectionCallback.accessIsProvided();
                }
            }
        });

        // Cached path: names are already in the model, and the items are either copied from cache
        // or their first page is requested.
        if (mGenresModel.genresNamesAreLoaded()) {
            genresListAdapter.addAll(mGenresModel.getGenresNames());
            genresList.setAdapter(genresListAdapter);

            if (mGenresModel.someDataForSelectedGenreIsLoaded()) {
                mGenreItemsListAdapter.addAll(mGenresModel.getMusicOfSelectedGenre());
            } else {
                displaySelectedGenreMusic(0, mGenreItemsListAdapter);
            }

        } else {
            // Network path: the loader stays visible until the menu response or failure arrives.
            genresListLoader.setVisibility(View.VISIBLE);

            mMusicService.getMusicMenu().enqueue(new Callback<List<MusicMenuEntity>>() {
                @Override
                public void onResponse(Call<List<MusicMenuEntity>> call, Response<List<MusicMenuEntity>> response) {
                    List<MusicMenuEntity> musicMenuItems = response.body();
                    genresListLoader.setVisibility(View.GONE);

                    // A response without a body, for example an error status, ends here with the
                    // loader already hidden.
                    if (musicMenuItems == null) {
                        return;
                    }

                    // Genres are taken from the menu entry flagged as genres; if more than one
                    // entry is flagged, the last one wins.
                    for (MusicMenuEntity menuItem : musicMenuItems) {
                        if (menuItem.isGenres()) {
                            mGenresModel.setGenres(menuItem.getGenres());
                        }
                    }

                    genresListAdapter.addAll(mGenresModel.getGenresNames());
                    genresList.setAdapter(genresListAdapter);

                    // On first load the items list is filled with the all-music request rather
                    // than a per-genre page.
                    displayAllGenresMusic(mGenreItemsListAdapter);
                }

                @Override
                public void onFailure(Call<List<MusicMenuEntity>> call, Throwable t) {
                    genresListLoader.setVisibility(View.GONE);
                    Log.d(TAG, "get music menu error: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Loads the next page of the now-playing list. The adapter is only notified and never given
     * the returned list, so new rows appear through the list it was built over from getItems().
     */
    private void appendNowPlayingMusic(int itemsToSkip) {
        final View nowPlayingItemsLoader = mPopUpController.findPopupViewById(R.id.music_now_playing_additional_items_loader);
        nowPlayingItemsLoader.setVisibility(View.VISIBLE);
        mPlayerModel.getMusicForNowPlaying(itemsToSkip, new DataListener<List<Music>>() {
            @Override
            public void onDataLoaded(List<Music> musicList) {
                nowPlayingItemsLoader.setVisibility(View.GONE);
                ListView nowPlayingList = (ListView) mPopUpController.findPopupViewById(R.id.player_music_now);
                // The popup may have closed while the page loaded, in which case the list is gone
                // and there is nothing to refresh.
                if (nowPlayingList != null) {
                    ((BaseAdapter) nowPlayingList.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                nowPlayingItemsLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A skip of 0 means a first page: the full-area loader is shown and the model's data is
     * replaced; any other skip shows the bottom loader and appends, e.g. a skip of 20 adds the
     * next page after the 20 rows already shown.
     */
    private void displaySelectedGenreMusic(final int itemsToSkip, final MusicListAdapter musicListAdapter) {
        final View genreItemsLoader = mPopUpController
                .findPopupViewById(itemsToSkip == 0 ? R.id.music_genre_items_loader : R.id.music_genre_additional_items_loader);

        genreItemsLoader.setVisibility(View.VISIBLE);

        mPlayerModel.getMusicForGenre(mGenresModel.getSelectedGenreId(), itemsToSkip, new DataListener<List<Music>>() {
            @Override
            public void onDataLoaded(List<Music> musicList) {

                genreItemsLoader.setVisibility(View.GONE);

                if (itemsToSkip == 0) {
                    mGenresModel.setData(musicList);
                } else {
                    mGenresModel.appendForSelectedGenre(musicList);
                }
                // Rows are added to the adapter this call was given, not to the current field.
                musicListAdapter.addAll(musicList);
            }

            @Override
            public void onError() {
                genreItemsLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads every music item for the all-genres entry in one request and replaces the list's
     * content with it.
     */
    private void displayAllGenresMusic(final MusicListAdapter musicListAdapter) {

        // The loader lookup below needs an attached popup.
        if (mPopUpController.popUpIsDetached()) {
            return;
        }

        final View genreItemsLoader = mPopUpController.findPopupViewById(R.id.music_genre_items_loader);

        genreItemsLoader.setVisibility(View.VISIBLE);

        mMusicService.getAll().enqueue(new Callback<MusicList>() {
            @Override
            public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                MusicList musicList = response.body();

                if (musicList == null) {
                    return;
                }

                Log.d(TAG, "get music all success. list size: " + musicList.getItems().size());

                // The result is stored in the model even if the popup has closed, so a later
                // opening can reuse it through the cached path.
                mGenresModel.setData(musicList.getItems());

                // Views are only touched while the popup is still shown.
                if (!mPopUpController.isPopupDisplayed()) {
                    return;
                }

                genreItemsLoader.setVisibility(View.GONE);
                // Clear then add, so the list shows exactly the model's items for the selected
                // genre.
                musicListAdapter.clear();
                musicListAdapter.addAll(mGenresModel.getMusicOfSelectedGenre());
            }

            @Override
            public void onFailure(Call<MusicList> call, Throwable t) {
                Log.d(TAG, "get music all error: " + t.getMessage());

                if (!mPopUpController.isPopupDisplayed()) {
                    return;
                }

                genreItemsLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the categories popup. Tabs are built first because the lists bound next live inside
     * the tab content. History is bound at once from the model, while favourites and collections
     * are requested in parallel and bound as each answer arrives.
     */
    private void populateCategoriesWithData() {

        createTabs();

        bindHistory();

        final View loader = mPopUpController.findPopupViewById(R.id.music_favourites_list_loader);

        loader.setVisibility(View.VISIBLE);

        mMusicService.getFavourites().enqueue(new Callback<MusicList>() {
            @Override
            public void onResponse(Call<MusicList> call, Response<MusicList> response) {

                // The favourites loader is hidden whether or not the body is present.
                loader.setVisibility(View.GONE);

                if (response.body() != null) {
                    // Favourites are stored in the model first, because bindFavourites and the
                    // favourites click handler both read them from there.
                    mPlayerModel.setFavourites(response.body().getItems());
                    bindFavourites();
                }
            }

            @Override
            public void onFailure(Call<MusicList> call, Throwable t) {
                loader.setVisibility(View.GONE);
                Log.e(TAG, "load favourites failure!");
            }
        });

        // Collections have no loader; a missing body or a failure only leaves the tab empty.
        mMusicService.getCollections().enqueue(new Callback<MusicList>() {
            @Override
            public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                if (response.body() != null) {
                    Log.d(TAG, "get music collections success");
                    bindCollectionsList(response.body().getItems());
                }
            }

            @Override
            public void onFailure(Call<MusicList> call, Throwable t) {
                Log.d(TAG, "get music collections error: " + t.getMessage());
            }
        });
    }

    /**
     * Also called on every playback change, so the history tab picks up newly played items while
     * the popup is open.
     */
    private void bindHistory() {
        bindMusicList(mPlayerModel.getWatchHistory(), R.id.player_history_items_list,
                mHistoryItemClickListener, true);
    }

    /**
     * Shows either the favourites list or the empty-state icon and text, never both.
     */
    private void bindFavourites() {
        if (mPopUpController.popUpIsDetached()) {
            return;
        }

        View favouritesList = mPopUpController.findPopupViewById(R.id.player_favourites_items_list);
        View emptyFavouritesIcon = mPopUpController.findPopupViewById(R.id.empty_favourites_icon);
        View emptyFavouritesText = mPopUpController.findPopupViewById(R.id.empty_favourites_text);

        // Returns quietly when the current popup has no favourites list.
        if (favouritesList == null) {
            return;
        }

        List<Music> favouriteVideoList = mPlayerModel.getFavourites();

        if (favouriteVideoList == null || favouriteVideoList.isEmpty()) {
            favouritesList.setVisibility(View.GONE);
            emptyFavouritesIcon.setVisibility(View.VISIBLE);
            emptyFavouritesText.setVisibility(View.VISIBLE);

        } else {
            favouritesList.setVisibility(View.VISIBLE);
            emptyFavouritesIcon.setVisibility(View.GONE);
            emptyFavouritesText.setVisibility(View.GONE);

            bindMusicList(favouriteVideoList, R.id.player_favourites_items_list,
                    mFavouritesItemClickListener, true);
        }
    }

    /**
     * Builds the favourites, collections and history tabs. Each header is inflated separately from
     * the same layout, because one view cannot be the indicator of two tabs. setup() is required
     * before addTab on a TabHost obtained with findViewById.
     */
    private void createTabs() {
        TabHost tabHost = (TabHost) mPopUpController.findPopupViewById(android.R.id.tabhost);
        tabHost.setup();
        View favouritesTab = LayoutInflater.from(mContext)
                .inflate(R.layout.music_tab_header_player, null);
        ((TextView) favouritesTab.findViewById(R.id.tab_header_text))
                .setText(mContext.getResources().getString(R.string.favorites));

        View collectionsTab = LayoutInflater.from(mContext)
                .inflate(R.layout.music_tab_header_player, null);
        ((TextView) collectionsTab.findViewById(R.id.tab_header_text))
                .setText(mContext.getResources().getString(R.string.tab_tv_collection));

        View historyTab = LayoutInflater.from(mContext)
                .inflate(R.layout.music_tab_header_player, null);
        ((TextView) historyTab.findViewById(R.id.tab_header_text))
                .setText(mContext.getResources().getString(R.string.history));

        tabHost.addTab(tabHost.newTabSpec(TAB_FAVOURITES)
                .setContent(R.id.player_favourites)
                .setIndicator(favouritesTab));
        tabHost.addTab(tabHost.newTabSpec(TAB_COLLECTIONS)
                .setContent(R.id.player_collections_items_list)
                .setIndicator(collectionsTab));
        tabHost.addTab(tabHost.newTabSpec(TAB_HISTORY)
                .setContent(R.id.player_history_items_list)
                .setIndicator(historyTab));

        // Favourites is the tab shown first each time the popup opens.
        tabHost.setCurrentTab(0);
    }

    /**
     * The icon starts in the model's current shuffle state; a click only toggles the model, and
     * the icon is then updated through mShuffleStateListener.
     */
    private void setupShuffleForNowPlaying() {
        View shuffleIcon = mPopUpController.findPopupViewById(R.id.shuffle);
        shuffleIcon.setActivated(mPlayerModel.isShuffleEnabled());

        shuffleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayerModel.toggleShuffle();
            }
        });
    }

    /**
     * Binds the model's current items to the now-playing list and scrolls to the playing item. Its
     * position is found by id; e.g. if the current id matches the fourth item, selection is 3, and
     * with no match the list stays at 0.
     */
    private void populateNowPlayingWithData() {

        TextView nowPlayingTitleLabel = (TextView) mPopUpController.findPopupViewById(R.id.now_playing_label);
        nowPlayingTitleLabel.setText(mPlayerModel.getCurrentCategoryTitle());

        List<Music> items = mPlayerModel.getItems();

        // The click handler is built over this same list, so a click index maps straight to an
        // item of it.
        ListView nowPlayingList = bindMusicList(items, R.id.player_music_now, listItemClickListener(items), true);

        if (nowPlayingList != null) {
            nowPlayingList.setOnScrollListener(mNowPlayingScrollListener);
            int newPositionSelected = 0;
            Music music = mPlayerModel.getCurrentVideo();

            for (int i = 0; i < items.size(); i++) {
                if (music.getId().equals(items.get(i).getId())) {
                    newPositionSelected = i;
                    break;
                }
            }

            nowPlayingList.setSelection(newPositionSelected);
        }
    }

    /**
     * Returns null when the popup is detached or has no list with that id, which is why callers
     * check the result. A new MusicListAdapter is built on every call.
     */
    private ListView bindMusicList(List<Music> musicList, int listResourceId,
                                   AdapterView.OnItemClickListener listener, boolean highlightCurrentlyPlaying) {
        if (mPopUpController.popUpIsDetached()) {
            return null;
        }
        Log.d(TAG, "load music list: success. list size = " + musicList.size());

        ListView itemsList = (ListView) mPopUpController.findPopupViewById(listResourceId);

        if (itemsList == null) {
            return null;
        }

        MusicListAdapter adapter = new MusicListAdapter(mContext, musicList,
                mPlayerModel, highlightCurrentlyPlaying);
        itemsList.setAdapter(adapter);
        itemsList.setOnItemClickListener(listener);
        return itemsList;
    }

    /**
     * Same binding as bindMusicList, but collection rows use the collections adapter and open a
     * collection instead of playing an item.
     */
    private void bindCollectionsList(List<Music> musicList) {
        if (mPopUpController.popUpIsDetached()) {
            return;
        }
        Log.d(TAG, "load collections list: success. list size = " + musicList.size());

        ListView itemsList = (ListView) mPopUpController.findPopupViewById(R.id.player_collections_items_list);

        if (itemsList == null) {
            return;
        }

        MusicCollectionsAdapter adapter = new MusicCollectionsAdapter(mContext, musicList,
                mPlayerModel);
        itemsList.setAdapter(adapter);
        itemsList.setOnItemClickListener(mCollectionsItemClickListener);
    }

    /**
     * Looks items up in the captured list instead of the adapter, so position must match that
     * list's order.
     */
    private AdapterView.OnItemClickListener listItemClickListener(final List<Music> musicList) {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Music music = musicList.get(position);
                playMusic(music);
            }
        };
    }

    /**
     * First step of playback: a failed subscription check stops here without a request.
     */
    private void playMusic(final Music music) {
        if (!mSubscriptionManager.passSubscriptionCheck(mContext, music)) {
            return;
        }

        // Details are fetched before playing, and mergeDetails copies them into the item so the
        // stream has what it needs; a response without a body stops silently.
        mDetailsService.getEntityDetails(music.getId()).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                MediaEntityDetails details = response.body();
                if (details != null) {
                    Log.d(TAG, "load music item success. id = " + music.getId()
                            + " details uri: " + details.getMediaUrl()
                            + " request uri: " + call.request().url());
                    music.mergeDetails(details);
                    playStream(music);
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "load music item error: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Playback happens only after parental access; the popup is then hidden, the model's current
     * item set, and the controller switched to the model's current item.
     */
    private void playStream(final Music music) {
        mParentalProtectManager.getAccessTo(music, mContext, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                mPopUpController.hidePopup();
                mPlayerModel.setCurrentVideo(music);
                mPlaybackController.switchTo(mPlayerModel.getCurrentVideo(), false);
            }
        });
    }

    /**
     * Parental access is asked for the collection before its content is requested.
     */
    private void getAccessToCollection(final Music music) {
        mParentalProtectManager.getAccessTo(music, mContext, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                playMusicOfCollection(music);
            }
        });
    }

    /**
     * Replaces the model's current items with the collection's content, then plays whatever the
     * model reports as current after the switch, which again passes playMusic's subscription and
     * parental checks. A failed request leaves the player unchanged.
     */
    private void playMusicOfCollection(final Music music) {


        final String collectionName = music.getTitle();
        final String collectionId = music.getId();
        mMusicService.getCollectionContent(collectionId).enqueue(new Callback<MusicList>() {
            @Override
            public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                if (response.body() != null) {
                    mPlayerModel.switchToCollectionOf(collectionId, collectionName, response.body().getItems());
                    playMusic(mPlayerModel.getCurrentVideo());
                }
            }

            @Override
            public void onFailure(Call<MusicList> call, Throwable t) {

            }
        });

    }

    /**
     * No work is needed on resume or pause; setup and teardown happen in onCreate and onDestroy.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Unregisters from the popup controller and the shuffle notifications and drops the context.
     */
    @Override
    public void onDestroy() {
        mContext = null;
        mPopUpController.removePopUpListener(this);
        mPlayerModel.removeShuffleStateListener(mShuffleStateListener);
    }

    /**
     * The nav bar is shown only while the left menu is visible; the right menu flag does not
     * affect it.
     */
    @Override
    public void onOrientationChange(boolean leftMenuIsVisible, boolean rightMenuIsVisible) {
        mMusicNavBarView.setRootVisible(leftMenuIsVisible);
    }
}
