/*
 * Sends the request as a POST with caching off and parses an array of the given type from the
 * answer.
 */
package ru.valvonex.mapi.request;

import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.model.api.RequestBuilder;

/**
 * Form POST whose answer is an array, inside the {"result": ...} envelope when isResultWrapped.
 */
public class MapiArrayPostRequest<T> extends Request<T[]> {

    private final Class<T> mType;
    private final boolean mIsResultWrapped;

    public MapiArrayPostRequest(RequestBuilder requestBuilder, Class<T> type, boolean isResultWrapped) {
        // No cache manager is given and caching is off, so every call reaches the server.
        super(requestBuilder, null, false);
        mType = type;
        mIsResultWrapped = isResultWrapped;
    }

    @Override
    public T[] doRequest(RequestRetrier.MapiErrorContainer errorContainer) {
        // mIsResultWrapped tells the parser whether the array sits inside the result envelope or
        // makes up the whole body.
        return IviHttpRequester.getResponseArray(IviHttpRequester.requestPost(mRequestBuilder, errorContainer), mType, errorContainer, mIsResultWrapped);
    }
}
