package ru.valvonex.tools;

import android.util.SparseArray;

/**
 * Signing keys per app version, registered when a player or download starts.
 */
public final class RequestSignatureKeysHolder {

    private static final SparseArray<RequestSignatureKeys> KEYS = new SparseArray<>();

    private RequestSignatureKeysHolder() {
    }

    public static void registerKeys(int appVersion, String key, String k1, String k2) {
        synchronized (KEYS) {
            KEYS.put(appVersion, new RequestSignatureKeys(key, k1, k2));
        }
    }

    /**
     * Null when no keys were registered for the version.
     */
    public static RequestSignatureKeys getKeys(int appVersion) {
        synchronized (KEYS) {
            return KEYS.get(appVersion);
        }
    }
}
