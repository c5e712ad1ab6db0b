package ru.valvonex.sdk.download;

/**
 * Events of the download of one content, registered under its key.
 */
public interface ContentDownloadEventListener extends DownloadEventListener {
}
