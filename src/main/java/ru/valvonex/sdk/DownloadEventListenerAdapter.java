/*
 * Forwards each download-task callback to a single ContentDownloadEventListener, building a fresh
 * DownloadedFileInfo through infoOf for every event, so listeners never receive an info object
 * shared between events.
 */
package ru.valvonex.sdk;

import ru.valvonex.download.task.DownloadTaskListener;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.sdk.download.ContentDownloadEventListener;
import ru.valvonex.sdk.download.error.DownloadManagerException;
import ru.valvonex.sdk.download.model.DownloadedFileInfo;
import ru.valvonex.sdk.download.model.IviDownloadErrorType;

/**
 * Tells an SDK user's listener the state of a task the download process tracks, under the task's
 * key; the info carries what the task knows (progress, size). Pending is not reported.
 */
class DownloadEventListenerAdapter implements DownloadTaskListener {

    /**
     * Called without a null check in every forwarding method, so it must be non-null before any
     * event arrives.
     */
    private final ContentDownloadEventListener mListener;

    DownloadEventListenerAdapter(ContentDownloadEventListener listener) {
        mListener = listener;
    }

    private static DownloadedFileInfo infoOf(IDownloadTask task) {
        final DownloadedFileInfo info = new DownloadedFileInfo();
        info.key = task.getKey();
        info.progress = task.getProgress();
        info.sizeInBytes = task.getSizeInBytes();
        return info;
    }

    @Override
    public void onStart(String downloadKey, IDownloadTask task) {
        // The key passed on is the task's own; the downloadKey argument is not used.
        mListener.onStart(task.getKey(), infoOf(task));
    }

    @Override
    public void onPending(IDownloadTask task) {
    }

    @Override
    public void onCompleted(IDownloadTask task) {
        final DownloadedFileInfo info = infoOf(task);
        // Only completion sets isDownloaded, and it is reported through onFileReady, whose info
        // already carries the key.
        info.isDownloaded = true;
        mListener.onFileReady(info);
    }

    @Override
    public void onProgress(IDownloadTask task) {
        mListener.onProgress(task.getKey(), infoOf(task));
    }

    @Override
    public void onFailed(IDownloadTask task, DownloadErrorType errorType) {
        // The error type is mapped by constant name with valueOf, which throws
        // IllegalArgumentException if IviDownloadErrorType has no constant of that name; each
        // error gets a new DownloadManagerException.
        mListener.onError(task.getKey(), IviDownloadErrorType.valueOf(errorType.name()), new DownloadManagerException());
    }

    @Override
    public void onPaused(String downloadKey, IDownloadTask task) {
        final DownloadedFileInfo info = infoOf(task);
        // isPaused is set only on this path; the other events do not set it.
        info.isPaused = true;
        mListener.onPaused(task.getKey(), info);
    }

    @Override
    public void onCancelled(String downloadKey, IDownloadTask task) {
        mListener.onCancelled(task.getKey(), infoOf(task));
    }
}
