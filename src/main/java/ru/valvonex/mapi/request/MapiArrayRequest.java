/*
 * Fetches an array of the given type by GET, with caching on unless the caller turns it off, and
 * parses it from the result envelope.
 */
package ru.valvonex.mapi.request;

import java.lang.reflect.Array;

import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.tools.cache.ICacheManager;

/**
 * GET of an array of objects, parsed from the {"result": [...]} envelope.
 */
public class MapiArrayRequest<T> extends Request<T[]> {

    private final Class<T> mType;

    public MapiArrayRequest(RequestBuilder requestBuilder, ICacheManager cacheManager, Class<T> type) {
        // Caching is on by default.
        this(requestBuilder, cacheManager, type, true);
    }

    public MapiArrayRequest(RequestBuilder requestBuilder, ICacheManager cacheManager, Class<T> type, boolean useCache) {
        super(requestBuilder, cacheManager, useCache);
        mType = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<T[]> getResultClass() {
        // A zero-length array of mType gives the array class. For example, a VideoFull type gives
        // VideoFull[].class, which the base request can use as the result type.
        return (Class<T[]>) Array.newInstance(mType, 0).getClass();
    }

    @Override
    public T[] doRequest(RequestRetrier.MapiErrorContainer errorContainer) {
        final ResponseData data = IviHttpRequester.requestGetStream(mRequestBuilder, errorContainer);
        // When no response data comes back, null is returned without parsing, and the error
        // container holds whatever the requester recorded.
        return data == null ? null : IviHttpRequester.getResponseArray(data, mType, errorContainer, true);
    }
}
