/*
 * Small image helpers: a blocking bitmap download over HTTP, a blur that falls back to a
 * solid-colour bitmap, and turning an empty link into null.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * Connects on the calling thread, so it blocks until the response arrives. It returns null on
     * an IOException, and also when BitmapFactory can't decode the stream.
     */
    public static Bitmap getBitmapFromURL(String link) {
        try {
            URL url = new URL(link);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.e(TAG, "getBitmapFromURL: error", e);
        }
        return null;
    }

    /**
     * A null bitmap gives a fresh ARGB_8888 bitmap filled with the default colour. Note that the
     * parameters come as height then width, while createBitmap takes width then height.
     */
    public static Bitmap blur(Bitmap bitmap, Context context, int defaultblurBackgroundColor,
                              int height, int width) {
        if (bitmap!=null) {
            return new BlurBuilder().blur(context, bitmap);
        } else {
            //Don't blur
            Bitmap bitmapToReturn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapToReturn.eraseColor(defaultblurBackgroundColor);
            return bitmapToReturn;
        }
    }

    /**
     * Only the empty string is turned into null; null and every other value are returned
     * unchanged.
     */
    public static String parseURL(String link) {
        String toReturn = link;
        if("".equals(link)) {
            toReturn = null;
        }
        return toReturn;
    }
}
