/*
 * Collects device, network, user and playback details into one sorted string map held by a single
 * enum instance, and pushes them to Crashlytics as key/value strings or as Answers events. init
 * fills the mostly static device facts, updateUserParams refreshes network, clock and user values,
 * and the small setters record the latest content, page and custom keys; each of these writes
 * under one shared static lock and raises a change counter while it runs.
 * writeCrashlyticsDeviceParameters refreshes the volatile values, snapshots the map under that
 * lock and copies each entry to Crashlytics outside it. logPlayerErrorToFabric reports a playback
 * failure to Answers and the exception manager, also storing its parameters in the map.
 */
package ru.valvonex.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.applog.ExceptionManager;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.RootTools;
import ru.valvonex.utils.StringUtils;

public enum DeviceParametersLogger {
    INSTANCE;

    /**
     * Stored in place of Wi-Fi broadcast, GSM signal and Google Play Services values when their
     * source yields nothing.
     */
    private final static String INFO_UNAVAILABLE = "unavailable";
    /**
     * Written for a null playback parameter value, both in the Answers attribute and in the map,
     * so a key is never dropped.
     */
    private final static String STRING_NULL = "null";

    private final static String TIMEZONE_ID_UTC = "UTC";
    /**
     * Minute precision with no zone text; updateUserParams sets the zone on the formatter itself
     * to print local and UTC variants.
     */
    private final static String DATE_PATTERN_LOG = "yyyy/MM/dd HH:mm";
    private static final String DEFAULT_DATE_FORMAT = "Europe/Moscow";

    /**
     * Shared by every locked writer and by getParameters, so a snapshot never sees a half-finished
     * batch of puts.
     */
    private static final Object sDeviceParametersLock = new Object();
    /**
     * Every increment happens while holding sDeviceParametersLock and is undone in a finally, so a
     * thread that takes the lock afterwards reads zero; a positive value is seen only by a thread
     * already inside one of the locked writers.
     */
    private volatile static int sDeviceParametersChangeCount = 0;

    /**
     * Builds a new formatter per call because updateUserParams changes its time zone to UTC;
     * sharing one instance would carry that zone into the next local date.
     */
    private static DateFormat getLogDateFormat() {
        return new SimpleDateFormat(DATE_PATTERN_LOG, Locale.getDefault());
    }

    /**
     * Keys stay sorted, so snapshots come out in alphabetical key order; putting an existing key
     * replaces its value, null values are stored, and a null key throws NullPointerException.
     */
    private final Map<String, String> mParametersMap = new TreeMap<>();

    /**
     * String keys and event names for Answers attributes and player error reports; several public
     * ones are not read in this file.
     */
    public static class FabricParams {
        // Messages parameters
        @SuppressWarnings("unused")
        public static final String MESSAGE = "message";

        // Exceptions parameters
        public static final String EXCEPTION = "exception";
        public static final String RESPONSE_CODE = "response_code";

        public static final String APP_VERSION = "app_version";

        public static final String ERROR = "error";
        public static final String EVENT = "event";

        public static final String DRM = "drm";

        @SuppressWarnings("unused")
        public static final String MEDIA_FILE = "mMediaFile";
        @SuppressWarnings("unused")
        public static final String CONTENT_ID = "mContentId";
        @SuppressWarnings("unused")
        public static final String VIDEO_URL = "mVideoUrl";
        @SuppressWarnings("unused")
        public static final String SESSION = "mSession";


        @SuppressWarnings("unused")
        public static final String AUDIO_DECODER_NAME = "mAudioDecoderName";
        @SuppressWarnings("unused")
        public static final String VIDEO_DECODER_NAME = "mVideoDecoderName";
        @SuppressWarnings("unused")
        public static final String IS_AUDIO_ENABLED = "mIsAudioEnabled";
        @SuppressWarnings("unused")
        public static final String IS_VIDEO_ENABLED = "mIsVideoEnabled";
        @SuppressWarnings("unused")
        public static final String VIDEO_WIDTH = "mVideoWidth";
        @SuppressWarnings("unused")
        public static final String VIDEO_HEIGHT = "mVideoHeight";

        // Mraid params
        public static final String MRAID_URL = "mraid_url";

        public static final String PLAYER = "player";
        public static final String PLAYER_STATE = "player_state";
        public static final String PLAYER_POSITION = "player_position";
        public static final String PLAYER_BUFFERED_PERCENT = "player_buffered_percent";

        /**
         * Used both as the Answers event name and as the first word of the composed exception
         * message.
         */
        private static final String ERROR_NAME_PLAYBACK_ERROR = "ERROR_NAME_PLAYBACK_ERROR";
        /**
         * Prefixed to each caller-supplied key in the Answers event, e.g. key "drm" becomes
         * attribute "last_playback_error_drm".
         */
        private static final String PREFIX_LAST_PLAYBACK_ERROR = "last_playback_error_";

