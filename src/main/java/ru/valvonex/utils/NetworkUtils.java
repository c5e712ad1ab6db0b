/*
 * Network status queries and a small HTTP client built on HttpURLConnection. The status methods
 * read the system's ConnectivityManager, TelephonyManager and WifiManager, and answer false or
 * null when a service or an active network is missing. Every request is opened by open, which
 * rewrites the URL through GeneralConstants.DevelopOptions.applyUrlReplacement and sets the SDK
 * user agent and 30-second timeouts. The shorter handleConnection overloads all forward to the
 * eight-argument one, which calls the caller's handlers and disconnects in finally.
 */
package ru.valvonex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import ru.valvonex.constants.AndroidConstants;
import ru.valvonex.constants.GeneralConstants;

@SuppressWarnings("deprecation")
public final class NetworkUtils {

    /**
     * Used both as the connect timeout and as the timeout for each read.
     */
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    /**
     * Reads a 200 response body while the connection is still open, before finally disconnects it.
     */
    public interface InputHandler<T> {
        T handleInput(InputStream stream) throws IOException;
    }

    /**
     * Receives the open request stream. It may write to it directly and may also return bytes,
     * which are written after anything it wrote; null adds nothing.
     */
    public interface OutputHandler {
        byte[] getOutputBytes(OutputStream outputStream);
    }

    /**
     * Receives the status of every non-200 response, and any exception from opening, writing or
     * reading, including exceptions thrown by the other handlers.
     */
    public interface ResponseHandler {
        void handleResponseCode(int responseCode);

        void handleException(Exception exception);
    }

    /**
     * Receives the error body as text, or the status message when the server sent no error body.
     */
    public interface ResponseMessageHandler {
        void handleResponseMessage(String message);
    }

    /**
     * Filled by getWiFiBroadcastInfo, which always sets IsEnterprise to false.
     */
    public static class WifiBroadcastInfo {
        public String CurrentWifiInfo;
        public String BroadcastWifiInfo;
        public boolean IsEnterprise;
    }

    private NetworkUtils() {
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager manager = connectivity(context);
        if (manager == null) return false;
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // isConnected requires a network that can pass data now.
        return info != null && info.isConnected();
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager manager = connectivity(context);
        if (manager == null) return false;
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // isAvailable can already be true while the network is still connecting, so this may
        // answer true where isNetworkConnected answers false.
        return info != null && info.isAvailable();
    }

