package ru.valvonex.mapi.result.cache;

import ru.valvonex.mapi.result.SuccessResult;

/**
 * Data read from the disk cache.
 */
public class CachedResult<T> extends SuccessResult<T> {

    public CachedResult(T data) {
        super(data);
    }
}
