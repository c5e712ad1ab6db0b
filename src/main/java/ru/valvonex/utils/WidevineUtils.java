package ru.valvonex.utils;

import android.content.Context;
import android.drm.DrmManagerClient;

public final class WidevineUtils {

    private static final String WIDEVINE_MIME_TYPE = "video/wvm";

    private WidevineUtils() {
    }

    @SuppressWarnings("deprecation")
    public static DrmManagerClient getDrmManagerClient(Context context) {
        return new DrmManagerClient(context);
    }

    @SuppressWarnings("deprecation")
    public static boolean isSupported(DrmManagerClient client) {
        return client != null && client.canHandle("", WIDEVINE_MIME_TYPE);
    }
}
