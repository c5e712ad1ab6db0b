/*
 * Shares ExoPlayer SimpleCache instances through one process-wide object: each cache opens on its
 * first get and is released once releases have matched every get. The LRU cache sits in a
 * subfolder of the app cache directory and evicts beyond 100 MiB, while each persistent cache is
 * keyed by its folder path and never evicts. initialize must come first, because until then both
 * get methods return null. Every method is synchronized on the instance, so counts, maps and
 * caches change together.
 */
package ru.valvonex.player.cache;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide cache provider. Caches are opened on first use and counted, so each is closed
 * when its last user releases it.
 */
public final class VideoCacheProviderImpl implements VideoCacheProvider {

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    private static final long LRU_CACHE_SIZE_BYTES = 100L * 1024 * 1024;
    private static final String LRU_CACHE_DIR = "exo_video_cache";
    private static final VideoCacheProviderImpl INSTANCE = new VideoCacheProviderImpl();

    private Context mContext;
    private ExoDatabaseProvider mDatabaseProvider;
    private SimpleCache mLruCache;
    /**
     * Gets not yet matched by a release.
     */
    private int mLruUsers;
    private final Map<String, SimpleCache> mPersistentCaches = new HashMap<>();
    private final Map<String, Integer> mPersistentUsers = new HashMap<>();

    private VideoCacheProviderImpl() {
    }

    public static VideoCacheProviderImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(final Context context) {
        if (mContext == null) {
            // Only the first call counts. The application context is held when there is one, so
            // the singleton does not keep an activity alive.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mDatabaseProvider = new ExoDatabaseProvider(mContext);
        }
    }

    @Override
    public synchronized SimpleCache getLRUCache() {
        if (mContext == null) {
            return null;
        }
        if (mLruCache == null) {
            mLruCache = new SimpleCache(new File(mContext.getCacheDir(), LRU_CACHE_DIR),
                    new LeastRecentlyUsedCacheEvictor(LRU_CACHE_SIZE_BYTES), mDatabaseProvider);
        }
        mLruUsers++;
        return mLruCache;
    }

    @Override
    public synchronized void releaseLRUCache() {
        // Example: two gets and then two releases take the count 2, 1, 0, and only the second
        // release closes the cache. With no cache open, a release does nothing.
        if (mLruCache != null && --mLruUsers <= 0) {
            mLruCache.release();
            mLruCache = null;
            mLruUsers = 0;
        }
    }

    @Override
    public synchronized SimpleCache getPersistentCache(final String path) {
        if (mContext == null || path == null) {
            return null;
        }
        SimpleCache cache = mPersistentCaches.get(path);
        if (cache == null) {
            cache = new SimpleCache(new File(path), new NoOpCacheEvictor(), mDatabaseProvider);
            mPersistentCaches.put(path, cache);
        }
        final Integer users = mPersistentUsers.get(path);
        mPersistentUsers.put(path, users == null ? 1 : users + 1);
        return cache;
    }

    @Override
    public synchronized void releasePersistentCache(final String path) {
        final Integer users = mPersistentUsers.get(path);
        if (users == null) {
            return;
        }
        // At 2 the count drops to 1 and the cache stays open. At 1 both map entries are removed
        // and the cache is released. A path that was never got is ignored.
        if (users > 1) {
            mPersistentUsers.put(path, users - 1);
        } else {
            mPersistentUsers.remove(path);
            final SimpleCache cache = mPersistentCaches.remove(path);
            if (cache != null) {
                cache.release();
            }
        }
    }
}
