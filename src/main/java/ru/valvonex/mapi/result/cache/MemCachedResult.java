package ru.valvonex.mapi.result.cache;

/**
 * Data read from the memory cache.
 */
public class MemCachedResult<T> extends CachedResult<T> {

    public MemCachedResult(T data) {
        super(data);
    }
}
