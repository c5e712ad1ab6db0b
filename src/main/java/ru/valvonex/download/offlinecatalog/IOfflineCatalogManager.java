/*
 * Declares the contract for the offline catalog: keyed storage and lookup of OfflineFile entries,
 * change notification, license refresh and per-file updates of purchases, watch history and
 * content info. History, content and purchase checks are plugged in as checker objects. Each
 * checker takes an id or file together with a listener that receives the result.
 */
package ru.valvonex.download.offlinecatalog;

import android.content.Context;

import java.util.Collection;
import java.util.List;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.WatchHistory;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.user.User;

public interface IOfflineCatalogManager {

    /**
     * Registered and removed through addChangesListener and removeChangesListener.
     */
    interface ChangesListener {
        void onChanged();
    }

    /**
     * Supplied through setHistoryChecker; the result comes back as a WatchHistory through the
     * listener rather than as a return value.
     */
    interface HistoryChecker {
        interface Listener {
            void updated(WatchHistory watchHistory);
        }

        void checkHistory(int contentId, Listener listener);
    }

    /**
     * Supplied through setContentInfoChecker and given the whole OfflineFile rather than an id.
     */
    interface ContentInfoChecker {
        interface Listener {
            void updated(IContent iContent);
        }

        void checkContentInfo(OfflineFile offlineFile, Listener listener);
    }

    /**
     * Supplied through setPurchaseChecker; its ProductOptions result has the same type that
     * updateProductOptions accepts.
     */
    interface PurchaseChecker {
        interface Listener {
            void updated(ProductOptions productOptions);
        }

        void checkPurchase(int id, Listener listener);
    }

    void init(Context context);

    void addChangesListener(ChangesListener listener);

    void removeChangesListener(ChangesListener listener);

    void setHistoryChecker(HistoryChecker historyChecker);

    void setContentInfoChecker(ContentInfoChecker contentInfoChecker);

    void setPurchaseChecker(PurchaseChecker purchaseChecker);

    List<String> getAllKeys();

    List<OfflineFile> getAllOfflineFiles();

    int getAllFilesCount();

    boolean isOfflineFilesPresent();

    /**
     * Keys are the same uniqueKey strings used by get, remove and putOrUpdate.
     */
    boolean isExist(String uniqueKey);

    OfflineFile get(String uniqueKey);

    List<OfflineFile> getAllEpisodesFromSeason(int contentId, int seasonNum);

    /**
     * The user, app version and version info given here match the values FilesDrmLicenseUpdater
     * needs for license requests.
     */
    void updateUser(User currentUser, int appVersion, VersionInfo versionInfo);

    void updateLicenses();

    void updateProductOptions(String uniqueKey, ProductOptions productOptions);

    void notifySubscriptionUpdated(User user);

    void updatePurchasesForAllFiles();

    void updateHistoryForAllFiles();

    void updateContentInfoForAllFiles();

    void notifyOfflineFilePlayed(String uniqueKey, int position);

    void putOrUpdate(List<OfflineFile> offlineFileList);

    /**
     * puts or updates an offlineFile under the given key
     *
     * @param uniqueKey        key for offlineFile
     * @param offlineFile      offlineFile
     * @param removeFromLocked true to remove this file from locked
     */
    void putOrUpdate(String uniqueKey, OfflineFile offlineFile, boolean removeFromLocked);

    void remove(String uniqueKey);

    void removeAll();

    VideoFull getVideoFull(OfflineFile file);

    void remove(Collection<String> filesToRemove);
}
