/*
 * Maps a download failure to a DownloadErrorType by testing the throwable and its direct cause
 * against a fixed sequence of exception classes, where the first match wins. One stateless shared
 * instance serves all callers, which is why it can be called from any thread.
 */
package ru.valvonex.download.error;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.DownloadException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.net.UnknownHostException;

import org.xmlpull.v1.XmlPullParserException;

import ru.valvonex.exodownloader.ExoNetworkPolicyException;
import ru.valvonex.exodownloader.ExoOutOfSpaceException;
import ru.valvonex.models.DownloadErrorType;

@AnyThread
public class DownloadErrorDispatcher implements IDownloadErrorDispatcher {

    private static final IDownloadErrorDispatcher INSTANCE = new DownloadErrorDispatcher();

    private DownloadErrorDispatcher() {}

    public static IDownloadErrorDispatcher getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public DownloadErrorType getErrorType(@Nullable Throwable error) {
        // Only one level of cause is examined; a null error leaves both values null, so no check
        // matches and the result is UNKNOWN.
        final Throwable cause = error == null ? null : error.getCause();

        // Keep the ordering!
        if (isErrorOfType(error, cause, HttpDataSource.InvalidResponseCodeException.class)) {
            // InvalidResponseCodeException is a subclass of HttpDataSourceException, so it must be
            // tested first or it would be reported as a network error.
            return DownloadErrorType.DESTINATION_FILE_NOT_FOUND;
        }
        // HttpDataSourceException and UnknownHostException are IOExceptions, so these checks must
        // precede the give-up check; for example an IOException wrapping an UnknownHostException
        // gives NETWORK_ERROR.
        if (isErrorOfType(error, cause, HttpDataSource.HttpDataSourceException.class) ||
                isErrorOfType(error, cause, UnknownHostException.class) ) {
            return DownloadErrorType.NETWORK_ERROR;
        }
        if (isErrorOfType(error, cause, ExoOutOfSpaceException.class)) {
            return DownloadErrorType.OUT_OF_FREE_SPACE_ERROR;
        }
        if (isErrorOfType(error, cause, ExoNetworkPolicyException.class)) {
            return DownloadErrorType.WIFI_ONLY_ERROR;
        }
        if (isErrorOfType(error, cause, DownloadException.class) ||
                isErrorOfType(error, cause, IOException.class)) {
            return DownloadErrorType.GIVE_UP_RETRY_ERROR;
        }
        if (isErrorOfType(error, cause, XmlPullParserException.class)) {
            return DownloadErrorType.MANIFEST_PARSING_ERROR;
        }
        return DownloadErrorType.UNKNOWN;
    }

    private static boolean isErrorOfType(@Nullable Throwable error, @Nullable Throwable cause, @NonNull Class type) {
        return type.isInstance(error) || type.isInstance(cause);
    }
}
