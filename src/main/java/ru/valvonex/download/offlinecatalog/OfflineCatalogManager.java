/*
 * Keeps an in-memory catalog of downloaded offline files, keyed by file key, and mirrors it into a
 * SQLite store through a background message bus. It also tells registered listeners whenever the
 * catalog changes. init loads the persisted files into the map. After that, every write updates
 * the map first and then queues a database message, so callers never wait on the database. User,
 * subscription, purchase, history, content-info and DRM license updates reapply data to the stored
 * files and persist the ones that changed. Asynchronous checker callbacks look a file up again by
 * key, so files removed in the meantime are skipped.
 */
package ru.valvonex.download.offlinecatalog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.valvonex.appcore.entity.ServerTimeProvider;
import ru.valvonex.download.task.ContentDownloadTask;
import ru.valvonex.download.utils.OfflineUtils;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.WatchHistory;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.user.User;
import ru.valvonex.storage.db.DatabaseStorageSqliteImpl;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.tools.SingleThreadBus;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.CollectionUtils;
import ru.valvonex.utils.ThreadUtils;

/**
 * The single enum constant means the file map, listener set and database bus exist once per
 * process.
 */
public enum OfflineCatalogManager implements IOfflineCatalogManager {
    INSTANCE;

    /**
     * Message codes understood by the mDbHandler callback: obj is an OfflineFile for a put and a
     * String key for a remove.
     */
    private final static int MSG_PUT_OR_UPDATE = 1;
    private final static int MSG_REMOVE = 2;

    /**
     * Concurrent map, so the loops below can walk values() while entries are being put or removed
     * without a ConcurrentModificationException.
     */
    private final Map<String, OfflineFile> mFiles = new ConcurrentHashMap<>();
    private DrmLicenseUpdater mDrmLicenseUpdater;
    private DatabaseStorageSqliteImpl mDatabase;
    /**
     * Concurrent set, so listeners can be added or removed while notifyCatalogChanged is
     * iterating.
     */
    private final Set<ChangesListener> mChangesListeners = Collections.newSetFromMap(new ConcurrentHashMap<ChangesListener, Boolean>());

    private ServerTimeProvider mTimeProvider;

    private PurchaseChecker mPurchaseChecker;
    private ContentInfoChecker mContentInfoChecker;
    private HistoryChecker mHistoryChecker;
    /**
     * Master profile id of the current user, compared with file.userId when deciding whether to
     * ignore incoming product options.
     */
    private long mUserId;
    private User mUser;

