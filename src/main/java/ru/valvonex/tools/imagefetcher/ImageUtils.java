/*
 * Downloads images to disk and decodes them into bitmaps, reusing pooled bitmaps from ImageCache
 * where it can. Loading first reads only the file's bounds with obtainBitmapSizes. It then builds
 * decode options whose out sizes pick a same-sized pooled or new bitmap as inBitmap, and decodes
 * through decodeSampledBitmapFromStream, which decodes again without reuse when reuse fails. The
 * shared static options and paint set the pixel config, mutability and filtering for created
 * bitmaps and scaling draws.
 */
package ru.valvonex.tools.imagefetcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ru.valvonex.utils.Assert;
import ru.valvonex.utils.BitmapUtils;
import ru.valvonex.utils.IoUtils;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.Tracer;

public class ImageUtils {
    private final static boolean IS_DEBUG = false;


    /**
     * Defaults copied into each options object by createOptionsAndCopyParams; inPreferredConfig
     * also sets the config of bitmaps from createNewBitmap. These are public and mutable, so any
     * change affects all later decodes.
     */
    public static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
    /**
     * Filtering and dithering smooth the result when scaleDown stretches a bitmap onto a smaller
     * canvas.
     */
    public static Paint sAllPaint = new Paint();
    static {
        sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sBitmapOptions.inMutable = true;
        sBitmapOptions.inSampleSize = 1;

        sAllPaint.setFilterBitmap(true);
        sAllPaint.setDither(true);
    }

    /**
     * Writes to filePath plus ".download" after deleting any stale temp file. A null handler
     * result counts as failure. On success the old target is deleted and the temp file renamed
     * onto it; on failure the temp file is removed, so filePath is only replaced after the handler
     * reports success.
     */
    public static boolean downloadBitmapToSd(final String url, final String filePath) {
        Assert.assertNotNull(url);
        Assert.assertNotNull(filePath);

        final String tmpFilePath = filePath + ".download";
        final File tmpFile = new File(tmpFilePath);
        //down load image into temp file
        tmpFile.delete();
        Boolean result = NetworkUtils.handleConnection(url,
                (NetworkUtils.InputHandler<Boolean>) is -> IoUtils.writeStreamToFile(is, tmpFilePath));
        if (result == null) result = Boolean.FALSE;
        if (result) {
            //rename into target file
            final File realFile = new File(filePath);
            realFile.delete();
            tmpFile.renameTo(realFile);
        } else {
            tmpFile.delete();
        }
        return result;
    }