    /**
     * Wi-Fi, Ethernet and other non-mobile networks count as wideband.
     */
    @SuppressLint("MissingPermission")
    public static boolean isWidebandConnected(Context context) {
        final ConnectivityManager manager = connectivity(context);
        if (manager == null) return false;
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // Any connected type other than TYPE_MOBILE counts as wideband.
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_MOBILE;
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkTypeName(Context context) {
        final ConnectivityManager manager = connectivity(context);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    @SuppressLint("MissingPermission")
    public static String getActiveNetworkDescription(Context context) {
        final ConnectivityManager manager = connectivity(context);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // String.valueOf turns a missing manager or network into the text "null", not a null
        // reference.
        return String.valueOf(info);
    }

    @SuppressLint("MissingPermission")
    public static String getAvailableNetworkDescriptions(Context context) {
        final ConnectivityManager manager = connectivity(context);
        if (manager == null) return null;
        final StringBuilder sb = new StringBuilder();
        // Lists every network the system knows, not only the active one, one per line as the
        // network, a colon and its capabilities. Capabilities print as null when the manager no
        // longer knows that network.
        for (Network network : manager.getAllNetworks()) {
            final NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            sb.append(network).append(':').append(capabilities).append('\n');
        }
        return sb.toString();
    }

    public static String getOperatorName(Context context) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getNetworkOperatorName();
    }

    public static String getGsmSignalInfo(Context context) {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) return null;
        try {
            // A SecurityException here, such as one for a missing permission, gives null.
            return String.valueOf(manager.getSignalStrength());
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public static WifiBroadcastInfo getWiFiBroadcastInfo(Context context) {
        final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) return null;
        try {
            final WifiInfo info = manager.getConnectionInfo();
            if (info == null) return null;
            final WifiBroadcastInfo result = new WifiBroadcastInfo();
            result.CurrentWifiInfo = info.toString();
            // The SSID and BSSID joined by one space.
            result.BroadcastWifiInfo = info.getSSID() + " " + info.getBSSID();
            result.IsEnterprise = false;
            return result;
        } catch (SecurityException e) {
            // A SecurityException from the Wi-Fi service gives null, as a missing service does.
            return null;
        }
    }

    /**
     * The MAC address of the wlan0 interface, "aa:bb:..." form; null when there is none.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, with case ignored, is considered. The first
                // match ends the search and gives null when it has no hardware address.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) continue;
                final byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) return null;
                final StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02x formats a negative byte by its unsigned value, so -1 becomes ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static boolean isUrlValid(String url) {
        // Rejects null and the empty string before parsing.
        if (TextUtils.isEmpty(url)) return false;
        try {
            final URL parsed = new URL(url);
            // Checks only the syntax and that the host is not empty; no connection is made. An
            // unknown protocol throws MalformedURLException, an IOException, so the result is
            // false.
            return parsed.getHost() != null && !parsed.getHost().isEmpty();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The Content-Length a HEAD request reports, or 0.
     */
    public static long getSize(String url) {
        HttpURLConnection connection = null;
        try {
            // HEAD asks only for headers, so no body is downloaded to learn the size.
            connection = open(url, "HEAD", null);
            connection.connect();
            // getContentLength is -1 when the length is unknown or larger than Integer.MAX_VALUE,
            // and both cases are clamped to 0.
            return Math.max(0, connection.getContentLength());
        } catch (IOException e) {
            return 0;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public static <T> T handleConnection(String url, InputHandler<T> inputHandler) {
        return handleConnection(url, inputHandler, null);
    }

    public static <T> T handleConnection(String url, InputHandler<T> inputHandler, ResponseHandler responseHandler) {
        // A plain GET with no headers, body, content type or message handler.
        return handleConnection(url, null, "GET", null, null, inputHandler, responseHandler, null);
    }

    public static <T> T handleConnection(String url, String method, String contentType, OutputHandler outputHandler,
                                         InputHandler<T> inputHandler, ResponseHandler responseHandler,
                                         ResponseMessageHandler messageHandler) {
        // The two long overloads take contentType and outputHandler in opposite orders, so each
        // caller must follow the order of the overload it calls.
        return handleConnection(url, null, method, outputHandler, contentType, inputHandler, responseHandler, messageHandler);
    }

    /**
     * Opens the URL (through the URL replacement), writes the output handler's bytes, and on 200
     * hands the body to the input handler. Any other code goes to the response handler, with the
     * error body to the message handler; exceptions go to the response handler. Returns null then.
     */
    public static <T> T handleConnection(String url, Map<String, String> headers, String method, OutputHandler outputHandler,
                                         String contentType, InputHandler<T> inputHandler, ResponseHandler responseHandler,
                                         ResponseMessageHandler messageHandler) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, method, contentType);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // These are set after open, so a header with the same name replaces the
                    // User-Agent or Content-Type that open set.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (outputHandler != null) {
                // Required before getOutputStream, which throws when output is not enabled.
                connection.setDoOutput(true);
                final OutputStream out = connection.getOutputStream();
                final byte[] bytes = outputHandler.getOutputBytes(out);
                if (bytes != null) out.write(bytes);
                out.flush();
                out.close();
            }
            // Sends the request if it has not gone yet and reads the status line.
            final int code = connection.getResponseCode();
            // Only 200 counts as success; other 2xx codes such as 201 or 204 take the error path
            // and return null.
            if (code == HttpURLConnection.HTTP_OK) {
                // The handler reads the body before finally disconnects, so it must not keep the
                // stream for later.
                return inputHandler == null ? null : inputHandler.handleInput(connection.getInputStream());
            }
            if (responseHandler != null) responseHandler.handleResponseCode(code);
            if (messageHandler != null) {
                final InputStream error = connection.getErrorStream();
                // readBytes closes the error stream. The body is decoded with the platform's
                // default charset.
                messageHandler.handleResponseMessage(error == null ? connection.getResponseMessage() : new String(IoUtils.readBytes(error, true)));
            }
        } catch (Exception e) {
            if (responseHandler != null) responseHandler.handleException(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
        // Reached after any non-200 status or caught exception, so null here means failure. An
        // input handler may also return null on success.
        return null;
    }

    private static HttpURLConnection open(String url, String method, String contentType) throws IOException {
        // The URL is rewritten by applyUrlReplacement before parsing, so the address connected to
        // can differ from url. An unknown method makes setRequestMethod throw, which callers
        // catch.
        final HttpURLConnection connection = (HttpURLConnection) new URL(GeneralConstants.DevelopOptions.applyUrlReplacement(url)).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("User-Agent", AndroidConstants.USER_AGENT);
        if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }
}
