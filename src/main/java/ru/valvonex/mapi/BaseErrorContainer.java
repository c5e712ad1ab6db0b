package ru.valvonex.mapi;

/**
 * The last error of a request: a code of type E plus the texts a subclass keeps with it.
 */
public abstract class BaseErrorContainer<E> {

    protected E mError;

    public BaseErrorContainer() {
    }

    public abstract E noErrorCode();

    public abstract E unknownErrorCode();

    public abstract String getMessage();

    public abstract boolean hasUserMessage();

    public abstract String getUserMessage();

    public abstract boolean hasControls();

    public abstract void setUnknownError(String message);

    /**
     * The error set last, or noErrorCode() when there is none.
     */
    public E getErrorCode() {
        return mError == null ? noErrorCode() : mError;
    }

    public void setErrorCode(E error) {
        mError = error;
    }

    public boolean hasError() {
        final E error = getErrorCode();
        return error != null && !error.equals(noErrorCode());
    }
}
