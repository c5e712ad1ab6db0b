package ru.valvonex.mapi;

import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.tools.ICache;

public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * The cached array for the request, or null when there is no cache or nothing in it.
     * evenIfEmpty false treats an empty cached array as a miss.
     */
    public static <T> T[] getDataArrayFromCache(RequestBuilder builder, ICache cache, Class<T> type, boolean evenIfEmpty) {
        if (cache == null) return null;
        final T[] data = cache.getCachedArray(builder.keyForCache(), type);
        return data != null && (evenIfEmpty || data.length > 0) ? data : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> void saveDataArrayToCache(RequestBuilder builder, Object[] data, ICache cache, Class<T> type) {
        if (cache != null && data != null) {
            cache.saveObject(builder.keyForCache(), (T[]) data, type);
        }
    }
}