    /**
     * Decodes subsampled, then scales to exactly maxWidth with the height kept in proportion.
     * Example: a 1000x800 file with maxWidth 250 gives maxHeight 200; if calculateInSampleSize
     * returns 2, the out sizes become 500x400, a 500x400 reuse bitmap is requested, and the
     * decoded result is drawn into 250x200 by scaleDown. Any error gives null.
     */
    public static Bitmap loadBitmapScaledDown(final String filePath, final int maxWidth) {
        Assert.assertNotNull(filePath);
        Assert.assertTrue(maxWidth > 0);

        Bitmap result = null;
        BufferedInputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(filePath));
            final BitmapFactory.Options options = obtainBitmapSizes(filePath);
            final int maxHeight = (int) ((((double) maxWidth) * options.outHeight) / options.outWidth);
            final int inSampleSize = BitmapUtils.calculateInSampleSize(options, maxWidth, maxHeight);
            // These rounded sizes choose the reuse bitmap in obtainCachedOptions and are the sizes
            // the decoded result is checked against.
            options.outWidth = (int) Math.round(options.outWidth / (double) inSampleSize);
            options.outHeight = (int) Math.round(options.outHeight / (double) inSampleSize);
            options.inSampleSize = inSampleSize;
            final Bitmap rawBmp = decodeSampledBitmapFromStream(stream, obtainCachedOptions(options));
            if (rawBmp != null) {
                if (rawBmp.getWidth() != maxWidth) {
                    result = scaleDown(rawBmp, maxWidth, maxHeight);
                } else {
                    return rawBmp;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Targets the path ImageCache maps the URL to.
     */
    public static boolean downloadBitmapToSd(final String url) {
        final String path = ImageCache.getInstance().getFilenameForKeyUrl(url);
        return downloadBitmapToSd(url, path);
    }

    public static void removeBitmapFromSd(final String url) {
        final String filePath = ImageCache.getInstance().getFilenameForKeyUrl(url);
        try {
            final File f = new File(filePath);
            f.delete();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes at inSampleSize 1 into a pooled or new bitmap of the file's own dimensions. An
     * OutOfMemoryError empties the memory cache and returns null without retrying.
     */
    public static Bitmap loadBitmap(final String filePath) {
        Assert.assertNotNull(filePath);
        Bitmap result = null;
        BufferedInputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(filePath));
            final BitmapFactory.Options options = obtainBitmapSizes(filePath);
            result = decodeSampledBitmapFromStream(stream, obtainCachedOptions(options));


        } catch (OutOfMemoryError e) {
            ImageCache.getInstance().clearMemCache();
            Log.e("image_cache", "OOM raised, clearing cache...");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Stretches the whole source into a bitmap of exactly the given size, taken from the pool when
     * one fits. Non-positive sizes return the source unchanged.
     */
    public static Bitmap scaleDown(Bitmap source, final int targetWidth, final int targetHeight) {
        if (targetWidth > 0 && targetHeight > 0) {
            final Bitmap target = getFromPoolOrCreate(targetWidth, targetHeight);
            final Canvas canvas = new Canvas(target);
            canvas.drawBitmap(source, null, new RectF(0, 0, targetWidth, targetHeight), sAllPaint);
            return target;
        } else {
            return source;
        }
    }

    /**
     * Height follows the source's height-to-width ratio: a 400x300 source with targetWidth 200
     * gives 0.75 * 200 = 150.
     */
    public static Bitmap scaleDownToWidth(final Bitmap source, final int targetWidth) {
        Assert.assertNotNull(source);
        Assert.assertTrue(targetWidth > 0);

        final float oneDividedByRelation = (float) source.getHeight() / source.getWidth();
        final int targetHeight = Math.round(oneDividedByRelation * targetWidth);
        return scaleDown(source, targetWidth, targetHeight);
    }

    /**
     * A reused mutable bitmap is erased to transparent so pixels from its earlier use don't show
     * through the next draw or decode.
     */
    private static Bitmap getFromPoolOrCreate(final int w, final int h) {
        Assert.assertTrue(w > 0);
        Assert.assertTrue(h > 0);
        final Bitmap targetBmp = ImageCache.getInstance().pollFromPool(w, h);
        if (targetBmp == null) {
            return createNewBitmap(w, h);
        } else {
            if (targetBmp.isMutable()) {
                targetBmp.eraseColor(0);
            }
            return targetBmp;
        }
    }

    private static Bitmap createNewBitmap(final int w, final int h) {
        Assert.assertTrue(w > 0);
        Assert.assertTrue(h > 0);
        return Bitmap.createBitmap(w, h, sBitmapOptions.inPreferredConfig);
    }

    /**
     * Expected sizes and the reuse bitmap are saved first because the decode call writes into the
     * options. If the reuse decode throws or yields null, the image is decoded again without a
     * reuse target. The stream is closed here, so the caller's own close runs on a closed stream.
     */
    private static Bitmap decodeSampledBitmapFromStream(final InputStream is, final BitmapFactory.Options options)
            throws IOException {
        Assert.assertNotNull(is);
        Assert.assertNotNull(options);

        Bitmap result = null;
        try {
            final int outWidth = options.outWidth;
            final int outHeight = options.outHeight;
            final Bitmap tmpReuse = options.inBitmap;
            try {
                // Mutability is requested only with a writable reuse target; without one
                // isMutableAllowed returns false.
                options.inMutable = isMutableAllowed(tmpReuse);
                result = BitmapFactory.decodeStream(is, null, options);
            } catch (Throwable e) {
                Tracer.logCallStack("failed to reuse ", "", " for params: ",
                        outWidth, " x ", outHeight, " inSampleSize =", options.inSampleSize);

                e.printStackTrace();
            }

            if (result == null) {
                result = decodeBitmapWithoutReuse(is, options);

            }
            if (result != null) {
                // A 1-pixel difference is allowed because the expected sizes were rounded after
                // dividing by inSampleSize. The check is skipped when the bounds pass failed.
                if (outWidth > 0 && outHeight > 0) {
                    if (Math.abs(result.getWidth() - outWidth) >= 2) {
                        Assert.fail(BitmapUtils.bmpTag(result));
                    }
                    if (Math.abs(result.getHeight() - outHeight) >= 2) {
                        Assert.fail(BitmapUtils.bmpTag(result));
                    }
                }
            }

        } catch (Throwable e) {
            // Falls back to one decode without reuse; an OutOfMemoryError there empties the memory
            // cache and leaves the result null.
            e.printStackTrace();
            try {
                result = decodeBitmapWithoutReuse(is, options);
            } catch (OutOfMemoryError e1) {
                ImageCache.getInstance().clearMemCache();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return result;
    }

    /**
     * Config.HARDWARE exists only from API 26, so older versions skip the check; hardware bitmaps
     * cannot be mutable.
     */
    private static boolean isMutableAllowed(Bitmap tmpReuse) {
        if (tmpReuse == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return tmpReuse.getConfig() != Bitmap.Config.HARDWARE;
        } else {
            return true;
        }
    }

    /**
     * With inJustDecodeBounds the decode only fills outWidth and outHeight and allocates no
     * pixels. If opening or reading throws, both become -1, which the options helpers treat as
     * unknown, so no reuse bitmap is attached.
     */
    private static BitmapFactory.Options obtainBitmapSizes(final String filePath) {
        Assert.assertNotNull(filePath);

        final BitmapFactory.Options result = new BitmapFactory.Options();
        result.inJustDecodeBounds = true;
        result.inSampleSize = 1;

        boolean fail = false;
        BufferedInputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(filePath));
            BitmapFactory.decodeStream(stream, null, result);
        } catch (Throwable e) {
            fail = true;
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        if (fail) {
            result.outWidth = -1;
            result.outHeight = -1;
        }
        return result;
    }

    /**
     * Reports the rejected reuse bitmap to ImageCache and clears it. It then rewinds the stream as
     * far as IoUtils.tryResetStream allows, and decodes with fresh options that keep the sample
     * size and out sizes.
     */
    private static Bitmap decodeBitmapWithoutReuse(final InputStream is, final BitmapFactory.Options options) {
        Assert.assertNotNull(is);
        Assert.assertNotNull(options);

        //without reuse
        if (options.inBitmap != null) {
            ImageCache.getInstance().notifyFailedToReuse(options.inBitmap);
            options.inBitmap = null;
        }
        IoUtils.tryResetStream(is);

        return BitmapFactory.decodeStream(is, null, createOptionsAndCopyParams(options));
    }

    /**
     * Without positive out sizes no reuse bitmap is attached and the decode allocates a new one.
     */
    private static BitmapFactory.Options obtainCachedOptions(final BitmapFactory.Options options) {
        final BitmapFactory.Options result = createOptionsAndCopyParams(options);
        if (options != null && options.outHeight > 0 && options.outWidth > 0) {
            result.inBitmap = getFromPoolOrCreate(options.outWidth, options.outHeight);
        }
        return result;
    }

    /**
     * Config and mutability always come from the shared defaults. Only inSampleSize (1 when no
     * options are given) and out sizes, when both are positive, are taken over.
     */
    private static BitmapFactory.Options createOptionsAndCopyParams(final BitmapFactory.Options sisterOptions) {
        final BitmapFactory.Options result;
        result = new BitmapFactory.Options();
        result.inPreferredConfig = sBitmapOptions.inPreferredConfig;
        result.inMutable = sBitmapOptions.inMutable;
        if (sisterOptions == null) {
            result.inSampleSize = 1;
        } else {
            result.inSampleSize = sisterOptions.inSampleSize;
        }
        if (sisterOptions != null && sisterOptions.outHeight > 0 && sisterOptions.outWidth > 0) {
            result.outWidth = sisterOptions.outWidth;
            result.outHeight = sisterOptions.outHeight;
        }
        return result;
    }
}
