/*
 * Fetches a response body as raw text, by GET or by form POST as chosen at construction, and never
 * caches because the base class gets a null manager.
 */
package ru.valvonex.mapi.request;

import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.model.api.RequestBuilder;

/**
 * GET (or form POST) whose answer body is returned as text, unparsed.
 */
public class MapiStringRequest extends Request<String> {

    private final boolean mIsPost;

    public MapiStringRequest(RequestBuilder requestBuilder, boolean isPost) {
        super(requestBuilder, null, false);
        mIsPost = isPost;
    }

    @Override
    public String doRequest(RequestRetrier.MapiErrorContainer errorContainer) {
        final ResponseData data = mIsPost
                ? IviHttpRequester.requestPost(mRequestBuilder, errorContainer)
                : IviHttpRequester.requestGetStream(mRequestBuilder, errorContainer);
        // A missing response or body gives null; otherwise the bytes are decoded with the platform
        // default charset.
        return data == null || data.getData() == null ? null : new String(data.getData());
    }
}
