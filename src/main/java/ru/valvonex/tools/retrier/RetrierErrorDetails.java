package ru.valvonex.tools.retrier;

/**
 * What a Retrier does after an exception: whether to try again and which error code to record.
 */
public class RetrierErrorDetails {

    public final boolean needRetry;
    public final Object error;
    public final boolean isFatal;

    public RetrierErrorDetails(boolean needRetry, Object error, boolean isFatal) {
        this.needRetry = needRetry;
        this.error = error;
        this.isFatal = isFatal;
    }
}
