/*
 * Shows a category's TV programs in a sticky-header list and pages the schedule both up and down
 * from a REST service. configureMainViews resets state, installs a fresh adapter, picks the
 * category and sends the initial request. That response fills the list and starts one upward page
 * from the first item. Later pages come from the scroll listener, and only after the user touches
 * the list. Each page request is skipped if its border id repeats, and the up and down flags,
 * cleared from each response, stop further paging; a cached initial response lets a recreated view
 * refill without a request.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ProgramsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.SimpleMenuListEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.fragment.TVProgramPlayerFragment;
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.TVProgramsScheduleAdapter;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Holds mutable paging state that the callbacks, listeners and lifecycle methods share;
 * configureMainViews resets the flags and borders, but not the cached response in itemsReceived.
 */
public class TVProgramsFragmentPhone extends PhoneFragment implements GenresNavigationHolder {

    /**
     * Handles one paging response for the direction it was created with; that direction picks
     * which progress bar to hide, which end of the adapter receives the items and which recorded
     * border is cleared on failure.
     */
    private class AdditionalCallback implements Callback<ItemsListEntity> {

        private final String mDirection;

        public AdditionalCallback(String direction) {
            mDirection = direction;
        }

        @Override
        public void onResponse(Call<ItemsListEntity> call, Response<ItemsListEntity> response) {

            // A null body returns early, leaving that direction's progress bar as it is and its
            // border still recorded.
            if (viewsAreDestroyed() || response.body() == null) {
                return;
            }

            ItemsListEntity auxiliaryItems = response.body();
            Log.i(TAG, "Got all additional programs");
            updateListProgressBars(mDirection, View.GONE);
            mTVScheduleAdapter.addData(auxiliaryItems.getItems(), mDirection);
            // Flags are only ever cleared here: an offset of 0 ends upward paging and a hasMore of
            // 0 ends downward paging.
            updateMoreDataFlags(auxiliaryItems);
        }

        @Override
        public void onFailure(Call<ItemsListEntity> call, Throwable t) {
            Log.e(TAG, "Can't load additional programs. ", t);
            // Clearing the recorded border lets the same border pass the check in downloadSchedule
            // on the next scroll, so a failed page can be asked for again.
            if (upDirection.equals(mDirection)) {
                mPrevUpBorder = "";
            } else if (downDirection.equals(mDirection)) {
                mPrevDownBorder = "";
            }
            // The border is cleared even after the views are gone, but the progress bar and scroll
            // listener are touched only while views exist.
            if (!viewsAreDestroyed()) {
                updateListProgressBars(mDirection, View.GONE);
                mScrollListener.loadFailed();
            }
        }
    }

    /**
     * Turns scroll position into page requests; each method returns true when it issued a request
     * and false once the flag for its direction has been cleared.
     */
    private class ScheduleEndlessScrollListener extends EndlessScrollListener {

        public ScheduleEndlessScrollListener(boolean dynamicLoading, int loadThreshold) {
            super(dynamicLoading, loadThreshold);
        }

        public ScheduleEndlessScrollListener(boolean dynamicLoading) {
            super(dynamicLoading);
        }

        @Override
        public boolean onLoadMoreDown(int page, int totalItemsCount) {

            if (isMoreDataDown) {
                mBottomProgressBar.setVisibility(View.VISIBLE);
                Log.i(TAG, "Load more data DOWN, totalItemsCount " + totalItemsCount);

                List<ChannelVideoItemEntity> adapterList = mTVScheduleAdapter.getChannels();
                // The downward border is the id of the second-to-last adapter item: with 20 items
                // it is the id at index 18, so the adapter must hold at least two items here.
                downloadSchedule(mCategory, adapterList.get(adapterList.size() - 2).getId(), downDirection, false);
                return true;
            }
            return false;
        }

        @Override
        protected boolean onLoadMoreDataUp(int totalItemsCount) {
            if (isMoreDataUp) {
                mTopProgressBar.setVisibility(View.VISIBLE);
                Log.i(TAG, "Load more data UP, totalItemsCount " + totalItemsCount);

                List<ChannelVideoItemEntity> adapterList = mTVScheduleAdapter.getChannels();
                // The upward border is the first item's id, the same border the initial load
                // already requested upward, so this request is dropped as a duplicate until that
                // earlier page has prepended items or failed.
                downloadSchedule(mCategory, adapterList.get(0).getId(), upDirection, false);
                return true;
            }
            return false;
        }
    }


