/*
 * Drives a football match card: it loads a match through the football repository, keeps it in a
 * FootballModel, pushes its fields to a FootballMatchView, and decides which tabs, play controls
 * and upsell pieces appear. Realtime events (goals, status, live-state and highlight changes)
 * arrive through the listener callbacks and are parked in a queue keyed by arrival time. A
 * repeating runnable applies each one only once it is older than the current time minus the view's
 * pause time, so events are held back by however far playback is paused. A second handler runs the
 * pre-kickoff countdown. Play clicks pass a subscription gate and then either start an external
 * player activity or post bus events for the in-app player. onCreate must run before onResume,
 * because it creates the handler the event loop uses and registers with the bus and realtime
 * service that onDestroy leaves again.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.AdResponseLoader;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener;
import ua.solletec.olltv.entities.DataResponse;
import ua.solletec.olltv.entities.DetailedDate;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.entities.football.FootballTeamsList;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.entities.football.status.FootballStatus;
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.FfwdClickEvent;
import ua.solletec.olltv.player.bus.events.HighlightClickEvent;
import ua.solletec.olltv.player.bus.events.PauseEvent;
import ua.solletec.olltv.player.bus.events.RestoreEvent;
import ua.solletec.olltv.player.bus.events.ResumeEvent;
import ua.solletec.olltv.player.bus.events.ShowHideBackToTranslationEvent;
import ua.solletec.olltv.player.bus.events.SwitchParallelMatch;
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.utils.MatchGroupTeamsFilter;
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle;
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.OrientationManager;
import ua.solletec.olltv.utils.PlayerUtils;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Presenter for FootballMatchView that also listens to realtime match events, receives lifecycle
 * calls forwarded by its host, and reacts to sensor orientation through the OrientationManager
 * created in onCreate.
 */
