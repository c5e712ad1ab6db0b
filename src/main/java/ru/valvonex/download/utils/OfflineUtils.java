/*
 * Decides whether a downloaded file may be played, going through checks in a fixed order and
 * returning the first that fails as a CanNotPlayStatus. It also reads the stored offline files
 * from the offline database and tells whether any of them has media files.
 */
package ru.valvonex.download.utils;

import android.content.Context;

import java.util.Collection;
import java.util.List;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.storage.db.DatabaseStorageSqliteImpl;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

/**
 * Whether a downloaded file may be played (or have its licence refreshed) by the current user.
 */
public final class OfflineUtils {

    public enum CanNotPlayStatus {
        NOT_ERROR,
        NOT_FOUND_ERROR,
        NEED_AUTH_ERROR,
        NOT_DOWNLOADED_ERROR,
        SD_CARD_UNAVAILABLE_ERROR,
        RESTRICTED_ERROR,
        EXPIRED_ERROR
    }

    private OfflineUtils() {
    }

    /**
     * checkRestrict also refuses files unavailable on the current subsite; time is the moment the
     * purchase is checked against, null for now. An expired subscription content plays while the
     * user has an active subscription.
     */
    public static CanNotPlayStatus getCanNotPlayStatus(OfflineFile file, long userId, boolean isIviUser,
                                                       boolean checkRestrict, Long time,
                                                       boolean isSdCardAvailable, boolean hasActiveSubscription) {
        // The checks run in this order and the first failure wins: a null file gives
        // NOT_FOUND_ERROR even when the user is not signed in either, and an undownloaded file on
        // a missing SD card gives NOT_DOWNLOADED_ERROR, not SD_CARD_UNAVAILABLE_ERROR.
        if (file == null) {
            return CanNotPlayStatus.NOT_FOUND_ERROR;
        }
        // Both conditions are needed: the user must be an IVI user and must have a positive id, so
        // a user id of 0 fails.
        if (!isIviUser || userId <= 0) {
            return CanNotPlayStatus.NEED_AUTH_ERROR;
        }
        if (!file.isDownloaded) {
            return CanNotPlayStatus.NOT_DOWNLOADED_ERROR;
        }
        if (file.isOnSdCard && !isSdCardAvailable) {
            return CanNotPlayStatus.SD_CARD_UNAVAILABLE_ERROR;
        }
        if (checkRestrict && file.restrictType == 1) {
            return CanNotPlayStatus.RESTRICTED_ERROR;
        }
        // The file counts as expired when it is marked expired or when its purchase has ended at
        // the given time, or at the current clock time when time is null.
        final boolean expired = file.isExpired || file.isPurchaseExpired(time == null ? System.currentTimeMillis() : time);
        // For example, an expired file whose paid types include SVOD still plays when
        // hasActiveSubscription is true. The same file without an active subscription, or a file
        // with no SVOD type, gives EXPIRED_ERROR.
        if (expired && !(hasActiveSubscription && ContentPaidType.hasSvod(file.content_paid_types))) {
            return CanNotPlayStatus.EXPIRED_ERROR;
        }
        return CanNotPlayStatus.NOT_ERROR;
    }

    public static boolean isAvailable(OfflineFile file, boolean isIviUser, long userId, boolean isSdCardAvailable,
                                      boolean hasActiveSubscription) {
        // Restrictions are not checked here, and the purchase is checked at the current time.
        return getCanNotPlayStatus(file, userId, isIviUser, false, null, isSdCardAvailable, hasActiveSubscription)
                == CanNotPlayStatus.NOT_ERROR;
    }

    public static void assertHasUser(OfflineFile file) {
        // Fails for a null file as well as for one whose userId is 0 or below.
        Assert.assertTrue("offline file has no user", file != null && file.userId > 0);
    }

    /** True when no stored file has media files. */
    public static List<OfflineFile> readDbOfflineFiles(Context context) {
        return DatabaseStorageSqliteImpl.getOfflineInstance(context).getAllOfflineFiles();
    }

    public static boolean hasNoContent(Collection<OfflineFile> files) {
        // A null collection, null entries and files with an empty media list all count as having
        // no content, so only a file with at least one media file returns false.
        if (files != null) {
            for (OfflineFile file : files) {
                if (file != null && !ArrayUtils.isEmpty(file.files)) {
                    return false;
                }
            }
        }
        return true;
    }
}