    /**
     * Host activity, cast in onCreateView; it receives the category menu, the catalog fragment and
     * the action bar update.
     */
    protected TVActivityPhone activity;
    private static final String TAG_LIFECYCLE = "TVPrograms.LifeCycle";
    public static final String TAG = "TVProgramsFragmentPhone";

    @BindView(R.id.programs_schedule)
    StickyListHeadersListView mChannelsSchedule;
    @BindView(R.id.top_progress_bar)
    ProgressBar mTopProgressBar;
    @BindView(R.id.bottom_progress_bar)
    ProgressBar mBottomProgressBar;

    TextView mGenreTitle;
    View mGenresTop;

    private TVProgramsScheduleAdapter mTVScheduleAdapter;
    private List<SimpleMenuListEntity> mScheduleEntities = new ArrayList<>();
    protected ProgramsService mProgramService;
    protected ChannelsService mChannelService;
    protected FloatingButtonsManager mFloatingButtonsManager;
    protected PlayerLauncher mPlayerLauncher;
    protected Bundle arguments;

    private String mCategory;

    protected HashMap<String, String> channelsName = new HashMap<>();

    /**
     * Paging flags: set true by configureMainViews and createMenu, and cleared only by
     * updateMoreDataFlags.
     */
    private boolean isMoreDataDown;
    protected boolean isMoreDataUp;

    /**
     * Position of the last clicked item that passed the subscription check.
     */
    protected int mCurrentItemPosition = 0;
    /**
     * False only while onCreateView rebuilds from itemsReceived, so the initial downloadSchedule
     * reuses the cached response instead of calling the service.
     */
    private boolean updateListFromRest = true;
    /**
     * Set through setNeedToLoadData; onCreateView consumes it once to force a full rebuild and
     * reload.
     */
    private boolean needToLoadData;
    private Unbinder unbinder;
    /**
     * Last initial-load response, kept across view recreation; it is stored even when the response
     * arrives after the view is gone.
     */
    private ItemsListEntity itemsReceived;

    // special directions to scroll schedule up and down
    protected String upDirection = "-1";
    /**
     * Compared with equals against each request's direction; the initial load uses "0", which
     * matches neither, so it skips the border check and shows no list progress bar.
     */
    protected String downDirection = "1";
    /**
     * Last border id requested in each direction; an empty value means nothing has been requested
     * yet.
     */
    private String mPrevUpBorder = "";
    private String mPrevDownBorder = "";


