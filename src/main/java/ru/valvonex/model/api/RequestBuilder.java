/*
 * Collects request parameters as an ordered list of key/value pairs and turns them into a
 * URL-encoded query string, either alone for a POST body or appended to the base URL. Setters
 * passed to the constructor add their parameters lazily, on the first build, cache-key computation
 * or sort. The query and the cache key are each computed once and then reused. A shared lock
 * serializes setter application and the first query build, and per-request timeouts and an ETag
 * are stored alongside.
 */
package ru.valvonex.model.api;

import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import ru.valvonex.utils.Assert;

public class RequestBuilder {

    /**
     * Callback that adds parameters to the builder; each registered setter runs once.
     */
    public interface RequestParamSetter {
        void setParam(RequestBuilder builder);
    }

    /**
     * Timeouts in milliseconds: 30 seconds for the defaults, 60 seconds for the POST pair.
     */
    public static final int CONNECTION_TIMEOUT_MILLIS     = 30 * 1000;
    public static final int CONNECTION_READ_TIMEOUT_MILLIS= 30 * 1000;

    public static final int POST_CONNECTION_TIMEOUT_MILLIS     = 60 * 1000;
    public static final int POST_CONNECTION_READ_TIMEOUT_MILLIS= 60 * 1000;

    private static final boolean IS_DEBUG = false;
    private static final String CHARSET_UTF_8 = "UTF-8";

    /**
     * Duplicate keys are kept, so one key may appear several times in the query.
     */
    private final LinkedList<Pair<String, String>> mParamsList = new LinkedList<>();
    /**
     * Guards setter application and the first query build.
     */
    private final Object mLock = new Object();

    private final String mBaseUrl;
    /**
     * В нулл переводится 1) при билде 2) при применении {@link #mParamSetters};
     */
    private RequestParamSetter[] mParamSetters;

    /**
     * Both caches are filled once and never cleared, so parameters added afterwards change neither
     * build() nor keyForCache().
     */
    private volatile String mQuery = null;
    private volatile String mKeyForCache = null;
    private int mBuildParamsCount;

    private int mConnectionTimeoutMillis = CONNECTION_TIMEOUT_MILLIS;
    private int mConnectionReadTimeoutMillis = CONNECTION_READ_TIMEOUT_MILLIS;

    //for caching requests on client side
    private String mETag = null;

    public RequestBuilder(String baseUrl) {
        mBaseUrl = baseUrl;
        mParamSetters = null;
    }

    public RequestBuilder(String baseUrl, RequestParamSetter... paramSetters) {
        mBaseUrl = baseUrl;
        mParamSetters = paramSetters;
    }

    public String build() {
        // With base "/items" and params a=1, b=2 this gives "/items?a=1&b=2".
        return mBaseUrl + '?' + buildPost();
    }

