/*
 * Null-tolerant string helpers: emptiness checks, clamped cutting, whitespace removal, HTML
 * decoding, joining, and toString calls that do not throw.
 */
package ru.valvonex.utils;

import android.text.Html;

import java.util.Collection;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean nonBlank(String s) {
        return !isBlank(s);
    }

    public static String left(Object o, int length) {
        // String.valueOf turns null into "null", so left(null, 2) gives "nu".
        final String s = String.valueOf(o);
        return s.length() > length ? s.substring(0, length) : s;
    }

    public static String substring(String s, int start, int end) {
        if (s == null) return null;
        // Both bounds are clamped into the string, and end is never less than start. For example,
        // substring("abc", -2, 10) gives "abc", and substring("abc", 2, 1) gives "".
        final int from = Math.max(0, Math.min(start, s.length()));
        return s.substring(from, Math.max(from, Math.min(end, s.length())));
    }

    public static String removeWhitespaces(String s) {
        // The \s pattern also removes tabs and line breaks, not just spaces.
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /**
     * Unescapes HTML entities such as &amp;amp; in server texts.
     */
    @SuppressWarnings("deprecation")
    public static String decodeString(String s) {
        // fromHtml also drops markup, so "<b>a</b> &amp; b" becomes "a & b".
        return s == null ? null : Html.fromHtml(s).toString();
    }

    public static String concat(String separator, String... parts) {
        if (parts == null) return "";
        final StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Null and empty parts are skipped, so separators never double. For example, concat(",
            // ", "a", "", null, "b") gives "a, b".
            if (isEmpty(part)) continue;
            if (sb.length() > 0) sb.append(separator);
            sb.append(part);
        }
        return sb.toString();
    }

    public static String tryToString(Object[] array) {
        if (array == null) return "null";
        final StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < array.length; i++) {
            if (i > 0) sb.append(", ");
            // Elements go through String.valueOf, so null elements print as "null".
            sb.append(array[i]);
        }
        return sb.append(']').toString();
    }

    public static String tryToString(Collection<?> collection) {
        try {
            return String.valueOf(collection);
        } catch (RuntimeException e) {
            return e.toString();
        }
    }
}
