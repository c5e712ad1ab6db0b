package ru.valvonex.sdk.download.storage;

import android.content.Context;

import ru.valvonex.models.OfflineFile;

/**
 * Where downloaded files are kept (internal storage or SD card) and how they are removed.
 */
public interface DownloadStorageHandler {
    void setTargetStorage(int targetStorage, Context context);

    boolean isFilesOK(String filePath, boolean isOnSdCard);

    void deleteFile(String filePath, boolean isOnSdCard);

    void deleteOldFiles(String filePath, boolean isOnSdCard);

    void deleteFile(OfflineFile offlineFile);

    String generatePath(String fileKey);

    boolean isGeneratedPathOnSdCard();
}
