package ru.valvonex.sdk.download;

import ru.valvonex.sdk.download.model.DownloadedFileInfo;
import ru.valvonex.sdk.download.model.IviDownloadErrorType;

/**
 * Events of every download; info is null where the job has no catalogue entry to report.
 */
public interface DownloadEventListener {
    void onStart(String key, DownloadedFileInfo info);

    void onProgress(String key, DownloadedFileInfo info);

    void onPaused(String key, DownloadedFileInfo info);

    void onCancelled(String key, DownloadedFileInfo info);

    void onError(String key, IviDownloadErrorType errorType, Exception e);

    void onFileReady(DownloadedFileInfo info);
}
