/*
 * Bitmap helpers: a short text tag for logs and a power-of-two sample size for decoding.
 */
package ru.valvonex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static String bmpTag(Bitmap bitmap) {
        // Gives a tag such as 640x480@1a2b3c; the identity hash tells apart different bitmaps of
        // the same size.
        return bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight() + "@" + Integer.toHexString(System.identityHashCode(bitmap));
    }

    /**
     * The largest power of two that keeps both sides at least as large as requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A requested side of zero or less means no downsampling, so the result is 1.
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize;
        final int halfHeight = options.outHeight / 2;
        final int halfWidth = options.outWidth / 2;
        // Halving first keeps the decoded sides at or above the request. For 4000x3000 and a
        // 1000x1000 request, the halves are 2000x1500. At 1 both quotients pass, so the size
        // doubles to 2; at 2 the height gives 750 < 1000, so the loop stops and returns 2, which
        // decodes to 2000x1500.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
