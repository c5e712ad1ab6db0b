/*
 * An unchecked exception that carries an API error container, so Rx chains can retry or fail on a
 * server answer error.
 */
package ru.valvonex.mapi.exception;

import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.mapi.result.error.ServerAnswerError;

/**
 * Turns an API error result into an exception for Rx chains that retry or fail on it.
 */
public class ApiException extends RuntimeException {

    private final RequestRetrier.MapiErrorContainer mErrorContainer;

    public ApiException(String message) {
        super(message);
        // An exception built from a message alone has no container, so getErrorContainer returns
        // null.
        mErrorContainer = null;
    }

    public ApiException(RequestRetrier.MapiErrorContainer errorContainer) {
        // The message is the container's string form, which is "null" when the container is null.
        super(String.valueOf(errorContainer));
        mErrorContainer = errorContainer;
    }

    public RequestRetrier.MapiErrorContainer getErrorContainer() {
        return mErrorContainer;
    }

    public static void throwIfAnswerError(Object result) {
        // Only a ServerAnswerError result throws; any other result, null included, passes through.
        if (result instanceof ServerAnswerError) {
            throw new ApiException(((ServerAnswerError<?>) result).getErrorContainer());
        }
    }
}
