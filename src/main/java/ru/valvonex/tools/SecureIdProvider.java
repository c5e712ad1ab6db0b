/*
 * Reads ANDROID_ID through the EventBus's application context, and returns null when the bus isn't
 * initialized.
 */
package ru.valvonex.tools;

import android.annotation.SuppressLint;
import android.provider.Settings;

/**
 * The device's ANDROID_ID.
 */
public final class SecureIdProvider {

    private SecureIdProvider() {
    }

    @SuppressLint("HardwareIds")
    public static String secureId() {
        final EventBus bus = EventBus.getInst();
        return bus == null ? null : Settings.Secure.getString(bus.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
