/*
 * Queues messages onto one HandlerThread made by the given factory, and the callback handles them
 * there in the order they were sent. start must run before enque: until the handler exists,
 * enqueued messages are dropped without notice.
 */
package ru.valvonex.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Runs messages one after another on its own thread, in the order they were enqueued.
 */
public class SingleThreadBus {

    private final HandlerThread mThread;
    private final Handler.Callback mCallback;
    private Handler mHandler;

    public SingleThreadBus(NamedThreadFactory threadFactory, Handler.Callback callback) {
        mThread = threadFactory.newHandlerThread();
        mCallback = callback;
    }

    public synchronized SingleThreadBus start() {
        // A non-null handler marks the thread as started, so a second start does not start the
        // thread twice, which would throw.
        if (mHandler == null) {
            mThread.start();
            mHandler = new Handler(mThread.getLooper(), mCallback);
        }
        return this;
    }

    public synchronized void enque(int what, Object obj) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, what, obj));
        }
    }
}
