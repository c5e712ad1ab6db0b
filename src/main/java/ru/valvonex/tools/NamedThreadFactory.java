/*
 * Gives each thread and HandlerThread it makes a numbered name from one shared counter, e.g.
 * "EventBus model-1", then "-2". slow() changes the priority only of threads made after it is
 * called.
 */
package ru.valvonex.tools;

import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads "name-N"; after slow() they run at background priority.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String mName;
    private final AtomicInteger mCount = new AtomicInteger();
    private boolean mSlow;

    public NamedThreadFactory(String name) {
        mName = name;
    }

    public NamedThreadFactory slow() {
        mSlow = true;
        return this;
    }

    private String nextName() {
        return mName + "-" + mCount.incrementAndGet();
    }

    @Override
    public Thread newThread(Runnable runnable) {
        final Thread thread = new Thread(runnable, nextName());
        // Daemon threads don't keep the JVM from exiting.
        thread.setDaemon(true);
        if (mSlow) thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }

    /**
     * A HandlerThread with the next name; the caller starts it.
     */
    public HandlerThread newHandlerThread() {
        // The Process priority constants apply here because HandlerThread sets its own priority
        // when it runs.
        return new HandlerThread(nextName(), mSlow ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    }
}
