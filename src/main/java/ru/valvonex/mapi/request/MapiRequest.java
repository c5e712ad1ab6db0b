/*
 * Performs a cacheable GET for a single object. doRequest fetches the body stream and parses it as
 * the stored class, and the base class uses that same class, through getResultClass, to filter
 * memory-cache hits and to type disk-cache reads.
 */
package ru.valvonex.mapi.request;

import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.tools.cache.ICacheManager;

/**
 * GET of one object, parsed from the {"result": ...} envelope.
 */
public class MapiRequest<Result> extends Request<Result> {

    private final Class<Result> mType;

    public MapiRequest(RequestBuilder requestBuilder, ICacheManager cacheManager, Class<Result> type) {
        // Caching is on by default, but the base constructor still turns it off when cacheManager
        // is null.
        this(requestBuilder, cacheManager, type, true);
    }

    public MapiRequest(RequestBuilder requestBuilder, ICacheManager cacheManager, Class<Result> type, boolean useCache) {
        super(requestBuilder, cacheManager, useCache);
        mType = type;
    }

    @Override
    protected Class<Result> getResultClass() {
        return mType;
    }

    @Override
    public Result doRequest(RequestRetrier.MapiErrorContainer errorContainer) {
        final ResponseData data = IviHttpRequester.requestGetStream(mRequestBuilder, errorContainer);
        // A missing response gives null without any parsing.
        return data == null ? null : IviHttpRequester.getResponseObject(data, mType, errorContainer);
    }
}
