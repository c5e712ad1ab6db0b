/*
 * Probes the platform MediaDrm for the PlayReady and Widevine UUIDs, and reads string properties
 * from the Widevine instance. Each method creates a short-lived MediaDrm, treats a constructor
 * exception as "not available", logs it, and frees the instance before returning.
 */
package ru.valvonex.player.adapter.factory;

import android.media.MediaDrm;
import android.os.Build;

import com.google.android.exoplayer2.C;

import ru.valvonex.logging.L;

public final class MediaDrmChecker {
    public static final String PROPERTY_HDCP_LEVEL = "hdcpLevel";
    public static final String PROPERTY_MAX_HDCP_LEVEL = "maxHdcpLevel";
    public static final String PROPERTY_SECURITY_LEVEL = "securityLevel";

    /**
     * Below API 18 returns false. The result only reflects whether construction succeeded, because
     * the reference stays non-null after it is freed.
     */
    public static boolean isPlayReadySupported() {
        MediaDrm mediaDrm = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // Will throw exception if PlayReady scheme is not implemented
                mediaDrm = new MediaDrm(C.PLAYREADY_UUID);
            } catch (Exception ignored) {
                L.e(ignored);
            } finally {
                if (mediaDrm != null) {
                    // close() is used from API 28 on, and release() before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            }
        }
        return mediaDrm != null;
    }

    /**
     * Same probe as isPlayReadySupported, for C.WIDEVINE_UUID.
     */
    public static boolean isWidevineSupported() {
        MediaDrm mediaDrm = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // Will throw exception if Widevine scheme is not implemented
                mediaDrm = new MediaDrm(C.WIDEVINE_UUID);
            } catch (Exception ignored) {
                L.e(ignored);
            } finally {
                if (mediaDrm != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            }
        }
        return mediaDrm != null;
    }

    /**
     * Returns null below API 18, or when the constructor or getPropertyString throws; exceptions
     * are logged and not rethrown. PROPERTY_HDCP_LEVEL is one name passed here.
     */
    public static String tryGetWidevineProperty(String propertyName) {
        String propertyValue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            MediaDrm mediaDrm = null;
            try {
                // Will throw exception if Widevine scheme is not implemented
                mediaDrm = new MediaDrm(C.WIDEVINE_UUID);
                propertyValue = mediaDrm.getPropertyString(propertyName);
            } catch (Exception ignored) {
                L.e(ignored);
            } finally {
                if (mediaDrm != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            }
        }
        return propertyValue;
    }
}
