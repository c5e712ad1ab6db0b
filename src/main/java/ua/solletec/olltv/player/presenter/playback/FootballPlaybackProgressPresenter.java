/*
 * Drives the football player's progress bar, score board and match status text. Live streams get
 * their status from a one-second timer, and recorded ones get position updates pushed from the
 * playback controller; a playback change swaps between the two. Goal and status updates from the
 * model are queued by date and applied by a second one-second runnable once wall-clock time minus
 * the controller's pause time passes them. Bus pause, resume and restore events set the
 * progress-bar state used to adjust the shown match time. onCreate must run before onResume,
 * because it creates the handler that both runnables use.
 */
package ua.solletec.olltv.player.presenter.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PauseEvent;
import ua.solletec.olltv.player.bus.events.RestoreEvent;
import ua.solletec.olltv.player.bus.events.ResumeEvent;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.listener.model.ModelInitListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackPositionChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackSeekListenerImpl;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.playback.FootballPlaybackView;
import ua.solletec.olltv.ui.common.mvp.football.PostDelayEventCallback;
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout.ProgressBarState;
import ua.solletec.olltv.utils.FootballUtils;

public class FootballPlaybackProgressPresenter implements Presenter {

    private final static String TAG = FootballPlaybackProgressPresenter.class.getName();

    /**
     * Period in milliseconds for both self-rescheduling runnables.
     */
    private final static long EVENT_UPDATE_INTERVAL = 1000l;
    /**
     * Sentinel meaning no match time has been worked out yet; ON_PAUSE only recomputes the time
     * while the stored value still equals it.
     */
    private static final long INITIAL_TIME = 0L;

    private final FootballPlaybackView mFootballPlaybackView;
    private final IPlaybackController mPlaybackController;
    private final FootballPlayerModel mPlayerModel;
    private SeekBar.OnSeekBarChangeListener mPlaybackSeekListenerImpl;
    private Context mContext;
    /**
     * Last match time shown, in seconds. It is kept between ticks so that ON_PAUSE can hold it
     * fixed.
     */
    private long matchPassedTimeSeconds;
    private long matchPassedTimeMinutes;
    /**
     * Null until onCreate, and updateMatchStatus does nothing while it is null.
     */
    private ProgressBarState state;
    private Handler handler;

