/*
 * Shows a tablet screen with a fixed menu of schedule categories and a sticky-header list of
 * programs for the chosen one, paged from the network in both directions. onCreateView builds the
 * menu, which loads the first page of the first category; scrolling then asks for pages above or
 * below a border item through downloadSchedule, whose callbacks merge the data and update the
 * isMoreDataUp and isMoreDataDown flags. A generation counter read by the callbacks discards
 * replies for a category the user has left, and per-direction border strings stop the same page
 * from being asked for twice. Tapping a program runs subscription and parental checks before the
 * player starts.
 */
package ua.solletec.olltv.ui.tablet.fragments.tvchannels;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiUtils;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.GeneralRequestBuilder;
import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.TvScheduleMenuEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.adapters.tv_channels.TVScheduleAdapter;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.tablet.adapters.tvchannels.TVScheduleMenuAdapter;
import ua.solletec.olltv.ui.tablet.fragments.CommonFragmentWithTitle;

public class TvScheduleFragment extends CommonFragmentWithTitle {

    private static final String TAG = "TvScheduleFragment";

    @BindView (R.id.schedule_header)
    TextView mScheduleHeader;

    @BindView (R.id.inside_menu_header)
    TextView mInsideMenuHeader;

    @BindView(R.id.inside_menu_list)
    ListView mInsideMenuList;

    @BindView (R.id.channels_schedule)
    StickyListHeadersListView mChannelsSchedule;

    @BindView (R.id.middle_progress_bar)
    ProgressBar mMiddleProgressBar;

    @BindView (R.id.top_progress_bar)
    ProgressBar mTopProgressBar;

    @BindView (R.id.bottom_progress_bar)
    ProgressBar mBottomProgressBar;

    private List<TvScheduleMenuEntity> mScheduleEntities = new ArrayList<>();
    private TVScheduleMenuAdapter mScheduleMenuAdapter;
    private TvScheduleMenuEntity mCurrentScheduleCategory;
    private TVScheduleAdapter<ChannelVideoItemEntity> mTVScheduleAdapter;
    private boolean isMoreDataDown;
    private boolean isMoreDataUp;
    /**
     * Direction codes sent with paging requests: "-1" asks for items above the border and "1" for
     * items below; the first page of a category uses "0", which matches neither, so it skips the
     * border check and the edge spinners.
     */
    private String upDirection = "-1";
    private String downDirection = "1";

    private ChannelsService mChannelsService;

    private Unbinder unbinder;

    private PlayerLauncher mPlayerLauncher;
    /**
     * Created locked, so no paging fires until the first touch unlocks it; a new locked listener
     * replaces it on each category change.
     */
    private EndlessScrollListener mScrollListener = new ScheduleEndlessScrollListener(true);
    /**
     * Last border id requested in each direction; an equal id on the next request in that
     * direction is treated as a duplicate and dropped. Empty means nothing is recorded yet.
     */
    private String mPrevUpBorder = "";
    private String mPrevDownBorder = "";
    /**
     * Bumped on every first-page request, so responses for an earlier category can be told apart.
     */
    private int mScheduleGeneration;

    /**
     * Handles a first-page reply: reveals the list, hides the middle spinner, ends the adapter's
     * initial-loading state and replaces its data.
     */
    private class GetCategoryCallback implements NetworkManager.ApiServiceCallback<ItemsListEntity> {

        /**
         * Captured when the callback is built, which downloadSchedule does right after
         * incrementing the counter. Example: films loaded at generation 3, the user switches to
         * series (generation 4), and the late films reply compares 3 with 4 and is ignored.
         */
        private final int mGeneration = mScheduleGeneration;

        @Override
        public void onSuccess(ItemsListEntity itemsListEntity) {
            Log.i(TAG, "GetCategoryCallback Got tv schedule");
            // The response can arrive after the view is gone, and touching the unbound fields
            // would then throw. A response for an earlier category selection is dropped.
            if (viewsAreDestroyed() || mGeneration != mScheduleGeneration) {
                return;
            }
            mChannelsSchedule.setVisibility(View.VISIBLE);
            mMiddleProgressBar.setVisibility(View.GONE);
            mTVScheduleAdapter.setIsInitialLoading(false);
            if (itemsListEntity != null) {
                mTVScheduleAdapter.swapData(itemsListEntity.getItems());
                updateMoreDataFlags(itemsListEntity);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            Log.e(TAG, "Can't load tv schedule.", e);
        }
    }

