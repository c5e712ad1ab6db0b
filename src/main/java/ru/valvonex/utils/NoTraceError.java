package ru.valvonex.utils;

/**
 * An error that carries a message and a cause but the stack trace it is given (often an empty
 * one), so logs stay short.
 */
public class NoTraceError extends Error {

    public NoTraceError(String message, Throwable cause, StackTraceElement[] stackTrace) {
        super(message, cause);
        setStackTrace(stackTrace);
    }
}
