/*
 * Moves API parameters between the ApiParamsHolder singleton and SharedPreferences. restoreParams
 * fills each holder field that is still empty, or the authorization flag while it is false, from
 * its "ProfileSettings.*" key, so values already in memory take precedence. savePreferences writes
 * those same keys back, and restoreParams later reads them. getMacAddress reads the wlan0 hardware
 * address straight from the network interfaces and returns a fixed fallback string when none is
 * found.
 */
package ua.solletec.olltv.utils;

import android.content.SharedPreferences;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import ua.solletec.olltv.datalayer.ApiParamsHolder;

public class ApiParamsManager {
    private static final String TAG = ApiParamsManager.class.getSimpleName();

    /**
     * Each step is independent and only fills blanks, so calling this again changes nothing unless
     * a field is still empty.
     */
    public static void restoreParams(SharedPreferences preferences) {
        updateProviderInfo(preferences);
        updateAuthorizationStatus(preferences);
        updateAndroidId(preferences);
        updateMacAddress(preferences);
        updateContractNumber(preferences);
    }

    private static void updateMacAddress(SharedPreferences preferences) {
        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getMac())) {
            ApiParamsHolder.getHolder().setMac(preferences.getString("ProfileSettings.Mac", ""));
        }
    }

    private static void updateAndroidId(SharedPreferences preferences) {
        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getAndroidId())) {
            ApiParamsHolder.getHolder().setAndroidId(preferences.getString("ProfileSettings.AndroidId", ""));
        }
    }

    private static void updateAuthorizationStatus(SharedPreferences preferences) {
        // Only a false in-memory flag is replaced, so a true value is never turned back to false
        // here. With no stored key, the default false is kept.
        if (!ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            ApiParamsHolder.getHolder().setAuthorizationStatus(
                    preferences.getBoolean("ProfileSettings.isAuthorized", false));
        }
    }

    private static void updateProviderInfo(SharedPreferences preferences) {
        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getProvider())) {
            ApiParamsHolder.getHolder().setProvider(preferences.getString("ProfileSettings.Provider", ""));
        }
        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getProviderPhone())) {
            ApiParamsHolder.getHolder().setProviderPhone(preferences.getString("ProfileSettings.ProviderPhone", ""));
        }
    }

    private static void updateContractNumber(SharedPreferences preferences) {
        if (StringUtils.nullOrEmpty(ApiParamsHolder.getHolder().getContractNumber())) {
            ApiParamsHolder.getHolder().setContractNumber(preferences.getString("ProfileSettings.ContractNumber", ""));
        }
    }

    /**
     * The language code and IS_LANG_CHANGED are written only when the holder reports a language
     * change. Every other value is written each time, with the android ID stored under two keys.
     * apply() commits asynchronously.
     */
    public static void savePreferences(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        ApiParamsHolder holder = ApiParamsHolder.getHolder();
        if (holder.isLanguageChanged()) {
            editor.putString("OLLTV.Language", ApiParamsHolder.getHolder().getLanguageCode());
            editor.putBoolean("IS_LANG_CHANGED", true);
        }

        Log.i(TAG, "Saved android ID: " + holder.getAndroidId());
        editor.putString("OLL_DEVICE_ANDROID_ID", holder.getAndroidId());
        editor.putString("ProfileSettings.Provider", holder.getProvider());
        editor.putString("ProfileSettings.ProviderPhone", holder.getProviderPhone());
        editor.putBoolean("ProfileSettings.isAuthorized", holder.getAuthorizationStatus());
        editor.putString("ProfileSettings.AndroidId", holder.getAndroidId());
        editor.putString("ProfileSettings.Mac", holder.getMac());
        editor.putString("ProfileSettings.ContractNumber", holder.getContractNumber());
        editor.apply();
    }

    /**
     * Scans the interfaces for one named wlan0, ignoring case, and returns its hardware address as
     * colon-separated upper-case hex. A wlan0 with no address gives an empty string. No wlan0, or
     * any exception during enumeration, gives the fixed fallback.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a byte prints two hex digits, with negative bytes shown as their
                    // unsigned value. For example, bytes 0x0A and 0xFF build "0A:FF:", and the
                    // trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    public static String getBuildNumber() {
        return "1.0.4(131)";
    }
}
