/*
 * Gives its listener a tick about once a second, carrying the real milliseconds since the previous
 * tick on the elapsed-realtime clock. Every Ticker shares one scheduler thread, so a slow listener
 * delays the ticks of every instance. start and stop can be repeated, but after destroy start does
 * nothing.
 */
package ru.valvonex.tools;

import android.os.SystemClock;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Calls its listener every TICK_MILLIS on a timer thread while started, with the time since the
 * previous tick as delta. The buffering flags and position are left to the listener (false, 0).
 */
public class Ticker {

    public interface OnTickListener {
        void onTick(boolean isBuffering, int delta, boolean isStartBuffering, boolean isStopBuffering, int position);
    }

    private static final long TICK_MILLIS = 1000;

    /**
     * Static and shared by all instances, with one core thread.
     */
    private static final ScheduledExecutorService TIMER = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("ticker"));

    private final OnTickListener mListener;
    private ScheduledFuture<?> mFuture;
    private long mLastTick;
    private boolean mDestroyed;

    public Ticker(OnTickListener listener) {
        mListener = listener;
    }

    public synchronized void start() {
        if (mDestroyed || mFuture != null) return;
        // The first delta is measured from start, so it covers the initial one-period wait.
        mLastTick = SystemClock.elapsedRealtime();
        mFuture = TIMER.scheduleAtFixedRate(this::tick, TICK_MILLIS, TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (mFuture != null) {
            mFuture.cancel(false);
            mFuture = null;
        }
    }

    public synchronized void destroy() {
        stop();
        mDestroyed = true;
    }

    private void tick() {
        final long now = SystemClock.elapsedRealtime();
        final int delta;
        synchronized (this) {
            // A run already under way when stop cancels the future sees null here and skips the
            // listener, because cancel(false) does not interrupt it.
            if (mFuture == null) return;
            // Delta is the actual gap, e.g. 1003 when the timer ran 3 ms late, not the fixed
            // TICK_MILLIS.
            delta = (int) (now - mLastTick);
            mLastTick = now;
        }
        // Called outside the lock, so a slow listener does not block start or stop.
        mListener.onTick(false, delta, false, false, 0);
    }
}