        public static final String ON_PLAYER_ERROR = "on_player_error";
        public static final String ON_FAILED_TO_CHECK_ADV_URL = "on_failed_to_check_adv_url";
        public static final String ON_FAILED_TO_CLOSE_ADV = "on_failed_to_close_adv";
        public static final String ON_FAILED_TO_RECEIVE_AD = "on_failed_to_recieve_ad";
        public static final String ON_RESPONSE_ERROR = "on_response_error";
    }

    /**
     * Reports one playback failure three ways: an Answers custom event, entries in the shared
     * parameter map, and a wrapped exception handed to ExceptionManager with the version, subsite
     * and platform.
     */
    public static void logPlayerErrorToFabric(Exception exception, Map<String, String> errorParams,
                                              int appVersion, int subsiteId, String platformString) {
        // Version and subsite id must both be positive.
        Assert.assertFalse(appVersion <= 0);
        Assert.assertFalse(subsiteId <= 0);
        // Called before the try, so a Throwable from it is not swallowed by the catch below.
        L.writeLogcatToFabric();
        // Any Throwable aborts the rest silently; for example a null exception passes
        // String.valueOf as "null" but then fails on getCause, so neither ExceptionManager nor
        // Answers receives anything.
        try {
            CustomEvent event = new CustomEvent(FabricParams.ERROR_NAME_PLAYBACK_ERROR);
            event.putCustomAttribute(FabricParams.ERROR, StringUtils.left(String.valueOf(exception), 100));
            if (errorParams != null && !errorParams.isEmpty()) {
                for (Map.Entry<String, String> entry : errorParams.entrySet()) {
                    final String key = entry.getKey();
                    final String value = entry.getValue();
                    // String.valueOf(exception) and each value are passed through StringUtils.left
                    // with 100; null values become "null" first.
                    event.putCustomAttribute(FabricParams.PREFIX_LAST_PLAYBACK_ERROR + key, StringUtils.left((value != null) ? value : STRING_NULL, 100));
                    // The unprefixed key also goes into the device map, so later Crashlytics
                    // parameter dumps carry the last playback error details.
                    DeviceParametersLogger.INSTANCE.setCustomParameter(key, (value != null) ? value : STRING_NULL);
                }
            }

            String appVersionString = "appVersion: " + appVersion;
            String subsiteIdString = "subsiteId: " + subsiteId;
            // Only the cause's message is appended, not the top exception's; with no cause the
            // concat gets null.
            String cause = (exception.getCause() != null) ? exception.getCause().getMessage() : null;
            String exceptionMessage = StringUtils.concat(" ", FabricParams.ERROR_NAME_PLAYBACK_ERROR, appVersionString, subsiteIdString, cause);
            // The original exception becomes the cause of PlaybackException, so its stack trace
            // stays attached to the report.
            ExceptionManager.getInstance().handleException(new PlaybackException(exceptionMessage, exception), appVersion, subsiteId, platformString);
            // Logged last, so the Answers event is skipped whenever an earlier step inside the try
            // throws.
            Answers.getInstance().logCustom(event);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Gives reported playback failures their own exception type carrying the composed message
     * while keeping the original as cause.
     */
    private static class PlaybackException extends Exception {

        private PlaybackException(String message, Exception exception) {
            super(message, exception);
        }
    }

    /**
     * Refreshes network, clock and time-zone entries, then copies every map entry to Crashlytics
     * as a string key.
     */
    public static void writeCrashlyticsDeviceParameters(Context context) {
        final Collection<Map.Entry<String, String>> deviceParameters;
        synchronized (sDeviceParametersLock) {
            // Skips the whole dump when the calling thread is already inside a locked writer.
            if (sDeviceParametersChangeCount > 0) return;
            // Passing 0 and null makes putUserParams leave any stored ID and session untouched.
            DeviceParametersLogger.INSTANCE.updateUserParams(context, 0, null);
            deviceParameters = DeviceParametersLogger.INSTANCE.getParameters();
        }
        // getParameters always returns a new list, so this holds whenever the lock block
        // completed.
        Assert.assertNotNull("parameters == null : 4028818A53A3D46E0153A3FF9E4F0001", deviceParameters);
        for (Map.Entry<String, String> entry : deviceParameters) {
            // Per-entry try so one rejected key or value does not stop the remaining entries.
            try {
                Crashlytics.setString(entry.getKey(), entry.getValue());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Fills application version, build, screen, locale and root facts plus user id and session;
     * also initialises AdditionalAdvParameters with the version strings.
     */
    public void init(Context context, long uId, String session) {
        // app version
        String appVersion = null;
        String appVersionCode = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appVersionCode = Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // appVersionCode stays null in this case and is passed on as null.
            appVersion = "(unknown)";
        }

        final AdditionalAdvParameters advParameters = AdditionalAdvParameters.INSTANCE;
        // Runs outside the lock, before any map writes.
        advParameters.init(context, appVersion, appVersionCode);

        synchronized (sDeviceParametersLock) {
            // Raised before any put and lowered in finally, so an exception from a system service
            // call still restores the counter.
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("Application version: ", appVersion);

                mParametersMap.put("Board: ", Build.BOARD);
                mParametersMap.put("Brand: ", Build.BRAND);
                mParametersMap.put("CPU ABI: ", Build.CPU_ABI);
                mParametersMap.put("Device: ", Build.DEVICE);
                mParametersMap.put("Display: ", Build.DISPLAY);
                mParametersMap.put("Manufacturer: ", Build.MANUFACTURER);
                mParametersMap.put("Model: ", Build.MODEL);
                mParametersMap.put("Version (SDK_INT): ", String.valueOf(Build.VERSION.SDK_INT));
                mParametersMap.put("Version Release: ", Build.VERSION.RELEASE);

                // User id
                putUserParams(uId, session);

                // screen size
                Configuration config = context.getResources().getConfiguration();
                int screenLayout = config.screenLayout;
                // Masked size class followed by the constant for large, e.g. a large screen gives
                // "3(large=3)".
                String screenSize = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) + "(large=" + Configuration.SCREENLAYOUT_SIZE_LARGE + ")";
                mParametersMap.put("Screen size: ", screenSize);

                // screen density
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Pixel values of the default display at the time of the call.
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                mParametersMap.put("Screen density: ", String.valueOf(displayMetrics.densityDpi));
                mParametersMap.put("Screen width: ", String.valueOf(displayMetrics.widthPixels));
                mParametersMap.put("Screen height: ", String.valueOf(displayMetrics.heightPixels));

                // locale info
                final Locale locale = Locale.getDefault();
                if (locale != null) {
                    mParametersMap.put("Locale: ", locale.toString());
                }

                final boolean rooted = RootTools.INSTANCE.isRooted();
                mParametersMap.put("Root: ", String.valueOf(rooted));

                // root test results
                if (rooted) {
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<RootTools.RootTest, Pair<Boolean, String[]>> entry : RootTools.INSTANCE.getRootTestResults().entrySet()) {
                        // Only tests whose result flag is true are listed, as "NAME:[detail,
                        // ...];" per test.
                        if (entry.getValue().first) {
                            sb.append(entry.getKey().name()).append(":").
                                    append(Arrays.toString(entry.getValue().second)).append(";");
                        }
                    }
                    mParametersMap.put("Root details: ", sb.toString());
                }
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    /**
     * Refreshes the values that change during a session: operator, networks, Wi-Fi, GSM signal, TV
     * UI flag, local and UTC date and time zone.
     */
    public void updateUserParams(Context context, long userId, String session) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                // operator name
                String operatorName = NetworkUtils.getOperatorName(context);
                mParametersMap.put("Operator name: ", operatorName);
                // active network
                String activeNetwork = NetworkUtils.getActiveNetworkDescription(context);
                mParametersMap.put("Active network:", activeNetwork);
                // available networks
                String availableNetworks = NetworkUtils.getAvailableNetworkDescriptions(context);
                mParametersMap.put("Available networks: ", availableNetworks);

                // User id
                putUserParams(userId, session);

                mParametersMap.put("Android TV UI: ", String.valueOf(GeneralConstants.sUsingAndroidTvUiNow));

                // Wifi broadcast info
                NetworkUtils.WifiBroadcastInfo wifiBroadcastInfo = NetworkUtils.getWiFiBroadcastInfo(context);
                if (wifiBroadcastInfo != null) {
                    mParametersMap.put("Current WiFi info: ", wifiBroadcastInfo.CurrentWifiInfo);
                    mParametersMap.put("WiFi broadcast info: ", wifiBroadcastInfo.BroadcastWifiInfo);
                    mParametersMap.put("WiFi is enterprise: ", String.valueOf(wifiBroadcastInfo.IsEnterprise));
                } else {
                    // Only the broadcast key is overwritten here; current Wi-Fi and enterprise
                    // entries keep any earlier values.
                    mParametersMap.put("WiFi broadcast info: ", INFO_UNAVAILABLE);
                }

                // GSM signal info
                String gsmSignalInfo = NetworkUtils.getGsmSignalInfo(context);
                // Null or empty signal info is stored as unavailable.
                mParametersMap.put("Gsm signal info: ", TextUtils.isEmpty(gsmSignalInfo) ? INFO_UNAVAILABLE : gsmSignalInfo);

                // time zone and date
                Date localTime = new Date(System.currentTimeMillis());

                DateFormat dFormat = getLogDateFormat();
                mParametersMap.put("Date: ", getDateFormat(dFormat, localTime));

                // The same Date instance is formatted again after switching the zone, so both
                // entries describe one moment.
                dFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_UTC));
                mParametersMap.put("GMT date: ", getDateFormat(dFormat, localTime));

                final TimeZone local = TimeZone.getDefault();
                if (local != null) {
                    int msecInUTC = local.getRawOffset();
                    String timezoneOn;

                    // Integer division truncates toward zero and minutes use the absolute value,
                    // e.g. -12600000 ms gives hours -3, minutes 30 and "GMT-3:30"; +10800000 ms
                    // gives "GMT+3:00".
                    int UTCHours = (int) (msecInUTC / DateUtils.HOUR_IN_MILLIS);
                    int UTCMinutes = (int) (Math.abs(msecInUTC) % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);

                    timezoneOn = String.format(Locale.getDefault(), "GMT%+02d:%02d", UTCHours, UTCMinutes);

                    // Raw offset excludes daylight saving, so the saving is appended separately,
                    // e.g. 3600000 ms becomes " +1:00DST".
                    if (local.inDaylightTime(localTime)) {
                        int savingsHours = local.getDSTSavings();
                        String DST = String.format(Locale.getDefault(), " %+02d:%02dDST",
                                (int) (savingsHours / DateUtils.HOUR_IN_MILLIS),
                                (int) (Math.abs(savingsHours) % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS));
                        timezoneOn = timezoneOn + DST;
                    }

                    // Uses the daylight or standard short display name depending on the same
                    // moment.
                    String timeZoneName = " (\"" + local.getDisplayName(local.inDaylightTime(localTime), TimeZone.SHORT) + "\")";
                    timezoneOn = timezoneOn.concat(timeZoneName);
                    mParametersMap.put("Timezone: ", timezoneOn);
                }
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    /**
     * Writes without taking sDeviceParametersLock or touching the change counter; a null address
     * leaves any stored address and the Crashlytics email unchanged.
     */
    public void applyGoogleParams(String googlePlayServicesVersion, String gmailAddress) {
        mParametersMap.put("Google Play Services version: ", (TextUtils.isEmpty(googlePlayServicesVersion)) ? INFO_UNAVAILABLE : googlePlayServicesVersion);
        if (gmailAddress != null) {
            mParametersMap.put("Gmail address: ", gmailAddress);
            try {
                Crashlytics.setUserEmail(gmailAddress);
            } catch (Throwable ignored) {
            }
        }
    }

    public void setLastContentId(String contentId) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("ContentId: ", contentId);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    /**
     * Generic locked put; a null key makes TreeMap throw NullPointerException after the counter is
     * restored in finally.
     */
    public void setCustomParameter(String key, String value) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put(key, value);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    public void setLastContentFormat(String contentFormat) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("ContentFormat: ", contentFormat);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    public void setWatchId(String watchId) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("WatchId: ", watchId);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    public void setCurrentPage(String currentPage) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("Current page: ", currentPage);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    /**
     * Must run with sDeviceParametersLock held, as both callers do.
     */
    private void putUserParams(final long uId, final String session) {
        // User id
        if (uId > 0) {
            mParametersMap.put("ID: ", Long.toString(uId));
        }

        // User session
        if (!TextUtils.isEmpty(session)) {
            mParametersMap.put("Session: ", session);
        }
    }

    /**
     * Falls back to Date.toString when formatting raises AssertionError, after logging it through
     * L.e.
     */
    private String getDateFormat(DateFormat dFormat, Date date) {
        try {
            return dFormat.format(date);
        } catch (AssertionError e) {
            L.e(e);
        }
        return date.toString();
    }

    /**
     * The map entry is set only for a non-empty id, but the Crashlytics identifier is always set;
     * null yields "vm_null" by string concatenation.
     */
    public void applyVerimatrixId(final String verimatrixId) {
        if (!TextUtils.isEmpty(verimatrixId)) {
            mParametersMap.put("VerimatrixID: ", verimatrixId);
        }

        try {
            Crashlytics.setUserIdentifier("vm_" + verimatrixId);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Copies the entries into a new list under the lock, so a caller can iterate without the lock
     * while writers keep adding keys; order follows the sorted keys.
     */
    public Collection<Map.Entry<String, String>> getParameters() {
        synchronized (sDeviceParametersLock) {
            return new ArrayList<>(mParametersMap.entrySet());
        }
    }
}
