package ru.valvonex.tools.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.BitmapUtils;

/**
 * Images by URL: full-size and scaled-down ("scrap") bitmaps in memory, files on disk under the
 * app's cache directory, and a pool of bitmaps that decoding may reuse.
 */
public final class ImageCache {

    private static final int MEM_CACHE_BYTES = 8 * 1024 * 1024;
    private static final int SCRAP_SIZE = 128;

    private static volatile ImageCache sInstance;

    private final File mDir;
    private final LruCache<String, Bitmap> mMemCache = new LruCache<String, Bitmap>(MEM_CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            if (evicted && oldValue != null && oldValue.isMutable()) addToPool(oldValue);
        }
    };
    private final List<Bitmap> mPool = new ArrayList<>();

    private ImageCache(Context context) {
        mDir = new File(context.getCacheDir(), "images");
        mDir.mkdirs();
    }

    public static ImageCache getInstance() {
        if (sInstance == null) {
            synchronized (ImageCache.class) {
                if (sInstance == null) {
                    final EventBus bus = EventBus.getInst();
                    if (bus == null) throw new IllegalStateException("IviSdk.init was not called");
                    sInstance = new ImageCache(bus.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public String getFilenameForKeyUrl(String url) {
        return new File(mDir, Integer.toHexString(url.hashCode()) + "_" + url.length()).getAbsolutePath();
    }

    public boolean isInMemBitmapCache(String url) {
        return mMemCache.get(url) != null;
    }

    public boolean existsInDiskCache(String url) {
        return new File(getFilenameForKeyUrl(url)).exists();
    }

    public Bitmap getFromMemCache(String url) {
        return mMemCache.get(url);
    }

    public void clearMemCache() {
        mMemCache.evictAll();
        synchronized (mPool) {
            mPool.clear();
        }
    }

    /**
     * Decodes the file of the URL at full size into the memory cache.
     */
    public void prefetchNormal(String url) {
        if (isInMemBitmapCache(url)) return;
        final Bitmap bitmap = BitmapFactory.decodeFile(getFilenameForKeyUrl(url));
        if (bitmap != null) mMemCache.put(url, bitmap);
    }

    /**
     * Low-priority prefetch: only the scaled-down copy, and only when the file is already on disk.
     */
    public void prefetchLow(String url) {
        if (existsInDiskCache(url)) prefetchOrCreateScraps(url);
    }

    /**
     * Decodes a scaled-down copy of the URL's file into the memory cache under a scrap key.
     */
    public void prefetchOrCreateScraps(String url) {
        final String key = url + "#scrap";
        if (mMemCache.get(key) != null) return;
        final String path = getFilenameForKeyUrl(url);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, SCRAP_SIZE, SCRAP_SIZE);
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) mMemCache.put(key, bitmap);
    }

    /**
     * A pooled mutable bitmap at least w x h, removed from the pool, or null.
     */
    public Bitmap pollFromPool(int w, int h) {
        synchronized (mPool) {
            for (Iterator<Bitmap> it = mPool.iterator(); it.hasNext(); ) {
                final Bitmap bitmap = it.next();
                if (bitmap.getWidth() >= w && bitmap.getHeight() >= h) {
                    it.remove();
                    return bitmap;
                }
            }
        }
        return null;
    }

    /**
     * A bitmap decoding could not reuse leaves the pool for good.
     */
    public void notifyFailedToReuse(Bitmap bitmap) {
        synchronized (mPool) {
            mPool.remove(bitmap);
        }
    }

    private void addToPool(Bitmap bitmap) {
        synchronized (mPool) {
            mPool.add(bitmap);
        }
    }
}
