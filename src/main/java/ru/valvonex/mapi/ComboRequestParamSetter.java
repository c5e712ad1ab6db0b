/*
 * Applies several request parameter setters to the same builder, one after another in the order
 * they were passed.
 */
package ru.valvonex.mapi;

import ru.valvonex.model.api.RequestBuilder;

/**
 * Runs several setters, in order, as one.
 */
public class ComboRequestParamSetter implements RequestBuilder.RequestParamSetter {

    private final RequestBuilder.RequestParamSetter[] mSetters;

    public ComboRequestParamSetter(RequestBuilder.RequestParamSetter... setters) {
        // The varargs array itself is kept, not a copy of it.
        mSetters = setters;
    }

    @Override
    public void setParam(RequestBuilder builder) {
        for (RequestBuilder.RequestParamSetter setter : mSetters) {
            // Null entries are skipped, so callers can pass optional setters directly.
            if (setter != null) setter.setParam(builder);
        }
    }
}
