/*
 * Retry logic needs three hooks from a subclass: a fresh error container for each run, a mapping
 * from exception to details, and the work itself. startAsync runs startSync on a worker and calls
 * the listener on that worker, not on the main thread.
 */
package ru.valvonex.tools.retrier;

import ru.valvonex.logging.L;
import ru.valvonex.mapi.BaseErrorContainer;
import ru.valvonex.utils.ThreadUtils;

/**
 * Runs doTrying up to count times on a worker thread. An exception whose details ask for a retry
 * is followed by a pause (doubling from delay up to delayLimit) and another try; any other outcome
 * ends the tries, and the listener gets the result (null on failure) with the error container.
 */
public abstract class Retrier<Result, E, ErrorContainer extends BaseErrorContainer<E>> {

    public interface OnResultListener<Result, ErrorContainer> {
        void onResult(Result result, ErrorContainer errorContainer);
    }

    private static final int DEFAULT_COUNT = 3;
    private static final long DEFAULT_DELAY = 1000;
    private static final long DEFAULT_DELAY_LIMIT = 8000;

    private final int mCount;
    private final long mDelay;
    private final long mDelayLimit;

    public Retrier() {
        this(DEFAULT_COUNT);
    }

    public Retrier(int count) {
        this(count, DEFAULT_DELAY, DEFAULT_DELAY_LIMIT);
    }

    public Retrier(int count, long delay, long delayLimit) {
        // At least one try is made, even for a zero or negative count.
        mCount = Math.max(1, count);
        mDelay = delay;
        mDelayLimit = delayLimit;
    }

    protected abstract ErrorContainer createErrorContainer();

    protected abstract RetrierErrorDetails getErrorDetails(Exception exc);

    protected abstract Result doTrying(ErrorContainer errorContainer) throws Exception;

    public void startAsync(OnResultListener<Result, ErrorContainer> listener) {
        ThreadUtils.runOnWorker(() -> {
            final ErrorContainer errorContainer = createErrorContainer();
            final Result result = startSync(errorContainer);
            if (listener != null) {
                listener.onResult(result, errorContainer);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Result startSync(ErrorContainer errorContainer) {
        // A local copy, so each startSync begins at the configured delay. With the defaults the
        // pauses are 1000 and then 2000 ms before the third and last try.
        long delay = mDelay;
        for (int attempt = 1; ; attempt++) {
            try {
                return doTrying(errorContainer);
            } catch (Exception e) {
                L.e(e);
                final RetrierErrorDetails details = getErrorDetails(e);
                // Without details the exception is not retried; only its message is recorded.
                if (details == null) {
                    // A null message is stored as the text "null".
                    errorContainer.setUnknownError(String.valueOf(e.getMessage()));
                    return null;
                }
                errorContainer.setUnknownError(String.valueOf(e.getMessage()));
                // Unchecked cast: details.error must really be an E.
                errorContainer.setErrorCode((E) details.error);
                // Retries only when asked, not fatal, and tries remain. Each failed try overwrites
                // the error recorded by the previous one.
                if (!details.needRetry || details.isFatal || attempt >= mCount) {
                    return null;
                }
            }
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up with null; the last
                // try's error stays recorded.
                Thread.currentThread().interrupt();
                return null;
            }
            // Doubles up to the limit: with a delay of 1000 and a limit of 8000 the pauses run
            // 1000, 2000, 4000, 8000, 8000.
            delay = Math.min(delay * 2, mDelayLimit);
        }
    }
}
