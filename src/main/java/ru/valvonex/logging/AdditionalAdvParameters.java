/*
 * Gathers device, OS, app, locale, network, timezone and identifier values into one key-sorted map
 * when init runs, and copies them into a caller's JSON object when fill runs. put skips any null
 * or empty value, so fill writes only the keys that had a value. Calling fill before init adds
 * nothing. Calling init again overwrites keys that get new values but keeps earlier values for
 * keys whose new value is empty.
 */
package ru.valvonex.logging;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.tools.AdvertisingIdService;
import ru.valvonex.tools.SecureIdProvider;
import ru.valvonex.utils.NetworkUtils;

public enum AdditionalAdvParameters{
    
    /**
     * The single constant makes the parameter map one shared instance.
     */
    INSTANCE;

    private static final String DEVICE_TYPE_ANDROID = "3";

    public static final String DEVICE_TYPE = "dvtp";
    public static final String DEVICE = "mytarget_device";
    public static final String OS = "mytarget_os";
    public static final String OS_VERSION = "mytarget_osver";
    public static final String APP_VERSION = "mytarget_appver";
    public static final String APP_BUILD = "mytarget_appbuild";
    public static final String APP = "mytarget_app";
    public static final String LANGUAGE = "mytarget_lang";
    public static final String APP_LANG = "mytarget_app_lang";
    public static final String CONNECTION = "mytarget_connection";
    public static final String TIMEZONE = "mytarget_timezone";
    public static final String ANDROID_ID = "mytarget_android_id";
    public static final String ADVERTISING_TRACKING_ENABLED = "mytarget_advertising_tracking_enabled";
    public static final String MANUFACTURE = "mytarget_manufacture";
    public static final String MAC_ADDRESS = "mac";

    private static final String OS_ANDROID = "Android";

    /**
     * A TreeMap keeps keys in alphabetical order, so fill writes them in that order.
     */
    private final SortedMap<String, String> mParametersMap = new TreeMap<>();

    public void init(final Context context, final String appVer, final String appBuild) {
        put(DEVICE_TYPE, DEVICE_TYPE_ANDROID);
        put(DEVICE, Build.DEVICE);
        put(OS, OS_ANDROID);
        put(OS_VERSION, Build.VERSION.RELEASE);
        put(MANUFACTURE, Build.MANUFACTURER);
        put(APP, context.getPackageName());
        put(APP_VERSION, appVer);
        put(APP_BUILD, appBuild);
        put(LANGUAGE, Locale.getDefault().getLanguage());
        put(APP_LANG, context.getResources().getConfiguration().locale.getLanguage());
        String macAddress = NetworkUtils.getMacAddress(context);
        if (macAddress != null) {
            // Removes colon and dash separators, so "AA:BB-CC" becomes "AABBCC".
            macAddress = macAddress.replaceAll(":", "").replaceAll("-", "");
        }
        put(MAC_ADDRESS, macAddress);
        final TimeZone tz = TimeZone.getDefault();
        // short zone name followed by the zone ID
        String offset = tz.getDisplayName(false, TimeZone.SHORT);
        // The zone ID is appended with no separator, so a short name "MSK" with ID "Europe/Moscow"
        // gives "MSKEurope/Moscow".
        offset += tz.getID();

        put(TIMEZONE, offset);
        put(ANDROID_ID, SecureIdProvider.secureId());
        // The tracking flag is stored as the text "1" or "0".
        put(ADVERTISING_TRACKING_ENABLED, String.valueOf(AdvertisingIdService.isTrackingEnabled(context)? 1 : 0));
        final String connectionType = NetworkUtils.getNetworkTypeName(context);
        // A null network name leaves the connection key out entirely, because put skips null
        // values.
        put(CONNECTION, connectionType != null ? connectionType.toLowerCase() : null);
    }

    private void put(final String key, final String value) {
        if (key != null && !TextUtils.isEmpty(value)) {
            mParametersMap.put(key, value);
        }
    }

    public void fill(final JSONObject toWhatJson) {
        if (toWhatJson != null) {
            try {
                for (Map.Entry<String, String> entry: mParametersMap.entrySet()) {
                    toWhatJson.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException ignored) {
            }
        }
    }

}
