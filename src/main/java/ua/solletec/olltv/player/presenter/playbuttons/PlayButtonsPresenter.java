/*
 * Drives the player's play/pause, previous, next and fast-forward controls and the "time behind
 * live" label, turning clicks into playback controller calls and reflecting controller and model
 * state back onto the view. onCreate wires the view click listeners, a model item-change listener
 * and the controller ready/error listeners, and registers on the event bus. onDestroy removes the
 * model listener, stops the refresh and unregisters from the bus. While the time-shift buttons are
 * shown, a Handler runnable refreshes the behind-time label every second and flags it critical
 * once the pause time exceeds a resource-configured maximum.
 */
package ua.solletec.olltv.player.presenter.playbuttons;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.event.PlayButtonUpdatedEvent;
import ua.solletec.olltv.manager.internet.InternetConnectivityManager;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.miniplayer.listener.ITVProgramChangeListener;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.FfwdClickEvent;
import ua.solletec.olltv.player.bus.events.ShowHideBackToTranslationEvent;
import ua.solletec.olltv.player.bus.events.UpdateDetailedViewOnPlayButtonUpdateEvent;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.listener.ErrorListener;
import ua.solletec.olltv.player.listener.model.ModelItemsChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackControllerReadyListener;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.playbuttons.PlayButtonsView;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.utils.StringUtils;

public class PlayButtonsPresenter implements Presenter {
    private final static String TAG = PlayButtonsPresenter.class.getName();

    /**
     * Delay in milliseconds passed to Handler.postDelayed, so the behind-time label ticks once a
     * second.
     */
    private static final long UPDATE_PAUSE_INFO_INTERVAL = 1000L;
    /**
     * Created with the no-argument Handler constructor, which binds to the looper of the
     * constructing thread, so the presenter must be built on a thread that has one.
     */
    private Handler mHandler;
    private PlayButtonsView mPlayButtonsView;
    private PlayerModel mPlayerModel;
    private IPlaybackController mPlaybackController;
    private Context mContext;
    //если true то показать время позади прямой трансляции
    private boolean mDisplayBehindTime;
    /**
     * Mirrors the last value given to setTimeShiftButtonsVisible and is passed to setFfwdIsMini so
     * a resize keeps the fast-forward state.
     */
    private boolean mTimeShiftIsCounting;

    /**
     * Read in onCreate from an integer resource and compared with getPauseTime() by strict
     * greater-than, so a pause exactly equal to it is not critical.
     */
    private long mMaxLiveTvPauseTime;

    private NotificationDialog mPauseExceededNotification;

    /**
     * Optional; null-checked before use and notified after a next or previous switch.
     */
    private ITVProgramChangeListener mOnProgramChangeListrener;

    private boolean buffering;

