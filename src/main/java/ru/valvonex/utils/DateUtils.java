/*
 * Formats and parses the date and duration strings used across the SDK. Each call builds its own
 * SimpleDateFormat with Locale.US, so digits stay ASCII on any device locale and no formatter is
 * shared between threads. Formatting uses the device's default time zone; only parseShortIviDate
 * fixes the zone to UTC.
 */
package ru.valvonex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

    private DateUtils() {
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static String formatIso8601Date(long time) {
        // The Z pattern adds the zone offset without a colon, as in +0300.
        return format("yyyy-MM-dd'T'HH:mm:ssZ", time);
    }

    public static String formatClientDate(long time) {
        // Same fields as the ISO form but with no offset, so the string does not say which zone
        // the time is in.
        return format("yyyy-MM-dd'T'HH:mm:ss", time);
    }

    public static String formatIviDate(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * The form logcat -T takes: "MM-dd HH:mm:ss.SSS".
     */
    public static String formatLogcatDate(Date date) {
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }

    /**
     * A bank card's expiry as "MM/yy".
     */
    public static String formatCardDate(long time) {
        return format("MM/yy", time);
    }

    /**
     * Seconds as "H:MM:SS", or "M:SS" under an hour.
     */
    public static String formatTime(int seconds) {
        // Negative input is clamped, so it prints as 0:00.
        final int s = Math.max(0, seconds);
        final int hours = s / 3600;
        final int minutes = s % 3600 / 60;
        // 3725 s gives 1 hour, 2 minutes and 5 seconds, so 1:02:05; 125 s has no hours and gives
        // 2:05.
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, s % 60)
                : String.format(Locale.US, "%d:%02d", minutes, s % 60);
    }

    public static int trimMillisToSeconds(int millis) {
        // Integer division drops the remainder, so 12345 becomes 12000.
        return millis / 1000 * 1000;
    }

    /**
     * Parses "HH:MM:SS" or "HH:MM:SS.mmm" (VAST durations) into whole seconds; 0 when it can't.
     */
    public static int getTimeFromFormattedString(String text) {
        if (text == null) return 0;
        try {
            final String[] parts = text.trim().split(":");
            int seconds = 0;
            for (String part : parts) {
                // Each part is parsed as a double and truncated, so fractions are dropped:
                // 01:02:03.500 gives (1*60+2)*60+3 = 3723. A text with no colon counts as plain
                // seconds, and an empty part makes parsing fail, which gives 0.
                seconds = seconds * 60 + (int) Double.parseDouble(part);
            }
            return seconds;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "yyyy-MM-dd" in UTC; null when the text does not parse.
     */
    public static Date parseShortIviDate(String text) {
        if (text == null) return null;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Without UTC, the parsed midnight would move by the device's offset.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long getTimestamp(Date date) {
        return date == null ? 0 : date.getTime();
    }

    public static boolean isDelayExpired(long startMillis, long delayMillis) {
        // True only once strictly more than delayMillis have passed. It follows the wall clock, so
        // changing the device time moves the result.
        return System.currentTimeMillis() - startMillis > delayMillis;
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
