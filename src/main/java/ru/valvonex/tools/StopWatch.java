package ru.valvonex.tools;

/**
 * Measures running time across pauses. Times are passed in (System.currentTimeMillis()), and a
 * correction shifts the measured time by a delta.
 */
public class StopWatch {

    private long mElapsed;
    private long mStartedAt;
    private boolean mRunning;

    public synchronized boolean isRunning() {
        return mRunning;
    }

    public synchronized void start() {
        if (!mRunning) {
            mStartedAt = System.currentTimeMillis();
            mRunning = true;
        }
    }

    public synchronized void pause() {
        if (mRunning) {
            mElapsed += System.currentTimeMillis() - mStartedAt;
            mRunning = false;
        }
    }

    public synchronized long getElapsedTime(long now) {
        return mElapsed + (mRunning ? now - mStartedAt : 0);
    }

    public int getElapsedTimeSecs(long now) {
        return (int) (getElapsedTime(now) / 1000);
    }

    /**
     * Adds delta milliseconds to the measured time as of now.
     */
    public synchronized void addCorrection(long delta, long now) {
        mElapsed += delta;
    }

    @Override
    public synchronized String toString() {
        return "StopWatch{elapsed=" + getElapsedTime(System.currentTimeMillis()) + ", running=" + mRunning + "}";
    }
}
