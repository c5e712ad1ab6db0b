/*
 * A null object for the download process handler. Every command returns at once without side
 * effects, setters drop their argument, and each query gives a fixed answer whatever its input.
 * Callers can hold it and call any method without null checks.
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

/**
 * Stands where no download process is set: it downloads nothing, tracks nothing and answers
 * "no" (false, null, UNKNOWN, AUTO) to every question.
 */
public class EmptyFileDownloadProcessHandler implements IFileDownloadProcessHandler {

    @Override
    public void load(IDownloadTask task) {
    }

    @Override
    public boolean resume(String key) {
        // Always false: no task is ever tracked here, so there is never anything to resume.
        return false;
    }

    @Override
    public boolean pause(String key) {
        // Always false, for the same reason as resume; no key is ever active here.
        return false;
    }

    @Override
    public void stopAndClearQueue() {
    }

    @Override
    public void cancelTask(String key) {
    }

    @Override
    public void remove(String key, boolean deepScan, boolean deleteFile) {
    }

    @Override
    public void cancelAllNotifications() {
    }

    @Override
    public void resumeAll() {
    }

    @Override
    public void pauseAll() {
    }

    @Override
    public String generatePath(String key) {
        // No storage handler is kept, so there is no path to build; every key, including null,
        // gets null.
        return null;
    }

    @Override
    public void putSession(String sessionId) {
    }

    @Override
    public void putAppVersion(int appVersion) {
    }

    @Override
    public void setTargetStorage(int storageId, Context context) {
    }

    @Override
    public void setDownloadStorageHandler(IDownloadStorageHandler downloadStorageHandler) {
    }

    @Override
    public void setConnectTypeWiFi(boolean connectTypeWiFi) {
    }

    @Override
    public void setForegroundNotificationCenter(IForegroundNotificationCenter notificationCenter) {
    }

    @Override
    public DownloadErrorType getErrorType(Throwable e) {
        // Every throwable, including null, maps to UNKNOWN, because the argument is never looked
        // at.
        return DownloadErrorType.UNKNOWN;
    }

    @Override
    public ContentQuality getContentQuality(int quality) {
        // Any quality number, including zero or negative, maps to AUTO.
        return ContentQuality.AUTO;
    }

    @Override
    public void removeOldFiles(String filePath, boolean ignoreErrors) {
    }

    @Override
    public void removeFiles(Collection<String> parentKey, Iterable<OfflineFile> items) {
    }

    @Override
    public boolean updateStatusForItem(String key, DownloadTaskListener listener) {
        // No task pool is kept, so the listener is never called, and false reports the key as
        // untracked.
        return false;
    }

    @Override
    public boolean requestStatus(String key, DownloadTaskListener listener) {
        // Same answer as updateStatusForItem: the listener gets no callback and the key counts as
        // untracked.
        return false;
    }

    @Override
    public void initContext(Context context, byte[] backgroundLarge, byte[] backgroundSmall) {
    }

    @Override
    public void showPausedTask(String taskKey) {
    }

    @Override
    public void hidePausedTask() {
    }

    @Override
    public boolean isFilesOK(String url, boolean checkFileSize) {
        // Reports the files as not usable for any path or flag, since nothing is ever stored.
        return false;
    }

    @Override
    public boolean isGeneratedPathOnSdCard() {
        return false;
    }

    @Override
    public boolean isWifiOnlyPolicy() {
        // No Wi-Fi-only policy is kept, so the answer is always false.
        return false;
    }
}
