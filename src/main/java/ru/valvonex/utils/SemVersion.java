/*
 * A dotted version string split into integer parts and ordered numerically, part by part, so
 * "10.1" sorts after "9.9". A null version gives no parts.
 */
package ru.valvonex.utils;

/**
 * A dotted version such as "32.5.205.75", compared part by part as numbers.
 */
public class SemVersion implements Comparable<SemVersion> {

    private final int[] mParts;

    public SemVersion(String version) {
        final String[] split = version == null ? new String[0] : version.trim().split("\\.");
        mParts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            try {
                // Everything from the first non-digit on is dropped, so "205-beta" reads as 205,
                // and a part such as "rc1" becomes empty and then 0.
                mParts[i] = Integer.parseInt(split[i].replaceAll("\\D.*", ""));
            } catch (NumberFormatException e) {
                mParts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(SemVersion other) {
        final int length = Math.max(mParts.length, other.mParts.length);
        for (int i = 0; i < length; i++) {
            // Missing trailing parts count as 0, so "1.2" compares equal to "1.2.0".
            final int a = i < mParts.length ? mParts[i] : 0;
            final int b = i < other.mParts.length ? other.mParts[i] : 0;
            if (a != b) return a < b ? -1 : 1;
        }
        return 0;
    }
}
