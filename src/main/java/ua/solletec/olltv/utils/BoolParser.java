package ua.solletec.olltv.utils;

/**
 * Reads the server's boolean flags, which come as "1"/"0", "true"/"false" or "yes"/"no".
 */
public class BoolParser {

    public static boolean isTrue(String value) {
        if (value == null) return false;
        String v = value.trim();
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes");
    }
}