    private final int SCHEDULE_UPDATE_INTERVAL = 30000;
    private Handler handler = new Handler();
    /**
     * Re-renders the adapter's current data every 30000 ms without requesting anything; it reposts
     * itself, so the loop runs from onResume until onPause removes it.
     */
    private Runnable mScheduleUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTVScheduleAdapter != null) {
                mTVScheduleAdapter.notifyDataSetChanged();
            }
            handler.postDelayed(this, SCHEDULE_UPDATE_INTERVAL);
        }
    };


    public StickyListHeadersListView getChannelsSchedule() {
        return mChannelsSchedule;
    }

    /**
     * Must run before downloadSchedule; onCreateView calls it before configureMainViews.
     */
    private void initServices() {
        mProgramService = ServiceGenerator.createService(ProgramsService.class);
        mChannelService = ServiceGenerator.createService(ChannelsService.class);
    }

    private  VLPhoneFragment.RootHolder mRootHolder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG_LIFECYCLE, "onAttach: Activity ");
        // Throws ClassCastException unless the host activity implements RootHolder; the holder's
        // progress bar is shown while loading and hidden when the initial load ends.
        mRootHolder = (VLPhoneFragment.RootHolder) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG_LIFECYCLE, "onAttach: Context ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG_LIFECYCLE, "onDetach: ");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG_LIFECYCLE, "onCreate: ");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG_LIFECYCLE, "onDestroy: ");


    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG_LIFECYCLE, "onCreateView: ");
        View schedule = inflater.inflate(R.layout.fragment_tv_programs_phone, container, false);
        // The bound views are released through getViewUnbinder, which returns this unbinder.
        unbinder = ButterKnife.bind(this, schedule);

        // These two views are found by hand rather than bound, so the genre setters only work once
        // this has run.
        mGenresTop = schedule.findViewById(R.id.video_library_genres_top);
        mGenreTitle = schedule.findViewById(R.id.genre_name);

        Bundle arguments = getArguments();
        String defaultGenre = inflater.getContext().getString(R.string.pr_and_shows);
        // Uses the "genre.title" argument, falling back to the programs-and-shows string when
        // there are no arguments or no such key.
        setGenresTitle(arguments != null ? arguments.getString("genre.title", defaultGenre) : defaultGenre);

        if (mRootHolder != null) mRootHolder.showProgressBar();

        // Throws ClassCastException unless the host is TVActivityPhone.
        activity = (TVActivityPhone) getActivity();
        activity.updateActionBarMainState();
        initServices();
        // Three cases: a requested reload rebuilds and fetches; a cached non-empty response with
        // an existing adapter rebuilds from the cache; otherwise nothing is loaded and the list
        // stays as inflated.
        if (needToLoadData) {

            needToLoadData = false;
            if (mRootHolder != null) mRootHolder.showProgressBar();
            configureMainViews();
        } else if (itemsReceived != null && itemsReceived.getItems() != null && itemsReceived.getItems().size() > 0 && mTVScheduleAdapter != null) {
            // With REST off, the initial downloadSchedule inside configureMainViews swaps in
            // itemsReceived; it is switched back on right after so later paging goes to the
            // service.
            updateListFromRest = false;
            configureMainViews();
            updateListFromRest = true;
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        return schedule;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    public void setNeedToLoadData(boolean needToLoadData) {
        this.needToLoadData = needToLoadData;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG_LIFECYCLE, "onDestroyView: ");
    }

    /**
     * Every call discards the previous list contents by installing a new adapter, so this is also
     * how subscription changes reload the screen.
     */
    public void configureMainViews() {

        // Guards calls from event handlers or onCreateView while detached, because getResources
        // and getActivity below need a host.
        if (!isAdded()) {
            return;
        }
        if (mRootHolder != null) {
            mRootHolder.showProgressBar();
        }

        updateVisibility();

        isMoreDataDown = true;
        isMoreDataUp = true;
        mPrevUpBorder = "";
        mPrevDownBorder = "";

        mTVScheduleAdapter = new TVProgramsScheduleAdapter(this);

        if (mChannelsSchedule != null) {
            mChannelsSchedule.setAdapter(mTVScheduleAdapter);
        }

        // Must run before the category is chosen, since the default category comes from the first
        // entry.
        fillCategories();

        arguments = getArguments();

        // With no "Category" argument the first entry becomes the category, and createMenu starts
        // the same initial load as the other branch.
        mCategory = getStringParam("Category");
        if (StringUtils.nullOrEmpty(mCategory)) {
            mCategory = mScheduleEntities.get(0).getId();
            createMenu();
        } else {
            isMoreDataDown = true;
            isMoreDataUp = true;

            // download all channels
            downloadSchedule(mCategory, "0", "0", true);
        }
        ((TVActivityPhone) getActivity()).setMenu(mScheduleEntities, 1, this);

        // A click passes the subscription check, then either opens the program catalog card or
        // starts playback, each behind a parental-access check; any other item does nothing.
        mChannelsSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                final ChannelVideoItemEntity entity = (ChannelVideoItemEntity) parent.getItemAtPosition(position);

                // check here for access limit etc.
                SubscriptionManager subscriptionManager = new SubscriptionManager();
                boolean has = subscriptionManager.passSubscriptionCheck(getActivity(), entity);
                if (!has) {
                    return;
                }

                // if no limit:
                mPlayerLauncher = new PlayerLauncher();
                mCurrentItemPosition = position;

                final TvProgram program = EntitiesConverter.channelItemToStreamableProgram(entity);
                // The catalog path wins whenever the item has a positive catalog id and the
                // feature is on, even for a live or DVR program.
                if(program.getProgramCatalogId()> 0 && AppFactory.getFeatureManager().hasProgramCatalogCard()){
                    ParentalAccessCallback callback = new ParentalAccessCallback() {
                        @Override
                        public void accessIsProvided() {
                            // Without the new UI this callback does nothing, so the click has no
                            // effect.
                            if(AppFactory.getFeatureManager().isNewUINeeded()){
                                // Removes the container entry under the catalog-id key before the
                                // player fragment opens with the new arguments.
                                clearSavedData();
                                Bundle arguments = new Bundle();
                                arguments.putString(TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_ID(), Integer.toString(entity.getProgramCatalogId()));
                                arguments.putString(TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_TITLE(), entity.getName());
                                Fragment programCatalog = new TVProgramPlayerFragment();
                                programCatalog.setArguments(arguments);
                                activity.loadContentFragment(programCatalog, null, 1);
                            }
                        }
                    };
                    SocialButtonsController.checkIfUnderParentalControl(entity, getActivity(), callback);


                } else if((entity.isOwnChannel() || program.isDvr() || program.isLive())){
                    ParentalAccessCallback linkedProgramCallback = new ParentalAccessCallback() {
                        @Override
                        public void accessIsProvided() {
                            mPlayerLauncher.startPlayerActivityForProgram(getActivity(), program);
                        }
                    };

                    // This local shadows the activity field and is null if the fragment has
                    // detached by the time of the click.
                    FragmentActivity activity = getActivity();
                    if(activity != null){
                        new ParentalProtectManager().getAccessTo(entity,activity,linkedProgramCallback);
                    }



            }

        }

        });

        // The listener starts locked and downloadSchedule locks it again, so no page is requested
        // until the next touch-down unlocks it; returning false from onTouch keeps normal
        // scrolling.
        mScrollListener = new ScheduleEndlessScrollListener(true);
        mScrollListener.setLocked(true);
        mChannelsSchedule.setOnScrollListener(mScrollListener);
        mChannelsSchedule.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollListener.setLocked(false);

                }
                return false;
            }
        });
    }

    /**
     * Container entries are addressed by int, and this one by the hashCode of the catalog-id key
     * string.
     */
    private void clearSavedData() {
        OllTvApplication.getDataContainer().deleteData(TVProgramPlayerFragment.Companion.getKEY_PROGRAM_CATALOG_ID().hashCode());

    }

    /**
     * Created by each configureMainViews call and null before the first, hence the null check in
     * downloadSchedule.
     */
    protected ScheduleEndlessScrollListener mScrollListener;


    private void createMenu() {
        isMoreDataDown = true;
        isMoreDataUp = true;
        downloadSchedule(mCategory, "0", "0", true);

    }

    /**
     * Loads both initial and paging data: isInitial true replaces the adapter data, while false
     * appends in the given direction through AdditionalCallback; borderId is the id of the edge
     * item to page from, or "0" for the initial load.
     */
    public void downloadSchedule(final String category, final String borderId, final String direction, final boolean isInitial) {
        Log.i(TAG, "downloadSchedule  category " + category);
        Log.i(TAG, "downloadSchedule  borderId " + borderId);
        Log.i(TAG, "downloadSchedule  direction " + direction);
        Log.i(TAG, "downloadSchedule  isInitial " + isInitial);

        // Locking comes before any early return, so even a duplicate or skipped request waits for
        // the next touch before paging again.
        if(mScrollListener!= null){
            mScrollListener.setLocked(true);
        }

        // check if we already get data with this border, in order to avoid extra downloads
        if (upDirection.equals(direction)) {
            // Example: the initial response requests up with first item id A; a scroll up before
            // that page arrives asks for A again and returns here.
            if (mPrevUpBorder.equals(borderId)) {
                Log.i(TAG, "downloadSchedule  direction " + direction);
                Log.i(TAG, "Border duplicate " + borderId);
                return;
            }
            // The border is recorded before the request, so it is not requested again even if the
            // request below is skipped; a failed paging request clears it. Initial calls use
            // direction "0" and bypass this check.
            mPrevUpBorder = borderId;
        } else if (downDirection.equals(direction)) {
            if (mPrevDownBorder.equals(borderId)) {
                Log.i(TAG, "downloadSchedule  direction " + direction);
                Log.i(TAG, "Border duplicate " + borderId);
                return;
            }
            mPrevDownBorder = borderId;
        }

        if (viewsAreDestroyed()) {
            return;
        }

        if (updateListFromRest) {

            if (isInitial) {

                mProgramService.getCategoryPrograms(category, borderId, direction)
                        .enqueue(new Callback<ItemsListEntity>() {
                            @Override
                            public void onResponse(Call<ItemsListEntity> call,
                                                   Response<ItemsListEntity> response) {

                                // Stored before the destroyed check so a late response still seeds
                                // the cache for the next onCreateView.
                                itemsReceived = response.body();

                                if (viewsAreDestroyed()) {
                                    return;
                                }

                                Log.i(TAG, "Got all programs");

                                mChannelsSchedule.setVisibility(View.VISIBLE);
                                if (mRootHolder != null) mRootHolder.hideProgressBar();


                                if (itemsReceived != null) {
                                    // swapData replaces whatever the adapter held; a null body
                                    // leaves the old data and the flags unchanged.
                                    mTVScheduleAdapter.swapData(itemsReceived.getItems());

                                    mTVScheduleAdapter.setIsInitialLoading(false);

                                    updateMoreDataFlags(itemsReceived);

                                }

                                List<ChannelVideoItemEntity> adapterList = mTVScheduleAdapter.getChannels();

                                // Load the earlier part of the schedule above the first item, if there is any.
                               if (isMoreDataUp && adapterList != null) {
                                   downloadSchedule(mCategory, adapterList.get(0).getId(), upDirection, false);
                              }
                            }

                            @Override
                            public void onFailure(Call<ItemsListEntity> call, Throwable t) {
                                Log.e(TAG, "Can't load programs. ", t);
                                // Only the root progress bar is hidden; list visibility is left
                                // unchanged and nothing retries the request.
                                if (!viewsAreDestroyed() && mRootHolder != null) {
                                    mRootHolder.hideProgressBar();
                                }
                            }
                        });

            } else {
                // Shows the bar for this direction; AdditionalCallback hides it on a successful
                // response or a failure.
                updateListProgressBars(direction, View.VISIBLE);

                mProgramService.getCategoryPrograms(category, borderId, direction)
                        .enqueue(new AdditionalCallback(direction));
            }
        } else {
            // Cache path: shows itemsReceived without a request and without the follow-up upward
            // page.
            mChannelsSchedule.setVisibility(View.VISIBLE);
            if (mRootHolder != null) mRootHolder.hideProgressBar();

            if (itemsReceived != null) {
                mTVScheduleAdapter.swapData(itemsReceived.getItems());
                mTVScheduleAdapter.setIsInitialLoading(false);
                updateMoreDataFlags(itemsReceived);
            }
        }
    }

    /**
     * Hook for subclasses, called before the paging state is reset; empty here.
     */
    protected void updateVisibility() {

    }

    /**
     * Rebuilt on each configureMainViews; order matters because entry 0 is the default category
     * and the same list is passed to the activity menu.
     */
    private void fillCategories() {

        mScheduleEntities.clear();
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.pr_and_shows), "programmy_i_shou"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.films), "filmy"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.series), "serialy"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.news), "novosti"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.child), "detyam"));
        mScheduleEntities.add(new SimpleMenuListEntity(getResources().getString(R.string.sport), "sport"));
    }

    /**
     * Example: offset 0 with hasMore "1" ends upward paging only; offset 20 with hasMore "0" ends
     * downward paging only; a hasMore that is not an integer, such as null or text, also ends
     * downward paging.
     */
    private void updateMoreDataFlags(ItemsListEntity schedule) {
        if (schedule.getOffset() == 0) {
            isMoreDataUp = false;
        }

        try {
            if (Integer.parseInt(schedule.getHasMore()) == 0) {
                isMoreDataDown = false;
            }
        } catch (NumberFormatException e) {
            isMoreDataDown = false;
            Log.e(TAG, "Can't parse int, hasMore = " + schedule.getHasMore(), e);
        }
    }

    private void updateListProgressBars(String direction, int visibility) {
        if (upDirection.equals(direction)) {
            mTopProgressBar.setVisibility(visibility);
        } else if (downDirection.equals(direction)) {
            mBottomProgressBar.setVisibility(visibility);
        }
    }

    /**
     * Rebuilds the whole list and reloads it from the service; events that arrive while detached
     * are ignored.
     */
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if (!isAdded()) return;

        configureMainViews();
    }

    @Subscribe
    public void onParentalStatusChange(ParentalStatusChangeEvent event) {
        // Forwarded only once an adapter exists, so changes before the first configureMainViews
        // are dropped.
        if (mTVScheduleAdapter != null){
            mTVScheduleAdapter.parentalStatusChange(event.getId(),event.isUnderParentalProtect());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the repaint loop, whose first run comes one interval after resume.
        handler.postDelayed(mScheduleUpdateRunnable, SCHEDULE_UPDATE_INTERVAL);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so the loop never runs while paused and a later resume does
        // not start a second one.
        handler.removeCallbacks(mScheduleUpdateRunnable);
        super.onPause();
    }

    /**
     * mGenreTitle and mGenresTop are set in onCreateView, so these setters need the view to have
     * been created.
     */
    @Override
    public void setGenresTitle(String title) {
        mGenreTitle.setText(title);
    }

    @Override
    public void setGenresClickListener(View.OnClickListener listener) {
        mGenresTop.setOnClickListener(listener);
    }

    @Override
    public void setGenresVisible() {
        mGenresTop.setVisibility(View.VISIBLE);
    }
}
