// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): crash reporting
// calls are written to the Android log instead of being sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "userEmail=" + email);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "userIdentifier=" + identifier);
    }
}
