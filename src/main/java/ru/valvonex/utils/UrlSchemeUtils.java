package ru.valvonex.utils;

import android.net.Uri;

import ru.valvonex.sdk.BuildConfig;

public final class UrlSchemeUtils {

    private UrlSchemeUtils() {
    }

    public static boolean isIviScheme(String link) {
        return link != null && link.startsWith(BuildConfig.URL_SCHEME_APP + "://");
    }

    public static boolean isAppUrlScheme(Uri uri) {
        return uri != null && BuildConfig.URL_SCHEME_APP.equals(uri.getScheme());
    }
}
