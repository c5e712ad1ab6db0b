package ru.valvonex.mapi.request;

import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.model.api.RequestBuilder;

/**
 * Form POST that answers {"result": "ok"}: TRUE then, null (an error result) otherwise.
 */
public class MapiSimplePostRequest extends Request<Boolean> {

    public MapiSimplePostRequest(RequestBuilder requestBuilder) {
        super(requestBuilder, null, false);
    }

    @Override
    public Boolean doRequest(RequestRetrier.MapiErrorContainer errorContainer) {
        return IviHttpRequester.requestPostObject(mRequestBuilder, errorContainer) ? Boolean.TRUE : null;
    }
}
