/*
 * Keeps an in-memory CookieManager that accepts all cookies and mirrors it to a SharedPreferences
 * file, one entry per scheme-and-host URI whose value joins the cookie strings with ", ". The
 * constructor reloads those entries into the manager. set installs the manager as the default
 * CookieHandler so URLConnection HTTP requests use it, and processCookies writes back the cookies
 * currently held for a URL.
 */
package ru.valvonex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One cookie jar for the ad requests, installed as the process's CookieHandler and kept in
 * SharedPreferences across runs.
 */
public class SingleCookieStore {

    private static final String PREFS_NAME = "ivi_sdk_cookies";

    private static volatile SingleCookieStore sInstance;

    private final CookieManager mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private final SharedPreferences mPreferences;

    public SingleCookieStore(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            try {
                final URI uri = new URI(entry.getKey());
                // Splitting on ", " reverses how processCookies joins them; a key that isn't a
                // URI, or a header HttpCookie can't parse, ends loading that entry while keeping
                // the cookies added before it.
                for (String header : String.valueOf(entry.getValue()).split(", ")) {
                    for (HttpCookie cookie : HttpCookie.parse(header)) {
                        mCookieManager.getCookieStore().add(uri, cookie);
                    }
                }
            } catch (URISyntaxException | IllegalArgumentException ignored) {
            }
        }
    }

    public static void set(SingleCookieStore store) {
        sInstance = store;
        java.net.CookieHandler.setDefault(store == null ? null : store.mCookieManager);
    }

    public static SingleCookieStore getInstance() {
        return sInstance;
    }

    /**
     * Keeps the cookies the store now holds for the URL's host.
     */
    public void processCookies(URL url) {
        try {
            // Only scheme and host go into the key, since path and query are dropped, so all paths
            // of a host share one stored entry.
            final URI uri = new URI(url.getProtocol(), url.getHost(), null, null);
            final List<HttpCookie> cookies = mCookieManager.getCookieStore().get(uri);
            // An empty result leaves any stored entry for the host unchanged.
            if (cookies.isEmpty()) return;
            final StringBuilder sb = new StringBuilder();
            for (HttpCookie cookie : cookies) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(cookie.toString());
            }
            mPreferences.edit().putString(uri.toString(), sb.toString()).apply();
        } catch (URISyntaxException ignored) {
        }
    }

    public Map<String, List<String>> get(URI uri) throws IOException {
        // An empty request-header map means only the store's cookies shape the result.
        return mCookieManager.get(uri, Collections.emptyMap());
    }
}