    public String buildPost() {
        // Double-checked locking: the volatile field lets other threads see the finished string
        // without taking the lock.
        if (mQuery == null) {
            synchronized (mLock) {
                if (mQuery == null) {
                    mQuery = buildQuery();
                    mBuildParamsCount = mParamsList.size();
                }
            }
        }
        return mQuery;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getConnectionTimeoutMillis() {
        return mConnectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(int connectionTimeoutMillis) {
        mConnectionTimeoutMillis = connectionTimeoutMillis;
    }

    public int getConnectionReadTimeoutMillis() {
        return mConnectionReadTimeoutMillis;
    }

    public void setConnectionReadTimeoutMillis(int connectionTimeoutMillis) {
        mConnectionReadTimeoutMillis = connectionTimeoutMillis;
    }

    public void setETag(String eTag) {
        mETag = eTag;
    }

    public String getETag() {
        return mETag;
    }

    private static final String KEY_NO_ADD_SESSION     = "session";
    private static final String KEY_NO_ADD_CLIENT_TIME = "client_time";
    private static final String KEY_NO_ADD_FIELDS      = "fields";

    /**
     * Joins the base URL with each raw key and value, with no separators or encoding, and skips
     * session and client_time so requests differing only in those share a key. For example, base
     * "u" with a=1 gives "ua1".
     */
    public String keyForCache() { // формируется на основе параметров
        if (mKeyForCache == null) {
            applyFromParamsSetters();
            final StringBuilder sb = new StringBuilder();
            sb.append(mBaseUrl);

            for (Pair<String, String> pair : mParamsList) {
                String key = pair.first;
                String value = pair.second;

                if (KEY_NO_ADD_CLIENT_TIME.equals(key)
                        || KEY_NO_ADD_SESSION.equals(key)) continue;

                sb.append(key);
                sb.append(value);
            }
            mKeyForCache = sb.toString();
        }
        return mKeyForCache;
    }

    /**
     * Runs pending setters under the lock, then drops them so later calls skip this step.
     */
    private void applyFromParamsSetters() {
        synchronized (mLock) {
            final RequestParamSetter[] paramSetters = mParamSetters;
            if (paramSetters != null) {
                for (RequestParamSetter paramSetter : paramSetters) {
                    paramSetter.setParam(this);
                }
            }
            mParamSetters = null;
        }
    }
    /**
     * Setters are applied first so their parameters are included. URLEncoder turns spaces into '+'
     * and reserved characters into percent escapes: key "a b" with value "x&y" gives "a+b=x%26y".
     */
    public String buildQuery() {
        applyFromParamsSetters();
        final StringBuilder sb = new StringBuilder();
        for (Pair<String, String> pair : mParamsList) {
            String key = pair.first;
            String value = pair.second;
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                key = URLEncoder.encode(key, CHARSET_UTF_8);
                value = URLEncoder.encode(value, CHARSET_UTF_8);
                sb.append(key).append('=').append(value);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    public int size() {
        return mParamsList.size();
    }

    public RequestBuilder putParam(String key, Object value) {
        // The key must be non-empty; the value is stored as its String.valueOf text, so null
        // becomes "null".
        Assert.assertFalse(TextUtils.isEmpty(key));
        mParamsList.add(new Pair<>(key, String.valueOf(value)));
        return this;
    }

    public RequestBuilder putParams(String key, Object[] value) {
        Assert.assertFalse(TextUtils.isEmpty(key));
        // Each element becomes its own pair under the same key, so {1, 2} for key id gives
        // id=1&id=2; an empty array adds nothing.
        for (Object o : value) {
            mParamsList.add(new Pair<>(key, String.valueOf(o)));
        }
        return this;
    }

    public RequestBuilder putIntArrayParam(String key, int[] value) {
        Assert.assertFalse(TextUtils.isEmpty(key));
        for (int o : value) {
            mParamsList.add(new Pair<>(key, String.valueOf(o)));
        }
        return this;
    }

    public RequestBuilder putParams(Map params) {
        if (params != null) {
            final Set<Map.Entry> entrySet = params.entrySet();
            for (Map.Entry<Object, Object> entry : entrySet) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                // An array-like value is split into repeated keys. For example, ["a", "b"] becomes
                // "a, b" after the brackets and quotes are stripped, which yields a and b; spaces
                // around each comma are dropped.
                if ((value != null) && value.startsWith("[")) {
                    putParams(key, value.substring(1, value.length() - 1).replaceAll("\"", "").trim().split("\\s*,\\s*"));
                } else {
                    mParamsList.add(new Pair<>(key, value));
                }
            }
        }
        return this;
    }

    public RequestBuilder sortParamsByName() {
        // Setters are applied first so their parameters get sorted too; Collections.sort is
        // stable, so equal keys keep their insertion order.
        applyFromParamsSetters();
        Collections.sort(mParamsList, (intPair, anotherIntPair) -> intPair.first.compareTo(anotherIntPair.first));
        return this;
    }

}
