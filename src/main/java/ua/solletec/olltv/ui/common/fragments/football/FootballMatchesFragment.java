/*
 * Shows football matches in a RecyclerView with sticky date headers, loading them page by page
 * from FootballService and adding each further page at the top when the user scrolls up. onStart,
 * and onResume after a pause that emptied the adapter, reset page to 1 and mHasMoreData to false,
 * so the next MatchesCallback replaces the adapter data and scrolls to just before the first match
 * starting today or later. Later responses are prepended instead. Favourite team ids are fetched
 * once per view into a set the adapter already holds. While the view exists, realtime events patch
 * matches in mMatchesList and refresh the adapter on the UI thread, and subclasses decide how
 * genre controls and visibility react to loading.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.barrenechea.widget.recyclerview.decoration.DividerDecoration;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.entities.football.FootballTeamsList;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.adapters.temp.AbstractFootballMatchesAdapter;
import ua.solletec.olltv.ui.common.adapters.temp.FootballMatchesAdapter;
import ua.solletec.olltv.ui.common.adapters.temp.NewFootballMatchesAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.listeners.EndlessRecyclerOnScrollListener;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The host activity must implement FootballManager, which onAttach casts to. Subclasses supply the
 * three genre and visibility hooks that are called around loading.
 */
public abstract class FootballMatchesFragment extends PhoneFragment implements FloatingButtonsContainer, FootballMatchEventsListener {

