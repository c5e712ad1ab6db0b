/*
 * Holds download tasks by key in insertion order and hands them to a consumer that blocks in
 * takeNext until an unpaused task is queued. add registers the task and its child tasks with the
 * pool, then queues it and clears any pause on it. The task callbacks later pause it or drop it.
 * Additions, removals and pauses send listeners a snapshot of the queued keys. Prepare keys are a
 * separate set that only marks downloads being prepared.
 */
package ru.valvonex.download.process;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.valvonex.download.task.ContentDownloadTask;
import ru.valvonex.download.task.DownloadTask;
import ru.valvonex.download.task.DownloadTaskPool;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.models.DownloadErrorType;

/**
 * Keeps the queued tasks by key in request order. A paused task stays in the queue but is skipped
 * until it is added again; a finished, failed or cancelled one leaves it.
 */
public class DownloadsQueue implements IDownloadsQueue {

    private final DownloadTaskPool mDownloadTaskPool;
    /**
     * Guarded by this. Putting a key that is already queued replaces the task but keeps the key's
     * original place, because LinkedHashMap keeps insertion order on re-insertion.
     */
    private final Map<String, DownloadTask> mQueue = new LinkedHashMap<>();
    /**
     * Keys paused while queued; a paused key also stays in mQueue.
     */
    private final Set<String> mPaused = new HashSet<>();
    /**
     * A synchronized set with its own lock, not guarded by this. Iterating it requires locking the
     * set itself, as getPrepareDownloadKey does.
     */
    private final Set<String> mPrepareKeys = Collections.synchronizedSet(new LinkedHashSet<String>());
    /**
     * Copy-on-write, so notifyChanged can iterate while listeners are added or removed.
     */
    private final Set<QueueListener> mListeners = new CopyOnWriteArraySet<>();

    public DownloadsQueue(DownloadTaskPool downloadTaskPool) {
        mDownloadTaskPool = downloadTaskPool;
    }

    @Override
    public void add(DownloadTask task) {
        // Pool registration happens outside the lock, before takeNext can see the task.
        mDownloadTaskPool.putTask(task);
        final IDownloadTask[] children = task.getTask();
        if (children != null) {
            for (IDownloadTask child : children) {
                if (child != task) {
                    mDownloadTaskPool.putTask(child);
                }
            }
        }
        synchronized (this) {
            mQueue.put(task.getKey(), task);
            mPaused.remove(task.getKey());
            // Wakes any thread blocked in takeNext now that an unpaused task exists.
            notifyAll();
        }
        notifyChanged();
    }

    @Override
    public synchronized DownloadTask takeNext() throws InterruptedException {
        while (true) {
            // Returns the first unpaused task in insertion order without removing it. The same
            // task comes back until a completion, failure, cancellation or remove drops it, or
            // until it is paused.
            for (DownloadTask task : mQueue.values()) {
                if (!mPaused.contains(task.getKey())) {
                    return task;
                }
            }
            // Releases the lock while waiting. Only add calls notifyAll, so remove, clear and
            // onStart wake no waiter.
            wait();
        }
    }

    @Override
    public void remove(String key) {
        synchronized (this) {
            mQueue.remove(key);
            mPaused.remove(key);
        }
        notifyChanged();
    }

    @Override
    public void clear() {
        synchronized (this) {
            mQueue.clear();
            mPaused.clear();
        }
        notifyChanged();
    }

    @Override
    public synchronized boolean isActive(String key) {
        return mQueue.containsKey(key) && !mPaused.contains(key);
    }

    @Override
    public synchronized boolean isPaused(String key) {
        return mPaused.contains(key);
    }

    @Override
    public synchronized String[] getQueuedKeys() {
        return mQueue.keySet().toArray(new String[0]);
    }

    @Override
    public void putPrepareDownloadKey(String key) {
        mPrepareKeys.add(key);
    }

    @Override
    public void removePrepareDownloadKey(String key) {
        mPrepareKeys.remove(key);
    }

    @Override
    public boolean containsPrepareDownloadKey(String key) {
        return mPrepareKeys.contains(key);
    }

    @Override
    public String[] getPrepareDownloadKey() {
        synchronized (mPrepareKeys) {
            return mPrepareKeys.toArray(new String[0]);
        }
    }

    @Override
    public void addQueueListener(QueueListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeQueueListener(QueueListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onStart(String downloadKey, ContentDownloadTask task) {
        synchronized (this) {
            // Clears the pause without notifying listeners or waking takeNext.
            mPaused.remove(task.getKey());
        }
    }

    @Override
    public void onPending(ContentDownloadTask task) {
    }

    @Override
    public void onProgress(ContentDownloadTask task) {
    }

    @Override
    public void onCompleted(ContentDownloadTask task) {
        remove(task.getKey());
    }

    @Override
    public void onFailed(ContentDownloadTask task, DownloadErrorType errorType) {
        remove(task.getKey());
    }

    @Override
    public void onPaused(String downloadKey, ContentDownloadTask task) {
        synchronized (this) {
            // A task that is no longer queued is not marked paused, so the paused set holds only
            // queued keys.
            if (mQueue.containsKey(task.getKey())) {
                mPaused.add(task.getKey());
            }
        }
        notifyChanged();
    }

    @Override
    public void onCancelled(String downloadKey, ContentDownloadTask task) {
        remove(task.getKey());
    }

    /**
     * Runs outside the lock. getQueuedKeys takes the snapshot under the lock, so each listener
     * gets a consistent array.
     */
    private void notifyChanged() {
        final String[] keys = getQueuedKeys();
        for (QueueListener listener : mListeners) {
            listener.onQueueChanged(keys);
        }
    }
}
