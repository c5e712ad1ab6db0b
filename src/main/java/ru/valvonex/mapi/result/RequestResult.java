package ru.valvonex.mapi.result;

/**
 * One item of a request's stream: data from the server or a cache, or an error without data.
 */
public abstract class RequestResult<T> {

    public T get() {
        return null;
    }

    public boolean notEmpty() {
        return get() != null;
    }
}
