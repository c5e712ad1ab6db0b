/*
 * Shows one football match as a card with a poster, teams, scores, a countdown before kickoff, a
 * state mark, a play button and subclass-provided tabs. The match id from the arguments is fetched
 * on an io thread and delivered on the main thread to rxFootballMatchConsumer. That consumer
 * stores the match in mFootballMatch and runs loadMatchData, which fills the views, starts either
 * the countdown or the live-time refresh, and picks a tournament lookup that ends in
 * loadTabsFragments. Realtime-service callbacks change that same mFootballMatch and redraw on the
 * UI thread. onDestroyView clears the subscriptions, both handler callbacks and the realtime
 * listener.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.adapters.football.FootballMatchBestAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.football.footballcard.FootballMatchPagerAdapter;
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.utils.MatchGroupTeamsFilter;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.FootballUtils;
import ua.solletec.olltv.utils.LanguageController;

/**
 * Abstract base for the match card: subclasses supply the tabs (loadTabsFragments), the highlights
 * area (configureHighlightsFragment) and the HD mark (setHdMark), and may read
 * tournamentTableEnabled when building the tabs.
 */
@Deprecated
public abstract class FootballMatchCardFragment extends CommonFragment implements FootballMatchEventsListener {

    /**
     * Argument keys read in onViewCreated: the id of the match to load, a small poster URL copied
     * onto every loaded match, and a flag stored in cameFromHomeScreen.
     */
    public static final String FOOTBALL_MATCH_ID = "FootballMatchCardFragment.FOOTBALL_MENU";
    public static final String FOOTBALL_MATCH_SMALL_POSTER = "FootballMatchCardFragment.FOOTBALL_MATCH_SMALL_POSTER";
    public static final String FOOTBALL_MATCH_CAME_FROM_HOME = "FootballMatchCardFragment.FOOTBALL_MATCH_CAME_FROM_HOME";

    private static final String TAG = "FootballMatchCardFragme";
    /**
     * Kept as a long so the divisors in both countdown calculations are computed in long
     * arithmetic.
     */
    private static final long HOURS_IN_DAY = 24;

    @BindView(R.id.upsell_layout)
    protected RelativeLayout mUpsellLayout;
    @BindView(R.id.root_view)
    protected ConstraintLayout mRootView;
    @BindView(R.id.poster)
    protected ImageView mPoster;
    @BindView(R.id.iv_no_commentator)
    protected ImageView ivNoCommentator;
    @BindView(R.id.iv_sd_quality)
    protected ImageView ivSdQuality;
    @BindView(R.id.hd_mark)
    protected ImageView mHdMark;

    @BindView(R.id.transparent_foreground)
    protected ImageView mTransparentForeground;
    @BindView(R.id.match_start_title)
    TextView mMatchStartTitle;
    @BindView(R.id.match_start_hours)
    TextView mMatchStartHours;
    @BindView(R.id.match_start_two_dots_left)
    TextView mMatchStartTwoDotsLeft;
    @BindView(R.id.match_start_minutes)
    TextView mMatchStartMinutes;
    @BindView(R.id.match_start_two_dots_right)
    TextView mMatchStartTwoDotsRight;
    @BindView(R.id.match_start_seconds)
    TextView mMatchStartSeconds;

    @BindView(R.id.match_time)
    TextView mMatchTime;
    @BindView(R.id.match_mark_container)
    FrameLayout mMatchMark;
    @BindView(R.id.home_team)
    TextView mHomeTeam;
    @BindView(R.id.home_team_logo)
    ImageView mHomeTeamLogo;
    @BindView(R.id.home_team_score)
    TextView mHomeTeamScore;
    @BindView(R.id.penalty_home_team_scored)
    TextView penaltyHomeTeamScored;
    @BindView(R.id.two_dots_penalty)
    TextView twoDotsPenalty;
    @BindView(R.id.first_match_home_team_scored)
    TextView firstMatchHomeTeamScored;
    @BindView(R.id.two_dots_previous_match)
    TextView twoDotsPreviousMatch;
    @BindView(R.id.away_team)
    TextView mAwayTeam;
    @BindView(R.id.away_team_logo)
    ImageView mAwayTeamLogo;
    @BindView(R.id.away_team_score)
    TextView mAwayTeamScore;
    @BindView(R.id.penalty_away_team_scored)
    TextView penaltyAwayTeamScored;
    @BindView(R.id.first_match_away_team_scored)
    TextView firstMatchAwayTeamScored;


