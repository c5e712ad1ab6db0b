package ru.valvonex.sdk;

import ru.valvonex.download.process.IDownloadsQueue;
import ru.valvonex.sdk.download.DownloadsQueueListener;

/**
 * Passes queue changes to an SDK user's listener. Adapters of the same listener are equal, so a
 * new adapter removes the one added before.
 */
class DownloadsQueueListenerAdapter implements IDownloadsQueue.QueueListener {

    private final DownloadsQueueListener mListener;

    DownloadsQueueListenerAdapter(DownloadsQueueListener listener) {
        mListener = listener;
    }

    @Override
    public void onQueueChanged(String[] keys) {
        mListener.onQueueChanged(keys);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadsQueueListenerAdapter && ((DownloadsQueueListenerAdapter) o).mListener == mListener;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mListener);
    }
}
