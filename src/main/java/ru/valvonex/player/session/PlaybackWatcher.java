/*
 * Decides whether playback is stalled by sampling the player position on Ticker ticks and
 * comparing it with earlier accepted samples. A tick only enqueues tickInner on the current
 * PlaybackSessionController, and handleSeek resets the samples through the same queue, so analysis
 * and seek resets run in the controller's order. tickInner flags buffering, shows or hides the
 * loader through LoaderHandler and passes a throttled tick to listeners, the session controller
 * among them. start, pause, resume and stop drive the Ticker and mState, and destroy detaches
 * everything.
 */
package ru.valvonex.player.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.logging.L;
import ru.valvonex.tools.Ticker;

public class PlaybackWatcher {
    private static final int STATE_STARTED = 0x000;
    private static final boolean IS_DEBUG = false;
    /**
     * A tick goes out to listeners when more than this many milliseconds have passed since the
     * last one; otherwise only a change in a buffering flag lets it through.
     */
    private static final long TICK_NOTIFY_DELAY = 500;
    /**
     * Progress below this against the second-newest accepted sample counts as buffering; steps in
     * the wrong-position history must lie between this and POSITION_GROW_MAX_INTERVAL_MS.
     */
    private static final int POSITIONS_GROW_MIN_INTERVAL_MS = 100;
    private static final int POSITION_GROW_MAX_INTERVAL_MS = 1000;
    private static final int WRONG_POSITIONS_GROW_RIGHT_LIMIT = 5;
    /**
     * Ticks on which the loader is neither shown nor hidden, after a resume, the end of buffering
     * and a seek; listeners still receive ticks meanwhile.
     */
    private static final int COUNT_SKIP_TICK_AFTER_RESUME = 3;
    private static final int COUNT_SKIP_AFTER_END_BUFFERING = 4;
    private static final int COUNT_SKIP_TICK_AFTER_SEEK = 2;
    private static final int STATE_PAUSED = 0x001;
    private static final int STATE_STOPED = 0x002;
    /**
     * Copy-on-write, so fireOnTick can iterate while listeners are added or removed from another
     * thread.
     */
    private final Collection<Ticker.OnTickListener> mTickListeners = new CopyOnWriteArrayList<>();
    /**
     * True while the loader is up for detected buffering; compareAndSet turns each change into
     * exactly one start or stop edge.
     */
    private final AtomicBoolean mLoading = new AtomicBoolean();
    /**
     * Guards the samples, skip counter and seek target, which both tickInner and the task queued
     * by handleSeek change.
     */
    private final Object mPositionsLock = new Object();
    private final Deque<Integer> mWrongPosHistory = new LinkedList<>();
    private volatile boolean mIsBuffering;
    private volatile PlaybackSessionController mSessionController = null;
    private Ticker mTicker = null;
    /**
     * Rechecks the ticker and controller when it finally runs, because it executes later on the
     * controller's queue and stop or destroy may have nulled them by then.
     */
    private final Runnable mTickInnerRunnable = () -> {
        if (mTicker != null && mSessionController != null) {
            tickInner();
        }
    };
    private final Ticker.OnTickListener mOnTickListener = (isBuffering, delta, isStartBuffering, isStopBuffering, position) -> {
        final PlaybackSessionController sessionController = mSessionController;
        if (sessionController != null) {
            sessionController.enque(mTickInnerRunnable);
        }
    };
    private volatile PlaybackInfoProvider mPlaybackInfoProvider;
    private volatile PlaybackWatcher.LoaderHandler mLoaderHandler;
    /**
     * The last three accepted positions, newest in _0; -1 means no sample yet.
     */
    private volatile int mPositionOnTick_0 = -1;
    private volatile int mPositionOnTick_1 = -1;
    private volatile int mPositionOnTick_2 = -1;
    private volatile int mSeekToPosition = -1;
    private volatile int mCountSkipTick = 0;
    private boolean mLastIsBuffering = false;
    private boolean mLastIsStartBuffering = false;
    private boolean mLastIsStopBuffering = false;
    private long mLastFire = 0;
    private int mState = PlaybackWatcher.STATE_PAUSED;

