/*
 * Runs each load on one of two worker threads. It downloads into the disk-cache path if the file
 * is missing, decodes the file into the memory cache, then passes the cached bitmap, which may be
 * null, to the callback on the main thread.
 */
package ru.valvonex.tools.imagefetcher;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.utils.ThreadUtils;

/**
 * Loads images through ImageCache (downloading them when needed) and hands the bitmaps to the
 * callback on the main thread.
 */
public final class ImageFetcher {

    private static final ImageFetcher INSTANCE = new ImageFetcher();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, new NamedThreadFactory("image fetcher"));

    private ImageFetcher() {
    }

    public static ImageFetcher getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageFetcherCallback callback) {
        mExecutor.execute(() -> {
            final ImageCache cache = ImageCache.getInstance();
            if (!cache.existsInDiskCache(url)) {
                ImageUtils.downloadBitmapToSd(url, cache.getFilenameForKeyUrl(url));
            }
            cache.prefetchNormal(url);
            // Read back from the memory cache. It is null when download or decoding failed, or
            // when the entry was evicted in between.
            final Bitmap bitmap = cache.getFromMemCache(url);
            if (callback != null) ThreadUtils.runOnUiThread(() -> callback.onBitmapLoaded(bitmap));
        });
    }
}
