/*
 * Declares the coordinator that download tasks and the UI talk to. It covers control of queued
 * work by task key (load, pause, resume, cancel, remove), configuration of storage, session, Wi‑Fi
 * policy and notifications, mapping of errors and quality codes, and checks on stored files.
 * ContentDownloadTask relies on generatePath to place each child file and on cancelTask to stop
 * children by key.
 */
package ru.valvonex.download.process;

import android.content.Context;

import java.util.Collection;

import ru.valvonex.download.notification.IForegroundNotificationCenter;
import ru.valvonex.download.task.DownloadTaskListener;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.format.ContentQuality;

public interface IFileDownloadProcessHandler {

    void load(IDownloadTask task);

    boolean resume(String key);

    boolean pause(String key);

    void stopAndClearQueue();

    void cancelTask(String key);

    void remove(String key, boolean deepScan, boolean deleteFile);

    void cancelAllNotifications();

    void resumeAll();

    void pauseAll();

    String generatePath(String key);

    void putSession(String sessionId);

    void putAppVersion(int appVersion);

    void setTargetStorage(int storageId, Context context);

    void setDownloadStorageHandler(IDownloadStorageHandler downloadStorageHandler);

    void setConnectTypeWiFi(boolean connectTypeWiFi);

    void setForegroundNotificationCenter(IForegroundNotificationCenter notificationCenter);

    DownloadErrorType getErrorType(Throwable e);

    ContentQuality getContentQuality(int quality);

    void removeOldFiles(String filePath, boolean ignoreErrors);

    void removeFiles(Collection<String> parentKey, Iterable<OfflineFile> items);

    boolean updateStatusForItem(String key, DownloadTaskListener listener);

    boolean requestStatus(String key, DownloadTaskListener listener);

    void initContext(Context context, byte[] backgroundLarge, byte[] backgroundSmall);

    void showPausedTask(String taskKey);

    void hidePausedTask();

    boolean isFilesOK(String url, boolean checkFileSize);

    boolean isGeneratedPathOnSdCard();

    boolean isWifiOnlyPolicy();

    /**
     * A single shared instance, created once when the interface is first initialised, that callers
     * can use instead of null.
     */
    IFileDownloadProcessHandler EMPTY = new EmptyFileDownloadProcessHandler();
}