public class FootballMatchPresenter extends MvpBasePresenter<FootballMatchView>
        implements FootballMatchEventsListener, ActivityLifecycle,
        OrientationManager.OrientationListener {

    private static final String TAG = "FootballMatchPresenter";

    /**
     * Null until the first successful load, when initFootballModel creates it;
     * isTranslationNotStarted and setMatchMark treat a null model as not started or as no mark.
     */
    private FootballModel mFootballModel;
    private FavouritesService mFavouritesService;
    private FootballService mFootballService;
    /**
     * Favourite team ids from every favourites reply; ids are only added, never removed, and the
     * current match's home and away ids are looked up in it.
     */
    private Set<String> mFootballFavouritesTeams = new HashSet<>();
    /**
     * Offset handed to DateUtils.getTimeDiff by the countdown; it defaults to 0 and is set from
     * outside through setTimeDiff.
     */
    private long mTimeDiff;
    /**
     * Every Rx load this presenter subscribes (match, tournament table, round matches) is added
     * here, so onViewDestroyed can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PlayerLauncher mPlayerLauncher;
    /**
     * Created in onCreate and used only by onPlayButtonClick for the first subscription gate.
     */
    private SubscriptionManager mSubscriptionManager;
    /**
     * Whether the tournament-table tab is offered; it starts true and the tournament loaders
     * rewrite it before calling configureTabsFragments, so a path that does not set it keeps the
     * previous value.
     */
    private boolean tournamentTableEnabled = true;
    /**
     * Separate manager created lazily by initSubscriptionCheck and used by startPlayerLauncher,
     * loadHighlight and onBestListItemClick; onPlayButtonClick creates it before startPlayer runs,
     * so the check in startPlayerLauncher has an instance.
     */
    private SubscriptionManager manager;
    /**
     * Counts ticks of the zeroed countdown; its parity picks which of two colours the 00:00:00
     * timer is drawn in.
     */
    private int count = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter; it
     * runs the countdown and matchTimeChanger.
     */
    Handler timerHandler = new Handler();
    /**
     * Pre-kickoff countdown: each tick computes the time left to the match's web start, updates
     * the timer cells and reschedules itself, except in the branch where the match has gone live.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Returns without reposting, so a detached view ends the loop until startTimer posts
            // it again.
            if (getView() == null) {
                return;
            }
            try {
                // With no web start, diff stays 0 and date stays empty, so the zeroed branch below
                // is taken.
                long diff = 0;
                DetailedDate date = new DetailedDate();
                if (mFootballModel.getFootballMatch().getWebStart() != null) {
                    diff = DateUtils.getTimeDiff(mFootballModel.getFootballMatch().getWebStart(), mTimeDiff);
                    date = DateUtils.getElapsedTimeWithDiff(mFootballModel.getFootballMatch().getWebStart(), diff);
                }
                // Kickoff reached or no start time: show 00:00:00 and blink. Example: count 0
                // draws the halftime colour, count 1 the match-starts colour, and the 2000 ms
                // repost makes each colour hold for two seconds.
                if (diff <= 0) {
                    getView().setStartInHoursVisible(true);
                    getView().setTimerHours(ZERO);
                    getView().setTimerMinutes(ZERO);
                    getView().setTimerSeconds(ZERO);
                    if (count % 2 == 0) {
                        getView().setTimerColor(getView().getContext().getResources().getColor(R.color.progress_text_halftime_color));
                    } else {
                        getView().setTimerColor(getView().getContext().getResources().getColor(R.color.match_card_match_starts_tc));
                    }
                    timerHandler.postDelayed(this, COLOR_CHANGE_INTERVAL);
                    count++;
                } else {
                    // Time still remains but the match already reports live: switch the card to
                    // the match layout and hide both countdown blocks; nothing is reposted here,
                    // so the countdown stops.
                    if (mFootballModel.getFootballMatch().isTranslationLive()){
                        mFootballModel.getFootballMatch().setTranslationLive();
                        setMatchMark();
                        updateVisibilityForMatch();
                        getView().setStartInHoursVisible(false);
                        getView().setStartInDaysVisible(false);
                    } else {
                        // When the hours value of the elapsed time is 24 or more, a day count and
                        // the formatted start date replace the hh:mm:ss cells.
                        if (date.getHours() >= MAX_HOURS) {
                            getView().setStartInDaysVisible(true);
                            getView().setMatchCardDaysBeforeStart(
                                    StringUtils.getDaysForMatchCard(date.getDays(),
                                            getView().getContext().getResources()));
                            getView().setMatchCardMatchStartDate(
                                    DateUtils.convertDate(getView().getContext(),
                                            mFootballModel.getFootballMatch().getWebStart(),
                                            new Date(), false));
                            // The day view refreshes at the same 500 ms rate as the hour view.
                            timerHandler.postDelayed(this, ELAPSED_TIME_UPDATE_INTERVAL);
                        } else {
                            getView().setStartInHoursVisible(true);
                            // Each part is zero-padded by DateUtils.addZeroToTime to fill the
                            // two-digit timer cells.
                            getView().setTimerHours(DateUtils.addZeroToTime(date.getHours()));
                            getView().setTimerMinutes(DateUtils.addZeroToTime(date.getMinutes()));
                            getView().setTimerSeconds(DateUtils.addZeroToTime(date.getSeconds()));
                            timerHandler.postDelayed(this, ELAPSED_TIME_UPDATE_INTERVAL);
                        }
                    }
                }
            } catch (ParseException e) {
                Log.e(TAG, "run: Can't parse date", e);
            }
        }
    };
    /**
     * Tick period of eventApplier, the realtime event queue.
     */
    private static final long EVENT_UPDATE_INTERVAL = 1000;
    /**
     * Blink period of the zeroed countdown.
     */
    private static final long COLOR_CHANGE_INTERVAL = 2000;
    /**
     * Refresh period of the running countdown.
     */
    private static final long ELAPSED_TIME_UPDATE_INTERVAL = 500;
    /**
     * Repost period of matchTimeChanger.
     */
    private static final long MATCH_TIME_UPDATE_INTERVAL = 10000;
    /**
     * Hours threshold at which the countdown switches to a day view.
     */
    private static final long MAX_HOURS = 24;


    // Applies queued realtime events once they are older than the current time shifted back by the playback pause.
    private Runnable eventApplier = new Runnable() {
        @Override
        public void run() {
            // Removing entries while iterating a ConcurrentHashMap key view is allowed; its
            // iterator is weakly consistent, so an event added during a pass may wait for a later
            // tick.
            Set<Date> dates = eventQueue.keySet();
            Log.d(TAG, "events count = "+dates.size());
            for (Date date : dates) {
                // Example: with a pause time of 30000 ms, an event keyed at arrival time T is
                // applied on the first tick after the clock passes T plus 30 s; with no pause or
                // no view it goes on the first tick after T.
                if (date.before(currentTimeWithPauseTime())) {
                    Log.d(TAG, "event applied = "+eventQueue.get(date));
                    eventQueue.get(date).apply();
                    eventQueue.remove(date);
                }
            }
            // Reposts every second; onPause removes it and onResume starts it again after one
            // second.
            handler.postDelayed(this, EVENT_UPDATE_INTERVAL);
        }
    };

    /**
     * Current time moved back by the view's pause time; with no view the shift is 0.
     */
    private Date currentTimeWithPauseTime() {
        long pauseTime = getView() != null ? getView().getPauseTimeMillis() : 0;
        return new Date(System.currentTimeMillis() - pauseTime);
    }

    /**
     * Reposts itself every 10 s on timerHandler; startTimer starts it together with the countdown.
     */
    Runnable matchTimeChanger = new Runnable() {
        @Override
        public void run() {
            timerHandler.postDelayed(this, MATCH_TIME_UPDATE_INTERVAL);
        }
    };

    /**
     * Before kickoff only the timer block is made visible; timerRunnable fills it.
     */
    private void updateVisibilityForNotStartedTranslation() {
        if (getView() != null) {
            getView().updateTimerVisibilityMatch(View.VISIBLE);
        }
    }

    /**
     * Redraw after a state change: mark first, then either the countdown layout or the match
     * layout.
     */
    private void updateUiForNewMatch() {
        setMatchMark();
        if (isTranslationNotStarted()) {
            updateVisibilityForNotStartedTranslation();
        } else {
            updateVisibilityForMatch();
        }
    }

    /**
     * Copies both scores from the model's match into the view; does nothing without a view or a
     * model.
     */
    private void updateScore() {
        if (getView() != null && mFootballModel != null) {
            getView().setHomeTeamScore(mFootballModel.getFootballMatch().getHomeTeamScore());
            getView().setAwayTeamScore(mFootballModel.getFootballMatch().getAwayTeamScore());
        }
    }

    /**
     * Match layout: hide the countdown and, when highlights exist, use the first highlight's image
     * as poster and show the favourite mark; then refresh the progress bar and the play button.
     */
    private void updateVisibilityForMatch() {
        if (getView() == null) {
            return;
        }
        Log.d(TAG, "updateVisibilityForMatch() called with: ");
        getView().updateTimerVisibilityMatch(View.GONE);
        Log.d(TAG, "updateVisibilityForMatch: mFootballMatch.hasEvents() " + mFootballModel.getFootballMatch().hasEvents());
        if (mFootballModel.getFootballMatch().hasEvents()) {
            getView().loadPoster(mFootballModel.getFootballMatch().getEvents().get(0).getImgUrl());
            getView().setFavouriteVisible(mFootballModel.getFootballMatch().isFavourite());
        }
        getView().updateMatchProgressBarVisibility(mFootballModel.getFootballMatch());
        changePlayButtonVisibility();
    }

    /**
     * Set when startPlayer begins playback.
     */
    private Boolean mStreamHasStarted = false;
    /**
     * Set on in-app playback and passed to the view so it knows the play button was used.
     */
    private Boolean initButtonIsClicked = false;

    /**
     * Mark choice in order: no model or not started hides it, finished shows the best-match mark,
     * live shows the live mark, and any other state hides it.
     */
    private void setMatchMark() {
        if (getView() == null) {
            return;
        } else if (mFootballModel == null) {
            getView().hideMatchMark();
        } else if (mFootballModel.getFootballMatch().isTranslationNotStarted()) {
            getView().hideMatchMark();
        } else if (mFootballModel.getFootballMatch().isTranslationFinished()) {
            getView().setBestMatchMark();
            getView().showMatchMark();
        } else if (mFootballModel.getFootballMatch().isTranslationLive()) {
            getView().setLiveMatchMark();
            getView().showMatchMark();
        } else {
            getView().hideMatchMark();
        }
    }

    /**
     * Read from preferences in onCreate; true sends playback to the PlayerLauncher activities,
     * false to the in-app player through view calls and bus events.
     */
    private Boolean allowExternalPlayer = false;

    /**
     * Pending realtime events keyed by arrival time; a concurrent map lets callbacks add entries
     * while eventApplier iterates and removes them.
     */
    private ConcurrentHashMap<Date, PostDelayEventCallback> eventQueue = new ConcurrentHashMap<>();

    /**
     * Every listener callback below goes through here, so no realtime event touches the model
     * until eventApplier releases it.
     */
    private void addToQueue(PostDelayEventCallback runnable) {
        // The arrival time is the key.
        PostDelayEventCallback.enqueue(eventQueue, runnable);
    }

    /**
     * Queued; once released, the model decides whether the highlight changed the match, and only
     * then is the match layout redrawn on the UI thread, with the view checked again because it
     * may have gone meanwhile.
     */
    @Override
    public void onHighlightReceived(final FootballMatchHighlight event) {
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                Log.d(TAG, "onHighlightReceived() called with: event = [" + event + "]");
                if (mFootballModel != null && mFootballModel.processHighlightEvent(event)) {
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    updateVisibilityForMatch();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Once released and accepted by the model, the whole match is refetched by id through
     * loadMatchInfo, which also rebuilds the tabs, and the mark and layout are redrawn.
     */
    @Override
    public void onMatchLiveStatusChanged(final FootballMatchLiveStatus liveStatus) {
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                Log.d(TAG, "onMatchLiveStatusChanged() called with: liveStatus = [" + liveStatus + "]");
                if (mFootballModel != null && mFootballModel.processLiveStatusEvent(liveStatus)) {
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMatchInfo(mFootballModel.getFootballMatch().getId());
                                updateUiForNewMatch();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Once released and accepted, both the state-dependent layout and the score are redrawn on the
     * UI thread.
     */
    @Override
    public void onMatchStatusChanged(final FootballMatchStatus status) {
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                Log.d(TAG, "onMatchStatusChanged() called with: status = [" + status + "]");
                if (mFootballModel != null && mFootballModel.processMatchStatusEvent(status)) {
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUiForNewMatch();
                                updateScore();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Logged on arrival rather than on release; the score changes on screen only when
     * processGoalEvent reports a change.
     */
    @Override
    public void onGoal(final GoalInfo goalInfo) {
        Log.d(TAG, "onGoal() called with: goalInfo = [" + goalInfo + "]");
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                if (mFootballModel != null && mFootballModel.processGoalEvent(goalInfo)) {
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateScore();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Only logs, but still passes through the queue, so the log line appears at release time.
     */
    @Override
    public void onMessageReceived(final String eventType) {
        addToQueue(new PostDelayEventCallback() {
            @Override
            public void apply() {
                Log.d(TAG, "onMessageReceived() called with: eventType = [" + eventType + "]");
            }
        });
    }

    /**
     * Creates the Retrofit football service once and reuses it.
     */
    private void initFootballService() {
        if (mFootballService == null) {
            mFootballService = ServiceGenerator.createService(FootballService.class);
        }
    }

    /**
     * Text placed in each timer cell once kickoff is reached.
     */
    public static final String ZERO = "00";
    /**
     * Null until onCreate, so onResume needs onCreate first; onOrientationChange(int) checks it
     * before posting.
     */
    private Handler handler;

    /**
     * Live matches play their live id, any other state the first highlight's id. Example: a
     * finished match with no highlights throws NoStreamIdException, which loadMatchDetails and
     * loadMatchUrl turn into hiding the progress spinner.
     */
    private String getFootballIdForStream(FootballMatch match) throws NoStreamIdException {
        if (match.isTranslationLive()) {
            return match.getLiveId();
        } else {
            List<FootballMatchHighlight> events = match.getEvents();
            if (events.size() == 0) {
                throw new NoStreamIdException("No highlights detected");
            }
            return events.get(0).getId();
        }
    }

    /**
     * Pushes the whole match to the view. With reloadTabAdapter true it also picks a
     * tab-configuration path, and every path ends in configureTabsFragments, either directly or
     * after an async load.
     */
    protected void showMatchData(Boolean reloadTabAdapter) {
        FootballMatchView view = getView();
        if (view != null && mFootballModel != null && mFootballModel.getFootballMatch() != null) {
            view.loadPoster(mFootballModel.getFootballMatch().getTournamentPlayerImage());
            view.setFavouriteVisible(mFootballModel.getFootballMatch().isFavourite());
            changePlayButtonVisibility();
            // Before kickoff the countdown block is shown and both timers are started.
            if (isTranslationNotStarted()) {
                view.updateTimerVisibilityMatch(View.VISIBLE);
                startTimer();
            } else {
                updateVisibilityForMatch();
            }
            // Tab paths: feature off builds tabs at once; cup loads round matches; league loads
            // the sub-tournament group; friendlies get no table; anything else tries the table
            // with round matches as fallback.
            if (reloadTabAdapter) {
                FootballMatch match = mFootballModel.getFootballMatch();
                if (AppFactory.getFeatureManager().isNeedToShowLineupsAndTournamentTable()) {
                    if(match.isCupTournamentMatch()) {
                        getCupTournamentDetails(match);
                    } else if (match.isLeagueTournamentMatch()) {
                        tournamentTableEnabled = true;
                        getLeagueTournamentDetails(match);
                    } else {
                        if (match.isFriendliesTournamentMatch()){
                            tournamentTableEnabled = false;
                            configureTabsFragments();
                        } else {
                            loadTournamentTable(match);
                        }
                    }
                } else {
                    configureTabsFragments();
                }
            }
            // One call hands the view both teams with scores and logos, the match time (empty on
            // parse failure), the formatted start hours and minutes, first-leg scores and
            // penalties.
            view.showMainData(
                    mFootballModel.getFootballMatch().getAwayTeam(),
                    mFootballModel.getFootballMatch().getAwayTeamScore(),
                    mFootballModel.getFootballMatch().getHomeTeam(),
                    mFootballModel.getFootballMatch().getHomeTeamScore(),
                    mFootballModel.getFootballMatch().getAwayTeamLogo(),
                    mFootballModel.getFootballMatch().getHomeTeamLogo(),
                    getMatchTime(),
                    mFootballModel.getFootballMatch().isTranslationNotStarted(),
                    mFootballModel.getFootballMatch().getFormattedWebStartHours(),
                    mFootballModel.getFootballMatch().getFormattedWebStartMinutes(),
                    mFootballModel.getFootballMatch().getFirstMatchAwayTeamScore(),
                    mFootballModel.getFootballMatch().getFirstMatchHomeTeamScore(),
                    mFootballModel.getFootballMatch().getAwayTeamPenalties(),
                    mFootballModel.getFootballMatch().getHomeTeamPenalties());
            setTitle();
            view.setTournamentName(mFootballModel.getFootballMatch().getTournamentName());
            view.loadMatchProgressBar(mFootballModel.getFootballMatch());
            // Paid matches show an upsell for their subscription, plus a phone hint when the
            // feature manager has tariff info and allows contacts in upsells.
            if (!mFootballModel.getFootballMatch().isFree()) {
                view.showUpsellLayout(mFootballModel.getFootballMatch().getSubscription());
                if (AppFactory.getFeatureManager().hasTariffsInfo() && AppFactory.getFeatureManager().needToShowContacstInUpsells()) {
                    view.setPhoneMessage(R.string.upsell_phone_string);
                }
            }
            setMatchMark();
            // UEFA stream icons appear only when the feature manager asks for them.
            if(AppFactory.getFeatureManager().isNeedToShowUEFAStreamIcons()) {
                view.setupUEFAStreamIcons(mFootballModel.getFootballMatch());
            }
        }
    }

    /**
     * Uses the sub-tournament when its id is non-empty, else the tournament. A non-empty table
     * enables the table tab and, for a sub-tournament, tags the match with its group; an empty
     * table or an error falls through to loadTournamentRound.
     */
    private void loadTournamentTable(FootballMatch footballMatch) {
        String tournamentIdToLoadTable;
        boolean isSubTournament;

        if (footballMatch.getSubtournamentId() != null && !footballMatch.getSubtournamentId().isEmpty()) {
            tournamentIdToLoadTable = footballMatch.getSubtournamentId();
            isSubTournament = true;
        } else {
            tournamentIdToLoadTable = footballMatch.getTournamentId();
            isSubTournament = false;
        }

        disposables.add(OllTvApplication.footballRepository.getTournamentTable(tournamentIdToLoadTable, "", true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<TournamentTableItem>>() {
                    @Override
                    public void accept(DataResponse<TournamentTableItem> response) throws Exception {
                        List<TournamentTableItem> responseList = response.getData();
                        if (!responseList.isEmpty()) {
                            if (isSubTournament) {
                                footballMatch.setTournamentGroupName(new MatchGroupTeamsFilter().getMatchTournamentGroup(responseList, footballMatch));
                            }
                            tournamentTableEnabled = true;
                            configureTabsFragments();
                        } else
                            loadTournamentRound(footballMatch);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadTournamentRound(footballMatch);
                    }
                }));
    }

    /**
     * Fallback: the table tab is enabled only when the round has at least one match, and an error
     * disables it. Here only a null sub-tournament id falls back to the tournament id; an empty
     * one is used as is.
     */
    private void loadTournamentRound(FootballMatch footballMatch) {
        String tournamentIdToLoadTable = footballMatch.getSubtournamentId() != null ? footballMatch.getSubtournamentId() : footballMatch.getTournamentId();
        disposables.add(OllTvApplication.footballRepository.getTournamentRoundMatches(tournamentIdToLoadTable, footballMatch.getRoundId(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FootballMatchesList>() {
                    @Override
                    public void accept(FootballMatchesList matchesList) throws Exception {
                        List<FootballMatch> responseList = matchesList.getMatchesList();
                        tournamentTableEnabled = responseList != null && !responseList.isEmpty();
                        configureTabsFragments();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        tournamentTableEnabled = false;
                        configureTabsFragments();
                    }
                }));
    }

    /**
     * Cup matches: drops this match from its round list and enables the table only if other
     * matches remain. Example: a round of three leaves two, so the tab is enabled; a round holding
     * only this match leaves none, so it is disabled. On error the previous flag is kept.
     */
    private void getCupTournamentDetails(FootballMatch match) {
        final String tournamentIdToLoadTable = match.getSubtournamentId() != null ? match.getSubtournamentId() : match.getTournamentId();
        disposables.add(OllTvApplication.footballRepository.getTournamentRoundMatches(tournamentIdToLoadTable, match.getRoundId(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FootballMatchesList>() {
                    @Override
                    public void accept(FootballMatchesList matchesList) throws Exception {

                        // Matches are compared by id, so the entry for this match is found in the
                        // freshly loaded list.
                        Iterator<FootballMatch> iterator = matchesList.getMatchesList().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getId().equals(match.getId())) {
                                iterator.remove();
                            }
                        }

                        if (matchesList.getMatchesList().isEmpty()) {
                            tournamentTableEnabled = false;
                        } else {
                            tournamentTableEnabled = true;
                        }
                        configureTabsFragments();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        configureTabsFragments();
                    }
                }));
    }


    /**
     * League matches with a sub-tournament get their group name from that table before the tabs
     * are built; without one, or on error, tabs are built at once with the flag the caller set.
     */
    private void getLeagueTournamentDetails(FootballMatch match) {
        if (match.getSubtournamentId() != null) {
            disposables.add(OllTvApplication.footballRepository.getTournamentTable(match.getSubtournamentId(), "", true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DataResponse<TournamentTableItem>>() {
                        @Override
                        public void accept(DataResponse<TournamentTableItem> response) throws Exception {
                            match.setTournamentGroupName(new MatchGroupTeamsFilter().getMatchTournamentGroup(response.getData(), match));
                            configureTabsFragments();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            configureTabsFragments();
                        }
                    }));
        } else {
            configureTabsFragments();
        }
    }

    /**
     * The third argument is true when the lineups and tournament table feature is off.
     */
    private void configureTabsFragments() {
        FootballMatchView view = getView();
        if (view != null) {
            view.configureFragments(mFootballModel.getFootballMatch(), tournamentTableEnabled, !AppFactory.getFeatureManager().isNeedToShowLineupsAndTournamentTable());
        }
    }

    /**
     * Free live matches always get the button. Otherwise it shows once started and either not
     * finished or finished with highlights. Example: finished with no highlights hides it, and so
     * does not started.
     */
    private void changePlayButtonVisibility() {
        if (getView() == null) {
            return;
        }
        if (mFootballModel.getFootballMatch().isFree() && mFootballModel.getFootballMatch().isTranslationLive()) {
            getView().setPlayButtonVisible(true);
            return;
        }
        if (!isTranslationNotStarted() && (!mFootballModel.getFootballMatch().isTranslationFinished()
                || mFootballModel.getFootballMatch().hasEvents())) {
            getView().setPlayButtonVisible(true);
        } else {
            getView().setPlayButtonVisible(false);
        }
    }

    private void setTitle() {
        if (getView() != null) {
            getView().setTitle(mFootballModel.getMatchName());
        }
    }

    /**
     * Returns an empty string with no view or when the model's time cannot be parsed.
     */
    protected String getMatchTime() {
        if (getView() == null) {
            return "";
        }
        String matchTime = "";
        try {
            matchTime = mFootballModel.getMatchTime(getView().getContext());
        } catch (ParseException e) {
            Log.e(TAG, "showMatchData: ", e);
        }
        return matchTime;
    }

    /**
     * Posts both runnables at once; each then reschedules itself.
     */
    private void startTimer() {
        timerHandler.post(timerRunnable);
        timerHandler.post(matchTimeChanger);
    }

    private void initFootballModel() {
        if (mFootballModel == null) {
            mFootballModel = new FootballModel();
        }
    }

    public String getTournamentPlayerImage() {
        return mFootballModel.getFootballMatch().getTournamentPlayerImage();
    }

    /**
     * A missing model or match counts as not started, so callers fall back to the countdown
     * layout.
     */
    public boolean isTranslationNotStarted() {
        if (mFootballModel != null && mFootballModel.getFootballMatch() != null) {
            return mFootballModel.getFootballMatch().isTranslationNotStarted();
        }
        return true;
    }

    public void setTimeDiff(long timeDiff) {
        this.mTimeDiff = timeDiff;
    }

    public long getTimeDiff() {
        return this.mTimeDiff;
    }

    /**
     * Ignored before kickoff and for finished matches without highlights. Then the subscription
     * gate must pass, unless needToCheckSubscription skips it, and an empty media URL shows a
     * playback error instead of starting.
     */
    public void onPlayButtonClick() {
        if (getView() == null) {
            return;
        }
        if (mFootballModel != null && mFootballModel.getFootballMatch() != null) {
            if (mFootballModel.getFootballMatch().isTranslationNotStarted() || (mFootballModel.getFootballMatch().isTranslationFinished()
                    && !mFootballModel.getFootballMatch().hasEvents())) {
                return;
            }
            initPlayLauncher();
            initSubscriptionCheck();
            boolean areRightsPurchased = needToCheckSubscription()
                    ? mSubscriptionManager != null && mSubscriptionManager.passSubscriptionCheck(getView().getContext(), mFootballModel.getFootballMatch())
                    : true;
            if (areRightsPurchased) {
                if (StringUtils.nullOrEmpty(mFootballModel.getFootballMatch().getMediaUrlString())) {
                    PlayerUtils.showPlaybackErrorNotification(getView().getContext());
                } else {
                    startPlayer();
                }
            }
        }
    }

    /**
     * A check is needed for live or missing matches and by default; it is skipped before kickoff,
     * and for finished matches when highlights are free.
     */
    private boolean needToCheckSubscription() {
        if (mFootballModel == null || mFootballModel.getFootballMatch() == null || mFootballModel.getFootballMatch().isTranslationLive()) {
            return true;
        }
        if (mFootballModel.getFootballMatch().isTranslationNotStarted()){
            return false;
        }
        if (mFootballModel.getFootballMatch().isTranslationFinished() && AppFactory.getFeatureManager().footballHighlightsAreFree()) {
            return false;
        }
        return true;
    }

    /**
     * External mode hands off to startPlayerLauncher; in-app mode fires the view's play event and
     * removes the stub. Both paths mark the view as playing and hand rotation back to the user
     * setting.
     */
    private void startPlayer() {
        if (getView() == null) {
            return;
        }
        mStreamHasStarted = true;
        if (allowExternalPlayer) {
            startPlayerLauncher();
        } else {
            getView().triggerPlayEvent();
            getView().removeStub();
            initButtonIsClicked = true;
            getView().initPlayButtonIsClicked(initButtonIsClicked);
        }
        getView().setPlaybackIsStarted(true);
        getView().setOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Checks again with manager; finished matches with highlights play a highlight, every other
     * case launches the match player activity.
     */
    private void startPlayerLauncher() {
        if (getView() == null) {
            return;
        }
        if (needToCheckSubscription()) {
            if (!manager.passSubscriptionCheck(getView().getContext(), mFootballModel.getFootballMatch())) {
                return;
            }
        }

        if (mFootballModel.getFootballMatch().isTranslationFinished() && mFootballModel.getFootballMatch().hasEvents()) {
            // The highlight id comes from the model's getHighlightId.
            loadHighlight(mFootballModel.getFootballMatch().getHighlightId());
        } else {
            mPlayerLauncher.startPlayerActivityForFootball(getView().getContext(), mFootballModel.getFootballMatch());
        }
    }

    /**
     * Needs highlights; free highlights skip the check. External mode launches the recorded player
     * with the highlight wrapped as a match, in-app mode posts HighlightClickEvent on the bus.
     */
    private void loadHighlight(String highlightId) {
        if (getView() == null) {
            return;
        }
        if (!mFootballModel.getFootballMatch().hasEvents()) {
            return;
        }

        boolean hasSubscription = AppFactory.getFeatureManager().footballHighlightsAreFree()
                ? true
                : manager.passSubscriptionCheck(getView().getContext(), mFootballModel.getFootballMatch());

        if (!hasSubscription) {
            return;
        }
        initPlayLauncher();
        if (allowExternalPlayer) {
            mPlayerLauncher.startPlayerActivityForRecordedFootball(getView().getContext(), mFootballModel.getHighLightAsMatch(highlightId));
        } else {
            BusWrapper.INSTANCE.post(new HighlightClickEvent(highlightId));
        }

    }

    private void initPlayLauncher() {
        if (mPlayerLauncher == null) {
            mPlayerLauncher = new PlayerLauncher();
        }
    }


    private void initSubscriptionCheck() {
        if (manager == null) {
            manager = new SubscriptionManager();
        }
    }


    /**
     * Checks the subscription for the chosen highlight; loadHighlight runs the same check again
     * before playing it.
     */
    public void onBestListItemClick(String highlightId) {
        if (getView() == null) {
            return;
        }
        initSubscriptionCheck();
        boolean hasSubscription = AppFactory.getFeatureManager().footballHighlightsAreFree()
                ? true
                : manager.passSubscriptionCheck(getView().getContext(), mFootballModel.getFootballMatch());
        if (hasSubscription) {
            loadHighlight(highlightId);
        }
    }

    /**
     * Only with tariff info and an attached view; the solution manager handles the upsell for the
     * match's subscription.
     */
    public void onUpsellClickClick() {
        if (AppFactory.getFeatureManager().hasTariffsInfo() && getView() != null) {
            AppFactory.getSolutionManager().onUpsellBunnerClicked(getView().getContext(), mFootballModel.getFootballMatch().getSubscription());
        }
    }

    /**
     * Puts the content type and the match into the bundle under fixed keys, then lets the view
     * load the video content from it.
     */
    public void startFootballContentFragment(Bundle bundle, ContentType contentType) {
        bundle.putSerializable("key.content.type", contentType);
        bundle.putSerializable("key.media.entity", mFootballModel.getFootballMatch());
        if (getView() != null) {
            getView().loadVideoDataFromBundle(bundle);
        }
    }

    /**
     * Must run before onResume: creates the handler for the event loop, starts the orientation
     * sensor, registers on the bus for the Subscribe methods and with the realtime service.
     */
    @Override
    public void onCreate(Context context, Bundle savedState) {
        Log.d(TAG, "onCreate");
        orientationManager = new OrientationManager(context, SensorManager.SENSOR_DELAY_NORMAL, this);
        orientationManager.enable();
        BusWrapper.INSTANCE.register(this);
        // This preference file and key decide allowExternalPlayer; a missing key means in-app
        // playback.
        SharedPreferences mTvPreferences = context.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        allowExternalPlayer = mTvPreferences.getBoolean("prefs.allow.external.player", false);
        mSubscriptionManager = new SubscriptionManager();
        mPlayerLauncher = new PlayerLauncher();
        handler = new Handler();
        OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this);
    }

    public void onStart() {

    }

    /**
     * Starts the event loop one second after resume.
     */
    @Override
    public void onResume() {
        handler.postDelayed(eventApplier, EVENT_UPDATE_INTERVAL);
    }

    /**
     * Stops the loop; queued events stay in the map and are applied after the next resume.
     */
    @Override
    public void onPause() {
        handler.removeCallbacks(eventApplier);
    }

    @Override
    public void onStop() {

    }

    /**
     * Undoes the registrations from onCreate and stops the sensor; pending Rx loads are cleared
     * separately in onViewDestroyed.
     */
    @Override
    public void onDestroy() {
        OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this);
        BusWrapper.INSTANCE.unregister(this);
        if (orientationManager != null) orientationManager.disable();
    }

    /**
     * clear disposes every pending load but keeps the container usable, so later loads can still
     * be added.
     */
    public void onViewDestroyed() {
        disposables.clear();
    }

    private OrientationManager orientationManager;

    /**
     * Ignored while rotation is locked; the four sensor orientations fold into portrait or
     * landscape, and any other value does nothing.
     */
    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation screenOrientation) {
        if (isOrientationLockedByUser()) {
            return;
        }
        if (screenOrientation == OrientationManager.ScreenOrientation.PORTRAIT
                || screenOrientation == OrientationManager.ScreenOrientation.REVERSED_PORTRAIT) {
            onOrientationChange(Configuration.ORIENTATION_PORTRAIT);
        } else if (screenOrientation == OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE
                || screenOrientation == OrientationManager.ScreenOrientation.LANDSCAPE) {
            onOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * Whatever the orientation, after sensorUnlockDelay (500 ms) the requested orientation is
     * reset to SCREEN_ORIENTATION_USER if a view is still attached.
     */
    public void onOrientationChange(int orientation) {
        Log.d(TAG, "onOrientationChange orientation $orientation ignoreFirstLandscapeOrientation $ignoreFirstLandscapeOrientation playingStream $playingStream allowExternalPlayer $allowExternalPlayer ");

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().setOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }
            }, sensorUnlockDelay);
        }
    }

    // Treated as locked unless the system auto-rotation setting is on.
    private Boolean isOrientationLockedByUser() {
        boolean autoRotate = true;
        if (getView() != null && getView().getContext() != null) {
            // ACCELEROMETER_ROTATION reads 1 when auto-rotate is on; a missing setting reads as 0
            // and so counts as locked.
            autoRotate = Settings.System.getInt(getView().getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
        }
        return autoRotate;
    }

    /**
     * Full load: shows progress, fetches the match and shows it with a tab reload; started matches
     * then load stream details, which hide progress later, while pre-match cards hide it at once.
     * Favourite teams are then fetched to decide the favourite icon.
     */
    public void loadMatchInfo(String matchId) {
        initFootballService();
        setProgressVisible(true);
        if (getView() != null) {
            getView().updateFavIconVisibility();
        }
        disposables.add(createMatchSingle(matchId)
                .subscribe(new Consumer<FootballMatch>() {
                    @Override
                    public void accept(FootballMatch footballMatch) throws Exception {
                        initFootballModel();
                        mFootballModel.setFootballMatch(footballMatch);
                        showMatchData(true);
                        if (!isTranslationNotStarted()) {
                            loadMatchDetails();
                        } else {
                            setProgressVisible(false);
                        }
                        mFavouritesService = ServiceGenerator.createService(FavouritesService.class);
                        mFavouritesService.getFavoriteTeams().enqueue(new Callback<FootballTeamsList>() {
                            @Override
                            public void onResponse(Call<FootballTeamsList> call, Response<FootballTeamsList> response) {
                                FootballTeamsList list = response.body();
                                if (list == null) {
                                    return;
                                }
                                Log.d(TAG, "fav teams = " + list.getTeamIds());
                                mFootballFavouritesTeams.addAll(list.getTeamIds());
                                // Either team's id in the accumulated set marks the match as
                                // having a favourite team.
                                boolean oneOfTeamsInFav =
                                        mFootballFavouritesTeams.contains(mFootballModel.getFootballMatch().getAwayTeamId()) ||
                                                mFootballFavouritesTeams.contains(mFootballModel.getFootballMatch().getHomeTeamId());
                                mFootballModel.getFootballMatch().setOneOfTeamsInFav(oneOfTeamsInFav);
                                if (getView() != null) {
                                    if (mFootballModel.getFootballMatch().isFavourite() || mFootballModel.getFootballMatch().isOneOfTeamsInFav()) {
                                        getView().setFavouriteVisible(true);
                                    } else {
                                        getView().setFavouriteVisible(false);
                                    }

                                    // For started matches progress is also hidden here, once the
                                    // favourites reply arrives.
                                    if (!isTranslationNotStarted()) {
                                        getView().setProgressVisible(false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<FootballTeamsList> call, Throwable t) {
                                Log.e(TAG, "Could not load favourites teams = " + t);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "failure: ", throwable);
                        setProgressVisible(false);
                    }
                })
        );
    }


    /**
     * Shared by loadMatchInfo and onSubscriptionStateChanged: the request runs on the io scheduler
     * and results arrive on the Android main thread.
     */
    private Single<FootballMatch> createMatchSingle(String matchId) {
        return OllTvApplication.footballRepository
                .getMatch(matchId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches details for the stream id, merges them into the match, loads ads, then opens the
     * content fragment with the live or recorded type and hides progress.
     */
    private void loadMatchDetails() {
        DetailsService detailsService = ServiceGenerator.createService(DetailsService.class);
        String id;
        try {
            id = getFootballIdForStream(mFootballModel.getFootballMatch());
        } catch (NoStreamIdException e) {
            Log.e(TAG, "No ID detected for football match " + mFootballModel.getFootballMatch());
            setProgressVisible(false);
            return;
        }
        // Captured before the request and written back after mergeDetails and the ad load, so the
        // match keeps the favourite flag it had before the merge.
        final boolean favourite = mFootballModel.getFootballMatch().isFavourite();
        detailsService.getEntityDetails(id).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                MediaEntityDetails entityDetails = response.body();
                mFootballModel.getFootballMatch().mergeDetails(entityDetails);
                AdResponseLoader.INSTANCE.loadAdResponse(mFootballModel.getFootballMatch(), new Runnable() {
                    @Override
                    public void run() {
                        mFootballModel.getFootballMatch().setIsFavourite(favourite);
                        ContentType type = getContentType();
                        startFootballContentFragment(new Bundle(), type);
                        setProgressVisible(false);
                        if (getView() != null) {
                            getView().updateFavIconVisibility();
                        }
                    }
                });
            }
            

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "failure: ", t);
                setProgressVisible(false);
            }
        });
    }

    private void setProgressVisible(boolean visible) {
        FootballMatchView view = getView();
        if (view != null) {
            view.setProgressVisible(visible);
        }
    }

    /**
     * Live maps to FootballLive; every other state, including not started, maps to
     * FootballRecorded.
     */
    public ContentType getContentType() {
        return mFootballModel.getFootballMatch().isTranslationLive()
                ? ContentType.FootballLive
                : ContentType.FootballRecorded;
    }

    /**
     * Null before the first load.
     */
    public FootballMatch getEntity() {
        return mFootballModel != null ? mFootballModel.getFootballMatch() : null;
    }

    /**
     * Only live matches post the fast-forward event.
     */
    public void onBackToTranslationClick() {
        if (mFootballModel.getFootballMatch().isTranslationLive()) {
            BusWrapper.INSTANCE.post(new FfwdClickEvent(mFootballModel.getFootballMatch()));
        }
    }

    /**
     * Live matches only: the back-to-live button shows when the event asks for it and the match is
     * free; a show event also resets the progress bar to LIVE.
     */
    @Subscribe
    public void onShowHideBackToTranslation(ShowHideBackToTranslationEvent event){
        if (getView() != null && mFootballModel.getFootballMatch().isTranslationLive()) {
            if (event.isShow() && mFootballModel.getFootballMatch().isFree()) {
                getView().showBackToTranslationButton(true);
            } else {
                getView().showBackToTranslationButton(false);
            }

            if (event.isShow()) {
                getView().pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState.LIVE);
            }
        }
    }

    @Subscribe
    public void onPauseProgressBar(PauseEvent event){
        if (getView() != null && mFootballModel.getFootballMatch().isTranslationLive())
            getView().pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState.ON_PAUSE);
    }

    @Subscribe
    public void onResumeProgressBar(ResumeEvent event){
        if (getView() != null && mFootballModel.getFootballMatch().isTranslationLive())
            getView().pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState.RESUMED_FROM_PAUSE);
    }

    @Subscribe
    public void onRestoreProgressBar(RestoreEvent event){
        if (getView() != null && mFootballModel.getFootballMatch().isTranslationLive())
            getView().pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState.LIVE);
    }

    /**
     * Switches to another match in place: redraws without reloading the tabs and hides the
     * toolbar.
     */
    @Subscribe
    public void onParallelMatchSwitched(SwitchParallelMatch event) {
        mFootballModel.setFootballMatch(event.getMatch());
        showMatchData(false);
        if (getView() != null) {
            getView().hideToolbar();
        }
    }

    /**
     * Delay in milliseconds before orientation is handed back to the user setting.
     */
    private long sensorUnlockDelay = 500;

    /**
     * After a subscription change, refetches the match and copies only the paid flag and the
     * subscription into the current match, keeping everything else, then refreshes the media URL.
     */
    @Subscribe
    public void onSubscriptionStateChanged(SubscriptionStateChangeEvent event) {
        setProgressVisible(true);
        String matchId = mFootballModel.getFootballMatch().getId();
        if (StringUtils.nullOrEmpty(matchId)) {
            return;
        }
        OllTvApplication.footballRepository.getMatch(matchId, true);
        disposables.add(createMatchSingle(matchId)
                .subscribe(new Consumer<FootballMatch>() {
                    @Override
                    public void accept(FootballMatch footballMatch) throws Exception {
                        // A null match only hides progress.
                        if (footballMatch == null) {
                            setProgressVisible(false);
                            return;
                        }
                        mFootballModel.getFootballMatch().setSubscriptionPaid(footballMatch.isSubscriptionPaid());
                        mFootballModel.getFootballMatch().setSubscription(footballMatch.getSubscription());
                        loadMatchUrl();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "failure: ", throwable);
                        setProgressVisible(false);
                    }
                }));
    }

    /**
     * Refetches stream details only for the media URL and hands the updated model to the view; a
     * null body or a failure just hides progress.
     */
    private void loadMatchUrl() {
        DetailsService detailsService = ServiceGenerator.createService(DetailsService.class);
        String id;
        try {
            id = getFootballIdForStream(mFootballModel.getFootballMatch());
        } catch (NoStreamIdException e) {
            Log.e(TAG, "No ID detected for football match " + mFootballModel.getFootballMatch());
            setProgressVisible(false);
            return;
        }
        detailsService.getEntityDetails(id).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                MediaEntityDetails entityDetails = response.body();
                if (entityDetails == null) {
                    setProgressVisible(false);
                    return;
                }
                mFootballModel.getFootballMatch().setMediaUrlString(entityDetails.getMediaUrl());
                if (getView() != null) {
                    getView().onFootballPurchase(mFootballModel);
                }
                setProgressVisible(false);
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "failure: ", t);
                setProgressVisible(false);
            }
        });
    }

    /**
     * Builds a second-half status event for the current match and feeds it to onMatchStatusChanged
     * after the given milliseconds, so it passes through the same delayed queue as realtime
     * events.
     */
    private void debugChangeMatchStatus(int time, String webStart) {
        final FootballMatchStatus footballMatchStatus = new FootballMatchStatus();
        footballMatchStatus.setMatchId(mFootballModel.getFootballMatch().getId());
        footballMatchStatus.setStatus(FootballStatus.SecondHalf.id());
        footballMatchStatus.setStartedAt(webStart);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onMatchStatusChanged(footballMatchStatus);
            }
        }, time);
    }

    /**
     * Builds a home-team goal with the given home score, keeping the away score, and feeds it to
     * onGoal after the given milliseconds.
     */
    private void debugChangeGoal(int time, String score) {
        final GoalInfo goalInfo = new GoalInfo();
        goalInfo.setMatchId(mFootballModel.getFootballMatch().getId());
        goalInfo.setAwayTeamId(mFootballModel.getFootballMatch().getAwayTeamId());
        goalInfo.setAwayTeamScore(mFootballModel.getFootballMatch().getAwayTeamScore());
        goalInfo.setHomeTeamId(mFootballModel.getFootballMatch().getHomeTeamId());
        goalInfo.setHomeTeamScore(score);
        goalInfo.setScoredTeamId(mFootballModel.getFootballMatch().getHomeTeamId());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onGoal(goalInfo);
            }
        }, time);
    }

    /**
     * Builds a live-status event set to enabled and feeds it to onMatchLiveStatusChanged after 5
     * s.
     */
    private void debugChangeLive() {
        final FootballMatchLiveStatus footballMatchLiveStatus = new FootballMatchLiveStatus();
        footballMatchLiveStatus.setMatchId(mFootballModel.getFootballMatch().getId());
        footballMatchLiveStatus.setLiveStatus("enabled");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onMatchLiveStatusChanged(footballMatchLiveStatus);
            }
        }, 5000);
    }


}
