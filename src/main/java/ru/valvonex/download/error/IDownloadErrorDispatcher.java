package ru.valvonex.download.error;

import ru.valvonex.models.DownloadErrorType;

/**
 * Tells which kind of download error an exception thrown while downloading is.
 */
public interface IDownloadErrorDispatcher {
    DownloadErrorType getErrorType(Throwable error);
}
