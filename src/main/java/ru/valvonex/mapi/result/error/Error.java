/*
 * Base of data-less results: get stays null, and toString prints only the class name.
 */
package ru.valvonex.mapi.result.error;

import ru.valvonex.mapi.result.RequestResult;

/**
 * A result without data.
 */
public abstract class Error<T> extends RequestResult<T> {

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
