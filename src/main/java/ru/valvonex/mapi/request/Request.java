package ru.valvonex.mapi.request;

import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.tools.cache.ICacheManager;

/**
 * One API call with its optional cache. doRequest blocks, so it runs off the main thread.
 */
public abstract class Request<Result> {

    protected final RequestBuilder mRequestBuilder;
    protected final ICacheManager mCacheManager;
    protected final boolean mUseCache;

    protected Request(RequestBuilder requestBuilder, ICacheManager cacheManager, boolean useCache) {
        mRequestBuilder = requestBuilder;
        mCacheManager = cacheManager;
        mUseCache = useCache && cacheManager != null;
    }

    public abstract Result doRequest(RequestRetrier.MapiErrorContainer errorContainer) throws Exception;

    protected Class<Result> getResultClass() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public Result fromMemCache() {
        if (!mUseCache) return null;
        final Object cached = mCacheManager.getFromMemCache(mRequestBuilder.keyForCache());
        final Class<Result> type = getResultClass();
        return type != null && type.isInstance(cached) ? (Result) cached : null;
    }

    public Result fromCache() {
        final Class<Result> type = getResultClass();
        return mUseCache && type != null ? mCacheManager.getFromDiskCache(mRequestBuilder.keyForCache(), type) : null;
    }

    /**
     * A cached value never stands in for the server's answer here, so the server is always asked.
     */
    public boolean isCacheUseful() {
        return false;
    }

    public void saveToCache(Result result) {
        if (mUseCache && result != null) {
            mCacheManager.save(mRequestBuilder.keyForCache(), result);
        }
    }
}
