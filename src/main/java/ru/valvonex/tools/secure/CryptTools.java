package ru.valvonex.tools.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Byte values (keys, licences) kept Base64-encoded in private SharedPreferences.
 */
public final class CryptTools {

    private CryptTools() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * With clear true, everything stored under the name is dropped first (nothing downloaded
     * needs the old keys any more).
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, boolean clear) {
        final SharedPreferences preferences = getSharedPreferences(context, name);
        if (clear) preferences.edit().clear().commit();
        return preferences;
    }

    public static byte[] readPrefBytes(SharedPreferences preferences, String key) {
        final String value = preferences.getString(key, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public static void writePrefBytes(SharedPreferences preferences, String key, byte[] value) {
        preferences.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }
}
