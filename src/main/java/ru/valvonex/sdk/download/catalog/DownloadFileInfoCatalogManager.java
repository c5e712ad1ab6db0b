package ru.valvonex.sdk.download.catalog;

import android.content.Context;

import java.util.List;

import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.sdk.download.ForegroundNotificationCenter;
import ru.valvonex.sdk.download.model.DownloadedFileInfo;

/**
 * The offline catalogue as SDK users see it: downloaded contents by key, and whether they may
 * still be watched.
 */
public interface DownloadFileInfoCatalogManager {

    /**
     * Result of updateProductOptions: the options that allow watching, or null when watching is
     * not allowed.
     */
    interface OnExecuteListener {
        void onExecute(ProductOptions productOptions);
    }

    void init(Context context);

    void init(Context context, String session);

    void deauthorizeUser();

    boolean isExist(String key);

    DownloadedFileInfo getFileInfo(String key);

    List<String> getAllKeys();

    List<DownloadedFileInfo> getAllOfflineFiles();

    List<DownloadedFileInfo> getAllEpisodesFromCompilation(int compilationId, int currentSeasonNumber);

    boolean isOfflineFilesPresent();

    void updateProductOptions(String fileKey, int appVersion, OnExecuteListener listener);

    void setForegroundNotificationCenter(ForegroundNotificationCenter notificationCenter);
}