    private void updateMoreDataFlags(ItemsListEntity itemsListEntity) {
        // An offset of 0 means the page starts at the top of the list, so upward paging stops.
        if (itemsListEntity.getOffset() == 0) {
            isMoreDataUp = false;
        }
        try {
            // hasMore arrives as a string; "0" ends downward paging, and a value that is not a
            // number ends it too. Apart from the public setters, the flags are cleared only here
            // and set back to true only on view creation or a category change.
            if (Integer.parseInt(itemsListEntity.getHasMore()) == 0) {
                isMoreDataDown = false;
            }
        } catch (NumberFormatException e) {
            isMoreDataDown = false;
            Log.e(TAG, "Can't parse int, hasMore = " + itemsListEntity.getHasMore(), e);
        }
    }

    /**
     * Handles a page above or below the items already shown, merging it into the adapter on the
     * side given by its direction.
     */
    private class GetAdditionalCategoryCallback implements NetworkManager.ApiServiceCallback<ItemsListEntity> {

        private final String mDirection;
        private final int mGeneration = mScheduleGeneration;

        public GetAdditionalCategoryCallback(String direction) {
            mDirection = direction;
        }

        @Override
        public void onSuccess(ItemsListEntity itemsListEntity) {
            Log.i(TAG, "GetAdditionalCategoryCallback Got schedule.");
            if (viewsAreDestroyed()) {
                return;
            }
            // The edge spinner is hidden before the null and generation checks, so a stale or
            // empty reply still removes it.
            updateListProgressBars(mDirection, View.GONE);
            if (itemsListEntity == null || mGeneration != mScheduleGeneration) {
                return;
            }
            mTVScheduleAdapter.addData(itemsListEntity.getItems(), mDirection);
            updateMoreDataFlags(itemsListEntity);
        }

