package ru.valvonex.download.task;

import ru.valvonex.download.process.IDownloadsQueue;

/**
 * A single media file (MP4) downloaded whole into the file at path.
 */
public class ProgressiveDownloadTask extends FileDownloadTask {

    public ProgressiveDownloadTask(String key, String url, String parentTaskKey, String path, boolean isOnSdCard,
                                   boolean needForceReDownload, DownloadTaskPool downloadTaskPool, IDownloadsQueue downloadsQueue) {
        super(key, url, parentTaskKey, path, isOnSdCard, needForceReDownload, downloadTaskPool, downloadsQueue, null, 0);
    }
}
