/*
 * Times one waiting period of an ad step in two ways. startWaiting posts a delayed task to a
 * handler on the given thread. isTimeout also compares the elapsed realtime with the period, so a
 * timeout shows even before that task runs, or when no thread was given. A start time of -1 means
 * not waiting, and stopWaiting and onTimeout both set it back to -1.
 */
package ru.valvonex.adv;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.concurrent.Callable;

/**
 * Measures one waiting period of an ad step on the given thread. When the period runs out before
 * stopWaiting, the optional callback runs on that thread.
 */
public class AdvTimeoutChecker {

    private final HandlerThread mThread;
    private final int mTimeoutMs;
    private final Callable<Void> mOnTimeout;
    private final Runnable mTimeoutTask = this::onTimeout;
    private Handler mHandler;
    /**
     * Stays -1 while not waiting. isTimeout and getRemainingTime read it without the lock, which
     * is why it is volatile.
     */
    private volatile long mStartTime = -1;
    private volatile boolean mIsTimeout = false;

    public AdvTimeoutChecker(final HandlerThread thread, final int timeoutMs, final Callable<Void> onTimeout) {
        mThread = thread;
        mTimeoutMs = timeoutMs;
        mOnTimeout = onTimeout;
    }

    public synchronized void startWaiting() {
        mIsTimeout = false;
        mStartTime = SystemClock.elapsedRealtime();
        // Starts the thread and creates the handler on first use. With a null thread there is no
        // handler, and only the elapsed-time check in isTimeout can report the timeout.
        final Handler handler = getHandler();
        if (handler != null) {
            // Removing the pending task first means a repeated startWaiting restarts the period
            // instead of leaving two tasks to fire.
            handler.removeCallbacks(mTimeoutTask);
            handler.postDelayed(mTimeoutTask, mTimeoutMs);
        }
    }

    public synchronized void stopWaiting() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeoutTask);
        }
        mStartTime = -1;
    }

    public synchronized void reset() {
        stopWaiting();
        mIsTimeout = false;
    }

    public boolean isTimeout() {
        // Example: a 5000 ms period started at 10000 gives true at 15200, even if the posted task
        // has not run yet.
        return mIsTimeout || (mStartTime >= 0 && getRemainingTime() <= 0);
    }

    /** Milliseconds left of the period; the whole period when waiting has not started. */
    public int getRemainingTime() {
        final long start = mStartTime;
        if (start < 0) {
            return mTimeoutMs;
        }
        // Example: a 3000 ms period started at 1000 gives 3000 - (2500 - 1000) = 1500 at 2500;
        // from 4000 on it stays at 0.
        return (int) Math.max(0, mTimeoutMs - (SystemClock.elapsedRealtime() - start));
    }

    private Handler getHandler() {
        if (mHandler == null && mThread != null) {
            if (!mThread.isAlive()) {
                mThread.start();
            }
            mHandler = new Handler(mThread.getLooper());
        }
        return mHandler;
    }

    private void onTimeout() {
        synchronized (this) {
            // stopWaiting may run after the task was posted but before it ran; the cleared start
            // time then turns this call into a no-op.
            if (mStartTime < 0) {
                return;
            }
            mIsTimeout = true;
            mStartTime = -1;
        }
        // The callback runs outside the lock on the handler thread. A checked exception from it is
        // rethrown unchecked on that thread.
        if (mOnTimeout != null) {
            try {
                mOnTimeout.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
