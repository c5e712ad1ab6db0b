/*
 * Runs the TV player's navigation bar: it fills the channels popup (all, favourites and history
 * tabs) and the programs schedule popup with data loaded through TvModel, and starts playback when
 * an entry is tapped. A tap goes through a subscription check, a parental check when the channel
 * changes, a details request, an ad load and finally playStream, which updates the model, the cast
 * id and the playback controller. onCreate registers this presenter as a popup listener and
 * registers a time-tick receiver; onDestroy undoes both. While a popup is open, each minute tick
 * schedules a delayed reload of that popup's list on mHandler. Schedule clicks arriving on the
 * event bus between onResume and onPause go through ScheduleEventRunnable, which keeps retrying
 * until the model is ready.
 */
package ua.solletec.olltv.player.presenter.navbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.CastState;
import ua.solletec.olltv.datalayer.AdResponseLoader;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.HideChannelLogoEvent;
import ua.solletec.olltv.event.PLayerStartedFromInitButtonEvent;
import ua.solletec.olltv.event.ScheduleClickEvent;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.PopUpController;
import ua.solletec.olltv.player.listener.PopUpListener;
import ua.solletec.olltv.player.listener.model.HistoryChangeCallback;
import ua.solletec.olltv.player.model.TvModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.navbar.TvNavBarView;
import ua.solletec.olltv.player.screen.views.popup.PopUpType;
import ua.solletec.olltv.ui.common.adapters.ChannelAdapter;
import ua.solletec.olltv.ui.common.adapters.tv_channels.TVScheduleAdapter;

public class TvNavBarPresenter implements Presenter, PopUpListener {

    private static final String TAG = TvNavBarPresenter.class.getName();

    /**
     * Milliseconds between a time-tick broadcast and the channels reload that mHandler then runs.
     */
    private static final int CHANNELS_UPDATE_DELAY = 500;
    /**
     * Milliseconds before the programs reload after a tick; ScheduleEventRunnable also uses it as
     * its retry interval.
     */
    private static final int PROGRAMS_UPDATE_DELAY = 500;

    private final TvNavBarView mTvNavBarView;
    /**
     * Assigned only in the constructor; it supplies the readiness checks in processProgramsClick
     * and the switchTo call in playStream.
     */
    private IPlaybackController mPlaybackController;
    private final TvModel mPlayerModel;
    private final DetailsService mDetailsService;
    private final ChannelAdapter mChannelAdapter;
    private final ChannelAdapter mFavouritesAdapter;
    private final ChannelAdapter mHistoryAdapter;
    private final TVScheduleAdapter<ProgramEntity> mTvScheduleAdapter;

    private Context mContext;
    private PopUpController mPopUpController;
    private View programsLoader;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the presenter, and every delayed runnable here runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Tracks bus registration so that repeated onResume or onPause calls register or unregister
     * only once.
     */
    private boolean mBusRegistered;

    /**
     * Last program picked through processProgramsClick. It is assigned before the channel and
     * subscription checks, so it changes even when playback does not start. bindTvProgramsPopUp
     * reads it to decide whether to show the loader.
     */
    private ProgramEntity programEntity;
    private SubscriptionManager mSubscriptionManager;
    private ParentalProtectManager mParentalProtectManager;

    private TabHost tabs;
    /**
     * Latest schedule from loadPrograms. It is null until the first load, and both the initial
     * bind and every refresh replace it.
     */
    private List<ProgramEntity> mPrograms;

    /**
     * True while an updateProgramsList request is in flight; ScheduleEventRunnable waits until it
     * drops back to false.
     */
    private boolean mProgramsListUpdating;
    /**
     * Set by each schedule click so that the next run of ScheduleEventRunnable reloads programs
     * once before acting on the click.
     */
    private boolean mReloadPrograms;
    /**
     * Copied from the latest ScheduleClickEvent and cleared in onDestroy. processProgramsClick
     * uses it so that an online program on the channel already streaming does not restart.
     */
    private boolean mStreamHasStarted;

