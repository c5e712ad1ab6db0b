/*
 * Finds where downloads may be stored, internally and on each external storage, checks for a
 * mounted removable card, and deletes all download directories. The asynchronous clear walks
 * getDownloadDirectories on a worker thread, passes each directory to deleteRecursive, and then
 * reports back on the main thread.
 */
package ru.valvonex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    public interface OnCleared {
        void onCleared();
    }

    private static final String DOWNLOADS_DIR = "downloads";

    private StorageUtils() {
    }

    /**
     * True when a removable storage besides the primary one is mounted.
     */
    public static boolean isSDCardAvailable(Context context) {
        final File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) return false;
        // Index 0 is the primary external storage, so the search starts at 1. Entries can be null
        // while a storage is unavailable.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every directory downloads may go to: the internal one and one per external storage.
     */
    public static File[] getDownloadDirectories(Context context) {
        final File[] external = context.getExternalFilesDirs(DOWNLOADS_DIR);
        // The extra slot holds the internal directory at index 0. The external entries shift up by
        // one, and any of them may be null.
        final File[] result = new File[(external == null ? 0 : external.length) + 1];
        result[0] = new File(context.getFilesDir(), DOWNLOADS_DIR);
        for (int i = 1; i < result.length; i++) result[i] = external[i - 1];
        return result;
    }

    public static void clearAllDirectoriesAsync(Context context, OnCleared onCleared) {
        ThreadUtils.runOnWorker(() -> {
            for (File dir : getDownloadDirectories(context)) {
                deleteRecursive(dir);
            }
            // The callback runs only after every directory has been processed, whether or not each
            // delete succeeded.
            if (onCleared != null) ThreadUtils.runOnUiThread(onCleared::onCleared);
        });
    }

    public static boolean deleteRecursive(File file) {
        // A null or missing file counts as already deleted.
        if (file == null || !file.exists()) return true;
        final File[] children = file.listFiles();
        if (children != null) {
            // Children go first because a directory must be empty to be deleted. Their results are
            // ignored, so the return value only says whether this file itself was removed.
            for (File child : children) deleteRecursive(child);
        }
        return file.delete();
    }
}
