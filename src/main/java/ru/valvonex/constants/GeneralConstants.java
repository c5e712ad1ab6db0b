package ru.valvonex.constants;

import java.net.URI;

public final class GeneralConstants {

    /**
     * Sent as partner_id with requests; null sends none.
     */
    public static final String PARTNER_ID = null;

    public static volatile boolean sUsingAndroidTvUiNow = false;

    private GeneralConstants() {
    }

    public static final class DevelopOptions {

        /**
         * System property naming a server ("http://127.0.0.1:8080") that takes the place of every
         * host the SDK calls.
         */
        public static final String SERVER_PROPERTY = "app.server";

        public static volatile String sPurchaseRedirectUrl = null;
        public static volatile boolean sDownloadFromContentGet = false;

        private DevelopOptions() {
        }

        /**
         * With the app.server property set, an http(s) URL gets that server's scheme, host and
         * port and keeps its path and query; otherwise (or for any other URL) it is returned as
         * it is.
         */
        public static String applyUrlReplacement(String url) {
            final String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.isEmpty() || url == null) {
                return url;
            }
            final String lower = url.toLowerCase();
            if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
                return url;
            }
            final int hostStart = url.indexOf("://") + 3;
            int pathStart = url.length();
            for (char c : new char[]{'/', '?', '#'}) {
                final int i = url.indexOf(c, hostStart);
                if (i >= 0 && i < pathStart) pathStart = i;
            }
            final String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
            try {
                URI.create(base);
            } catch (IllegalArgumentException e) {
                return url;
            }
            return base + url.substring(pathStart);
        }
    }
}
