package ru.valvonex.sdk.download;

/**
 * Told the content keys waiting or running in the downloads queue, in order, whenever they change.
 */
public interface DownloadsQueueListener {
    void onQueueChanged(String[] contentKeys);
}
