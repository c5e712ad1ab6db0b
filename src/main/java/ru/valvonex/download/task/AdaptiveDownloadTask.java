package ru.valvonex.download.task;

import ru.valvonex.download.process.IDownloadsQueue;

/**
 * A DASH stream: its manifest and segments go into the persistent cache kept at path.
 */
public class AdaptiveDownloadTask extends FileDownloadTask {

    public AdaptiveDownloadTask(String key, String url, String path, boolean needForceReDownload, boolean isOnSdCard,
                                String parentTaskKey, DownloadTaskPool downloadTaskPool, IDownloadsQueue downloadsQueue) {
        super(key, url, parentTaskKey, path, isOnSdCard, needForceReDownload, downloadTaskPool, downloadsQueue, null, 0);
    }

    @Override
    public boolean isDash() {
        return true;
    }
}
