/*
 * Soft assertions whose checks and fail overloads all end in nonFatal(Throwable). nonFatal logs
 * the throwable with L.e and then passes it to the installed NonFatalHandler, if there is one.
 * Nothing is rethrown, so the caller's code always goes on. The handler is one process-wide static
 * that any thread may set or clear.
 */
package ru.valvonex.utils;

import ru.valvonex.logging.L;

/**
 * Soft assertions: a failed check is logged and handed to the non-fatal handler; execution goes on.
 */
public final class Assert {

    public interface NonFatalHandler {
        void handle(Throwable assertException);
    }

    /**
     * volatile makes a newly set handler visible to every thread. nonFatal copies it into a local
     * first, so a handler cleared by another thread between the null check and the call cannot
     * cause a NullPointerException.
     */
    public static volatile NonFatalHandler sNonFatalHandler = null;

    private Assert() {
    }

    public static void assertTrue(boolean condition) {
        assertTrue("assertion failed", condition);
    }

    public static void assertTrue(String message, boolean condition) {
        if (!condition) fail(message);
    }

    public static void assertFalse(boolean condition) {
        assertTrue("assertion failed", !condition);
    }

    public static void assertFalse(String message, boolean condition) {
        assertTrue(message, !condition);
    }

    public static void assertNotNull(Object object) {
        assertNotNull("object is null", object);
    }

    public static void assertNotNull(String message, Object object) {
        if (object == null) fail(message);
    }

    /**
     * Wraps the message in an AssertionError, so the handler gets a Throwable whose stack trace
     * points at this call.
     */
    public static void fail(String message) {
        nonFatal(new AssertionError(message));
    }

    public static void fail(Throwable throwable) {
        nonFatal(throwable);
    }

    public static void fail(String message, Throwable throwable) {
        nonFatal(new AssertionError(message, throwable));
    }

    /**
     * Uses a plain Error instead of the AssertionError that fail builds.
     */
    public static void nonFatal(String message) {
        nonFatal(new Error(message));
    }

    public static void nonFatal(Throwable throwable) {
        L.e(throwable);
        final NonFatalHandler handler = sNonFatalHandler;
        if (handler != null) {
            handler.handle(throwable);
        }
    }

    /**
     * Runs the task and reports, instead of propagating, anything it throws.
     */
    public static void safelyRunTask(Runnable task) {
        // Catches Throwable, Errors included, and routes it to fail, so a task that throws is
        // logged and reported but never stops the caller.
        try {
            task.run();
        } catch (Throwable throwable) {
            fail(throwable);
        }
    }
}