    /**
     * Must run before any popup is shown, because the click paths use mContext, the managers and
     * mPopUpController created or assigned here.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState, ControllersManager controllersManager) {
        mParentalProtectManager = new ParentalProtectManager();
        mSubscriptionManager = new SubscriptionManager();

        mPopUpController = controllersManager.getPopUpController();
        mPopUpController.addPopUpListener(this);

        // The channels button is hidden whenever the model is in program catalog mode, so only the
        // programs popup can be opened then.
        mTvNavBarView.setChannelsButtonVisible(!mPlayerModel.isProgramCatalog());

        mTvNavBarView.setOnChannelsButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();
                if (logger.isAnalyticsEnabled()) {
                    logger.playerSelectTV();
                }
                mPopUpController.onPopupButtonClick(v, PopUpType.TvChannels);
            }
        });
        mTvNavBarView.setOnProgramsButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mPopUpController.onPopupButtonClick(v, PopUpType.TvPrograms);
            }
        });
        mContext = context;
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code.
        // This registration has to be balanced by unregisterReceiver in onDestroy, which throws if
        // the receiver was never registered.
        mContext.registerReceiver(mTimeChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Initialises the cast id from the video the player opens with, before any user switch
        // happens.
        saveCastingVideoId(mPlayerModel.getCurrentVideo());
    }

    /**
     * Builds one ChannelAdapter per channel tab, all with the same colours, and creates the
     * details service that the playback paths use later.
     */
    public TvNavBarPresenter(final TvNavBarView tvNavBarView, final IPlaybackController playbackController, final TvModel tvModel) {
        mTvNavBarView = tvNavBarView;
        mPlaybackController = playbackController;
        mPlayerModel = tvModel;
        mDetailsService = ServiceGenerator.createService(DetailsService.class);

        mChannelAdapter = new ChannelAdapter(R.color.light_grey,
                R.color.transparent, true);
        mFavouritesAdapter = new ChannelAdapter(R.color.light_grey,
                R.color.transparent,true);
        mHistoryAdapter = new ChannelAdapter(R.color.light_grey,
                R.color.transparent,true);
        mTvScheduleAdapter = new TVScheduleAdapter<>(R.layout.player_tv_channels_header);
        // Marks the schedule adapter as showing inside a popup; the popup's sticky list uses the
        // header layout passed above.
        mTvScheduleAdapter.setIsPopup(true);

    }

    /**
     * Looks the id up in mPrograms and hands the first matching index to the position overload.
     * Nothing happens when the schedule is not loaded yet or the id is absent; for example, id
     * "42" at index 3 leads to processProgramsClick(3).
     */
    private void processProgramsClick(String id) {
        if (mPrograms == null) {
            return;
        }
        for (int i = 0; i < mPrograms.size(); i++) {
            if (mPrograms.get(i).getId().equals(id)) {
                processProgramsClick(i);
                break;
            }
        }
    }

    private void processProgramsClick(final int position) {

        // A position past the end (for example a stale event after the schedule shrank) is
        // ignored.
        if (mPrograms == null || position >= mPrograms.size()) {
            return;
        }

        programEntity = mPrograms.get(position);
        ChannelVideoItemEntity channel = mPlayerModel.getCurrentChannelFromMap();
        if (channel == null) {
            return;
        }

        SubscriptionManager subscriptionManager = new SubscriptionManager();
        // A channel that fails the subscription check stops here, before any stream change.
        if (!subscriptionManager.passSubscriptionCheck(mContext, channel)) {
            return;
        }
        // The player counts as ready only when it is ready and its local media is loaded; if not,
        // replaying the same program is allowed.
        boolean ready = mPlaybackController.isReady() && mPlaybackController.isLocalMediaIsLoaded();

        // Playback starts only when all three groups hold: (a) the program is online, DVR, or the
        // content type is OwnTv; (b) no stream has started, or the channel differs from the
        // current video, or the program is not online; (c) the program differs from the current
        // video, or the type is OwnTv, or the player is not ready. For example, tapping the online
        // program of the channel already streaming fails (b) and changes nothing.
        if (((programEntity.isOnline()) || programEntity.isDvr() || mPlayerModel.getCurrentItemContentType().equals(ContentType.OwnTv))
                && (!mStreamHasStarted || !channel.getId().equals(mPlayerModel.getCurrentVideo().getId()) || !programEntity.isOnline())
                && ((!mPlayerModel.getCurrentVideo().equals(EntitiesConverter.programToTvProgram(programEntity, channel))) || mPlayerModel.getCurrentItemContentType().equals(ContentType.OwnTv) || !ready)) {
            // The model gets the new program before playProgramStream starts its asynchronous
            // details request.
            BusWrapper.INSTANCE.post(new HideChannelLogoEvent());
            mPlayerModel.setCurrentProgramForTV(programEntity);
            playProgramStream(EntitiesConverter.programToTvProgram(programEntity, channel));
        }
    }