        @Override
        public void onFailure(Throwable e) {
            // Clears the recorded border and the listener's loading state, so a later scroll can
            // retry, and hides this direction's spinner.
            Log.e(TAG, "Can't load additional tv schedule.", e);
            if (upDirection.equals(mDirection)) {
                mPrevUpBorder = "";
            } else if (downDirection.equals(mDirection)) {
                mPrevDownBorder = "";
            }
            if (!viewsAreDestroyed()) {
                updateListProgressBars(mDirection, View.GONE);
                mScrollListener.loadFailed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = fillView(inflater, container);
        // The middle spinner covers the list until the first page arrives in GetCategoryCallback.
        mMiddleProgressBar.setVisibility(View.VISIBLE);
        mPlayerLauncher = new PlayerLauncher();
        isMoreDataDown = true;
        isMoreDataUp = true;
        // Must be set before createMenu, which starts the first download through it.
        mNetworkManager = NetworkManager.getFromContext(getActivity());
        // Must run before createMenu, which reads the first entry and would throw on an empty
        // list.
        fillCategories();
        createMenu();
        initServices();
        mTVScheduleAdapter = new TVScheduleAdapter<>(this);
        mTVScheduleAdapter.setIsProgram(true);
        mChannelsSchedule.setAdapter(mTVScheduleAdapter);
        mChannelsSchedule.setStickyHeaderTopOffset((int) getActivity().getResources().getDimension(R.dimen.sticky_header_offset));
        mChannelsSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ChannelVideoItemEntity item = (ChannelVideoItemEntity) parent.getItemAtPosition(position);
                final TvProgram program = EntitiesConverter.channelItemToStreamableProgram(item);

                SubscriptionManager subscriptionManager = new SubscriptionManager();
                if (!subscriptionManager.passSubscriptionCheck(getActivity(), item)) {
                    return;
                }

                // Only own channels, recordings and live programs go on to the parental check; any
                // other item does nothing after the subscription check.
                if (item.isOwnChannel() || program.isDvr() || program.isLive()) {

                    ParentalAccessCallback accessCallback = new ParentalAccessCallback() {
                        @Override
                        public void accessIsProvided() {
                            TvScheduleFragment.this.launchPlayer(item, program);
                        }
                    };
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        new ParentalProtectManager().getAccessTo(item, activity, accessCallback);
                    }
                }
            }
        });
        // The Unbinder from this second bind is the one handed back by getViewUnbinder.
        unbinder = ButterKnife.bind(this, view);
        mChannelsSchedule.setOnScrollListener(mScrollListener);
        mChannelsSchedule.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // downloadSchedule locks the scroll listener on every request; a new finger press
                // unlocks it, so the next page is only triggered by a fresh user scroll. Returning
                // false leaves the touch to the list's normal handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollListener.setLocked(false);
                }
                return false;
            }
        });
        return view;
    }

    @Subscribe
    public void onParentalStatusChange(ParentalStatusChangeEvent event) {
        // Passes the item id and its new protection state to the adapter.
        mTVScheduleAdapter.parentalStatusChange(event.getId(), event.isUnderParentalProtect());
    }

    private void launchPlayer(ChannelVideoItemEntity item, final TvProgram program) {
        // Online items start at once; for a recording the channel is fetched first so the program
        // carries its channel name. Items that are neither are ignored.
        if (item.isOnline()) {
            mPlayerLauncher.startPlayerActivityForProgram(getActivity(), program);
        } else if (item.isDvr()){
            mChannelsService
                    .getChannelWithPrograms(item.getChannelNumber())
                    .enqueue(new Callback<ChannelWithProgramEntity>() {
                        @Override
                        public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
                            // The player is not started if the view is gone or the response has no
                            // body.
                            if (viewsAreDestroyed() || response.body() == null) {
                                return;
                            }
                            program.setChannelName(response.body().getName());
                            mPlayerLauncher.startPlayerActivityForProgram(getActivity(), program);
                        }

                        @Override
                        public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
                            Log.e(TAG, "Can't get Channel With Programs", t);
                        }
                    });
        }
    }

    private void createMenu() {
        mScheduleMenuAdapter = new TVScheduleMenuAdapter();
        mInsideMenuList.setAdapter(mScheduleMenuAdapter);
        mScheduleMenuAdapter.swapData(mScheduleEntities);
        mInsideMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Preselects the first category and loads its first page with border "0" and direction "0"
        // as a first-time request.
        mInsideMenuList.setItemChecked(0, true);
        mScheduleHeader.setText(mScheduleEntities.get(0).getName());
        downloadSchedule(mScheduleEntities.get(0).getId(), "0", "0", true);
        mCurrentScheduleCategory = mScheduleEntities.get(0);
        mInsideMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching category hides the list behind the middle spinner, installs a new
                // locked scroll listener and re-enables paging both ways before asking for the
                // first page; that first-time request bumps the generation so replies for the old
                // category are dropped.
                mChannelsSchedule.setVisibility(View.GONE);
                mMiddleProgressBar.setVisibility(View.VISIBLE);
                mInsideMenuList.setItemChecked(position, true);
                mScheduleHeader.setText(mScheduleEntities.get(position).getName());
                mScrollListener = new ScheduleEndlessScrollListener(true);
                mChannelsSchedule.setOnScrollListener(mScrollListener);
                isMoreDataDown = true;
                isMoreDataUp = true;
                mCurrentScheduleCategory = mScheduleEntities.get(position);
                downloadSchedule(mCurrentScheduleCategory.getId(), "0", "0", true);
            }
        });

    }

    public void downloadSchedule(String id, String lastId, String direction, boolean firstTime) {
        // Locks the listener before anything else, even when the request is then dropped as a
        // duplicate.
        mScrollListener.setLocked(true);
        if (upDirection.equals(direction)) {
            // Example: two upward loads while the first item is still id 42 record "42" the first
            // time and return early the second, so only one request is sent.
            if (mPrevUpBorder.equals(lastId)) {
                Log.i(TAG, "downloadSchedule  direction " + direction);
                Log.i(TAG, "Border duplicate " + lastId);
                return;
            } else {
                mPrevUpBorder = lastId;
            }
        } else if (downDirection.equals(direction)) {
            if (mPrevDownBorder.equals(lastId)) {
                Log.i(TAG, "downloadSchedule  direction " + direction);
                Log.i(TAG, "Border duplicate " + lastId);
                return;
            } else {
                mPrevDownBorder = lastId;
            }
        }
        GeneralRequestBuilder requestBuilder = ApiUtils.getBuilder();

        requestBuilder.addCategory(id);
        requestBuilder.addBorderId(lastId);
        requestBuilder.addDirection(direction);
        // Checked after the border is recorded, so a request skipped here still counts as sent for
        // that border.
        if (viewsAreDestroyed()) {
            return;
        }
        if (firstTime) {
            // Incremented before the callback is built so the callback captures the new value.
            mScheduleGeneration++;
            mNetworkManager.getCategoryPrograms(requestBuilder, new GetCategoryCallback());
        } else {
            updateListProgressBars(direction, View.VISIBLE);
            mNetworkManager.getCategoryPrograms(requestBuilder, new GetAdditionalCategoryCallback(direction));
        }
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Ignores any direction other than the up and down codes, so the first-page "0" request leaves
     * these bars alone.
     */
    private void updateListProgressBars(String direction, int state) {
        if (upDirection.equals(direction)) {
            mTopProgressBar.setVisibility(state);
        } else if (downDirection.equals(direction)) {
            mBottomProgressBar.setVisibility(state);
        }
    }

    private void fillCategories() {
        mScheduleEntities.clear();
        // Each entry pairs a localized label with the category id sent in the request; the order
        // here is the menu order, and index 0 is the one loaded first.
        mScheduleEntities.add(new TvScheduleMenuEntity(getResources().getString(R.string.pr_and_shows), "programmy_i_shou"));
        mScheduleEntities.add(new TvScheduleMenuEntity(getResources().getString(R.string.films), "filmy"));
        mScheduleEntities.add(new TvScheduleMenuEntity(getResources().getString(R.string.series), "serialy"));
        mScheduleEntities.add(new TvScheduleMenuEntity(getResources().getString(R.string.news), "novosti"));
        mScheduleEntities.add(new TvScheduleMenuEntity(getResources().getString(R.string.child), "detyam"));
        mScheduleEntities.add(new TvScheduleMenuEntity(getResources().getString(R.string.sport), "sport"));
    }

    @Override
    protected void swapData(String genre) {

    }

    private View fillView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_tv_schedule, container, false);
        ButterKnife.bind(this, view);
        setTitle();
        return view;
    }

    @Override
    protected void setTitle() {
        // The title comes from the "TITLE" argument; with no arguments or no such key,
        // getStringParam returns null and the header receives that.
        mInsideMenuHeader.setText(getStringParam("TITLE"));
    }

    @Override
    protected String getStringParam(String key) {
        Bundle args = getArguments();
        String param = null;
        if (args != null) {
            param = args.getString(key);
        }

        return param;
    }

    private void initServices() {
        mChannelsService = ServiceGenerator.createService(ChannelsService.class);
    }

    private class ScheduleEndlessScrollListener extends EndlessScrollListener {

        public ScheduleEndlessScrollListener(boolean locked) {
            super(locked);
        }

        @Override
        public boolean onLoadMoreDown(int page, int totalItemsCount) {
            if (isMoreDataDown) {
                mBottomProgressBar.setVisibility(View.VISIBLE);
                Log.i(TAG, "Load more data DOWN, totalItemsCount " + totalItemsCount);

                List<ChannelVideoItemEntity> channels = mTVScheduleAdapter.getChannels();
                // The border is the second-to-last loaded item, not the last, so at least two
                // items must be loaded here or the index is out of range.
                downloadSchedule(mCurrentScheduleCategory.getId(), channels.get(channels.size() - 2).getId(),
                        downDirection, false);
                // Returning true reports that a load was started; false is returned once downward
                // paging has been switched off.
                return true;
            }
            return false;
        }

        @Override
        protected boolean onLoadMoreDataUp(int totalItemsCount) {
            if (isMoreDataUp) {
                mTopProgressBar.setVisibility(View.VISIBLE);
                Log.i(TAG, "Load more data UP, totalItemsCount " + totalItemsCount);

                List<ChannelVideoItemEntity> channels = mTVScheduleAdapter.getChannels();
                // Upward paging uses the first loaded item as its border.
                downloadSchedule(mCurrentScheduleCategory.getId(), channels.get(0).getId(),
                        upDirection, false);
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the bound list, which is null once the views are unbound.
     */
    public StickyListHeadersListView getChannelsSchedule() {
        return mChannelsSchedule;
    }

    /**
     * These public accessors let other code read or override the paging flags that the scroll
     * listener checks.
     */
    public boolean isMoreDataDown() {
        return isMoreDataDown;
    }

    public void setIsMoreDataDown(boolean isMoreDataDown) {
        this.isMoreDataDown = isMoreDataDown;
    }

    public boolean isMoreDataUp() {
        return isMoreDataUp;
    }

    public void setIsMoreDataUp(boolean isMoreDataUp) {
        this.isMoreDataUp = isMoreDataUp;
    }
}
