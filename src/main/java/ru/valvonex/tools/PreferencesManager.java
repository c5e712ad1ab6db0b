/*
 * A singleton set up by initInstance wraps one private SharedPreferences file. Typed get and put
 * overloads read and write single keys, and getUid builds a persistent installation id on top of
 * them. Writes use apply, so later reads see them at once while the disk write finishes in the
 * background.
 */
package ru.valvonex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's own settings, kept in one SharedPreferences file.
 */
public final class PreferencesManager {

    private static final String PREFS_NAME = "ivi_sdk_prefs";
    private static final String KEY_UID = "pref_uid";

    private static volatile PreferencesManager sInstance;

    private final SharedPreferences mPreferences;

    private PreferencesManager(Context context) {
        // The context given to the first initInstance opens the file; later calls don't replace
        // it.
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void initInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
    }

    /**
     * Null before initInstance.
     */
    public static PreferencesManager getInst() {
        return sInstance;
    }

    /**
     * A random id made once per installation and kept; null before initInstance.
     */
    public static synchronized String getUid() {
        final PreferencesManager manager = sInstance;
        if (manager == null) return null;
        // The cast picks the String overload of get.
        String uid = manager.get(KEY_UID, (String) null);
        // getUid is synchronized so two first callers can't each store a different id.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            manager.put(KEY_UID, uid);
        }
        return uid;
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type, so
     * each key must be read with the type it was written with.
     */
    public String get(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
