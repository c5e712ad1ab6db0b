/*
 * Shows goal banners during a live football match, delayed so they line up with what the viewer
 * sees. Goals reported by the player model's listener are not shown at once; they go into a
 * time-keyed queue. A one-second handler loop, running between onResume and onPause, applies each
 * queued event once it is older than the controller's pause time. A goal in the watched match goes
 * to the top view, after a further delay. A goal in a parallel match goes to the bottom view at
 * once. Showing the player bars hides the top banner and cancels goal banners still waiting.
 */
package ua.solletec.olltv.player.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PlayerBarsVisibilityChanged;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.screen.views.notification.FootballBottomNotificationView;
import ua.solletec.olltv.player.screen.views.notification.FootballNotificationView;
import ua.solletec.olltv.player.screen.views.notification.FootballTopNotificationView;
import ua.solletec.olltv.ui.common.mvp.football.PostDelayEventCallback;

public class FootballNotificationsPresenter implements Presenter<FootballMatch> {

    /**
     * Extra wait before a current-match goal banner, used only when the stream has no pause time.
     */
    public static final int GOAL_DELAY_MILLIS = 30 * 1000;
    private static final String TAG = FootballNotificationsPresenter.class.getSimpleName();
    /**
     * Tick period of the queue-applier loop, in milliseconds.
     */
    private static final long EVENT_UPDATE_INTERVAL = 1*1000;
    private Context mContext;

    private FootballPlayerModel mPlayerModel;
    private FootballTopNotificationView mTopView;
    private FootballBottomNotificationView mBottomView;
    private final IPlaybackController mPlaybackController;

    /**
     * Created with the no-argument constructor, so it uses the looper of the creating thread;
     * every runnable and queued event in this class runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Keyed by arrival time. An event added in a millisecond that already holds one takes the
     * next free millisecond, so none is replaced.
     */
    private final ConcurrentHashMap<Date, PostDelayEventCallback> eventQueue =
            new ConcurrentHashMap<>();

    /**
     * Applies every queued event whose key lies before now minus the pause time, then reschedules
     * itself. Example: with 10,000 ms of pause time, an event keyed at t=0 is applied on the first
     * tick after t=10,000 ms. With pause time 0 it is applied on the next tick.
     */
    private Runnable eventApplier = new Runnable() {
        @Override
        public void run() {
            // Iterating a ConcurrentHashMap key set is weakly consistent, so removing entries
            // inside the loop does not throw.
            Set<Date> times = eventQueue.keySet();
            Log.d(TAG, "events count = "+ times.size());
            for(Date date : times){
                if(date.before(currentTimeWithPauseTime())){
                    Log.d(TAG, "event applied = "+eventQueue.get(date));
                    eventQueue.get(date).apply();
                    eventQueue.remove(date);
                }
            }
            // Reposts itself, so the loop runs every second until onPause removes it.
            mHandler.postDelayed(this, EVENT_UPDATE_INTERVAL);
        }
    };

    /**
     * Every current-match goal runnable is kept here so onPlayerBarsVisibilityChanged can cancel
     * any that are still pending.
     */
    private List<Runnable> onGoalDelayRunnableList = new ArrayList<>();

    /**
     * Only goals are handled. Each goal is queued rather than shown, so the pause-time delay in
     * eventApplier applies to it first.
     */
    private FootballPlayerModel.MatchStatusListener mMatchStatusListener = new FootballPlayerModel.GoalStatusListener() {

        @Override
        public void onGoal(final FootballMatch match, final GoalInfo goalInfo, final boolean isCurrentMatch) {
            addToQueue(new PostDelayEventCallback() {
                @Override
                public void apply() {

                    Log.d(TAG, "match = " + match + ", goal info = " + goalInfo + ", isCurrent = " + isCurrentMatch);
                    if (isCurrentMatch) {

                        Log.d(TAG, "mTopView.topBarIsVisible() = " + mTopView.topBarIsVisible());

                        Runnable goalRunnable = new Runnable() {
                            @Override
                            public void run() {
                                showGoalNotificationForCurrentMatch(goalInfo, match);
                            }
                        };
                        // Added even when it is not posted below.
                        onGoalDelayRunnableList.add(goalRunnable);
                        // While the top bar is visible the banner is not scheduled at all. When
                        // pause time is non-zero, the queue has already held the event back by
                        // that amount, so the banner posts immediately; otherwise it waits
                        // GOAL_DELAY_MILLIS.
                        if (!mTopView.topBarIsVisible()) {
                            mHandler.postDelayed(goalRunnable, mPlaybackController.getPauseTime() == 0 ? GOAL_DELAY_MILLIS : 0);
                        }
                    } else {
                        // Parallel-match goals get no delay beyond the queue's own.
                        showGoalNotificationForParallelMatch(goalInfo, match);
                    }
                }
            });
        }
    };

