package ru.valvonex.player.cache;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

/**
 * ExoPlayer caches: one LRU cache for online playback, and one persistent cache per download
 * folder. A SimpleCache may be open only once per folder, so users get and release them here.
 */
public interface VideoCacheProvider {

    SimpleCache getLRUCache();

    void releaseLRUCache();

    SimpleCache getPersistentCache(String path);

    void releasePersistentCache(String path);
}
