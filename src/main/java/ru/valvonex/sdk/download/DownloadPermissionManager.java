package ru.valvonex.sdk.download;

import android.content.Context;
import android.text.TextUtils;

import ru.valvonex.logging.L;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.user.User;
import ru.valvonex.sdk.IviSdk;
import ru.valvonex.sdk.player.tools.IviPlayerRequester;

/**
 * Who may watch downloads: the user of the current session, looked up on the server, and whether
 * a downloaded file may play offline (it must not have expired).
 */
public final class DownloadPermissionManager {

    private static volatile User sCurrentUser;

    private DownloadPermissionManager() {
    }

    /**
     * Blocks while the user of the session is looked up; an empty session, or a failed lookup,
     * leaves no current user.
     */
    public static void setCurrentUser(String session) {
        User user = null;
        if (!TextUtils.isEmpty(session)) {
            try {
                user = IviPlayerRequester.getUserInfo(IviSdk.getAppVersion(), session, User.class);
            } catch (Exception e) {
                L.e(e);
            }
        }
        sCurrentUser = user;
    }

    public static User getCurrentUser() {
        return sCurrentUser;
    }

    /**
     * Offline, a file plays while it is downloaded and not expired.
     */
    public static boolean isContentAllowedToPlay(OfflineFile file, Context context) {
        return file != null && file.isDownloaded && !file.isExpired;
    }
}
