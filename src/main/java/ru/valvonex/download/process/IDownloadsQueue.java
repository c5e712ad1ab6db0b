package ru.valvonex.download.process;

import ru.valvonex.download.task.ContentDownloadTask;
import ru.valvonex.download.task.DownloadTask;
import ru.valvonex.models.DownloadErrorType;

/**
 * Content downloads waiting, running or paused, in the order they were asked for, plus the keys
 * of contents being prepared (their files still being looked up) before they are queued.
 */
public interface IDownloadsQueue {

    interface QueueListener {
        void onQueueChanged(String[] keys);
    }

    /** Queues a task (and registers it with its children in the task pool). */
    void add(DownloadTask task);

    /** Blocks until a queued, not paused task is there and returns it (it stays queued). */
    DownloadTask takeNext() throws InterruptedException;

    void remove(String key);

    void clear();

    boolean isActive(String key);

    boolean isPaused(String key);

    String[] getQueuedKeys();

    void putPrepareDownloadKey(String key);

    void removePrepareDownloadKey(String key);

    boolean containsPrepareDownloadKey(String key);

    String[] getPrepareDownloadKey();

    void addQueueListener(QueueListener listener);

    void removeQueueListener(QueueListener listener);

    void onStart(String downloadKey, ContentDownloadTask task);

    void onPending(ContentDownloadTask task);

    void onProgress(ContentDownloadTask task);

    void onCompleted(ContentDownloadTask task);

    void onFailed(ContentDownloadTask task, DownloadErrorType errorType);

    void onPaused(String downloadKey, ContentDownloadTask task);

    void onCancelled(String downloadKey, ContentDownloadTask task);
}
