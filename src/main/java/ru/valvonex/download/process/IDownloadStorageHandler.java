/*
 * Storage contract the download handler relies on: it picks the target storage, builds a file path
 * from a key, checks and deletes files, and most path calls take an isOnSdCard flag to choose the
 * volume.
 */
package ru.valvonex.download.process;

import android.content.Context;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.tools.PreferencesManager;

/**
 * Where the download process keeps files, and how it removes them.
 */
public interface IDownloadStorageHandler {
    void setTargetStorage(int targetStorage, Context context);

    void validateDirsNotChanged(PreferencesManager preferencesManager);

    boolean isFilesOK(String filePath, boolean isOnSdCard);

    void deleteFile(String filePath, boolean isOnSdCard);

    void deleteOldFiles(String filePath, boolean isOnSdCard);

    void deleteFile(OfflineFile offlineFile);

    String generatePath(String fileKey);

    boolean isGeneratedPathOnSdCard();
}
