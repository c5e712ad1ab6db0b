package ru.valvonex.download.task;

import ru.valvonex.models.DownloadErrorType;

/**
 * Events of a download task; the task passed is the one the event is about.
 */
public interface DownloadTaskListener {
    void onStart(String downloadKey, IDownloadTask downloadTask);

    void onPending(IDownloadTask downloadTask);

    void onCompleted(IDownloadTask downloadTask);

    void onProgress(IDownloadTask downloadTask);

    void onFailed(IDownloadTask downloadTask, DownloadErrorType errorType);

    void onPaused(String downloadKey, IDownloadTask downloadTask);

    void onCancelled(String downloadKey, IDownloadTask downloadTask);
}
