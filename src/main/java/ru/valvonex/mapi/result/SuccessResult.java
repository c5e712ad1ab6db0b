/*
 * Holds the data a request delivered; get returns it unchanged, so notEmpty is false when the data
 * is null.
 */
package ru.valvonex.mapi.result;

public class SuccessResult<T> extends RequestResult<T> {

    private final T mData;

    public SuccessResult(T data) {
        mData = data;
    }

    @Override
    public T get() {
        return mData;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mData + "}";
    }
}
