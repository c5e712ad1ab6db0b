/*
 * Keeps an in-memory map from a request signature to a CacheEntry, shared through one lazily
 * created instance. Keys combine the declaring interface, the method name and the call arguments.
 * deliverFromCache reports whether an unexpired entry exists for a key, and addToCache stores or
 * replaces one. clearCache empties both this map and the cache held by ServiceGenerator.
 */
package ua.solletec.olltv.datalayer.cache;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

import ua.solletec.olltv.datalayer.ServiceGenerator;

public class CacheController {

    private static final String TAG = CacheController.class.getCanonicalName();

    private static CacheController sInstance;

    // CacheEntry of type Object, which provides an "unified access" to the
    // different types of cached results from requests
    private Map<String, CacheEntry> mCacheMap;

    private CacheController() {
        mCacheMap = new HashMap<>();
    }

    public static CacheController getInstance() {
        if (sInstance == null) {
            // lazy instantiation
            sInstance = new CacheController();
        }
        return sInstance;
    }

    /**
     * Every argument except the last goes into the key. For getCollectionContent with args ["42",
     * callback] on VideoLibraryService, the key is
     * "ua.solletec.olltv.datalayer.VideoLibraryService.getCollectionContent.42.".
     */
    private String uniqueId(Method method, Object[] args) {
        StringBuilder builder = new StringBuilder(method.getDeclaringClass().getCanonicalName());
        builder.append(".");
        builder.append(method.getName());
        builder.append(".");
        for (int i = 0; i < args.length - 1; i++) {
            builder.append(args[i]);
            builder.append(".");
        }
        Log.d(TAG, "unique cache id: " + builder.toString());
        return builder.toString();
    }

    //It is a synchronous method
    public <T> boolean deliverFromCache(Method method, Object[] args, Callback<T> callback) {
        long time = System.currentTimeMillis();
        String id = uniqueId(method, args);
        if (mCacheMap.containsKey(id)) {
            // Expired entries stay in the map until they are replaced or cleared, and a missing
            // key and an expired one both give false.
            if (!mCacheMap.get(id).expired()) {
                Log.d(TAG, "time of delivery from cache: " + (System.currentTimeMillis() - time));
                return true;
            }
        }
        return false;
    }

    public void addToCache(Method method, Object[] args, CacheEntry entry) {
        mCacheMap.put(uniqueId(method, args), entry);
    }

    public void clearCache() {
        if (mCacheMap != null) {
            mCacheMap.clear();
        }
        ServiceGenerator.clearCache();
    }

    public void disableCaching() {

    }
}