    public PlaybackWatcher(PlaybackInfoProvider playbackInfoProvider,
                           LoaderHandler loaderHandler) {
        mPlaybackInfoProvider = playbackInfoProvider;
        mLoaderHandler = loaderHandler;
    }

    /**
     * The controller is itself a tick listener, so a swap moves the registration from the old
     * controller to the new one. Passing null only unregisters, because addOnTickListener ignores
     * null.
     */
    public void setSessionController(final PlaybackSessionController sessionController) {
        if (mSessionController != sessionController) {
            removeOnTickListener(mSessionController);
            mSessionController = sessionController;
            addOnTickListener(mSessionController);
        }
    }

    public void addOnTickListener(Ticker.OnTickListener onTickListener) {
        if (onTickListener != null) mTickListeners.add(onTickListener);
    }

    private void removeOnTickListener(Ticker.OnTickListener onTickListener) {
        mTickListeners.remove(onTickListener);
    }

    private void fireOnTick(boolean isBuffering, int delta,
                            boolean isStartBuffering, boolean isStopBuffering, int position) {
        for (Ticker.OnTickListener onTickListener : mTickListeners) {
            if (onTickListener != null) onTickListener.onTick(isBuffering, delta, isStartBuffering, isStopBuffering, position);
        }
    }

    public boolean isPaused() {
        return mState == STATE_PAUSED;
    }

    public void start() {
        L.l5();
        startInner();
    }

    private void startInner() {
        // Any earlier Ticker is stopped and destroyed first, so at most one runs and each start
        // gets a fresh one.
        stopInner();
        mTicker = new Ticker(mOnTickListener);
        mState = STATE_STARTED;
        mSeekToPosition = -1;
        mTicker.start();
    }

    public void stop() {
        L.l5();
        stopInner();
    }

    private void stopInner() {
        if (mTicker != null) {
            mTicker.stop();
            mTicker.destroy();
            mTicker = null;
            mLoading.set(false);
        }

        mState = STATE_STOPED;
        mSeekToPosition = -1;
        mLastIsBuffering = false;
        mLastIsStartBuffering = false;
        mLastIsStopBuffering = false;
        // With mLastFire at 0, the first tick after the next start goes out without waiting for
        // the throttle.
        mLastFire = 0;
        setCountSkipTick(0);
    }

    public void pause() {
        L.l5();
        mState = STATE_PAUSED;
        mSeekToPosition = -1;
        if (mTicker != null) {
            mTicker.stop();
            mLoading.set(false);
        }
        // The loader is hidden here only when no outside buffering was reported through
        // fireBufferingStart; otherwise it stays shown.
        if (!mIsBuffering) {
            fireBufferingEnd();
        }
    }

    public void resume() {
        L.l5();
        mState = STATE_STARTED;
        mSeekToPosition = -1;
        // Without a ticker this is a full start; otherwise loader changes are held back for three
        // ticks.
        if (mTicker == null) {
            startInner();
        } else {
            setCountSkipTick(COUNT_SKIP_TICK_AFTER_RESUME);
            mTicker.start();
        }
    }

    private void setCountSkipTick(int countSkipTick) {
        mCountSkipTick = countSkipTick;
    }

    public void handleSeek(final int position) {
        L.l5();

        // If the loader was up for buffering, it is hidden at once and listeners get a
        // non-buffering tick at the seek position without waiting for the queue.
        if (mLoading.compareAndSet(true, false)) {
            final LoaderHandler loaderHandler = mLoaderHandler;
            if (loaderHandler != null) {
                loaderHandler.hideLoader();
            }
            fireOnTick(false, 0, false, false, position);
        }

        final PlaybackSessionController sessionController = mSessionController;
        if (sessionController != null) {
            sessionController.enque(() -> {
                // позиции обновляем, только если контроллер сессии не сменился
                if (sessionController == mSessionController) {
                    synchronized (mPositionsLock) {
                        // All three samples start at the target so the next delta is measured from
                        // it, and mSeekToPosition makes tickInner wait for the player to reach it.
                        mPositionOnTick_0 = position;
                        mPositionOnTick_1 = position;
                        mPositionOnTick_2 = position;
                        setCountSkipTick(COUNT_SKIP_TICK_AFTER_SEEK);
                        mSeekToPosition = position;
                    }
                }
            });
        }
    }

