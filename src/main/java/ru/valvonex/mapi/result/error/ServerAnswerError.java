package ru.valvonex.mapi.result.error;

import ru.valvonex.mapi.RequestRetrier;

/**
 * The server answered with an error, or with nothing usable; the container holds what is known.
 */
public class ServerAnswerError<T> extends Error<T> {

    private final RequestRetrier.MapiErrorContainer mErrorContainer;

    public ServerAnswerError() {
        this(new RequestRetrier.MapiErrorContainer());
    }

    public ServerAnswerError(RequestRetrier.MapiErrorContainer errorContainer) {
        mErrorContainer = errorContainer;
    }

    public RequestRetrier.MapiErrorContainer getErrorContainer() {
        return mErrorContainer;
    }

    @Override
    public String toString() {
        return "ServerAnswerError" + mErrorContainer;
    }
}
