package ru.valvonex.tools.imagefetcher;

import android.graphics.Bitmap;

/**
 * Receives the bitmap of one image URL once it is loaded.
 */
public interface ImageFetcherCallback {
    String getUrl();

    void onBitmapLoaded(Bitmap bitmap);
}