    @BindView(R.id.play_button)
    protected ImageView mPlayButton;

    @BindView(R.id.phone_message)
    protected TextView mPhoneMessage;
    @BindView(R.id.two_dots)
    TextView mTwoDots;
    @BindView(R.id.message)
    protected TextView mMessage;

    @BindView(R.id.footballCardDivider)
    protected View footballCardDivider;
    @BindView(R.id.matchCardTabLayout)
    protected TabLayout matchCardTabLayout;
    @BindView(R.id.matchCardViewPager)
    protected ViewPager matchCardViewPager;

    /**
     * Built and owned by subclasses; only declared here.
     */
    protected FootballMatchPagerAdapter footballMatchPagerAdapter;
    private Unbinder unbinder;
    /**
     * Holds every repository subscription this fragment starts; cleared in onDestroyView so late
     * responses do not reach unbound views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PlayerLauncher mPlayerLauncher;
    private FootballService mFootballService;
    private FootballMatchBestAdapter mAdapter;

    /**
     * When true, the next onResume reloads the match once and resets it to false.
     */
    protected boolean subscriptionUpdated;
    /**
     * Set by the tournament lookups before each loadTabsFragments call, telling subclasses whether
     * a table or round tab has data.
     */
    protected boolean tournamentTableEnabled = true;
    protected SubscriptionManager manager;
    /**
     * The loaded match; null until the first response arrives, so the realtime callbacks check it
     * before use.
     */
    protected FootballMatch mFootballMatch;

    private String mSmallPoster;
    protected boolean cameFromHomeScreen;

    /**
     * Offset read from shared preferences in onCreateView and subtracted in both countdown
     * calculations; it is 0 when the preference is absent.
     */
    private long mTimeDiff;
    private NavigationArrowHolder mArrowHolder;
    private SearchBehaviorConfigurator mSearchBehaviorConfigurator;

    private boolean isTablet;
    /**
     * Set in onStop so that the next onStart can refetch a match that had not finished yet.
     */
    private boolean needReloadMatchData = false;