    private void tickInner() {
        if (mState != STATE_STARTED) return;

        final PlaybackInfoProvider playbackInfoProvider = mPlaybackInfoProvider;
        final PlaybackSessionController sessionController = mSessionController;
        final LoaderHandler loaderHandler = mLoaderHandler;

        if (playbackInfoProvider == null || loaderHandler == null || sessionController == null) {
            return;
        }

        if (sessionController == null || sessionController.isMraid()) {
            fireOnTick(false, -1, false, false, 0);//эмулируем, что все работает, все ок
            loaderHandler.hideLoader();
            return;
        }

        if (playbackInfoProvider.getPlaybackState() == PlaybackInfoProvider.PlaybackState.IDLE) {
            loaderHandler.showLoader();
            return;
        }

        int delta, curPos, position_0, position_1;
        boolean start = false;
        boolean stop = false;

        boolean isSkipDone;
        boolean positionInvalid;
        boolean convergenceError = false;
        boolean sessionStageIsNotContentStage;
        synchronized (mPositionsLock) {
            // Read before decrementing: a counter of 3 gives three ticks with isSkipDone false,
            // and it becomes true on the fourth.
            isSkipDone = mCountSkipTick <= 0;
            if (mCountSkipTick > 0) {
                mCountSkipTick--;
            }

            curPos = playbackInfoProvider.getCurrentPositionMs();

            position_0 = mPositionOnTick_0;
            position_1 = mPositionOnTick_1;

            // E.g. target 10000: a reading of 9600 is below it and flags an error, but it lies
            // within 450 ms, so the target is cleared. A reading of 10200 clears it with no error,
            // and 9000 keeps the target and flags an error.
            if (mSeekToPosition >= 0) {
                L.l4("seek", curPos, mSeekToPosition);
                if (curPos < mSeekToPosition) {
                    L.l4("wrong player position after seek, positionOnTick_0 < mSeekToPosition", curPos, mSeekToPosition);
                    convergenceError = true;
                }

                if (curPos + 450L > mSeekToPosition) {
                    mSeekToPosition = -1;
                } else {
                    convergenceError = true;
                }
            }

            delta = curPos - position_0;
            boolean wrongPosition = (curPos == -1 || position_0 == -1);

            sessionStageIsNotContentStage = sessionController != null && (sessionController.getSessionStage() != PlaybackSessionController.SessionStage.CONTENT);
            // A jump of 3000 ms or more is suspect only in the CONTENT stage; in other stages any
            // jump is accepted.
            if (Math.abs(delta) >= 3000 && !wrongPosition && !sessionStageIsNotContentStage) { //значит что-то кривое
                L.l4("wrong position delta ", delta, curPos, position_0, convergenceError);
                convergenceError = true;
            } else if (!convergenceError) {//дельта вроде корректная, и мы не подозреваем ошибку сходимости
                // Samples shift only on accepted readings, so after an error the next delta is
                // still measured from the last good position.
                mPositionOnTick_0 = curPos;
                mPositionOnTick_1 = position_0;
                mPositionOnTick_2 = position_1;
            }

            if (convergenceError) {
                L.l4("wrong position", curPos, delta, position_0);
                mWrongPosHistory.addLast(curPos);
                // E.g. suspect readings 20000, 20500, 21000, 21500 and 22000 step by 500 each, so
                // the newest three become the samples, the delta becomes 500 and the error is
                // cleared. Without such a run, the last good position is reported with zero
                // progress.
                if (isPositionsGrowRight(mWrongPosHistory)) {
                    mPositionOnTick_0 = mWrongPosHistory.removeLast();
                    mPositionOnTick_1 = mWrongPosHistory.removeLast();
                    mPositionOnTick_2 = mWrongPosHistory.removeLast();

                    curPos = mPositionOnTick_0;
                    delta = mPositionOnTick_0 - mPositionOnTick_1;
                    convergenceError = false;

                    mWrongPosHistory.clear();
                    L.l4("detected position grow", mPositionOnTick_0, mPositionOnTick_1, mPositionOnTick_2);
                } else {
                    curPos = mPositionOnTick_0;
                    delta = 0;
                }
            } else {
                mWrongPosHistory.clear();
            }
        }

        L.l8("(delta, pos, valid)", delta, curPos, !convergenceError);

        if (sessionController != null) {
            boolean preparing = sessionController.isPreparing();

            // position_1 was read before this tick's shift; e.g. position_1 5000 and curPos 5050
            // give 50, which is under 100, so playback counts as buffering.
            boolean nowBuffering = convergenceError || preparing || (!sessionController.isMraid() && (curPos - position_1) < POSITIONS_GROW_MIN_INTERVAL_MS && position_1 != -1);

            // start is true only on the first buffering tick and stop only on the first tick after
            // it. A stop also holds the loader unchanged for the next four ticks.
            if (isSkipDone) {
                if (nowBuffering) {
                    start = mLoading.compareAndSet(false, true);
                    loaderHandler.showLoader();
                } else {
                    if (mLoading.compareAndSet(true, false)) {
                        setCountSkipTick(COUNT_SKIP_AFTER_END_BUFFERING);
                        stop = true;
                    }
                    loaderHandler.hideLoader();
                }
            }

            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - mLastFire > TICK_NOTIFY_DELAY
                    || mLastIsBuffering != nowBuffering
                    || mLastIsStartBuffering != start
                    || mLastIsStopBuffering != stop) {
                mLastIsBuffering = nowBuffering;
                mLastIsStartBuffering = start;
                mLastIsStopBuffering = stop;
                mLastFire = currentTimeMillis;

                fireOnTick(nowBuffering, delta, start, stop, curPos);
            }
        }
    }

    public void destroy() {
        L.l5();
        // The controller is nulled first, so queued tickInner runs and Ticker callbacks find it
        // null and return.
        mSessionController = null;
        mTickListeners.clear();
        stopInner();
        mTicker = null;
        mLoaderHandler = null;
        mPlaybackInfoProvider = null;
    }

    /**
     * Проверяет, что последние ошибочные позиции растут с допустимым шагом
     */
    private static boolean isPositionsGrowRight(Deque<Integer> wrongPositionsHistory) {
        // удаляем лишние события
        int size = wrongPositionsHistory.size();
        while (size > WRONG_POSITIONS_GROW_RIGHT_LIMIT) {
            wrongPositionsHistory.removeFirst();
            size--;
        }

        // будем проверять, чтобы в нужный момент не было неверных позиций
        if (size == WRONG_POSITIONS_GROW_RIGHT_LIMIT) {
            int prev = -1;
            for (int wrongPosition : wrongPositionsHistory) {
                if (prev != -1 && ((wrongPosition - prev < POSITIONS_GROW_MIN_INTERVAL_MS) || (wrongPosition - prev > POSITION_GROW_MAX_INTERVAL_MS))) {
                    return false;
                }
                prev = wrongPosition;
            }

            return true;
        }

        return false;
    }

    /**
     * Reports buffering from outside the tick analysis; the flag it sets makes pause keep the
     * loader shown.
     */
    public void fireBufferingStart() {
        L.l5();
        mIsBuffering = true;
        if (mLoaderHandler != null) mLoaderHandler.showLoader();
    }

    public void fireBufferingEnd() {
        L.l5();
        mIsBuffering = false;
        if (mLoaderHandler != null) mLoaderHandler.hideLoader();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaybackWatcherState {
    }

    public interface LoaderHandler {
        void showLoader();

        void hideLoader();
    }
}