    public boolean isBuffering() {
        return buffering;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    private ModelItemsChangeListener mModelItemsChangeListener = new ModelItemsChangeListener() {
        @Override
        public void onItemsChange() {
            updatePrevNext();
        }
    };
    /**
     * Reschedules itself on every run, even when it updated nothing, so it keeps ticking until
     * cancelPauseInfoUpdates removes it.
     */
    private Runnable mUpdatePauseInfoRunnable = new Runnable() {
        @Override
        public void run() {
            //если плеер на паузе и есть возможность перемотать назад то обновить время назад
            if (mPlayerModel.timeJumpsAvailable() && !mPlaybackController.isPlaying()) {
                mPlayButtonsView.setBehindTime(
                        StringUtils.formatTime(mPlaybackController.getPauseTime()));
                displayTimeShiftAsCritical(isPauseCritical(mPlaybackController.getPauseTime()));
            }
            scheduleNextPauseInfoUpdate();
        }
    };

    public PlayButtonsPresenter(
            PlayButtonsView playButtonsView,
            PlayerModel playerModel,
            IPlaybackController playbackController) {
        mPlayButtonsView = playButtonsView;
        mPlayerModel = playerModel;
        mPlaybackController = playbackController;
        mHandler = new Handler();
    }

    @Override
    public void onCreate(final Context context, Bundle state,
                         ControllersManager controllersManager) {
        mContext = context;
        // Must come after mContext is assigned, since the dialog is built from it.
        mPauseExceededNotification = NotificationDialog.createPopup(mContext, R.string.back_to_live,
                R.string.pause_time_exceeded);
        mMaxLiveTvPauseTime = context.getResources().getInteger(R.integer.max_live_tv_pause_time);

        mPlayerModel.addItemsChangeListener(mModelItemsChangeListener);

        mPlayButtonsView.setPlayPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On a controller error the play button acts as a retry: it reconnects only when
                // the network is up, otherwise shows a toast, and returns so the normal toggle
                // never runs.
                if (mPlaybackController.hasError()) {
                    if (InternetConnectivityManager.getInstance().isNetworkAvailable()) {
                        mPlaybackController.continueCurrentStream(false);
                    } else {
                        Toast.makeText(mContext, R.string.no_internet_connection, Toast.LENGTH_LONG)
                                .show();
                    }
                    return;
                }
                // ignore clicks while the playback is in state 2
                if (mPlaybackController.getPlaybackState() == 2)
                    return;
                // Pausing also reveals prev/next, each still only if the model has such an item.
                if (mPlaybackController.isPlaying()) {
                    mPlaybackController.pause();
                    setPrevVisible(true);
                    setNextVisible(true);
                } else {
                    // Example: with a maximum of 3600 and a pause time of 4000 the stream is
                    // retuned and the notification shown; with 100 and haveToRetune true it is
                    // retuned and the flag cleared; otherwise playback resumes where it paused.
                    if (mPlayerModel.timeJumpsAvailable()) { // Перемотка доступна
                        if (isPauseCritical(mPlaybackController.getPauseTime())) {
                            mPlaybackController.reTuneCurrentVideo();
                            mPauseExceededNotification.show();
                        } else { //время перемотки назад меньше критического и доступна перемотка назад. То проиграть
                            if (mPlaybackController.haveToRetune()) {
                                mPlaybackController.reTuneCurrentVideo();
                                mPlaybackController.setHaveToRetune(false);
                            } else {
                                mPlaybackController.resume();
                            }
                        }
                    } else { // Требуется перезагрузить текущий поток
                        // The restart flag is copied from haveToRetune before that flag is
                        // cleared; reversing these two calls would always pass false.
                        mPlaybackController.setRestarted(mPlaybackController.haveToRetune());
                        mPlaybackController.setHaveToRetune(false);
                        mPlaybackController.resume();
                    }
                }
            }
        });
        mPlayButtonsView.setNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed subscription check for the current video leaves the playback position
                // unchanged.
                if (!new SubscriptionManager().passSubscriptionCheck(mContext, mPlaybackController.getPlayerModel().getCurrentVideo()))
                    return;

                mPlaybackController.next();
                // Copies the current video from the controller's model into mPlayerModel so this
                // presenter reads the item next() moved to.
                mPlayerModel.setCurrentVideo(mPlaybackController.getPlayerModel().getCurrentVideo());
                if (mOnProgramChangeListrener != null) {
                    // The cast throws ClassCastException if the current video is not a TvProgram.
                    mOnProgramChangeListrener.onProgramChange((TvProgram) mPlaybackController
                            .getPlayerModel().getCurrentVideo());
                }

            }
        });
        mPlayButtonsView.setPreviousClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new SubscriptionManager().passSubscriptionCheck(mContext, mPlaybackController.getPlayerModel().getCurrentVideo()))
                    return;

                // Mirrors the next handler: check, move, sync the model, notify.
                mPlaybackController.prev();
                mPlayerModel.setCurrentVideo(mPlaybackController.getPlayerModel().getCurrentVideo());

                if (mOnProgramChangeListrener != null) {
                    mOnProgramChangeListrener.onProgramChange((TvProgram) mPlaybackController
                            .getPlayerModel().getCurrentVideo());
                }
            }
        });

        mPlayButtonsView.setFfwdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFfwdClick();
            }
        });

        // A fresh stream resets the UI: zero behind-time, non-critical styling and hidden
        // time-shift buttons; hiding them here does not cancel a pending refresh.
        mPlaybackController.addReadyListener(new PlaybackControllerReadyListener() {
            @Override
            public void onReady() {
                updatePrevNext();
                updatePlayPause();
                displayTimeShiftAsCritical(false);
                mPlayButtonsView.setBehindTime(context.getString(R.string.zero_time));
                setTimeShiftButtonsVisible(false);
            }
        });
        // On error the play icon is shown and the time-shift controls hidden.
        mPlaybackController.addErrorListener(new ErrorListener() {
            @Override
            public void onError() {
                mPlayButtonsView.updatePlay(false);
                setTimeShiftButtonsVisible(false);
            }
        });

        // Needed for the @Subscribe methods to receive events; paired with unregister in
        // onDestroy.
        BusWrapper.INSTANCE.register(this);
    }

    @Subscribe
    public void onFfwdClick(FfwdClickEvent ffwdClickEvent) {
        mPlayerModel.setCurrentVideo(ffwdClickEvent.getFootballMatch());
        onFfwdClick();

        BusWrapper.INSTANCE.post(new ShowHideBackToTranslationEvent(false));
    }

    /**
     * Jumps back to live: stops the refresh, retunes, then recomputes the time-shift buttons,
     * which reschedule the refresh only if the pause time is still above zero.
     */
    private void onFfwdClick() {
        cancelPauseInfoUpdates();
        mPlaybackController.reTuneCurrentVideo();
        updateTimeShiftButtons();
    }

    @Subscribe
    public void onPLayButtonUpdate(PlayButtonUpdatedEvent playButtonUpdatedEvent) {
        updatePlayPause();
    }

    public void updatePlayPauseAndTimeShiftButtons() {
        updatePlayPause();
        updateTimeShiftButtons();
    }

    public void updatePlayPause() {
        mPlayButtonsView.updatePlay(mPlaybackController.isPlaying());
        // Posts the play state and content type so the detailed view can mirror the button.
        BusWrapper.INSTANCE.post(new UpdateDetailedViewOnPlayButtonUpdateEvent(mPlaybackController.isPlaying(), mPlayerModel.getCurrentItemContentType()));
    }

    /**
     * Changes only the icon; unlike updatePlayPause it posts no bus event.
     */
    public void setPlayButtonActivated(boolean activated) {
        mPlayButtonsView.updatePlay(activated);
    }

    private void updateTimeShiftButtons() {
        long pauseTime = mPlaybackController.getPauseTime();
        Log.d(TAG, "updateTimeShiftButtons: " +
                "mPlayerModel.timeJumpsAvailable() " + mPlayerModel.timeJumpsAvailable() +
                " pauseTime " + pauseTime);
        // Example: pause time 0 hides the buttons and cancels the refresh; 120 with time jumps
        // available shows them and schedules it. The critical styling is computed either way.
        boolean timeShiftButtonsVisible = mPlayerModel.timeJumpsAvailable() && pauseTime > 0;
        setTimeShiftButtonsVisible(timeShiftButtonsVisible);
        displayTimeShiftAsCritical(isPauseCritical(pauseTime));
        //если плеер на паузе и есть возможность перемотать назад то обновить время назад
        if (timeShiftButtonsVisible)
            scheduleNextPauseInfoUpdate();
        else
            cancelPauseInfoUpdates();
    }

    private boolean isPauseCritical(long pauseTime) {
        return pauseTime > mMaxLiveTvPauseTime;
    }

    private void displayTimeShiftAsCritical(boolean critical) {
        mPlayButtonsView.setBehindTimeCritical(critical);
    }

    private void setTimeShiftButtonsVisible(boolean show) {
        mTimeShiftIsCounting = show;
        mPlayButtonsView.setFfwdVisible(show);
        // The label also needs mDisplayBehindTime, so in full-screen landscape only the
        // fast-forward button appears.
        mPlayButtonsView.setBehindTimeVisible(show && mDisplayBehindTime);
    }

    private void setPrevVisible(boolean display) {
        // The display flag can only narrow what the model allows, never show a missing item.
        mPlayButtonsView.setPreviousVisible(mPlayerModel.hasPrevious() && display);
    }

    private void setNextVisible(boolean display) {
        mPlayButtonsView.setNextVisible(mPlayerModel.hasNext() && display);
    }

    /**
     * Unlike setPrevVisible these take no display flag and follow the model alone.
     */
    public void updatePrevVisibility() {
        mPlayButtonsView.setPreviousVisible(mPlayerModel.hasPrevious());
    }

    public void updateNextVisibility() {
        mPlayButtonsView.setNextVisible(mPlayerModel.hasNext());
    }

    private void updatePrevNext() {
        mPlayButtonsView.setNextVisible(mPlayerModel.hasNext());
        mPlayButtonsView.setPreviousVisible(mPlayerModel.hasPrevious());
    }

    private void scheduleNextPauseInfoUpdate() {
        // Cancelling first keeps at most one post pending, so repeated calls never stack ticks.
        cancelPauseInfoUpdates();
        mHandler.postDelayed(mUpdatePauseInfoRunnable, UPDATE_PAUSE_INFO_INTERVAL);
    }

    //убрать коллбек
    public void cancelPauseInfoUpdates() {
        mHandler.removeCallbacks(mUpdatePauseInfoRunnable);
    }

    @Override
    public void onResume() {
        updateTimeShiftButtons();
    }

    @Override
    public void onPause() {
        // Cancels, then re-syncs; if time-shift is still visible, updateTimeShiftButtons schedules
        // the refresh again.
        cancelPauseInfoUpdates();
        updatePlayPause();
        updateTimeShiftButtons();
    }

    @Override
    public void onDestroy() {
        cancelPauseInfoUpdates();
        mPlayerModel.removeItemsChangeListener(mModelItemsChangeListener);
        mHandler.removeCallbacks(mUpdatePauseInfoRunnable);
        // Cleared so the presenter no longer holds the context after destruction.
        mContext = null;

        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public void onOrientationChange(boolean windowMode, boolean landscape) {

        // The label is hidden only in full-screen landscape: portrait gives true, windowed
        // landscape gives true, full-screen landscape gives false.
        mDisplayBehindTime = !landscape || windowMode;


        // Button sizes change only in landscape, where windowMode true selects the mini variants;
        // portrait leaves them as they were.
        if (landscape) {
            mPlayButtonsView.setPlayPauseIsMini(windowMode);
            mPlayButtonsView.setPrevIsMini(windowMode);
            mPlayButtonsView.setNextIsMini(windowMode && landscape);
            mPlayButtonsView.setFfwdIsMini(windowMode, mTimeShiftIsCounting,
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

    }

    /**
     * True only when time jumps are available and the current pause time exceeds the configured
     * maximum.
     */
    public boolean isPauseTimeCritical() {
        return mPlayerModel.timeJumpsAvailable()
                && isPauseCritical(mPlaybackController.getPauseTime());
    }

    public void setOnProgramChangeListener(ITVProgramChangeListener listener) {
        mOnProgramChangeListrener = listener;
    }
}
