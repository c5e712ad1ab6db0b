package ru.valvonex.download.task;

import ru.valvonex.download.process.IDownloadsQueue;

/**
 * The offline Widevine licence of a DASH content: fetched for the manifest at url (read through the
 * cache at path) with the DRM asset id, and stored under the video id.
 */
public class LicenseDownloadTask extends FileDownloadTask {

    public LicenseDownloadTask(String key, String url, String parentTaskKey, String path, boolean isOnSdCard,
                               boolean needForceReDownload, DownloadTaskPool downloadTaskPool, IDownloadsQueue downloadsQueue,
                               String drmAssetId, int videoId) {
        super(key, url, parentTaskKey, path, isOnSdCard, needForceReDownload, downloadTaskPool, downloadsQueue, drmAssetId, videoId);
    }

    @Override
    public boolean isDash() {
        return true;
    }

    @Override
    public boolean isDrm() {
        return true;
    }
}
