/*
 * Declares the SDK's download contract. init or loadMediaQualities loads one content's media files
 * and answers through a callback, start then downloads that content, and the key-based methods
 * control every download. Listeners can be attached per content key, for notifications of all
 * downloads, to the queue and to catalogue changes.
 */
package ru.valvonex.sdk.download;

import android.content.Context;

import ru.valvonex.sdk.download.model.DownloadedFileInfo;
import ru.valvonex.sdk.download.model.DownloadedMediaFile;
import ru.valvonex.sdk.download.model.IviDownloadErrorType;
import ru.valvonex.sdk.player.IviPlayerQuality;

/**
 * Downloads contents for offline watching: init loads one content's files, start downloads it in a
 * quality; the rest manages every download by content key.
 */
public interface DownloadJob {

    /**
     * Result of init: the content key and its files on success, or an int error type on failure.
     */
    interface DownloadCallback {
        void onInitSuccess(String contentKey, DownloadedMediaFile[] files);

        void onInitError(int errorType);
    }

    /**
     * Result of loadMediaQualities, which reports the files without a content key.
     */
    interface QualitiesCallback {
        void onQualitiesLoaded(DownloadedMediaFile[] files);

        void onQualitiesLoadedError(int errorType);
    }

    /**
     * Told when catalogue entries are added or removed, or when all are cleared.
     */
    interface OfflineFileChangeListener {
        void onOfflineFileAdded(String key);

        void onOfflineFileRemoved(String key);

        void onOfflineFilesCleared();
    }

    String getContentKey();

    void setConnectTypeWifi(boolean isConnectTypeWifi);

    DownloadedFileInfo getDownloadFileInfo(String contentKey);

    void initContext(Context context);

    /**
     * Takes the API credentials and session for one content id, and answers through the callback
     * instead of returning a value.
     */
    void init(int appVersion, String session, int contentId, String applicationKey, String secretKey,
              String signAlgorithm, DownloadCallback callback);

    void loadMediaQualities(int appVersion, String session, int contentId, String applicationKey, String secretKey,
                            String signAlgorithm, QualitiesCallback qualitiesCallback);

    void start(IviPlayerQuality iviPlayerQuality);

    void pause(String key);

    void pauseAll();

    boolean resumeDownload(String key);

    void resumeAll();

    void remove(String key);

    void removeAll();

    void clearAll();

    boolean isActive(String key);

    boolean isPaused(String key);

    /**
     * Lets a caller record an error type on the catalogue entry of the given key.
     */
    void setOfflineFileException(String key, IviDownloadErrorType downloadErrorType);

    void setForegroundNotificationCenter(ForegroundNotificationCenter foregroundNotificationCenter);

    void addDownloadListener(String key, ContentDownloadEventListener downloadEventListener);

    void removeDownloadListener(String key, ContentDownloadEventListener downloadEventListener);

    void addNotificationListener(DownloadEventListener listener);

    void removeNotificationListener(DownloadEventListener listener);

    void addDownloadsQueueListener(DownloadsQueueListener listener);

    void removeDownloadsQueueListener(DownloadsQueueListener listener);

    void addOfflineFileChangeListener(OfflineFileChangeListener listener);

    void removeOfflineFileChangeListener(OfflineFileChangeListener listener);
}