    /**
     * Argument keys. FOOTBALL_MENU and TYPE are read here and decide which matches request
     * loadMatches sends.
     */
    public static final String FOOTBALL_MENU = "FootballMatchesFragment.FOOTBALL_MENU";
    public static final String DEEP_NAVIGATION = "FootballMatchesFragment.DEEP_NAVIGATION";
    public static final String HAS_GENRES_MENU = "FootballMatchesFragment.HAS_GENRES_MENU";
    public static final String TYPE = "FootballMatchesFragment.TYPE";
    private final static String TAG = FootballMatchesFragment.class.getSimpleName();
    @BindView(android.R.id.list)
    protected RecyclerView mList;
    @BindView(tv.xtra.app.R.id.progress_circle_top)
    ProgressBar mProgressCircleTop;
    @BindView(R.id.progress_circle_mid)
    ProgressBar mProgressCircleMid;
    @BindView(R.id.root_view)
    RelativeLayout mRoot;
    /**
     * Created in configureList as either the new-UI adapter or the classic one. Every load,
     * realtime update and favourite change is shown through it.
     */
    protected AbstractFootballMatchesAdapter mAdapter;
    protected FootballMenu mFootballMenu;
    protected boolean mIsFav;
    /**
     * Holds only the list from the first-page response. Pages prepended later go to the adapter
     * but are not added here, so realtime and favourite updates search only this list.
     */
    protected List<FootballMatch> mMatchesList;
    protected LinearLayoutManager linearLayoutManager;
    /**
     * Index into mFootballMenu's submenu list. -1 means no item is selected, and loadMatches then
     * queries the menu's own id.
     */
    protected int mCurrentSublistItem = -1;
    protected FootballManager mFootballManager;
    private FavouritesService mFavouritesService;
    /**
     * The same set instance is handed to the adapter in configureList and filled later by the
     * favourite teams response. Because it is a set, duplicate ids are stored once.
     */
    private Set<String> mFootballFavouritesTeams = new HashSet<>();
    private FloatingButtonsManager mFloatingButtonsManager;
    /**
     * Page number of the next request. It starts at 1 and is incremented after each successful
     * response.
     */
    private int page;
    private FootballService mFootballService;
    /**
     * false makes the next response a first load that replaces the list. true, copied from the
     * server's hasMore, makes it a page prepended at the top.
     */
    private boolean mHasMoreData;
    private EndlessRecyclerOnScrollListener mRecyclerScrollListener;
    private Unbinder unbinder;
    private PlayerLauncher mPlayerLauncher;
    private String mType;
    private CommonFragment.SearchBehaviorConfigurator mSearchBehaviorConfigurator;
    /**
     * True only between onPause and the next onStop or onResume. It lets onResume reload after a
     * pause that did not reach onStop.
     */
    private boolean mCleanedOnPause;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        mPlayerLauncher = new PlayerLauncher();
        loadType();
        initService();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");
        // The cast throws ClassCastException if the host context does not implement
        // FootballManager.
        mFootballManager = (FootballManager) context;
        if (context instanceof CommonFragment.SearchBehaviorConfigurator) {
            mSearchBehaviorConfigurator = (CommonFragment.SearchBehaviorConfigurator) context;
        }
    }

    private void loadType() {
        Bundle args = this.getArguments();
        if (args != null) {
            mType = args.getString(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView: ");
        View rootView = inflater.inflate(R.layout.simple_sticky_list_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        mFootballMenu = (FootballMenu) this.getSerializableParam(FOOTBALL_MENU);
        mIsFav = this.getBooleanParam("OLL.TV.IS_FAV");

        // Order matters here. The floating buttons manager must exist before configureList passes
        // it to the adapter, and the adapter must exist before setOnItemClickListener and the
        // favourites callback use it.
        configureFloatingButtons();

        configureList();
        setOnItemClickListener();
        if (mSearchBehaviorConfigurator != null) {
            mSearchBehaviorConfigurator.configureActionBar();
        }
        mFavouritesService = ServiceGenerator.createService(FavouritesService.class);
        // Runs asynchronously. On success the ids are merged into the shared set and the whole
        // list rebinds so favourite teams show. A null body or a failure leaves the set as it was.
        mFavouritesService.getFavoriteTeams().enqueue(new Callback<FootballTeamsList>() {
            @Override
            public void onResponse(Call<FootballTeamsList> call, Response<FootballTeamsList> response) {
                FootballTeamsList body = response.body();
                if (body != null) {
                    Log.d(TAG, "fav teams = " + body.getTeamIds());
                    mFootballFavouritesTeams.addAll(body.getTeamIds());
                    mAdapter.setFootballFavouritesTeams(mFootballFavouritesTeams);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<FootballTeamsList> call, Throwable t) {
                Log.e(TAG, "Could not load favourites teams = " + t);
            }
        });
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Paired with the removal in onDestroyView, so realtime events arrive only while the view
        // and adapter exist.
        OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets to first-load mode. The response then replaces whatever the adapter held, and
        // paging restarts from page 1.
        mHasMoreData = false;
        page = 1;
        loadMatches();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop follows onPause, so clearing the flag here keeps onResume from loading a second
        // time after onStart has already reloaded.
        mAdapter.cleanAll();
        mCleanedOnPause = false;
    }

    @Override
    public void onPause() {
        // Empties the adapter when the fragment pauses. The flag makes onResume reload if onStop
        // is never reached.
        mAdapter.cleanAll();
        mCleanedOnPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {

        // On phones with the new UI the fragment registers itself with ContentActivityPhone. The
        // cast assumes that activity type.
        boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
        if (AppFactory.getFeatureManager().isNewUINeeded() && !isTablet) {
            ((ContentActivityPhone) this.getActivity()).setFragment(this);
        }
        super.onResume();
        // The first page is reloaded only after a pause without a stop, which left the adapter
        // empty.
        if (mCleanedOnPause) {
            mCleanedOnPause = false;
            mHasMoreData = false;
            page = 1;
            loadMatches();
        }
    }

    protected void setOnItemClickListener() {
        mAdapter.setOnItemClickListener(new AbstractFootballMatchesAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(FootballMatch football, int position) {
                if (mFootballManager != null) {
                    int flag = 1;

                    //whether we are in first tab on phone
                    boolean isCurrentTabFirst;

                    boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
                    if (isTablet || AppFactory.getFeatureManager().isNewUINeeded()) {
                        isCurrentTabFirst = true;
                    } else {
                        isCurrentTabFirst = ((ContentActivityPhone)getActivity()).isFirstTab();
                    }

                    // flag starts at 1, and the XOR clears it when the current tab counts as
                    // first. A tablet or the new UI gives 1 ^ 1 = 0, and an old-UI phone on its
                    // first tab also gives 0. Any other tab gives 1 ^ 0 = 1.
                    flag ^= isCurrentTabFirst ? 1 : 0;

                    mFootballManager.loadFragment(football, flag);
                }
            }
        });
    }

    protected void configureFloatingButtons() {
        mPlayerLauncher = new PlayerLauncher();
        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), mRoot, mPlayerLauncher);
    }

    private void initService() {
        mFootballService = ServiceGenerator.createService(FootballService.class);
    }

    private void configureList() {
        boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
        // Only phones with the new UI get NewFootballMatchesAdapter, with stable ids. Tablets and
        // the old UI use FootballMatchesAdapter. Both start empty and share the favourites set.
        if (AppFactory.getFeatureManager().isNewUINeeded() && !isTablet) {
            mAdapter = new NewFootballMatchesAdapter(isTablet, mFloatingButtonsManager, new ArrayList<FootballMatch>(), mFootballFavouritesTeams, null);
            mAdapter.setHasStableIds(true);
        } else {
            mAdapter = new FootballMatchesAdapter(isTablet, mFloatingButtonsManager, new ArrayList<FootballMatch>(), mFootballFavouritesTeams, null);
        }

        StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration(mAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(getActivity()).setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.divider_color).build();
        mList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mList.setAdapter(mAdapter);
        mList.addItemDecoration(divider);
        // Index 1 places the sticky header decoration after the divider added just above.
        mList.addItemDecoration(stickyHeaderDecoration, 1);
        mList.setLayoutManager(linearLayoutManager);
        mList.setNestedScrollingEnabled(false);

        // Asks for more data when scrolling toward the top, which matches addDataToTop in
        // MatchesCallback. It returns true only when the server reported more pages and a load was
        // started.
        mRecyclerScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, true, 8) {
            @Override
            protected boolean onLoadMoreDataUp(int currentPage) {
                if (mHasMoreData) {
                    loadMatches();
                    return true;
                }
                return false;
            }

        };

        mList.addOnScrollListener(mRecyclerScrollListener);
        // loadMatches locks the scroll listener, and lifting the finger unlocks it so a later
        // scroll to the top can request another page. Returning false leaves the touch to the
        // RecyclerView.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mRecyclerScrollListener.setLocked(false);
                }
                return false;
            }
        });
    }

    private void loadMatches() {
        // Stays locked until the next finger lift, which the touch listener in configureList
        // handles.
        mRecyclerScrollListener.setLocked(true);
        // A paging load shows the top spinner and hides genre controls. A first load shows the
        // middle spinner.
        if (mHasMoreData) {
            mProgressCircleTop.setVisibility(View.VISIBLE);
            hideGenresIfNeeded();
        } else {
            mProgressCircleMid.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "loadMatches: mHasMoreData " + mHasMoreData);
        Log.d(TAG, "loadMatches: page " + page);
        // With a menu and a type, the request uses the selected submenu item's id when a submenu
        // list exists and an item is selected, and otherwise the menu's own id. Without them, the
        // favourites screen queries by type and page, and any other screen by page only. Example:
        // a submenu list with mCurrentSublistItem 2 sends the id of submenu item 2.
        if (mFootballMenu != null && mType != null) {
            if (mFootballMenu.getSubMenuList() != null && mCurrentSublistItem != -1) {
                mFootballService.getMatches(mType, mFootballMenu.getSubMenuList().get(mCurrentSublistItem).getNumberOnlyId(), page).
                        enqueue(new MatchesCallback());
            } else {
                mFootballService.getMatches(mType, mFootballMenu.getNumberOnlyId(), page).enqueue(new MatchesCallback());
            }
        } else if (mIsFav) {
            mFootballService.getMatches(mType, page).enqueue(new MatchesCallback());
        } else {
            mFootballService.getMatches(page).enqueue(new MatchesCallback());
        }
    }

    /**
     * Handles every matches response. It reads mHasMoreData when the response arrives to choose
     * between replacing and prepending.
     */
    private class MatchesCallback implements Callback<FootballMatchesList> {


        @Override
        public void onResponse(Call<FootballMatchesList> call, Response<FootballMatchesList> response) {
            // Responses that arrive after the fragment is detached, or with no body, are dropped
            // without touching views or the page counter.
            if (FootballMatchesFragment.this.isAdded() && response.body() != null) {
                Log.d(TAG, "Matches are showHideUi");
                StringUtils.printResponseBody(TAG, response);
                FootballMatchesList body = response.body();
                //first loading
                if (!mHasMoreData) {
                    mProgressCircleMid.setVisibility(View.GONE);
                    mMatchesList = body.getMatchesList();
                    mAdapter.swapData(body.getMatchesList());
                    // Example: start dates of yesterday, yesterday and today put the first
                    // qualifying match at index 2, so the list scrolls to index 1, the last match
                    // of the previous day.
                    int lastMatchFromPrevDay = calculateLastMatchFromPrevDay(body.getMatchesList());
                    scrollToPositionWithDateHeaderOffset(lastMatchFromPrevDay);

                } else {
                    mProgressCircleTop.setVisibility(View.GONE);
                    showGenresIfNeeded();
                    mAdapter.addDataToTop(body.getMatchesList());
                }
                // The page advances only here, so a failed request leaves the same page to be
                // requested again.
                page++;
                mHasMoreData = body.hasMore();
                updateVisibility();
            }
        }

        @Override
        public void onFailure(Call<FootballMatchesList> call, Throwable t) {
            if (!isAdded()) {
                return;
            }
            Log.e(TAG, "Can't load matches", t);
            mProgressCircleMid.setVisibility(View.GONE);

        }
    }


    protected abstract void hideGenresIfNeeded();

    protected abstract void showGenresIfNeeded();

    protected abstract void updateVisibility();

    /**
     * Returns the index just before the first live or not-yet-started match. If that match is
     * first, it returns 0, and it also returns 0 when there is no such match.
     */
    private int calculateSelection(List<FootballMatch> matchesList) {
        for (int i = 0; i < matchesList.size(); i++) {
            FootballMatch item = matchesList.get(i);
            if (item.isTranslationLive() || item.isTranslationNotStarted()) {
                return i > 0 ? i - 1 : i;
            }
        }
        return 0;
    }


    /**
     * Scans in list order for the first match that DateUtils.isTodayOrFuture accepts against the
     * current time and returns the index before it. It returns 0 if the first match already
     * qualifies or none does. A start date that fails to parse stops the scan and also gives 0.
     */
    private int calculateLastMatchFromPrevDay(List<FootballMatch> matchesList) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        for (int i = 0; i < matchesList.size(); i++) {
            FootballMatch item = matchesList.get(i);
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(item.getWebStart());
                if (DateUtils.isTodayOrFuture(today, calendar)) {
                    return i > 0 ? i - 1 : i;
                }
            } catch (ParseException e) {
                Log.e(TAG, "Can't parse start date ", e);
                break;
            }
        }
        return 0;
    }


    protected void scrollToPositionWithDateHeaderOffset(int lastMatchFromPrevDay) {
        // Offsets the target row from the top by the date separator height. getDimension gives
        // pixels as a float, and the cast drops the fraction.
        int offset = (int) getActivity().getResources().getDimension(R.dimen.football_date_list_separator_height);
        linearLayoutManager.scrollToPositionWithOffset(lastMatchFromPrevDay, offset);
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }

    /**
     * Finds the first match in mMatchesList with the event's id and stores its new favourite
     * state. On the favourites screen that match is also removed through the iterator and the list
     * rebinds. Only the first-page list is searched.
     */
    protected void updateFavItems(FavouriteStatusChangeEvent event) {
        if (mMatchesList != null && event.getId() != null) {
            for (Iterator<FootballMatch> iterator = mMatchesList.iterator(); iterator.hasNext(); ) {
                FootballMatch next = iterator.next();
                if (event.getId().equals(next.getId())) {
                    Log.d(TAG, "onFavouriteStatusChanged: fav state is detected and changed. ID " + next.getId());
                    next.setIsFavourite(event.isFavourite());
                    if (mIsFav) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onHighlightReceived(FootballMatchHighlight event) {
        Log.d(TAG, "onHighlightReceived() called with: event = [" + event + "]");
    }

    @Override
    public void onMatchLiveStatusChanged(FootballMatchLiveStatus liveStatus) {
        Log.d(TAG, "onMatchLiveStatusChanged() called with: liveStatus = [" + liveStatus + "]");
        // Only the first match with the event's id is changed. The change happens on the calling
        // thread, and only the adapter refresh is posted through runOnUiThread because adapter
        // notifications must run on the UI thread.
        if (mMatchesList != null && liveStatus.getMatchId() != null) {
            for (FootballMatch next : mMatchesList) {
                if (liveStatus.getMatchId().equals(next.getId())) {
                    next.setLiveStatus(liveStatus.getLiveStatus());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void onMatchStatusChanged(FootballMatchStatus status) {
        Log.d(TAG, "onMatchStatusChanged() called with: status = [" + status + "]");
        // Same pattern as live status: the first match with the id merges the new status, then the
        // list rebinds on the UI thread.
        if (mMatchesList != null && status.getMatchId() != null) {
            for (FootballMatch next : mMatchesList) {
                if (status.getMatchId().equals(next.getId())) {
                    next.updateStatus(status);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void onGoal(GoalInfo goalInfo) {
        Log.d(TAG, "onGoal() called with: goalInfo = [" + goalInfo + "]");
        // The first match with the goal's match id updates its score, then the list rebinds on the
        // UI thread.
        if (mMatchesList != null && goalInfo.getMatchId() != null) {
            for (FootballMatch next : mMatchesList) {
                if (goalInfo.getMatchId().equals(next.getId())) {
                    next.updateScore(goalInfo);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void onMessageReceived(String event) {
        Log.d(TAG, "onMessageReceived() called with: eventType = [" + event + "]");
    }

    /**
     * Implemented by the host activity. loadFragment receives the clicked match with flag 0 when
     * the current tab counts as first, and 1 otherwise.
     */
    public interface FootballManager {
        void loadMatchesFragment(FootballMenu currentMenu, boolean deepNavigation, boolean hasGenresMenu, boolean isFav, String type, int position);

        void restoreInitialMenu();

        void loadFragment(FootballMatch footballMatch, int flag);
    }
}
