/*
 * Wraps a Throwable as a PlayerError of type "exception" with Id 0. The message is the throwable's
 * toString, or null for a null throwable, and getMessage then falls back to "exception".
 */
package ru.valvonex.player.error;

/** A playback failure caused by an exception. */
public class ExceptionPlayerError extends PlayerError {

    public static final ErrorType TYPE_EXCEPTION = new ErrorType("exception");

    public final Throwable Exception;

    public ExceptionPlayerError() {
        this(null);
    }

    public ExceptionPlayerError(final Throwable exception) {
        super(TYPE_EXCEPTION, 0, exception == null ? null : String.valueOf(exception));
        Exception = exception;
    }

    public static ExceptionPlayerError get(final Throwable exception) {
        return new ExceptionPlayerError(exception);
    }
}
