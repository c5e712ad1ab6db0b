/*
 * Reads total and free RAM in whole megabytes from ActivityManager and flags devices under 500 MB
 * total as low-memory.
 */
package ua.solletec.olltv.player.sdk.memory;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryManager {

    private static final long BYTES_IN_MB = 1024 * 1024;
    private static final int LOW_MEMORY_BOUND = 500;

    public static long getTotalMemory(Context context) {
        // Integer division truncates: 2,147,483,648 bytes gives 2048 MB.
        return getMemoryInfo(context).totalMem / BYTES_IN_MB;
    }

    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem / BYTES_IN_MB;
    }

    public static boolean isLowMemoryDevice(Context context) {
        return getTotalMemory(context) < LOW_MEMORY_BOUND;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        // With a null context the info keeps its zero defaults, so sizes read as 0 and the device
        // counts as low-memory.
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo;
    }
}
