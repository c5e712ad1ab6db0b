package ru.valvonex.tools;

import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.ThreadUtils;

/**
 * Finds, off the main thread, how many bytes a URL serves, and reports it on the main thread.
 */
public final class UrlDataSizeGetter {

    public interface OnSizeListener {
        void onSize(int size);
    }

    private UrlDataSizeGetter() {
    }

    public static void getSize(String url, OnSizeListener listener) {
        ThreadUtils.runOnWorker(() -> {
            final long size = NetworkUtils.getSize(url);
            ThreadUtils.runOnUiThread(() -> listener.onSize((int) Math.min(Integer.MAX_VALUE, size)));
        });
    }
}
