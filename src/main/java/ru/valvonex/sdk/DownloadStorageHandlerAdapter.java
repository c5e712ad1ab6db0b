/*
 * Adapts a DownloadStorageHandler to the IDownloadStorageHandler interface by forwarding each call
 * to the wrapped handler. setTargetStorage and the delete methods first write a debug line under
 * the "ivisdk" tag, so storage changes and deletions appear in the log before they are carried
 * out.
 */
package ru.valvonex.sdk;

import android.content.Context;

import ru.valvonex.download.process.IDownloadStorageHandler;
import ru.valvonex.logging.L;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.sdk.download.storage.DownloadStorageHandler;
import ru.valvonex.tools.PreferencesManager;

class DownloadStorageHandlerAdapter implements IDownloadStorageHandler {

    private final DownloadStorageHandler mStorageHandler;

    DownloadStorageHandlerAdapter(DownloadStorageHandler downloadStorageHandler) {
        mStorageHandler = downloadStorageHandler;
    }

    @Override
    public void setTargetStorage(int targetStorage, final Context context) {
        L.dTag("ivisdk", "DownloadStorageHandlerImpl setTargetStorage. targetStorage = " + targetStorage);
        mStorageHandler.setTargetStorage(targetStorage, context);
    }

    @Override
    public void validateDirsNotChanged(PreferencesManager preferencesManager) {
    }

    @Override
    public boolean isFilesOK(String filePath, boolean isOnSdCard) {
        return mStorageHandler.isFilesOK(filePath, isOnSdCard);
    }

    @Override
    public void deleteFile(String filePath, final boolean isOnSdCard) {
        // This overload works on a path plus a storage flag; in the log line the path is labelled
        // as the key.
        L.dTag("ivisdk", "DownloadStorageHandlerImpl deleteFile. Key = " + filePath + " isOnSdCard = " + isOnSdCard);
        mStorageHandler.deleteFile(filePath, isOnSdCard);
    }

    @Override
    public void deleteOldFiles(String filePath, boolean isOnSdCard) {
        L.dTag("ivisdk", "DownloadStorageHandlerImpl deleteOldFiles. Key = " + filePath + " isOnSdCard = " + isOnSdCard);
        mStorageHandler.deleteOldFiles(filePath, isOnSdCard);
    }

    /**
     * This overload takes the whole record and logs only its key, so offlineFile must be non-null
     * or the log line throws.
     */
    @Override
    public void deleteFile(OfflineFile offlineFile) {
        L.dTag("ivisdk", "DownloadStorageHandlerImpl deleteFile. OfflineFile.key = " + offlineFile.getKey());
        mStorageHandler.deleteFile(offlineFile);
    }

    @Override
    public String generatePath(String fileKey) {
        // Path generation and the SD-card check are both answered by the same wrapped handler.
        return mStorageHandler.generatePath(fileKey);
    }

    @Override
    public boolean isGeneratedPathOnSdCard() {
        return mStorageHandler.isGeneratedPathOnSdCard();
    }
}