    /**
     * Rebuilds the tab host each time the channels popup is bound. setup() is needed before addTab
     * for a TabHost found by id. The tags "tag1", "tag2" and "tag3" are matched again in the
     * tab-change listener in bindChannelsLists, so the two places must stay in step.
     */
    private void createChannelsTabs() {

        boolean authorizationStatus = ApiParamsHolder.getHolder().getAuthorizationStatus();

        tabs = (TabHost) mPopUpController.findPopupViewById(android.R.id.tabhost);
        tabs.setup();

        // Each tab indicator is a fresh inflation of the same header layout, with only its text
        // changed.
        View channelsTabHeader = LayoutInflater.from(mContext).inflate(R.layout.tab_header_player, null);
        TextView channelsTabHeaderText = channelsTabHeader.findViewById(R.id.tab_header_text);
        channelsTabHeaderText.setText(mContext.getResources().getString(R.string.tv_channels));

        View favouritesTabHeader = LayoutInflater.from(mContext).inflate(R.layout.tab_header_player, null);
        TextView favouritesTabHeaderText = favouritesTabHeader.findViewById(R.id.tab_header_text);
        favouritesTabHeaderText.setText(mContext.getResources().getString(R.string.favorites));

        View historyTabHeader = LayoutInflater.from(mContext).inflate(R.layout.tab_header_player, null);
        TextView historyTabHeaderText = historyTabHeader.findViewById(R.id.tab_header_text);
        historyTabHeaderText.setText(mContext.getResources().getString(R.string.history));

        TabHost.TabSpec channelsTabSpec = tabs.newTabSpec("tag1").setContent(R.id.channels_tab_list).setIndicator(channelsTabHeader);
        tabs.addTab(channelsTabSpec);

        TabHost.TabSpec favouritesTabSpec = tabs.newTabSpec("tag2").setContent(R.id.favourites_list).setIndicator(favouritesTabHeader);
        tabs.addTab(favouritesTabSpec);

        TabHost.TabSpec historyTabSpec = tabs.newTabSpec("tag3").setContent(R.id.history_list).setIndicator(historyTabHeader);
        tabs.addTab(historyTabSpec);

        // Child 1 is the favourites indicator; it is hidden for unauthorised users, so only the
        // channels and history tabs remain selectable.
        if (!authorizationStatus) {
            tabs.getTabWidget().getChildAt(1).setVisibility(View.GONE);
        }

        tabs.setCurrentTab(0);
    }

