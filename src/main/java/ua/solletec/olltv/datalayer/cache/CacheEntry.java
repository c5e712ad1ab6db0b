/*
 * Wraps a request result and its Retrofit Response together with an absolute expiry time in
 * milliseconds, computed from a Cache-Control max-age. CacheController calls expired() to decide
 * whether an entry may still be used.
 */
package ua.solletec.olltv.datalayer.cache;

import retrofit2.Response;

public class CacheEntry {

    private Object result;
    private long mExpirationTime;
    private Response mResponse;

    private CacheEntry(long expirationTime, Object result, Response response) {
        mExpirationTime = expirationTime;
        this.result = result;
        mResponse = response;
    }

    public static CacheEntry create(String[] headers, Object result, Response response) {
        long maxAge = 0;
        // When several headers start with Cache-Control, the last one wins.
        for (String header : headers) {
            if (header.startsWith("Cache-Control")) {
                // A header with no '=' or without leading digits after it gives 0. Directives
                // after the number are ignored.
                maxAge = parseMaxAge(header);
            }
        }
        // For "Cache-Control: max-age=28800" this is now plus 28,800,000 ms; with no Cache-Control
        // header, maxAge stays 0 and the entry expires after the current millisecond.
        long expirationTime = System.currentTimeMillis() + maxAge * 1000;

        return new CacheEntry(expirationTime, result, response);
    }

    private static long parseMaxAge(String header) {
        int eq = header.indexOf('=');
        if (eq < 0) {
            return 0;
        }
        String value = header.substring(eq + 1).trim();
        int end = 0;
        while (end < value.length() && Character.isDigit(value.charAt(end))) {
            end++;
        }
        try {
            // A run of digits too long for a long also throws NumberFormatException here and
            // yields 0.
            return Long.parseLong(value.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean expired() {
        return System.currentTimeMillis() > mExpirationTime;
    }

    public Object getResult() {
        return result;
    }


    public Response getResponse() {
        return mResponse;
    }
}