    /**
     * Runs every second whether live or not, but only refreshes the status text while the model is
     * live. It reposts itself unconditionally, so only onPause's removeCallbacks stops it.
     */
    private Runnable timeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayerModel != null && mPlayerModel.isLive()) {
                Log.d(TAG, "football match = " + mPlayerModel.getRootVideo().getHomeTeam());
                updateMatchStatus();
            }
            handler.postDelayed(this, EVENT_UPDATE_INTERVAL);
        }
    };

    public FootballPlaybackProgressPresenter(FootballPlaybackView footballPlaybackView,
                                             IPlaybackController playbackController,
                                             FootballPlayerModel playerModel) {
        mFootballPlaybackView = footballPlaybackView;
        mPlaybackController = playbackController;
        mPlayerModel = playerModel;
        mPlaybackSeekListenerImpl = new PlaybackSeekListenerImpl(playbackController);
    }

    /**
     * Receives position updates only for non-live playback; it is added and removed as liveness
     * changes.
     */
    private final PlaybackPositionChangeListener mPlaybackPositionChangeListener = new PlaybackPositionChangeListener() {

        public void onPlaybackPositionChanged(long videoLengthInMillis, long currentPositionInMillis,
                                              int percentBuffered) {
            mFootballPlaybackView.setProgress(videoLengthInMillis, currentPositionInMillis, percentBuffered);
        }
    };

    private PlaybackChangeListener mPlaybackChangeListener = new PlaybackChangeListener() {
        @Override
        public void onPlaybackChanged() {
            // For live playback the timer supplies the status text, so the position listener is
            // removed. For recorded playback it is added back so the bar follows the controller.
            boolean isLive = mPlayerModel.isLive();
            Log.i(TAG, "playback changed. is live: " + isLive);
            updatePlayBarVisibility(isLive);
            updateEventType(isLive);
            bindTeamsInfo(isLive);

            if (isLive) {
                mPlaybackController.removePlaybackPositionChangeListener(mPlaybackPositionChangeListener);
            } else {
                mPlaybackController.addPlaybackPositionChangeListener(mPlaybackPositionChangeListener);
            }

        }
    };

    /**
     * Pending score and status updates keyed by the date they may be applied; the concurrent map
     * allows removal while iterating its key set.
     */
    private ConcurrentHashMap<Date, PostDelayEventCallback> eventQueue = new ConcurrentHashMap<>();


    private void addToQueue(PostDelayEventCallback eventCallback) {
        PostDelayEventCallback.enqueue(eventQueue, eventCallback);
    }

    private Runnable eventApplier = new Runnable() {
        @Override
        public void run() {

            Set<Date> dates = eventQueue.keySet();
            Log.d(TAG, "events count = " + dates.size());

            // An event fires only once its key is earlier than now minus the pause time, so a
            // viewer who paused sees updates delayed by the time spent paused. Each applied entry
            // is removed so it runs once.
            for (Date key : dates) {
                if (key.before(currentTimeWithPauseTime())) {
                    Log.d(TAG, "event applied = " + eventQueue.get(key));
                    eventQueue.get(key).apply();
                    eventQueue.remove(key);
                }
            }
            handler.postDelayed(this, EVENT_UPDATE_INTERVAL);
        }
    };

    /**
     * Wall-clock time shifted back by the controller's pause time; the controller's getPauseTime
     * is treated as milliseconds here.
     */
    private Date currentTimeWithPauseTime() {
        return new Date(System.currentTimeMillis() - mPlaybackController.getPauseTime());
    }

    private FootballPlayerModel.MatchStatusListener mMatchStatusListener = new FootballPlayerModel.MatchStatusListener() {
        @Override
        public void onGoal(final FootballMatch match, GoalInfo goalInfo, final boolean isCurrentMatch) {
            // Every model callback is deferred through the queue rather than applied at once. The
            // isCurrentMatch test runs at apply time with the value captured when the event
            // arrived.
            addToQueue(new PostDelayEventCallback() {
                @Override
                public void apply() {
                    if (isCurrentMatch) {
                        updateMatchScores();
                    }
                }
            });
        }

        @Override
        public void onStatusChange(final FootballMatch match, final boolean isCurrentMatch) {
            addToQueue(new PostDelayEventCallback() {
                @Override
                public void apply() {
                    if (isCurrentMatch) {
                        updateMatchStatus();
                    }
                }
            });
        }

        @Override
        public void onLiveStatusChange(final FootballMatch match, final boolean isCurrentMatch) {
            addToQueue(new PostDelayEventCallback() {
                @Override
                public void apply() {
                    // Closes playback only when the event concerns the current match and the model
                    // reports its translation finished.
                    if (isCurrentMatch && match.isTranslationFinished()) {
                        mPlaybackController.finish();
                    }
                }
            });
        }
    };

    private ModelInitListener mModelInitListener = new ModelInitListener() {
        @Override
        public void onInitComplete() {
            boolean isLive = mPlayerModel.isLive();
            updateEventType(isLive);
        }

        @Override
        public void onError() {

        }
    };

    @Override
    public void onCreate(Context context, Bundle savedInstanceState, ControllersManager controllersManager) {
        mContext = context;
        // Registers for the @Subscribe pause/resume/restore handlers below; onDestroy unregisters.
        BusWrapper.INSTANCE.register(this);

        mPlayerModel.addModelInitListener(mModelInitListener);

        boolean isLive = mPlayerModel.isLive();
        updatePlayBarVisibility(isLive);
        bindTeamsInfo(isLive);

        if (isLive) {
            updateMatchStatus();
        } else {
            mPlaybackController.addPlaybackPositionChangeListener(mPlaybackPositionChangeListener);
        }

        mFootballPlaybackView.setStreamProgressSeekListener(mPlaybackSeekListenerImpl);
        mPlaybackController.addPlaybackChangeListener(mPlaybackChangeListener);
        mPlayerModel.addMatchStatusListener(mMatchStatusListener);

        // Initial state comes from the controller: no pause time means LIVE, a paused-then-playing
        // stream means RESUMED_FROM_PAUSE, and otherwise ON_PAUSE.
        if (mPlaybackController.getPauseTime() == 0l)
            state = ProgressBarState.LIVE;
        else if (mPlaybackController.isPlaying())
            state = ProgressBarState.RESUMED_FROM_PAUSE;
        else
            state = ProgressBarState.ON_PAUSE;

        // The handler is created here, after the status has already been drawn once, so onResume
        // must follow onCreate.
        handler = new Handler();
    }

    private void updatePlayBarVisibility(boolean isLive) {
        mFootballPlaybackView.displayIcons(isLive);
    }

    /**
     * Only recorded highlights carry an event type; live playback or a missing highlight leaves
     * the view untouched.
     */
    private void updateEventType(boolean isLive) {
        if (!isLive) {
            FootballMatchHighlight currentHighlight = mPlayerModel.getCurrentHighlight();
            if (currentHighlight != null) {
                FootballPlaybackView playbackView = mFootballPlaybackView;
                if (playbackView != null) {
                    playbackView.setEventType(currentHighlight.isGoal());
                }
            }
        }
    }

    private void bindTeamsInfo(boolean isLive) {
        final FootballMatch currentVideo = mPlayerModel.getCurrentVideo();
        mFootballPlaybackView.setHomeTeamTitle(currentVideo.getHomeTeam());
        mFootballPlaybackView.setAwayTeamTitle(currentVideo.getAwayTeam());
        updateMatchScores();

        // Logos and tournament details are bound only when the view reports that its status
        // container is shown.
        if (mFootballPlaybackView.displayStatusInfoContainer(true, true)) {
            mFootballPlaybackView.displayHomeTeamLogo(currentVideo.getHomeTeamLogo());
            mFootballPlaybackView.displayAwayTeamLogo(currentVideo.getAwayTeamLogo());
            mFootballPlaybackView.displayTournamentName(currentVideo.getTournamentName());
            mFootballPlaybackView.displayTournamentLogo(currentVideo.getTournamentLogo());
        }
    }

    private void updateMatchStatus() {
        FootballMatch footballMatch = mPlayerModel.getCurrentVideo();

        // Exact second values for which the ON_PAUSE branch does not subtract the pause time.
        List<Integer> halfTimeIntervals = new ArrayList<>();
        halfTimeIntervals.add(2700);
        halfTimeIntervals.add(5400);
        halfTimeIntervals.add(6300);
        halfTimeIntervals.add(7200);

        // Computed before the null-state check, but only used once a state is set.
        int passedSeconds = FootballUtils.getMatchPassedTimeSeconds(mContext, footballMatch);
        if (state == null) {
            return;
        }
        switch (state) {
            case LIVE:
                matchPassedTimeSeconds = passedSeconds;
                Log.d(TAG, "state = LIVE, matchPassedTimeSeconds" + matchPassedTimeSeconds);
                break;
            case RESUMED_FROM_PAUSE:

                // Recomputes only when the stored time differs from the fresh count. Example:
                // passedSeconds 3000 and pause time 120000 ms give 3000 - 120 = 2880 seconds,
                // shown as minute 48.
                if (matchPassedTimeSeconds != passedSeconds) {
                    matchPassedTimeSeconds = passedSeconds - (mPlaybackController.getPauseTime() / 1000);

                    Log.d(TAG, "state = RESUMED, matchPassedTimeSeconds" + matchPassedTimeSeconds + ", pause time = " + mPlaybackController.getPauseTime() / 1000);
                }
                break;
            case ON_PAUSE:
                Log.d(TAG, "state = PAUSE, matchPassedTimeSeconds" + matchPassedTimeSeconds);

                // While paused the time is worked out once, from the initial zero, and then held.
                // A passedSeconds equal to one of the listed intervals is taken as is, without
                // subtracting the pause.
                if (matchPassedTimeSeconds == INITIAL_TIME) {
                    if (!halfTimeIntervals.contains(new Integer(passedSeconds))) {
                        matchPassedTimeSeconds = passedSeconds - (mPlaybackController.getPauseTime() / 1000);
                    } else {
                        matchPassedTimeSeconds = passedSeconds;
                    }
                }
                break;
        }

        // Integer division truncates, so 2879 seconds shows as minute 47.
        matchPassedTimeMinutes = matchPassedTimeSeconds / 60;
        mFootballPlaybackView.displayStatusText(FootballUtils.getMatchStatusText(mContext, footballMatch,
                matchPassedTimeMinutes));
    }

    private void updateMatchScores() {
        FootballMatch footballVideo = mPlayerModel.getCurrentVideo();

        mFootballPlaybackView.setHomeTeamScore(footballVideo.getHomeTeamScore());
        mFootballPlaybackView.setAwayTeamScore(footballVideo.getAwayTeamScore());

        // The first-match score and its separator are shown only when the model reports that a
        // previous match score exists; otherwise those views are hidden.
        if (footballVideo.previousMatchScoreAvailable()) {
            mFootballPlaybackView.displayFirstMatchTwoDots();
            mFootballPlaybackView.setFirstMatchHomeTeamScore(footballVideo.getFirstMatchHomeTeamScore());
            mFootballPlaybackView.setFirstMatchAwayTeamScore(footballVideo.getFirstMatchAwayTeamScore());
        } else {
            mFootballPlaybackView.hidePreviousMatchViews();
        }
    }

    @Override
    public void onResume() {
        // Both runnables start one interval after resume and keep rescheduling themselves until
        // onPause.
        handler.postDelayed(eventApplier, EVENT_UPDATE_INTERVAL);
        handler.postDelayed(timeChangeRunnable, EVENT_UPDATE_INTERVAL);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(eventApplier);
        handler.removeCallbacks(timeChangeRunnable);
    }

    @Override
    public void onDestroy() {
        // Removal covers both live and recorded cases, since the position listener may or may not
        // be attached at this point.
        mPlaybackController.removePlaybackPositionChangeListener(mPlaybackPositionChangeListener);
        mPlaybackController.removePlaybackChangeListener(mPlaybackChangeListener);
        mPlayerModel.removeMatchStatusListener(mMatchStatusListener);
        BusWrapper.INSTANCE.unregister(this);
        mContext = null;
    }

    @Override
    public void onOrientationChange(boolean isPortraitMode, boolean isScreenMini) {
        mFootballPlaybackView.setRootVisible(isPortraitMode);
    }

    @Subscribe
    public void onPauseTranslation(PauseEvent event) {
        Log.d(TAG, "pause translation");
        // State changes from bus events apply only while the root video's translation is live;
        // otherwise the event is ignored.
        if (mPlayerModel.getRootVideo().isTranslationLive()) {
            state = ProgressBarState.ON_PAUSE;
        }
    }

    @Subscribe
    public void onResumeTranslation(ResumeEvent event) {
        Log.d(TAG, "resume translation");
        if (mPlayerModel.getRootVideo().isTranslationLive()) {
            state = ProgressBarState.RESUMED_FROM_PAUSE;
        }
    }

    @Subscribe
    public void onRestoreTranslation(RestoreEvent event) {
        Log.d(TAG, "pause translation");
        if (mPlayerModel.getRootVideo().isTranslationLive()) {
            state = ProgressBarState.LIVE;
        }
    }
}