    /**
     * Applies queued put and remove messages to the database, away from the caller's thread.
     */
    private final SingleThreadBus mDbHandler = new SingleThreadBus(new NamedThreadFactory("OfflineCatalog").slow(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // mDatabase is read once into a local; if init() has not run, the assert fires and the
            // message is dropped.
            final DatabaseStorageSqliteImpl db = mDatabase;
            Assert.assertNotNull("Do you call init()?", db);
            if (db != null) {
                switch (message.what) {
                    case MSG_PUT_OR_UPDATE: {
                        final OfflineFile file = (OfflineFile) message.obj;
                        Assert.assertNotNull(file);
                        db.putOrUpdateOfflineFile(file);
                        break;
                    }
                    case MSG_REMOVE:
                        db.removeOfflineFile((String) message.obj);
                        break;
                }
            }
            // Returning false leaves the message unconsumed, per the Handler.Callback contract.
            return false;
        }
    }).start();

    /**
     * All three checkers stay null until their setters are called; each bulk update method does
     * nothing without its checker.
     */
    OfflineCatalogManager() {
        mPurchaseChecker = null;
        mContentInfoChecker = null;
        mHistoryChecker = null;
    }

    public void setTimeProvider(ServerTimeProvider timeProvider) {
        mTimeProvider = timeProvider;
    }

    public void setDrmLicenseUpdater(DrmLicenseUpdater drmLicenseUpdater) {
        mDrmLicenseUpdater = drmLicenseUpdater;
    }

    /**
     * Must run before any write, because the bus callback needs mDatabase. It fills the map from
     * stored rows without notifying listeners.
     */
    @Override
    public void init(Context context) {
        mDatabase = DatabaseStorageSqliteImpl.getOfflineInstance(context);
        final List<OfflineFile> files = mDatabase.getAllOfflineFiles();
        if (CollectionUtils.notEmpty(files)) {
            for (OfflineFile file : files) {
                Assert.assertNotNull(file.localRpcContext);
                mFiles.put(file.getKey(), file);
                ContentDownloadTask.applyMediaSuffixes(file);
            }
        }
    }

    @Override
    public void addChangesListener(ChangesListener changesListener) {
        mChangesListeners.add(changesListener);
    }

    @Override
    public void removeChangesListener(ChangesListener changesListener) {
        mChangesListeners.remove(changesListener);
    }

    /**
     * get() has already rechecked expiry. If the file has a TVOD timer, its finish time is applied
     * from the current time and expiry is checked again. The position is then persisted and
     * listeners are notified whether or not anything else changed.
     */
    @Override
    public void notifyOfflineFilePlayed(String key, int lastPlayedSec) {
        final OfflineFile file = get(key);
        if (file != null) {
            final boolean hasTvodTimer = file.applyTvodFinishTime(getTime());
            if (hasTvodTimer) {
                checkFileIsExpiredChangedAndUserIsOwner(file);
            }
            file.lastPlayedSec = lastPlayedSec;
            putOrUpdateFile(file);
            notifyCatalogChanged();
        }
    }

    /**
     * checkExpiredAll notifies listeners by itself when an expiry flag flipped. The extra
     * notification only fires when subscriptions changed but nothing expired, so listeners are not
     * told twice.
     */
    @Override
    public void notifySubscriptionUpdated(User user) {
        mUserId = user.getMasterProfileId();
        mUser = user;

        boolean hasChanged = checkSubscriptionChangedAll();
        boolean hasExpiredChanged = checkExpiredAll();
        if (hasChanged && !hasExpiredChanged) {
            notifyCatalogChanged();
        }
    }

    /**
     * Returns false until a user is set. The non-short-circuit |= makes every file get checked
     * even after one has changed.
     */
    private boolean checkSubscriptionChangedAll() {
        if (mUser == null) {
            return false;
        } else {
            boolean result = false;
            for (OfflineFile file : mFiles.values()) {
                result |= checkSubscriptionChanged(file);
            }
            return result;
        }
    }

    /**
     * Each file whose expiry state changed is persisted, and listeners get a single notification
     * after the whole loop.
     */
    private boolean checkExpiredAll() {
        boolean changed = false;
        for (OfflineFile file : mFiles.values()) {
            if (checkFileIsExpiredChangedAndUserIsOwner(file)) {
                changed = true;
                putOrUpdateFile(file);
            }
        }
        if (changed) {
            notifyCatalogChanged();
        }
        return changed;
    }

    private void notifyCatalogChanged() {
        for (ChangesListener changesListener : mChangesListeners) {
            changesListener.onChanged();
        }
    }

    private boolean checkSubscriptionChanged(OfflineFile file) {
        return false;
    }

    /**
     * Null-tolerant so that get() can call it for a missing key. It returns true only for an
     * existing file whose expiry state changed at the current time and which belongs to the
     * current user.
     */
    private boolean checkFileIsExpiredChangedAndUserIsOwner(OfflineFile file) {
        return file != null && file.checkExpiredChanged(getTime()) && isForCurrentUser(file);
    }

    /**
     * Asserts the file is complete and has a user, stores it in the map, then queues the database
     * write.
     */
    private void putOrUpdateFile(OfflineFile file) {
        Assert.assertNotNull(file);
        Assert.assertNotNull(file.localRpcContext);
        OfflineUtils.assertHasUser(file);
        mFiles.put(file.getKey(), file);
        mDbHandler.enque(MSG_PUT_OR_UPDATE, file);
    }

    /**
     * Asserts that a user has been set and accepts every file.
     */
    @SuppressWarnings("UnusedParameters")
    private boolean isForCurrentUser(OfflineFile file) {
        Assert.assertNotNull(mUser);
        return true;
    }

    /**
     * Milliseconds from the server clock when a provider is set, otherwise from the device clock.
     */
    private long getTime() {
        return mTimeProvider == null ? System.currentTimeMillis() : mTimeProvider.getServerTime();
    }

    /**
     * Stores the new user, then reapplies profile ids to all files, persisting and notifying only
     * if some file changed.
     */
    @Override
    public void updateUser(User user, final int oldSubscrIdViaAndroid, VersionInfo oldVersioninfo) {
        mUser = user;
        mUserId = user.getMasterProfileId();

        checkUserForAllFiles();
    }

    @Override
    public void setPurchaseChecker(PurchaseChecker purchaseChecker) {
        mPurchaseChecker = purchaseChecker;
    }

    @Override
    public void setHistoryChecker(HistoryChecker historyChecker) {
        mHistoryChecker = historyChecker;
    }

    @Override
    public void setContentInfoChecker(ContentInfoChecker contentInfoChecker) {
        mContentInfoChecker = contentInfoChecker;
    }

    @Override
    public void updateProductOptions(String key, ProductOptions productOptions) {
        if (updateProductOptionsInner(key, productOptions)) {
            notifyCatalogChanged();
        }
    }

    /**
     * Returns true only when the file exists, the incoming options are not ignored and applying
     * them changed the file, which is then persisted.
     */
    private boolean updateProductOptionsInner(String key, ProductOptions productOptions) {
        OfflineFile file = get(key);
        // 1. check file
        if (file != null) {
            // 2. check product options
            boolean ignore = file.productOptions != null && !ArrayUtils.isEmpty(file.productOptions.purchases)
                    && ArrayUtils.isEmpty(productOptions.purchases)
                    && ArrayUtils.isEmpty(productOptions.purchase_options)
                    && (mUserId == file.userId || mUser.getActiveProfileId() == file.userId);

            if (ignore) {
                return false;
            } else {
                // Applies the options against current time; a change also triggers the persist.
                boolean changed = file.applyProductOptions(productOptions, getTime());
                if (changed) {
                    putOrUpdateFile(file);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After a history change the file is persisted and its expiry is checked again, since the new
     * history may affect it.
     */
    private boolean updateHistoryInner(String key, WatchHistory watchHistory) {
        OfflineFile file = get(key);
        // 1. check file
        if (file != null) {
            // 2. update history
            boolean changed = file.applyHistory(watchHistory);
            if (changed) {
                putOrUpdateFile(file);
                checkFileIsExpiredChangedAndUserIsOwner(file);
                return true;
            }
        }
        return false;
    }

    /**
     * For an existing file the restriction is applied and persisted unconditionally, so this
     * returns true even when the value did not change.
     */
    private boolean updateAvailabilityInner(String key, boolean unavailable) {
        OfflineFile file = get(key);
        if (file != null) {
            file.applyRestrictType(unavailable);
            putOrUpdateFile(file);
            return true;
        }
        return false;
    }

    @Override
    public boolean isExist(String key) {
        return mFiles.containsKey(key);
    }

    /**
     * Each read rechecks subscription and expiry state on the stored instance. An unknown key
     * returns null.
     */
    @Override
    public OfflineFile get(String key) {
        final OfflineFile result = mFiles.get(key);
        checkSubscriptionChanged(result);
        checkFileIsExpiredChangedAndUserIsOwner(result);
        return result;
    }

    /**
     * Order is: request fresh history, stamp the current user's ids, then store and queue the
     * write. Listeners are told only when notify is set.
     */
    @Override
    public void putOrUpdate(String key, OfflineFile offlineFile, boolean notify) {
        Assert.assertNotNull(key);
        Assert.assertNotNull(offlineFile);
        if (offlineFile != null) {
            Assert.assertNotNull(offlineFile.localRpcContext);
        }

        checkHistory(offlineFile);
        applyFileUser(offlineFile);
        putOrUpdateFile(offlineFile);
        if (notify) {
            notifyCatalogChanged();
        }
    }

    /**
     * Same steps as the single put for each file, with one notification at the end, sent even for
     * an empty list.
     */
    @Override
    public void putOrUpdate(List<OfflineFile> offlineFiles) {
        for (OfflineFile offlineFile : offlineFiles) {
            checkHistory(offlineFile);
            applyFileUser(offlineFile);
            putOrUpdateFile(offlineFile);
        }
        notifyCatalogChanged();
    }

    /**
     * The callback goes through updateHistoryInner by key, so a file removed before the answer
     * arrives is ignored.
     */
    private void checkHistory(OfflineFile offlineFile) {
        Assert.assertNotNull(offlineFile);
        if (mHistoryChecker != null && offlineFile != null) {
            mHistoryChecker.checkHistory(offlineFile.id, watchHistory -> updateHistoryInner(offlineFile.getKey(), watchHistory));
        }
    }

    @Override
    public void remove(String key) {
        removeInner(key);
    }

    /**
     * Removes every key and notifies once; an empty collection does nothing and sends no
     * notification.
     */
    @Override
    public void remove(Collection<String> keys) {
        if (CollectionUtils.notEmpty(keys)) {
            for (String key : keys) {
                removeFile(key);
            }
            notifyCatalogChanged();
        }
    }

    /**
     * Removing while iterating the concurrent map's values is permitted. Listeners are notified
     * even when the catalog was already empty.
     */
    @Override
    public void removeAll() {
        for (OfflineFile file : mFiles.values()) {
            removeFile(file.getKey());
        }

        notifyCatalogChanged();
    }

    @Override
    public int getAllFilesCount() {
        return mFiles.size();
    }

    @Override
    public List<String> getAllKeys() {
        // Returns a copy, so callers can modify it without touching the catalog.
        return new ArrayList<>(mFiles.keySet());
    }

    /**
     * Expiry is refreshed first, which may persist files and notify listeners before the snapshot
     * is taken.
     */
    @Override
    public List<OfflineFile> getAllOfflineFiles() {
        checkExpiredAll();
        return new ArrayList<>(mFiles.values());
    }

    @Override
    public List<OfflineFile> getAllEpisodesFromSeason(final int compilationId, final int seasonNumber) {
        checkExpiredAll();
        return CollectionUtils.filter(mFiles.values(), file -> file.compilation == compilationId &&
                file.season == seasonNumber);
    }

    @Override
    public boolean isOfflineFilesPresent() {
        return !mFiles.isEmpty();
    }

    private void removeInner(String key) {
        removeFile(key);
        notifyCatalogChanged();
    }

    private void removeFile(String key) {
        mFiles.remove(key);
        mDbHandler.enque(MSG_REMOVE, key);
    }

    /**
     * Persists only the files whose user ids actually changed, and sends a single notification if
     * any did.
     */
    private void checkUserForAllFiles() {
        boolean changed = false;
        for (OfflineFile file : mFiles.values()) {
            final boolean newChanges = applyFileUser(file);
            if (newChanges) {
                putOrUpdateFile(file);
            }
            changed |= newChanges;
        }
        if (changed) {
            notifyCatalogChanged();
        }
    }

    /**
     * Asks the purchase checker about each file. Non-null answers for files that still exist are
     * applied, and each changed file is rechecked for expiry and triggers its own notification.
     */
    @Override
    public void updatePurchasesForAllFiles() {
        if (mPurchaseChecker != null) {
            for (final OfflineFile file : mFiles.values()) {
                mPurchaseChecker.checkPurchase(file.id, (productOptions) -> {
                    String key = file.getKey();
                    if (productOptions != null && isExist(key)) {
                        if (updateProductOptionsInner(key, productOptions)) {
                            checkFileIsExpiredChangedAndUserIsOwner(file);
                            notifyCatalogChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests history for each file that passes isForCurrentUser. Each callback that changes a
     * file sends its own notification.
     */
    @Override
    public void updateHistoryForAllFiles() {
        if (mHistoryChecker != null) {
            for (final OfflineFile file : mFiles.values()) {
                if (isForCurrentUser(file)) {
                    mHistoryChecker.checkHistory(file.id, (watchHistory) -> {
                        String key = file.getKey();
                        if (watchHistory != null && isExist(key)) {
                            if (updateHistoryInner(key, watchHistory)) {
                                notifyCatalogChanged();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Queries content info for each of these files and records whether the content is unavailable
     * on the current subsite.
     */
    @Override
    public void updateContentInfoForAllFiles() {
        if (mContentInfoChecker != null) {
            for (final OfflineFile file : mFiles.values()) {
                // only files whose availability is not known yet
                if (file.restrictType == -1) {
                    mContentInfoChecker.checkContentInfo(file, (content) -> {
                        String key = file.getKey();
                        if (content != null && isExist(key)) {
                            if (updateAvailabilityInner(key, content.isUnavailableOnCurrentSubsite())) {
                                notifyCatalogChanged();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Delegates to the DRM license updater, returning null when none is set.
     */
    @Override
    public VideoFull getVideoFull(OfflineFile file) {
        if (mDrmLicenseUpdater != null) {
            return mDrmLicenseUpdater.getVideoFull(file);
        }
        return null;
    }

    /**
     * Refreshes licenses older than one hour by the device clock: 3600 * 1000 ms = 3,600,000 ms.
     * For example, a timestamp 90 minutes old qualifies, while one 30 minutes old does not.
     */
    @Override
    public void updateLicenses() {
        for (final OfflineFile file : mFiles.values()) {
            if (System.currentTimeMillis() - file.license_timestamp >= 3600 * 1000) {
                // Each stale file is refreshed by its own worker task. The updater is read inside
                // the task, so one set after this call still gets used, and each updated file is
                // stored and persisted.
                ThreadUtils.runOnWorker(() -> {
                    if (mDrmLicenseUpdater != null) {
                        mDrmLicenseUpdater.updateSync(Collections.singleton(file), updatedFile -> putOrUpdateFile(updatedFile));
                    }
                });
            }
        }
    }

    /**
     * Returns false when no user is known. Otherwise it applies the master and active profile ids
     * and returns whether the file's user data changed.
     */
    private boolean applyFileUser(OfflineFile file) {
        if (mUser == null) {
            return false;
        }
        return file.applyUserId(mUser.getMasterProfileId(), mUser.getActiveProfileId(), mUser.isIviUser());
    }
}