    private void addToQueue(PostDelayEventCallback postDelayEventCallback) {
        PostDelayEventCallback.enqueue(eventQueue, postDelayEventCallback);
    }

    /**
     * Moves "now" back by the controller's pause time. Example: a pause time of 5,000 ms yields
     * the moment 5 s ago, which is the threshold queued events are compared against.
     */
    private Date currentTimeWithPauseTime() {
        return new Date(System.currentTimeMillis() - mPlaybackController.getPauseTime());
    }

    public FootballNotificationsPresenter(FootballPlayerModel playerModel, IPlaybackController playbackController,
                                          FootballTopNotificationView topView, FootballBottomNotificationView bottomView) {
        mPlayerModel = playerModel;
        mTopView = topView;
        mBottomView = bottomView;
        this.mPlaybackController = playbackController;
    }

    @Override
    public void onCreate(Context context, Bundle savedState, ControllersManager controllersManager) {
        mContext = context;
        mTopView.attachView();
        mBottomView.attachView();
        // The listener and the bus registration are both undone in onDestroy. Registering with the
        // bus is what delivers the @Subscribe method below.
        mPlayerModel.addMatchStatusListener(mMatchStatusListener);
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onResume() {
        // Starts the applier loop. onPause stops it, so queued events wait while the screen is
        // paused.
        mHandler.postDelayed(eventApplier, EVENT_UPDATE_INTERVAL);
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(eventApplier);
    }

    @Override
    public void onDestroy() {
        mPlayerModel.removeMatchStatusListener(mMatchStatusListener);
        // Cancels the pending auto-hide timers so they cannot run after destroy.
        mHandler.removeCallbacks(hideTopNotificationRunnable);
        mHandler.removeCallbacks(hideBottomNotificationRunnable);
        mContext = null;
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public void onOrientationChange(boolean isRootVisible, boolean isPlaybackInfoLayoutChanged) {

    }

    private Runnable hideTopNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            mTopView.hide();
        }
    };

    private void showGoalNotificationForCurrentMatch(GoalInfo goalInfo, FootballMatch footballMatch) {
        bindTeamsAndScore(mTopView, footballMatch, goalInfo);
        mTopView.displayHomeTeamLogo(footballMatch.getHomeTeamLogo());
        mTopView.displayAwayTeamLogo(footballMatch.getAwayTeamLogo());
        // The goal author name is shown in Ukrainian or Russian, following ApiParamsHolder's
        // language flag.
        mTopView.setGoalAuthor(ApiParamsHolder.isUaLanguage() ? goalInfo.getAuthorUa() : goalInfo.getAuthorRu());
        mTopView.show();
        // Restarts the 5 s hide timer. A second goal inside that window keeps the banner up for 5
        // s from the later goal instead of hiding it early.
        mHandler.removeCallbacks(hideTopNotificationRunnable);
        mHandler.postDelayed(hideTopNotificationRunnable, 5 * 1000);
    }

    private Runnable hideBottomNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            mBottomView.hide();
        }
    };

    private void showGoalNotificationForParallelMatch(GoalInfo goalInfo, FootballMatch footballMatch) {
        bindTeamsAndScore(mBottomView, footballMatch, goalInfo);
        mBottomView.show();
        mHandler.removeCallbacks(hideBottomNotificationRunnable);
        // The bottom banner's lifetime comes from an integer resource, so it needs mContext. It is
        // therefore valid only between onCreate and onDestroy.
        mHandler.postDelayed(hideBottomNotificationRunnable, mContext.getResources().getInteger(R.integer.hide_player_notification_timeout));
    }

    /**
     * Shared by the top and bottom views through their common FootballNotificationView type: team
     * names plus the score carried in the goal info.
     */
    private void bindTeamsAndScore(FootballNotificationView view, FootballMatch footballMatch, GoalInfo goalInfo) {
        view.setHomeTeamName(footballMatch.getHomeTeam());
        view.setAwayTeamName(footballMatch.getAwayTeam());
        view.setHomeTeamScored(goalInfo.getHomeTeamScore());
        view.setAwayTeamScored(goalInfo.getAwayTeamScore());
    }

    /**
     * When the bars appear, the top banner is hidden and every goal runnable still waiting on the
     * handler is removed. Runnables that have already run are unaffected.
     */
    @Subscribe
    public void onPlayerBarsVisibilityChanged(PlayerBarsVisibilityChanged e){
        if (e.isVisible()) {
            hideTopNotification();
            if(onGoalDelayRunnableList.size() != 0) {
                for (Runnable runnable :onGoalDelayRunnableList) {
                    mHandler.removeCallbacks(runnable);
                }
            }
        }
    }

    private void hideTopNotification() {
        mHandler.removeCallbacks(hideTopNotificationRunnable);
        mTopView.hide();
    }
}
