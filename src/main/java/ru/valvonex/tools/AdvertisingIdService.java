package ru.valvonex.tools;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Whether the user allows ad tracking, from Google Play services' advertising id settings.
 */
public final class AdvertisingIdService {

    private AdvertisingIdService() {
    }

    /**
     * Blocks; call off the main thread. False when the services can't tell.
     */
    public static boolean isTrackingEnabled(Context context) {
        try {
            return !AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
        } catch (Exception e) {
            return false;
        }
    }
}