    /**
     * Clears all three adapters so the previous data does not flash, wires the lists to the shared
     * channel click listener, shows the loader and requests every channel. On success the lists
     * are bound in initial mode (updateList false), which centres the current channel.
     */
    private void bindTvChannelsPopUp() {
        createChannelsTabs();
        mChannelAdapter.clear();
        mFavouritesAdapter.clear();
        mHistoryAdapter.clear();
        final View loader = mPopUpController.findPopupViewById(R.id.channels_loader);

        final ListView channelsListView = (ListView) mPopUpController.findPopupViewById(R.id.channels_list);
        channelsListView.setAdapter(mChannelAdapter);

        final ListView favouritesListView = (ListView) mPopUpController.findPopupViewById(R.id.favourites_list);
        favouritesListView.setAdapter(mFavouritesAdapter);

        final ListView historyListView = (ListView) mPopUpController.findPopupViewById(R.id.history_list);
        historyListView.setAdapter(mHistoryAdapter);

        channelsListView.setOnItemClickListener(mChannelItemClickListener);
        favouritesListView.setOnItemClickListener(mChannelItemClickListener);
        historyListView.setOnItemClickListener(mChannelItemClickListener);

        loader.setVisibility(View.VISIBLE);
        mPlayerModel.loadAllChannels(new DataListener<ItemsListEntity>() {
            @Override
            public void onDataLoaded(final ItemsListEntity items) {
                // The loader is looked up again instead of reusing the captured view, because the
                // popup may have closed before the callback arrives; a missing view is skipped.
                View l = mPopUpController.findPopupViewById(R.id.channels_loader);
                if (l != null) {
                    l.setVisibility(View.GONE);
                }
                bindChannelsLists(items, false);
            }

            @Override
            public void onError() {
                View l = mPopUpController.findPopupViewById(R.id.channels_loader);
                if (l != null) {
                    l.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Binds the loaded channels into the three tabs. In update mode (minute refresh) it keeps the
     * selection. In initial mode it hides the list until layout allows the current channel to be
     * centred. It returns at once when the popup list no longer exists.
     */
    private void bindChannelsLists(final ItemsListEntity itemsListEntity, boolean updateList){
        final ListView channelsListView = (ListView) mPopUpController.findPopupViewById(R.id.channels_list);
        if (channelsListView == null) {
            return;
        }

        final List<ChannelVideoItemEntity> channels = itemsListEntity.getItems();
        final List<ChannelVideoItemEntity> favouriteChannels = itemsListEntity.getFavouriteItems();

        // The shared channel-number-to-index map is filled only while empty, so the first list
        // loaded defines it; for example, numbers 5 and 7 map to {5: 0, 7: 1}.
        if (OllTvApplication.channelsMap.isEmpty()){
            for (int i = 0 ; i <= channels.size() - 1 ; i++){
                OllTvApplication.channelsMap.put(channels.get(i).getChannelNumber(), i);
            }
        }

        Log.d(TAG, "load channels list success. channels count: " + channels.size());

        // Falls back to index 0 when the current channel id is not in the list.
        final int shouldSelectPosition = getCurrentChannelPosition(channels, mPlayerModel.getCurrentVideo().getChannelId());
        mChannelAdapter.setCurrentElement(shouldSelectPosition);
        if (updateList) {
            // Captured before swapData so the list can be put back at the same place after the
            // data changes.
            int savedPosition = channelsListView.getSelectedItemPosition();
            int savedTop = channelsListView.getTop();
            mChannelAdapter.swapData(channels);
            channelsListView.setSelectionFromTop(savedPosition, savedTop);
        }else {
            mChannelAdapter.swapData(channels);
            // Kept invisible until the posted runnable runs after layout, so the user never sees
            // the jump from the top to the centred position.
            channelsListView.setVisibility(View.INVISIBLE);
            channelsListView.post(new Runnable() {
                @Override
                public void run() {
                    // Half the number of visible rows. For example, rows 0 to 10 visible gives 5,
                    // so current channel 20 is selected at 15 and ends up near the middle.
                    final int centerIndex = (channelsListView.getLastVisiblePosition() - channelsListView.getFirstVisiblePosition()) / 2;

                    channelsListView.setSelection(shouldSelectPosition - centerIndex);

                    channelsListView.setVisibility(View.VISIBLE);
                }
            });
        }

        final RelativeLayout emptyLayout = (RelativeLayout) mPopUpController.findPopupViewById(R.id.empty_layout);
        // The listener is replaced on every bind and captures this load's favourites. The
        // favourites adapter is filled only when its tab is picked, and the empty layout is shown
        // when there are no favourites.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tagId) {
                if (tagId.equals("tag2")) {
                    if (favouriteChannels.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        mFavouritesAdapter.swapData(favouriteChannels);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

                // Each tab switch is reported as its own analytics event when analytics is
                // enabled.
                AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();
                if (logger.isAnalyticsEnabled()) {
                    switch (tagId) {
                        case "tag1":
                            logger.playerSelectTV();
                            break;
                        case "tag2":
                            logger.playerSelectFav();
                            break;
                        case "tag3":
                            logger.playerSelectHis();
                            break;
                    }
                }
            }
        });

        // History entries are taken from the channels just loaded. The callback keeps the history
        // tab current while the popup is open; onPopUpHidden removes it.
        mHistoryAdapter.swapData(mPlayerModel.getChannelsHistory(channels));
        HistoryChangeCallback historyChangeCallback = new HistoryChangeCallback() {
            @Override
            public void onHistoryChanged() {
                mHistoryAdapter.swapData(mPlayerModel.getChannelsHistory(channels));
            }
        };
        mPlayerModel.setHistoryChangeCallback(historyChangeCallback);
    }

    /**
     * Linear search that returns the index of the first channel with the given id, or 0 when none
     * matches or the list is empty.
     */
    private int getCurrentChannelPosition(List<ChannelVideoItemEntity> entities, String channelId) {
        int result = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getId().equals(channelId)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Clears the schedule, wires the sticky list and requests the programs. The loader stays
     * hidden only when the last tapped program exists and is not free. The result is stored in
     * mPrograms before bindProgramsList reads it.
     */
    private void bindTvProgramsPopUp() {
        mTvScheduleAdapter.clear();
        programsLoader = mPopUpController.findPopupViewById(R.id.programs_loader);
        final StickyListHeadersListView programsListView =
                (StickyListHeadersListView) mPopUpController.findPopupViewById(R.id.programs_list);
        programsListView.setAdapter(mTvScheduleAdapter);
        programsListView.setOnItemClickListener(mProgramItemClickListener);
        if ((programEntity != null) && !programEntity.isFree()) {
            programsLoader.setVisibility(View.GONE);
        } else {
            programsLoader.setVisibility(View.VISIBLE);
        }
        mPlayerModel.loadPrograms(new DataListener<List<ProgramEntity>>() {
            @Override
            public void onDataLoaded(final List<ProgramEntity> mEntity) {
                // The loader view is captured in a field at bind time, so this callback hides that
                // view even if the popup has since been rebuilt.
                programsLoader.setVisibility(View.GONE);
                mPrograms = mEntity;
                bindProgramsList(false);
            }

            @Override
            public void onError() {
                programsLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs mPrograms to be non-null; both callers assign it first. An empty schedule only shows
     * the notice. Update mode swaps data in place. Initial mode picks the program to select and
     * centres it after layout.
     */
    private void bindProgramsList(boolean updateList) {
        final StickyListHeadersListView programsListView =
                (StickyListHeadersListView) mPopUpController.findPopupViewById(R.id.programs_list);
        if (programsListView == null) {
            return;
        }

        programsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        if (mPrograms.isEmpty()) {
            TextView noTvSchedule = (TextView) mPopUpController.findPopupViewById(R.id.no_tv_schedule_notification);
            noTvSchedule.setVisibility(View.VISIBLE);
        } else {
            int shouldSelectPosition = 0;
            if (updateList) {
                programsListView.setTop(programsListView.getTop());
                mTvScheduleAdapter.swapData(mPrograms);
            }else {
                // With no model items the list is made visible and the method returns before
                // swapData, so the adapter keeps the empty state from bindTvProgramsPopUp.
                if (mPlayerModel.getItems().isEmpty()){
                    programsListView.setVisibility(View.VISIBLE);
                    return;
                }
                // On an own channel the model's position is used directly. Otherwise the probe
                // time is the current video's start, or, when that is missing, the start of the
                // last model item. One second is added so the probe falls inside the program and
                // not on the shared boundary. For example, with 09:00–10:00 and 10:00–11:00, a
                // probe of 10:00:01 matches only the second program.
                if (mPlayerModel.currentChannelIsOwn()){
                    shouldSelectPosition = mPlayerModel.getCurrentPosition();
                }else if (mPlayerModel.getCurrentVideo().getStartDate() == null){
                    long firstProgramTimestamp = mPlayerModel.getItems().get(mPlayerModel.getItems().size()-1).getStartDate().getTime() + 1_000;
                    shouldSelectPosition = quickFindCurrentProgramPosition(mPrograms, firstProgramTimestamp);
                } else if (mPlayerModel.getCurrentVideo().getStartDate() != null) {
                    long currentProgramTimestamp = mPlayerModel.getCurrentVideo().getStartDate().getTime() + 1_000;
                    shouldSelectPosition = quickFindCurrentProgramPosition(mPrograms, currentProgramTimestamp);
                }

                mTvScheduleAdapter.swapData(mPrograms);

                final int finalShouldSelectPosition = shouldSelectPosition;
                programsListView.setVisibility(View.INVISIBLE);
                // Runs after layout so the visible range is known; the row is checked to highlight
                // it, then scrolled near the centre, using the same halving as the channel list.
                programsListView.post(new Runnable() {
                    @Override
                    public void run() {
                        final int centerIndex = (programsListView.getLastVisiblePosition() - programsListView.getFirstVisiblePosition()) / 2;

                        programsListView.setItemChecked(finalShouldSelectPosition, true);
                        programsListView.setSelection(finalShouldSelectPosition - centerIndex);
                        programsListView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Returns the first program flagged online. If none is flagged, it returns the last program
     * whose start is before now, and 0 if there is none. getStartDate must declare ParseException
     * for the catch to compile; a parse failure is logged and leaves the result as it is.
     */
    private int findCurrentProgramPosition(List<ProgramEntity> entities) {
        int result = 0;

        boolean hasOnlineProgram = false;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).isOnline()) {
                hasOnlineProgram = true;
                result = i;
                break;
            }
        }
        if (!hasOnlineProgram) {
            try {
                Date currentDateTime = new Date();
                for (int i = 0; i < entities.size(); i++) {
                    Date startDate = entities.get(i).getStartDate();
                    if (startDate.before(currentDateTime)) {
                        result = i;
                    }
                }

            } catch (ParseException e) {
                Log.e(TAG, "unable to parse program time", e);
            }
        }
        return result;
    }

    // expected list is sorted in ascendant order

    private int quickFindCurrentProgramPosition(List<ProgramEntity> entities, long timeCurrentProgram) {

        // A value of -1 means the current time is used as the probe.
        if (timeCurrentProgram == -1){
            timeCurrentProgram = System.currentTimeMillis();
        }

        if (entities.isEmpty()){
            return 0;
        }

        boolean hasOnlineProgram = false;
        int result = 0;

        try {
            int leftIndex = 0;
            int rightIndex = entities.size() - 1;
            ProgramEntity lastProgram = entities.get(rightIndex);
            // The Timestamp round trip keeps the same millisecond value, so the probe date equals
            // timeCurrentProgram.
            long timeNow = new Timestamp(timeCurrentProgram).getTime();
            Date currentDateTime = new Date( timeNow );

            // A probe after the end of the last program selects the last program.
            if (lastProgram.getStopDate().before(currentDateTime)){
                return rightIndex;
            }

            // Binary search over [leftIndex, rightIndex]. A middle that ended before the probe
            // moves left up to it, and one that starts after the probe moves right down to it,
            // without a ±1 step. For example, with 08–09, 09–10, 10–11, 11–12 and a probe of
            // 10:00:01: mid 1 ended, so left becomes 1; mid 2 contains the probe, so the result is
            // 2.
            while (!hasOnlineProgram) {
                int middleIndex = leftIndex + (rightIndex - leftIndex)/2;
                ProgramEntity middleProgram = entities.get(middleIndex);
                // search range is exhausted: this is the last step, result stays unless the middle or right program matches
                if ((middleIndex == leftIndex) || (middleIndex == rightIndex) ) {
                    // Once the range is down to two neighbours or one, the loop stops after this
                    // pass. The result becomes the right program if it contains the probe, the
                    // middle if that matches below, and otherwise stays 0, for instance when the
                    // probe falls in a gap between programs.
                    if ((rightIndex - leftIndex) < 2) {
                        hasOnlineProgram = true;
                        ProgramEntity rightProgram = entities.get(rightIndex);
                        if (!rightProgram.getStopDate().before(currentDateTime)
                                && !rightProgram.getStartDate().after(currentDateTime)) {
                            result = rightIndex;
                        }
                    }
                }

                if (middleProgram.getStopDate().before(currentDateTime)) {
                    leftIndex = middleIndex;
                }else if (middleProgram.getStartDate().after(currentDateTime)){
                    rightIndex = middleIndex;
                }else {
                    hasOnlineProgram = true;
                    result = middleIndex;
                    break;
                }
            }

        } catch (ParseException e) {
            Log.e(TAG, "unable to parse program time", e);
        }
        return result;
    }

    /**
     * Shared by all three channel tabs; the tapped channel is turned into a TvProgram and goes
     * through the normal channel playback path.
     */
    private final AdapterView.OnItemClickListener mChannelItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ChannelVideoItemEntity item = (ChannelVideoItemEntity) adapterView
                    .getItemAtPosition(i);
            playChannelStream(EntitiesConverter.channelToTvProgram(item));
        }
    };

    /**
     * Order of steps: subscription check, then parental access (skipped when staying on the same
     * channel), then the details request by channel id, the merge, the ad response and playStream.
     * A null body or a failed request only logs, so playback stays on the previous item.
     */
    private void playChannelStream(final TvProgram currentProgram) {
        if (!mSubscriptionManager.passSubscriptionCheck(mContext, currentProgram)) {
            return;
        }
        ParentalAccessCallback parentalAccessCallback = new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                mDetailsService.getEntityDetails(currentProgram.getChannelId())
                        .enqueue(new Callback<MediaEntityDetails>() {
                            @Override
                            public void onResponse(Call<MediaEntityDetails> call,
                                                   Response<MediaEntityDetails> response) {
                                MediaEntityDetails details = response.body();
                                if (details != null) {
                                    currentProgram.mergeDetails(details);

                                    AdResponseLoader.INSTANCE.loadAdResponse(currentProgram, () -> playStream(currentProgram));
                                }
                            }

                            @Override
                            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                                Log.e(TAG, "failed to load details: " + t.getMessage());
                            }
                        });
            }
        };

        if (mPlayerModel.isOnTheSameChannel(currentProgram)) {
            parentalAccessCallback.accessIsProvided();
        } else {
            mParentalProtectManager.getAccessTo(currentProgram, mContext, parentalAccessCallback);
        }
    }

    /**
     * Used for own-channel programs: details are fetched by program id first, and the parental
     * check comes afterwards in playStreamAfterCheck, the reverse of the channel path.
     */
    private void playOwnChannelProgram(final TvProgram tvProgram){
        mDetailsService.getEntityDetails(tvProgram.getId())
                .enqueue(new Callback<MediaEntityDetails>() {
                    @Override
                    public void onResponse(Call<MediaEntityDetails> call,
                                           Response<MediaEntityDetails> response) {
                        MediaEntityDetails details = response.body();
                        if (details != null) {
                            tvProgram.mergeDetails(details);
                            AdResponseLoader.INSTANCE.loadAdResponse(tvProgram, () -> playStreamAfterCheck(tvProgram));
                        }
                    }

                    @Override
                    public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                        Log.e(TAG, "failed to load details: " + t.getMessage());
                    }
                });

    }

    /**
     * Chooses the path by kind: DVR programs load DVR details and take the channel name from the
     * current video before merging; live programs use the channel path; own-channel programs use
     * playOwnChannelProgram. Any other program is ignored.
     */
    private void playProgramStream(final TvProgram program) {
        if (program.isDvr()) {
            mDetailsService.getDvrDetails(program.getId())
                    .enqueue(new Callback<MediaEntityDetails>() {
                        @Override
                        public void onResponse(Call<MediaEntityDetails> call,
                                               Response<MediaEntityDetails> response) {
                            Log.d(TAG, "load program details success");
                            MediaEntityDetails details = response.body();
                            if (details != null) {
                                TvProgram currentVideo = mPlayerModel.getCurrentVideo();
                                program.setChannelName(currentVideo.getChannelName());
                                program.mergeDetails(details);
                                AdResponseLoader.INSTANCE.loadAdResponse(program, () -> playStream(program));
                            }
                        }

                        @Override
                        public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                            Log.e(TAG, "load program details error. error message: " + t.getMessage() + " url: " + call.request().url());
                        }
                    });
        } else if (program.isLive()) {
            playChannelStream(program);
        } else if (mPlayerModel.currentChannelIsOwn()){
            playOwnChannelProgram(program);
        }
    }

    /**
     * Staying on the same channel plays at once; a channel change asks ParentalProtectManager
     * first and plays only if access is granted.
     */
    private void playStreamAfterCheck(final TvProgram tvProgram){
        if (mPlayerModel.isOnTheSameChannel(tvProgram)) {
            playStream(tvProgram);
            return;
        }
        mParentalProtectManager.getAccessTo(tvProgram, mContext, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                playStream(tvProgram);
            }
        });
    }

    /**
     * Final step of every playback path: it updates the cast id and the model before the
     * controller switches, then closes the popup.
     */
    private void playStream(final TvProgram program){

        saveCastingVideoId(program);
        mPlayerModel.setCurrentVideo(program);
        mPlaybackController.switchTo(program, false);
        mPopUpController.hidePopup();

    }

    private void saveCastingVideoId(final TvProgram currentProgram) {

        Log.d(TAG, "saveCastingVideoId() called with: mContext = [" + mContext + "] OllTvApplication.CAST_CONTENT " + CastState.getInstance().getCastContent() + " currentProgram.getChannelId() " + currentProgram.getChannelId());
        // The cast id is always the channel id, even when the program is a DVR or catalog item.
        CastState.getInstance().setCastingId(currentProgram.getChannelId());

    }

    @Override
    public void onResume() {
        // Registration lets the bus deliver onPlayerStart and onScheduleClick only while the
        // presenter is resumed.
        if (!mBusRegistered) {
            Log.w(TAG, "mScheduleEventRunnable register");
            BusWrapper.INSTANCE.register(this);
            mBusRegistered = true;
        }
    }

    @Override
    public void onPause() {
        if (mBusRegistered) {
            Log.w(TAG, "mScheduleEventRunnable unregister");
            BusWrapper.INSTANCE.unregister(this);
            mBusRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate and clears mContext, so this must be the
        // last lifecycle call. Any pending schedule-click retry is removed as well.
        mStreamHasStarted = false;
        mContext.unregisterReceiver(mTimeChangeReceiver);
        mContext = null;
        mPopUpController.removePopUpListener(this);
        mHandler.removeCallbacks(mScheduleEventRunnable);
    }

    @Override
    public void onPopUpDisplayed(final PopUpType type) {
        switch (type) {
            case TvChannels:
                bindTvChannelsPopUp();
                break;
            case TvPrograms:
                bindTvProgramsPopUp();
                break;
        }
    }

    @Override
    public void onPopUpHidden() {
        mTvNavBarView.deactivateIcons();
        mPlayerModel.removeHistoryChangeCallback();
        cancelTvChannelsUpdate();
        cancelTvProgramsUpdate();
    }

    private void scheduleTvChannelsUpdate() {
        mHandler.postDelayed(channelsUpdateRunnable, CHANNELS_UPDATE_DELAY);
    }

    private void cancelTvChannelsUpdate() {
        mHandler.removeCallbacks(channelsUpdateRunnable);
    }

    private void scheduleTvProgramsUpdate() {
        mHandler.postDelayed(programsUpdateRunnable, PROGRAMS_UPDATE_DELAY);
    }

    private void cancelTvProgramsUpdate() {
        mHandler.removeCallbacks(programsUpdateRunnable);
    }

    /**
     * Reloads every channel and rebinds in update mode only if the channels list still exists;
     * errors are dropped silently.
     */
    private void updateChannelsList() {
        mPlayerModel.loadAllChannels(new DataListener<ItemsListEntity>() {
            @Override
            public void onDataLoaded(ItemsListEntity playlist) {

                ListView mChannelsListView = (ListView)mPopUpController.findPopupViewById(R.id.channels_list);
                if (mChannelsListView != null) {
                    bindChannelsLists(playlist, true);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void updateProgramsList() {
        // Set before the request and cleared in both callbacks, so ScheduleEventRunnable never
        // acts on a half-loaded schedule.
        mProgramsListUpdating = true;
        mPlayerModel.loadPrograms(new DataListener<List<ProgramEntity>>() {
            @Override
            public void onDataLoaded(List<ProgramEntity> mEntity) {
                StickyListHeadersListView mProgramsListView = (StickyListHeadersListView) mPopUpController.findPopupViewById(R.id.programs_list);
                // mPrograms is replaced even when the popup is gone, so later schedule clicks
                // resolve against the fresh list.
                mPrograms = mEntity;
                if (mProgramsListView != null) {
                    bindProgramsList(true);
                }
                mProgramsListUpdating = false;
            }

            @Override
            public void onError() {
                Log.e(TAG, "onError: updateProgramsList " );
                mProgramsListUpdating = false;
            }
        });
    }


    @Override
    public void onOrientationChange(boolean portrait, boolean adsScreen) {
        // The nav bar is shown only in portrait.
        mTvNavBarView.setRootVisible(portrait);
    }

    @Subscribe
    public void onPlayerStart(PLayerStartedFromInitButtonEvent event){
        updateProgramsList();
    }

    private BroadcastReceiver mTimeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only the open popup type gets a delayed refresh; ticks with any other popup are
            // ignored.
            switch (mPopUpController.getCurrentPopupType()) {
                case TvChannels:
                    scheduleTvChannelsUpdate();
                    break;
                case TvPrograms:
                    scheduleTvProgramsUpdate();
                    break;
            }
        }
    };

    private Runnable channelsUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateChannelsList();
        }
    };

    private Runnable programsUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgramsList();
        }
    };

    private final AdapterView.OnItemClickListener mProgramItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The adapter position is passed on unchanged as the index into mPrograms.
            processProgramsClick(i);
        }
    };

    @Subscribe
    public void onScheduleClick(ScheduleClickEvent event) {
        mReloadPrograms = true;
        mStreamHasStarted = event.getStreamHasStarted();
        mScheduleEventRunnable.setEvent(event);
        Log.w(TAG, "onScheduleClick: mScheduleEventRunnable init");
        mHandler.post(mScheduleEventRunnable);
    }

    /**
     * One instance for the whole presenter so that onDestroy can remove it with removeCallbacks.
     */
    ScheduleEventRunnable mScheduleEventRunnable = new ScheduleEventRunnable();

    private class ScheduleEventRunnable implements Runnable{

        private ScheduleClickEvent mEvent;

        public void setEvent(ScheduleClickEvent event) {
            this.mEvent = event;
        }

        /**
         * Each run does one of three things. After a new click it reloads programs and checks
         * again after the delay. While the model is not initialised or a load is running, it keeps
         * retrying every delay. Then it processes the click, by id when the id is nonzero and
         * otherwise by position. For example: click at 0 ms, reload; at 500 ms still loading,
         * retry; at 1000 ms done, the program is played.
         */
        @Override
        public void run() {
            if (mEvent == null) {
                Log.w(TAG, "mScheduleEventRunnable event is NULL: ");
                return;
            }
            if (mReloadPrograms) {
                Log.w(TAG, "mScheduleEventRunnable mReloadPrograms: ");
                updateProgramsList();
                mReloadPrograms = false;
                mHandler.postDelayed(this, PROGRAMS_UPDATE_DELAY);
            }else if (mPlayerModel.isModelInitialized() && !mProgramsListUpdating) {
                Log.w(TAG, "mScheduleEventRunnable: processProgramsClick ");
                if (mEvent.getId() != 0) {
                    processProgramsClick(String.valueOf(mEvent.getId()));
                } else {
                    processProgramsClick(mEvent.getPosition());
                }
            } else {
                Log.w(TAG, "mScheduleEventRunnable mPlayerModel.isModelInitialized(): " + mPlayerModel.isModelInitialized() + " mProgramsListUpdating " + mProgramsListUpdating);
                mHandler.postDelayed(this, PROGRAMS_UPDATE_DELAY);
            }
        }
    }

    /**
     * Copies the given channel's subscription and purchase info onto the current channel in the
     * channel map and onto every program in the model's items, so later subscription checks see
     * the new purchase state.
     */
    public void updateModelSubscription(ChannelVideoItemEntity channel) {

        ChannelVideoItemEntity current = mPlayerModel.getCurrentChannelFromMap();
        if (current != null) {
            current.copyPurchaseInfo(channel);
            current.setSubscription(channel.getSubscription());
        }

        List<TvProgram> items = mPlayerModel.getItems();
        if (items != null) {
            for (TvProgram tvProgram : items) {
                tvProgram.setSubscription(channel.getSubscription());
                tvProgram.copyPurchaseInfo(channel);
            }
        }
    }
}
