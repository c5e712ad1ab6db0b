package ru.valvonex.sdk.download.error;

/**
 * A download failed in the download manager; the error type sent with it says why.
 */
public class DownloadManagerException extends Exception {
}
