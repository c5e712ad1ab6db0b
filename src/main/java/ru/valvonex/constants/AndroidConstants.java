/*
 * Holds the user agent string the SDK sends, built once when the class loads from the SDK version,
 * Android release and device model.
 */
package ru.valvonex.constants;

import android.os.Build;

import ru.valvonex.sdk.BuildConfig;

public final class AndroidConstants {

    /**
     * "IviSdkAndroid/<sdk version> (Android <release>; <model>)".
     */
    public static final String USER_AGENT = "IviSdkAndroid/" + BuildConfig.VERSION_NAME
            + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

    private AndroidConstants() {
    }
}