    /**
     * Pads to two digits for the countdown, e.g. 7 gives "07" and 12 gives "12". The timer calls
     * it only while the total time left is positive, so its inputs are not negative.
     */
    private String formatTimeValue(long value) {
        return (value > 9) ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptionUpdated = false;
        DeviceDetector deviceDetector = new DeviceDetector();
        // The result is stored in isTablet during creation, before any view exists.
        isTablet = deviceDetector.isTablet(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        View v = inflater.inflate(R.layout.fragment_football_match_card, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Must run after binding because it inflates a stub inside the view that was just
        // inflated.
        addCastFragment(v);

        SharedPreferences prefs = getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        // Read on every view creation, so a changed offset takes effect the next time the view is
        // rebuilt.
        mTimeDiff = prefs.getLong("prefs.time.diff", 0L);

        // mArrowHolder and mSearchBehaviorConfigurator come from onAttach, which the lifecycle
        // runs before this method.
        mArrowHolder.updateToggleToArrow();
        manager = new SubscriptionManager();

        mSearchBehaviorConfigurator.configureActionBar();
        mSearchBehaviorConfigurator.setIsShowingContent(true);
        mSearchBehaviorConfigurator.setIsShowingToolbarLogo(true);
        mSearchBehaviorConfigurator.setCustomTitle(null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so socket events only reach the fragment
        // while its views exist.
        OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this);
        super.onViewCreated(view, savedInstanceState);

        initFootballService();

        String matchId = getStringParam(FOOTBALL_MATCH_ID);
        mSmallPoster = getStringParam(FOOTBALL_MATCH_SMALL_POSTER);
        cameFromHomeScreen = getBooleanParam(FOOTBALL_MATCH_CAME_FROM_HOME);
        // The first load happens here; onStart skips its own reload on the first start because
        // needReloadMatchData is still false.
        loadMatch(matchId);
    }

    /**
     * Inflates the cast mini-controller stub. A RuntimeException, such as a missing stub or one
     * already inflated, is printed and swallowed so the card still shows.
     */
    private void addCastFragment(View view) {
        try {
            ViewStub stub = view.findViewById(R.id.cast_minicontroller);
            stub.inflate();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the ButterKnife binding made in onCreateView through the base-class hook.
     */
    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void initFootballService() {
        mFootballService = ServiceGenerator.createService(
                FootballService.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        needReloadMatchData = true;
    }

    @Override
    public void onStart() {
        // Reloads only after a stop, and only for a known match that is not finished and has a
        // non-empty id. Otherwise the flag stays set, so a later start can try again.
        super.onStart();
        if (needReloadMatchData) {
            if (mFootballMatch != null && !mFootballMatch.isTranslationFinished()) {
                String id = mFootballMatch.getId();
                if (id != null && !id.isEmpty()) {
                    loadMatch(id);
                    needReloadMatchData = false;
                }
            }
        }
    }

    /**
     * Asynchronous: the result reaches rxFootballMatchConsumer on the main thread, and errors are
     * only logged. The subscription is tracked in disposables.
     */
    private void loadMatch(String matchId) {
        disposables.add(OllTvApplication.footballRepository
                .getMatch(matchId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxFootballMatchConsumer, rxFootballMatchErrorConsumer));
    }

    /**
     * Turns one recorded highlight into a match object so the player's recorded-football path can
     * play it. mPlayerLauncher is set because this method is only reached from the play-button
     * listener, which creates the launcher first.
     */
    protected void loadHighlight(int index) {
        // Callers pass 0 only after hasEvents() is true.
        FootballMatchHighlight highlight = mFootballMatch.getEvents().get(index);
        FootballMatch match = EntitiesConverter.highlightAsMatch(mFootballMatch, highlight);
        mPlayerLauncher.startPlayerActivityForRecordedFootball(getActivity(), match);
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement both NavigationArrowHolder and
        // SearchBehaviorConfigurator; otherwise these casts throw a ClassCastException during
        // attach.
        mArrowHolder = (NavigationArrowHolder) context;
        mSearchBehaviorConfigurator = (SearchBehaviorConfigurator) context;
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // Removes both repeating runnables from timerHandler; they would otherwise keep posting
        // themselves after the views are unbound.
        disposables.clear();
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.removeCallbacks(matchTimeChanger);
        OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this);
        super.onDestroyView();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        // The language is applied before the optional reload below, so reloaded texts use the
        // current language.
        LanguageController.configureLanguage(
                getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE), getResources());

        if (subscriptionUpdated) {
            subscriptionUpdated = false;
            updateMatchInfo();
        }
        super.onResume();
    }

    /**
     * Always refetches the id from the arguments rather than the id of mFootballMatch.
     */
    public void updateMatchInfo() {
        String matchId = getStringParam(FOOTBALL_MATCH_ID);
        loadMatch(matchId);
    }

    /**
     * Called for every loaded match. It picks the pre-start or started layout, then one tournament
     * lookup, then fills the team and score views.
     */
    protected void loadMatchData() {
        PicassoHelper.INSTANCE.load(mFootballMatch.getTournamentPlayerImage())
                .into(mPoster);
        mPoster.setVisibility(View.VISIBLE);

        // Before kickoff the countdown is shown. When the feature flag is on, it is shown only if
        // lessThanDayToBeginning returns true, for example with one hour left but not with 25.
        if (mFootballMatch.isTranslationNotStarted()) {
            if (AppFactory.getFeatureManager().showFootballTimerOneDayBeforeStart()) {
                boolean moreThanDayToTranslationstart = lessThanDayToBeginning();
                if (moreThanDayToTranslationstart) {
                    updateTimerVisibilitydMatch(View.VISIBLE);
                    startTimer();
                }
            } else {
                updateTimerVisibilitydMatch(View.VISIBLE);
                startTimer();
            }
        } else {
            updateVisibilityForMatch();
            configurePlayButton();
        }
        // A live match gets its status text refreshed every 10 seconds by matchTimeChanger.
        if (mFootballMatch.isTranslationLive()) {
            timerHandler.post(matchTimeChanger);
        }
        configureHighlightsFragment();
        // Cup matches check the round for other matches, league matches resolve their group,
        // friendlies never show a table, and any other match tries the tournament table first.
        // Every path ends in one loadTabsFragments call.
        if (mFootballMatch.isCupTournamentMatch()) {
            getCupTournamentDetails(mFootballMatch);
        } else if (mFootballMatch.isLeagueTournamentMatch()) {
            tournamentTableEnabled = true;
            getLeagueTournamentDetails(mFootballMatch);
        } else if (mFootballMatch.isFriendliesTournamentMatch()) {
            tournamentTableEnabled = false;
            loadTabsFragments();
        } else {
            loadTournamentTable(mFootballMatch);
        }
        loadMainData();
        if (AppFactory.getFeatureManager().isNeedToShowUEFAStreamIcons()) {
            setupUEFAStreamIcons(mFootballMatch);
        }
    }

    /**
     * Uses the subtournament id only when it is neither null nor empty. A non-empty table enables
     * the table tab, and for subtournaments it also records the match's group name. An empty table
     * or an error falls back to loadTournamentRound.
     */
    private void loadTournamentTable(FootballMatch footballMatch) {
        boolean hasSubTournamentId = footballMatch.getSubtournamentId() != null && !footballMatch.getSubtournamentId().isEmpty();
        String id = hasSubTournamentId ? footballMatch.getSubtournamentId() : footballMatch.getTournamentId();

        disposables.add(OllTvApplication.footballRepository
                .getTournamentTable(id, "", true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    List<TournamentTableItem> teams = response.getData();

                    if (!teams.isEmpty()) {
                        if (hasSubTournamentId) {
                            String tournamentGroup = new MatchGroupTeamsFilter().getMatchTournamentGroup(teams, footballMatch);
                            footballMatch.setTournamentGroupName(tournamentGroup);
                        }
                        tournamentTableEnabled = true;
                        loadTabsFragments();
                    } else {
                        loadTournamentRound(footballMatch);
                    }
                }, e -> {
                    loadTournamentRound(footballMatch);

                }));
    }

    private void loadTournamentRound(FootballMatch match) {
        // Here the subtournament id is preferred whenever it is non-null, even if it is empty.
        String tournamentId = match.getSubtournamentId() != null ? match.getSubtournamentId() : match.getTournamentId();

        disposables.add(OllTvApplication.footballRepository
                .getTournamentRoundMatches(tournamentId, match.getRoundId(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(footballMatchesData -> {
                    List<FootballMatch> matches = footballMatchesData.getMatchesList();
                    // The round tab is enabled only when the round has matches; a null list counts
                    // as empty.
                    tournamentTableEnabled = matches != null && !matches.isEmpty();
                    loadTabsFragments();
                }, e -> {
                    tournamentTableEnabled = false;
                    loadTabsFragments();
                }));
    }

    /**
     * Without a subtournament id, the tabs load at once with no group lookup. A failed lookup
     * still loads the tabs, leaving the group name unchanged.
     */
    private void getLeagueTournamentDetails(FootballMatch footballMatch) {
        if (footballMatch.getSubtournamentId() != null) {
            disposables.add(OllTvApplication.footballRepository
                    .getTournamentTable(footballMatch.getSubtournamentId(), "", true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tournament -> {
                        String tournamentGroup = new MatchGroupTeamsFilter().getMatchTournamentGroup(tournament.getData(), footballMatch);
                        footballMatch.setTournamentGroupName(tournamentGroup);
                        loadTabsFragments();
                    }, e -> {
                        loadTabsFragments();
                    }));
        } else {
            loadTabsFragments();
        }
    }

    /**
     * Asks whether the round holds matches besides this one, so the table is enabled only if
     * others remain.
     */
    private void getCupTournamentDetails(FootballMatch footballMatch) {
        String id = footballMatch.getSubtournamentId() != null ? footballMatch.getSubtournamentId() : footballMatch.getTournamentId();
        disposables.add(OllTvApplication.footballRepository
                .getTournamentRoundMatches(id, footballMatch.getRoundId(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(footballMatchesData -> {
                    // Removes this match from the returned list by id, so a round containing only
                    // this match ends up empty and disables the table.
                    Iterator<FootballMatch> iterator = footballMatchesData.getMatchesList().iterator();
                    while (iterator.hasNext()) {
                        FootballMatch match = iterator.next();
                        if (match.getId().equals(footballMatch.getId())) {
                            iterator.remove();
                        }
                    }
                    if (footballMatchesData.getMatchesList().isEmpty()) {
                        tournamentTableEnabled = false;
                    } else {
                        tournamentTableEnabled = true;
                    }
                    loadTabsFragments();
                }, e -> {
                    // On error, tournamentTableEnabled keeps its previous value.
                    loadTabsFragments();
                }));
    }

    abstract protected void loadTabsFragments();

    abstract protected void configureHighlightsFragment();

    abstract protected void setHdMark();

    /**
     * Guards async results: the activity must exist, not be finishing, and the fragment must be
     * added.
     */
    protected boolean isFragmentAlive() {
        FragmentActivity activity = getActivity();
        return activity != null && !activity.isFinishing() && isAdded();
    }

    protected void setVisibilityIfNotNull(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns true when the whole hours left are below 24. For example, 90,061,000 ms is 1 day and
     * 3,661,000 ms, giving 1 + 24 = 25 hours, so the result is false. A missing start time counts
     * as 0 and returns true, as do negative differences, and a parse failure returns false.
     */
    private boolean lessThanDayToBeginning() {
        Date now = new Date();
        long totalDiffMilliseconds;
        try {
            if (mFootballMatch.getWebStart() != null) {
                long diffMilliseconds = mFootballMatch.getWebStart().getTime() - now.getTime();
                // Applies the stored offset the same way timerRunnable does, so the check and the
                // countdown agree.
                totalDiffMilliseconds = diffMilliseconds - mTimeDiff / (60 * 1000);
            } else {
                totalDiffMilliseconds = 0;
            }
        } catch (ParseException e) {
            Log.e(TAG, "lessThanDayToBeginning: ", e);
            return false;
        }
        long restDiffMilliseconds;
        long days = totalDiffMilliseconds / (1000 * 60 * 60 * HOURS_IN_DAY);
        restDiffMilliseconds = totalDiffMilliseconds % (1000 * 60 * 60 * HOURS_IN_DAY);
        long hours = restDiffMilliseconds / (1000 * 60 * 60);
        restDiffMilliseconds = restDiffMilliseconds % (1000 * 60 * 60);
        long mins = restDiffMilliseconds / (1000 * 60);
        restDiffMilliseconds = restDiffMilliseconds % (1000 * 60);
        long seconds = restDiffMilliseconds / (1000);

        // Folds whole days back into hours so that the comparison uses the total hours.
        hours += days * HOURS_IN_DAY;
        return hours < HOURS_IN_DAY;
    }

    /**
     * Recreates the click listener on every call while keeping a single launcher. In the OllTv
     * app, a finished match with highlights plays its first highlight without a subscription
     * check. In other apps, the subscription check comes first in both cases.
     */
    private void configurePlayButton() {
        if (mPlayerLauncher == null) {
            mPlayerLauncher = new PlayerLauncher();
        }
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApplicationUtils.isOllTvApp()) {
                    if (mFootballMatch.isTranslationFinished() && mFootballMatch.hasEvents()) {
                        loadHighlight(0);
                    } else if (manager.passSubscriptionCheck(getActivity(), mFootballMatch)) {
                        mPlayerLauncher.startPlayerActivityForFootball(getActivity(), mFootballMatch);
                    }
                } else {
                    if (manager.passSubscriptionCheck(getActivity(), mFootballMatch)) {
                        if (mFootballMatch.isTranslationFinished() && mFootballMatch.hasEvents()) {
                            loadHighlight(0);
                        } else {
                            mPlayerLauncher.startPlayerActivityForFootball(getActivity(), mFootballMatch);
                        }
                    }
                }
            }
        });
    }

    protected void loadMainData() {
        // Fills team names, scores and logos, then the optional penalty and first-leg rows, the
        // state mark and the subclass's HD mark.
        setMatchTime();

        mAwayTeam.setText(mFootballMatch.getAwayTeam());
        mAwayTeamScore.setText(mFootballMatch.getAwayTeamScore());
        // The logo is loaded after layout so that its height is known. Picasso's resize(0, height)
        // then scales the image to that height while keeping its proportions. The listener removes
        // itself on the first call, so the load happens once.
        mAwayTeamLogo.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The field is nulled when the views are unbound, so a layout pass that
                        // arrives afterwards does nothing.
                        if (mAwayTeamLogo == null) { //Check if this object already was `destroyed`
                            return;
                        }
                        // removeOnGlobalLayoutListener exists from API 16; older devices use the
                        // earlier-named method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mAwayTeamLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mAwayTeamLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        PicassoHelper.INSTANCE.load(mFootballMatch.getAwayTeamLogo())
                                .resize(0, mAwayTeamLogo.getHeight())
                                .into(mAwayTeamLogo);
                    }
                });

        // Same one-time, height-based logo load as for the away team.
        mHomeTeamLogo.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mHomeTeamLogo == null) { //Check if this object already was `destroyed`
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mHomeTeamLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mHomeTeamLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        PicassoHelper.INSTANCE.load(mFootballMatch.getHomeTeamLogo())
                                .resize(0, mHomeTeamLogo.getHeight())
                                .into(mHomeTeamLogo);
                    }
                });

        mHomeTeam.setText(mFootballMatch.getHomeTeam());
        mHomeTeamScore.setText(mFootballMatch.getHomeTeamScore());

        // The penalty scores and their separator are set only when both sides have a value.
        if (mFootballMatch.getHomeTeamPenalties() != null &&
                mFootballMatch.getAwayTeamPenalties() != null) {
            penaltyHomeTeamScored.setText(mFootballMatch.getHomeTeamPenalties());
            penaltyAwayTeamScored.setText(mFootballMatch.getAwayTeamPenalties());
            twoDotsPenalty.setVisibility(View.VISIBLE);
        }

        // The first-leg scores and their separator are set only when both sides have a value.
        if (mFootballMatch.getFirstMatchHomeTeamScore() != null &&
                mFootballMatch.getFirstMatchAwayTeamScore() != null) {
            firstMatchHomeTeamScored.setText(mFootballMatch.getFirstMatchHomeTeamScore());
            firstMatchAwayTeamScored.setText(mFootballMatch.getFirstMatchAwayTeamScore());
            twoDotsPreviousMatch.setVisibility(View.VISIBLE);
        }
        setMatchMark();
        setHdMark();
    }


    /**
     * Maps the broadcast state to a mark layout: soon, best or live. It returns 0 when none of the
     * states applies, and setMatchMark then hides the container.
     */
    private int getMatchMark(FootballMatch footballMatch) {
        Log.d(TAG, "getMatchMarkLayoutResId() called with: footballMatch = [" + footballMatch + "]");
        int res = 0;
        if (footballMatch.isTranslationNotStarted()) {
            res = R.layout.match_mark_card_soon;
        } else if (footballMatch.isTranslationFinished()) {
            res = R.layout.match_mark_card_best;
        } else if (footballMatch.isTranslationLive()) {
            res = R.layout.match_mark_card_live;
        }
        return res;
    }

    /**
     * A date parse failure is logged and leaves the status text empty.
     */
    private void setMatchTime() {
        String timeString = "";
        try {
            timeString = FootballUtils.getMatchStatusText(getContext(), mFootballMatch, true);
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: can't parse date", e);
        }
        mMatchTime.setText(timeString);
    }

    /**
     * Clears the container before inflating, so repeated calls from status events or the timer
     * never stack marks. isAdded is checked because the inflater comes from the activity.
     */
    private void setMatchMark() {
        int res = getMatchMark(mFootballMatch);
        if (res != 0 && isAdded()) {
            mMatchMark.removeAllViews();
            getActivity().getLayoutInflater().inflate(res, mMatchMark);
            mMatchMark.setVisibility(View.VISIBLE);
        } else {
            mMatchMark.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the thread that constructs the fragment, which for fragments is the main thread,
     * so both runnables update views there.
     */
    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Date now = new Date();
                long totalDiffMilliseconds;
                if (mFootballMatch.getWebStart() != null) {
                    // The start time minus now minus the stored offset term; it is the same
                    // expression used in lessThanDayToBeginning.
                    totalDiffMilliseconds = mFootballMatch.getWebStart().getTime() - now.getTime() - mTimeDiff / (60 * 1000);
                } else {
                    totalDiffMilliseconds = 0;
                }

                long restDiffMilliseconds;

                // Splits the total into parts. For example, 90,061,000 ms gives 1 day, 1 hour, 1
                // minute and 1 second, which after folding the day in is shown as 25:01:01.
                long days = totalDiffMilliseconds / (1000 * 60 * 60 * HOURS_IN_DAY);
                restDiffMilliseconds = totalDiffMilliseconds % (1000 * 60 * 60 * HOURS_IN_DAY);
                long hours = restDiffMilliseconds / (1000 * 60 * 60);
                restDiffMilliseconds = restDiffMilliseconds % (1000 * 60 * 60);
                long mins = restDiffMilliseconds / (1000 * 60);
                restDiffMilliseconds = restDiffMilliseconds % (1000 * 60);
                long seconds = restDiffMilliseconds / (1000);

                hours += days * HOURS_IN_DAY;

                // Repeats every 500 ms so each change of second appears within half a second. When
                // the total time left is zero or negative, or the match turns
                // live, rescheduling stops and the card switches to its started state.
                if (totalDiffMilliseconds > 0 && !mFootballMatch.isTranslationLive()) {
                    mMatchStartHours.setText(formatTimeValue(hours));
                    mMatchStartMinutes.setText(formatTimeValue(mins));
                    mMatchStartSeconds.setText(formatTimeValue(seconds));

                    timerHandler.postDelayed(this, 500);
                } else {
                    // Marks the match live locally so the play button, mark and visibility below
                    // treat it as started without waiting for a server update.
                    if (!mFootballMatch.isTranslationLive()) {
                        mFootballMatch.setTranslationLive();
                    }
                    configurePlayButton();
                    setMatchMark();
                    updateVisibilityForMatch();


                }
            } catch (ParseException e) {
                Log.e(TAG, "run: Can't parse date", e);
            }
        }
    };

    /**
     * Ignores results that arrive after the fragment is gone; otherwise it replaces the match,
     * attaches the small poster from the arguments and redraws everything.
     */
    Consumer<FootballMatch> rxFootballMatchConsumer = new Consumer<FootballMatch>() {
        @Override
        public void accept(FootballMatch footballMatch) throws Exception {
            if (isFragmentAlive()) {
                mFootballMatch = footballMatch;
                mFootballMatch.setPosterSmall(mSmallPoster);
                loadMatchData();
            }
        }
    };
    Consumer<Throwable> rxFootballMatchErrorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Log.e(TAG, "Error loading match", throwable);
        }
    };


    /**
     * Posts immediately, so the first value appears without waiting for the 500 ms delay.
     */
    private void startTimer() {
        timerHandler.post(timerRunnable);
    }

    /**
     * Shows or hides all seven countdown views together.
     */
    protected void updateTimerVisibilitydMatch(int visibility) {
        mTransparentForeground.setVisibility(visibility);
        mMatchStartTitle.setVisibility(visibility);
        mMatchStartHours.setVisibility(visibility);
        mMatchStartTwoDotsLeft.setVisibility(visibility);
        mMatchStartMinutes.setVisibility(visibility);
        mMatchStartTwoDotsRight.setVisibility(visibility);
        mMatchStartSeconds.setVisibility(visibility);
    }

    /**
     * Switches to the started layout: the countdown is hidden, and the play button is made visible
     * only for free matches that have highlights or are live. Otherwise its visibility is left as
     * it is.
     */
    private void updateVisibilityForMatch() {
        Log.d(TAG, "updateVisibilityForMatch() called with: ");
        updateTimerVisibilitydMatch(View.GONE);
        Log.d(TAG, "updateVisibilityForMatch: mFootballMatch.hasEvents() " + mFootballMatch.hasEvents());
        if (mFootballMatch.isFree()) {
            if (mFootballMatch.hasEvents() || mFootballMatch.isTranslationLive()) {
                mPlayButton.setVisibility(View.VISIBLE);
            }
        }
        if (mFootballMatch.hasEvents()) {
            // With highlights present, the poster is replaced by the first highlight's image.
            FootballMatchHighlight highlight = mFootballMatch.getEvents().get(0);
            PicassoHelper.INSTANCE.load(highlight.getImgUrl()).into(mPoster);
        }
        if (AppFactory.getFeatureManager().isNeedToShowUEFAStreamIcons()) {
            setupUEFAStreamIcons(mFootballMatch);
        }
    }

    /**
     * Shows both stream icons only when the live type id equals 14 and hides them otherwise. The
     * null checks skip views that are not bound.
     */
    private void setupUEFAStreamIcons(FootballMatch footballMatch) {
        if (footballMatch.getLiveTypeId() == 14) {
            if (ivSdQuality != null) {
                ivSdQuality.setVisibility(View.VISIBLE);
            }
            if (ivNoCommentator != null) {
                ivNoCommentator.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivSdQuality != null) {
                ivSdQuality.setVisibility(View.GONE);
            }
            if (ivNoCommentator != null) {
                ivNoCommentator.setVisibility(View.GONE);
            }
        }
    }

    //Web socket events

    @Override
    public void onHighlightReceived(FootballMatchHighlight event) {
        Log.d(TAG, "onHighlightReceived() called with: event = [" + event + "]");
        // Events for other matches are ignored. The event is appended to mFootballMatch on the
        // calling thread, and only the redraw is moved to the UI thread.
        if (mFootballMatch != null &&
                event.getMatchId().equals(mFootballMatch.getId())) {
            Log.d(TAG, "onHighlightReceived: procced");
            List<FootballMatchHighlight> highlights = mFootballMatch.getEvents();
            // A match without events gets a new list, so the first highlight can still be stored.
            if (highlights == null) {
                highlights = new ArrayList<>();
            }
            highlights.add(event);
            mFootballMatch.setEvents(highlights);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateVisibilityForMatch();
                    configureHighlightsFragment();
                }
            });
        } else {
            Log.d(TAG, "onHighlightReceived: wrong FOOTBALL_MENU");
        }
    }

    @Override
    public void onMatchLiveStatusChanged(FootballMatchLiveStatus liveStatus) {
        Log.d(TAG, "onMatchLiveStatusChanged() called with: liveStatus = [" + liveStatus + "]");
        // Only the live status of the shown match changes, followed by the mark, the status text
        // and the visibility.
        if (mFootballMatch != null &&
                liveStatus.getMatchId().equals(mFootballMatch.getId())) {
            mFootballMatch.setLiveStatus(liveStatus.getLiveStatus());

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setMatchMark();
                    setMatchTime();
                    // This only shows the countdown views; the countdown itself runs only once
                    // loadMatchData has started timerRunnable.
                    if (mFootballMatch.isTranslationNotStarted()) {
                        updateTimerVisibilitydMatch(View.VISIBLE);
                    } else {
                        updateVisibilityForMatch();
                    }
                }
            });
        }
    }

    @Override
    public void onMatchStatusChanged(FootballMatchStatus status) {
        Log.d(TAG, "onMatchStatusChanged() called with: status = [" + status + "]");
        // Applies the full status update to the stored match, then redraws the mark, time, both
        // scores and the layout for the new state.
        if (mFootballMatch != null &&
                status.getMatchId().equals(mFootballMatch.getId())) {
            Log.d(TAG, "onHighlightReceived: procced");
            mFootballMatch.updateStatus(status);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setMatchMark();
                    setMatchTime();
                    mHomeTeamScore.setText(mFootballMatch.getHomeTeamScore());
                    mAwayTeamScore.setText(mFootballMatch.getAwayTeamScore());

                    if (mFootballMatch.isTranslationNotStarted()) {
                        updateTimerVisibilitydMatch(View.VISIBLE);
                    } else {
                        updateVisibilityForMatch();
                    }
                }
            });
        } else {
            Log.d(TAG, "onMatchStatusChanged: wrong FOOTBALL_MENU");
        }
    }

    @Override
    public void onGoal(GoalInfo goalInfo) {
        Log.d(TAG, "onGoal() called with: goalInfo = [" + goalInfo + "]");
        if (mFootballMatch != null &&
                goalInfo.getMatchId().equals(mFootballMatch.getId())) {

            // The score is written into the model inside the UI runnable, unlike the other
            // callbacks. The views show the goal's scores directly.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFootballMatch.updateScore(goalInfo);
                    mHomeTeamScore.setText(goalInfo.getHomeTeamScore());
                    mAwayTeamScore.setText(goalInfo.getAwayTeamScore());
                }
            });
        } else {
            Log.d(TAG, "onGoal: wrong FOOTBALL_MENU");
        }
    }

    @Override
    public void onMessageReceived(String message) {
        Log.d(TAG, "onMessageReceived() called with: eventType = [" + message + "]");
    }

    /**
     * Refreshes the status text every 10 seconds from the time it is first posted in
     * loadMatchData. onDestroyView removes it.
     */
    private Runnable matchTimeChanger = new Runnable() {
        @Override
        public void run() {
            setMatchTime();
            timerHandler.postDelayed(this, 10000);
        }
    };
}
