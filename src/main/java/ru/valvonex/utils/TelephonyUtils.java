/*
 * Starts and stops call-state callbacks for a PhoneStateListener. Both public methods go through
 * listen, which passes the listener and an event mask to the TelephonyManager.
 */
package ru.valvonex.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class TelephonyUtils {

    private TelephonyUtils() {
    }

    @SuppressWarnings("deprecation")
    public static void registerPhoneCallStateListener(Context context, PhoneStateListener listener) {
        listen(context, listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @SuppressWarnings("deprecation")
    public static void unregisterPhoneCallStateListener(Context context, PhoneStateListener listener) {
        // LISTEN_NONE stops all callbacks to this listener.
        listen(context, listener, PhoneStateListener.LISTEN_NONE);
    }

    @SuppressWarnings("deprecation")
    private static void listen(Context context, PhoneStateListener listener, int events) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, nothing is registered and nothing fails.
        if (manager == null) return;
        try {
            manager.listen(listener, events);
        } catch (SecurityException e) {
            // A SecurityException, for example when a permission is missing, is handed to
            // Assert.nonFatal rather than propagated to the caller.
            Assert.nonFatal(e);
        }
    }
}
