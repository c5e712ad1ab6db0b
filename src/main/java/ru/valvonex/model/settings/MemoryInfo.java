/*
 * Holds one storage snapshot as three byte counts set at construction. From these it derives the
 * space taken by other data and three percentages of the total, each kept between 0 and 100.
 */
package ru.valvonex.model.settings;

public class MemoryInfo {
    public final long totalBytes;
    public final long freeBytes;

    /** Память, которую съели ивишные файлы */
    public final long usedBytes;

    public MemoryInfo(long total, long free, long used) {
        totalBytes = total;
        freeBytes = free;
        usedBytes = used;
    }

    /** Занято всего - свободно (= сожрали системные файлики) - используется ивишными файликами */
    public long getUserUsedSpace() {
        // With total 100, free 30 and used 50 this gives 20; if free plus used exceed total, the
        // difference would be negative and is clamped to 0.
        return Math.max(0, totalBytes - freeBytes - usedBytes);
    }

    public double getFreeSpacePercent() {
        // Dividing by at least 1 avoids a division by zero when total is 0, and the cap turns, for
        // example, free 150 of total 100 into 100 rather than 150.
        return Math.min(freeBytes / (double) Math.max(totalBytes, 1) * 100, 100);
    }

    public double getUsedIviSpacePercent() {
        return Math.min(usedBytes / (double) Math.max(totalBytes, 1) * 100, 100);
    }

    public double getUsedSpacePercent() {
        return Math.min(getUserUsedSpace() / (double) Math.max(totalBytes, 1) * 100, 100);
    }
}
