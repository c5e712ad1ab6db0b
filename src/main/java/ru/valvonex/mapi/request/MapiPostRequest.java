/*
 * Sends the request as a POST with caching off and parses one object of the given type from the
 * result envelope.
 */
package ru.valvonex.mapi.request;

import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.model.api.RequestBuilder;

/**
 * Form POST whose answer is one object in the {"result": ...} envelope.
 */
public class MapiPostRequest<Result> extends Request<Result> {

    private final Class<Result> mType;

    public MapiPostRequest(RequestBuilder requestBuilder, Class<Result> type) {
        // No cache manager is given and caching is off, so the answer is never read from a cache.
        super(requestBuilder, null, false);
        mType = type;
    }

    @Override
    public Result doRequest(RequestRetrier.MapiErrorContainer errorContainer) {
        // The same error container goes to the POST and the parser, so an HTTP or parsing failure
        // ends up in it.
        return IviHttpRequester.getResponseObject(IviHttpRequester.requestPost(mRequestBuilder, errorContainer), mType, errorContainer);
    }
}
