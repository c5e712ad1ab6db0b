/*
 * Accumulates played milliseconds in mPlayed across start and stop pairs, and each tick adds the
 * time since mStartedAt. All tickers share one single-threaded scheduler, so listeners run on that
 * thread one after another.
 */
package ru.valvonex.tools;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Counts how long an MRAID ad has played: while started it reports the accumulated playing time,
 * in whole seconds, every TICK_MILLIS. Stopping pauses the count; destroy ends it.
 */
public class MraidAdvTicker {

    public interface OnTickListener {
        void onTick(int playedSeconds);
    }

    private static final long TICK_MILLIS = 500;
    private static final ScheduledExecutorService TIMER = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("mraid ticker"));

    private final OnTickListener mListener;
    private ScheduledFuture<?> mFuture;
    private long mPlayed;
    private long mStartedAt;
    private boolean mDestroyed;

    public MraidAdvTicker(OnTickListener listener) {
        mListener = listener;
    }

    public synchronized void start() {
        // A repeated start while running is ignored, so mStartedAt isn't reset and counted time
        // isn't lost.
        if (mDestroyed || mFuture != null) return;
        mStartedAt = System.currentTimeMillis();
        mFuture = TIMER.scheduleAtFixedRate(this::tick, TICK_MILLIS, TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (mFuture != null) {
            mFuture.cancel(false);
            mFuture = null;
            // E.g. started at 0 ms and stopped at 1200 ms adds 1200; started again at 5000, the
            // tick at 5500 reports 1700 ms, which is 1 second.
            mPlayed += System.currentTimeMillis() - mStartedAt;
        }
    }

    public synchronized void destroy() {
        stop();
        mDestroyed = true;
    }

    private void tick() {
        final long played;
        synchronized (this) {
            // A tick that fires after stop sees mFuture null and reports nothing.
            if (mFuture == null) return;
            played = mPlayed + System.currentTimeMillis() - mStartedAt;
        }
        // The listener is called outside the lock so a slow listener does not hold up start or
        // stop.
        mListener.onTick((int) (played / 1000));
    }
}
