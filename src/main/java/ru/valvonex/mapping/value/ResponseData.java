/*
 * Holds either a body with its caching headers or an error text, never both: the body constructors
 * set the error to null, and the error constructor sets data, ETag and Cache-Control to null.
 * toString decodes the body as UTF-8 when there is one and otherwise returns the error text.
 */
package ru.valvonex.mapping.value;

import java.nio.charset.StandardCharsets;

/**
 * One server answer: the body bytes with the URL, ETag and Cache-Control it came with, or, when
 * there is no body, a diagnostic message.
 */
public final class ResponseData {
    private final byte[] mData;
    private final String mUrl;
    private final String mEtag;
    private final String mCacheControl;
    private final String mErrorMessage;

    public ResponseData(byte[] data, String url) {
        // A body with no caching headers leaves ETag and Cache-Control null.
        this(data, url, null, null);
    }

    public ResponseData(byte[] data, String url, String etag, String cacheControl) {
        mData = data;
        mUrl = url;
        mEtag = etag;
        mCacheControl = cacheControl;
        mErrorMessage = null;
    }

    public ResponseData(String errorMessage, String url) {
        mData = null;
        mUrl = url;
        mEtag = null;
        mCacheControl = null;
        mErrorMessage = errorMessage;
    }

    public byte[] getData() {
        return mData;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getEtag() {
        return mEtag;
    }

    public String getCacheControl() {
        return mCacheControl;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        // When both the body and the message are null, the result is null.
        return mData != null ? new String(mData, StandardCharsets.UTF_8) : mErrorMessage;
    }
}
