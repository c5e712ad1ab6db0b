/*
 * Fills cache-busting placeholders in tracking URLs with numbers from one shared Random.
 */
package ru.valvonex.utils;

import java.util.Random;

public final class AuditUtils {

    private static final String[] RANDOM_PLACEHOLDERS = {"[RANDOM]", "%random%", "[CACHEBUSTING]"};
    private static final Random RANDOM = new Random();

    private AuditUtils() {
    }

    /**
     * Replaces the cache-busting placeholders of an audit pixel URL with a random number.
     */
    public static String replaceRandomParam(String url) {
        if (url == null) return null;
        String result = url;
        for (String placeholder : RANDOM_PLACEHOLDERS) {
            if (result.contains(placeholder)) {
                // Each placeholder kind gets its own number from 0 to Integer.MAX_VALUE - 1, and
                // every occurrence of that kind gets the same number. A null url returns null.
                result = result.replace(placeholder, String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE)));
            }
        }
        return result;
    }
}
