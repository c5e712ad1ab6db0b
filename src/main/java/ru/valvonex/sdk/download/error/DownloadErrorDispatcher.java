package ru.valvonex.sdk.download.error;

import ru.valvonex.sdk.download.model.IviDownloadErrorType;

/**
 * Tells which kind of download error an exception thrown while downloading is.
 */
public interface DownloadErrorDispatcher {
    IviDownloadErrorType getErrorType(Throwable error);
}
