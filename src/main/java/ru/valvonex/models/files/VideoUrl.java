package ru.valvonex.models.files;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ThreadUtils;

/** The address the player opens for one file: remote, or local with its cache path. */
public class VideoUrl extends BaseValue {
    @Value public String url;
    @Value public String contentFormat;
    @Value public String contentLanguage;
    @Value public String cachePath;
    /** Bytes to skip at the start of a local file. */
    @Value public long offset;
    /** Initialisation vector of an encrypted local file; null uses the stored one. */
    public byte[] ivBytes;
    public boolean checkExpired;

    public interface VideoUrlExpiredCheckListener {
        void onVideoUrlExpired();

        void onHttpErrorCode(int errorCode);

        void onVideoUrlValid(String url);
    }

    public boolean isLocal() {
        return cachePath != null || (url != null && (url.startsWith("file:") || url.startsWith("/")));
    }

    /**
     * Answers on the main thread. A local address, or one not to be checked, is valid at once;
     * otherwise the server is asked on a worker: HTTP 403 or 410 means the signed address has
     * expired, another error status (0 when the server cannot be reached) is passed on.
     */
    public void checkIsUrlExpired(final int timeoutMillis, final VideoUrlExpiredCheckListener listener) {
        if (!checkExpired || isLocal() || url == null) {
            listener.onVideoUrlValid(url);
            return;
        }
        ThreadUtils.runOnWorker(() -> {
            int code;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(GeneralConstants.DevelopOptions.applyUrlReplacement(url)).openConnection();
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                connection.setRequestProperty("Range", "bytes=0-0");
                code = connection.getResponseCode();
            } catch (IOException | RuntimeException e) {
                code = 0;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final int result = code;
            ThreadUtils.runOnUiThread(() -> {
                if (result == HttpURLConnection.HTTP_FORBIDDEN || result == HttpURLConnection.HTTP_GONE) {
                    listener.onVideoUrlExpired();
                } else if (result >= 200 && result < 400) {
                    listener.onVideoUrlValid(url);
                } else {
                    listener.onHttpErrorCode(result);
                }
            });
        });
    }
}
