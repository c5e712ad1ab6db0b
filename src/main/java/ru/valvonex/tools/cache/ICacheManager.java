package ru.valvonex.tools.cache;

/**
 * Memory and disk cache of request results, keyed by RequestBuilder.keyForCache().
 */
public interface ICacheManager {

    Object getFromMemCache(String key);

    /**
     * The value stored on disk under the key, read as the type (an array type for array results),
     * or null.
     */
    <T> T getFromDiskCache(String key, Class<T> type);

    /**
     * Keeps the value in memory and on disk.
     */
    void save(String key, Object value);
}
