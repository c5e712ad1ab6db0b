/*
 * Picasso applies this transformation; key() differs for each target size, so Picasso caches each
 * size separately.
 */
package ua.solletec.olltv.utils.transformation;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

/**
 * Scales the image to cover width x height and crops from the top-left corner instead of the
 * centre.
 */
public class CropFromStartTransformation implements Transformation {
    private final int width;
    private final int height;

    public CropFromStartTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (width <= 0 || height <= 0) return source;
        // Takes the larger ratio so both sides cover the target: 400x200 into 100x100 gives
        // max(0.25, 0.5) = 0.5.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The source region that scales onto the target: 100 / 0.5 = 200 wide and 200 high,
        // clamped to the source size.
        int srcWidth = Math.min(source.getWidth(), Math.round(width / scale));
        int srcHeight = Math.min(source.getHeight(), Math.round(height / scale));
        Bitmap result = Bitmap.createBitmap(source, 0, 0, Math.max(1, srcWidth), Math.max(1, srcHeight), matrix, true);
        // createBitmap can return the source itself, which must then stay usable; only a replaced
        // input is recycled.
        if (result != source) source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "cropFromStart(" + width + "x" + height + ")";
    }
}
