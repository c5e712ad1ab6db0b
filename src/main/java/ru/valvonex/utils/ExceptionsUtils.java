/*
 * Helpers that walk Throwable cause chains, rewrite stack traces and format them as text. Trace
 * filtering is driven by two Checker predicates over frame class names, one rejecting io.reactivex
 * frames and one accepting the app's own ru.valvonex frames, both passed to
 * ArrayUtils.filterNonNull. Other helpers put a synthetic top frame built from a class and a tag,
 * or rethrow an exception later from a handler so it escapes the caller.
 */
package ru.valvonex.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionsUtils {
    private static final Checker<StackTraceElement> STACK_TRACE_ELEMENT_HAS_NO_RX_JAVA_CHECKER =
            value -> !value.getClassName().startsWith("io.reactivex");

    private static final Checker<StackTraceElement> STACK_TRACE_ELEMENT_HAS_RU_IVI_CHECKER =
            stackTraceElement -> stackTraceElement.getClassName().startsWith("ru.valvonex");

    /**
     * Follows getCause to the deepest throwable; a throwable whose cause is itself ends the walk,
     * and null input returns null.
     */
    public static Throwable getExceptionCause(final Throwable exception) {
        Throwable t = exception;
        while(t != null && t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }

    /**
     * Returns the first throwable in the chain, starting with ex itself, whose class is type or a
     * subclass of it; null ex gives null. The cast to T is unchecked, so a caller expecting a T
     * unrelated to type gets a ClassCastException at its own assignment.
     */
    public static <T extends Throwable> T causeOfType(final Throwable ex,
                                                      final Class<? extends Throwable> type) {
        Assert.assertNotNull(type);
        Throwable t = ex;
        if (t != null && type != null) {
            while (t != null) {
                if (type.isAssignableFrom(t.getClass())) {
                    return (T) t;
                }
                t = t.getCause();
            }
        }
        return null;
    }

    public static boolean hasCauseOfType(final Throwable ex, final Class<? extends Throwable> type) {
        return causeOfType(ex, type) != null;
    }

    /**
     * The method name is the simple class name, the file name is that name plus ".java", and
     * number becomes the line number.
     */
    public static StackTraceElement createFakeStackElement(final Class clazz, final int number) {
        //noinspection SpellCheckingInspection
        return new StackTraceElement(clazz.getCanonicalName(), clazz.getSimpleName(),
                clazz.getSimpleName() + ".java", number);
    }

    /**
     * Produces text such as "load .(Loader.java:42)".
     */
    public static StringBuilder appendLine(final StringBuilder builder, final StackTraceElement line) {
        builder.append(line.getMethodName());
        builder.append(" .(");
        builder.append(line.getFileName());
        builder.append(":");
        builder.append(line.getLineNumber());
        builder.append(")");
        return builder;
    }

    public static String getLine(final StackTraceElement line) {
        return line == null ? "" : appendLine(new StringBuilder(), line).toString();
    }

    /**
     * Takes the last dot-separated segment and cuts it at the first '$', so "a.b.Outer$1" gives
     * "Outer"; any failure, such as a null element, gives "unknown".
     */
    public static String getClassName(final StackTraceElement line) {
        try {
            final String[] split = line.getClassName().split("\\.");
            final String originalName = split[split.length - 1];
            return trimAnonymous(originalName);
        } catch (Throwable e) {
            return "unknown";
        }
    }

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "[empty throwable]";
        } else {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // If printing itself throws, whatever was written so far is returned.
            try {
                throwable.printStackTrace(printWriter);
            } catch (Throwable th) {
                //ignore
            }
            return writer.toString();
        }
    }

    public static StackTraceElement[] removeIoReactive(final StackTraceElement[] result) {
        return ArrayUtils.filterNonNull(StackTraceElement.class, result, STACK_TRACE_ELEMENT_HAS_NO_RX_JAVA_CHECKER);
    }

    public static void printIviTrace(final Object... msg) {
        final Error error = new Error(StringUtils.tryToString(msg));
        error.setStackTrace(onlyRuIvi(error.getStackTrace()));
        error.printStackTrace();
    }

    public static <T extends Throwable> T onlyRuIvi(final T error) {
        error.setStackTrace(onlyRuIvi(error.getStackTrace()));
        return error;
    }

    public static StackTraceElement[] onlyRuIvi(final StackTraceElement[] stackTrace) {
        return ArrayUtils.filterNonNull(StackTraceElement.class, stackTrace, STACK_TRACE_ELEMENT_HAS_RU_IVI_CHECKER);
    }


    /**
     * T is erased, so the cast is not checked at run time and checked exceptions leave here
     * without being declared or wrapped.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> void throwExceptionNonCatch(final Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * The throw runs 5000 ms later in a task posted to the handler from
     * ThreadUtils.getMainThreadHandler, so no try block of the caller can catch it.
     */
    public static void throwException(final Throwable exception) {
        ThreadUtils.getMainThreadHandler()
                .postDelayed(() -> throwExceptionNonCatch(exception), 5000L);
    }

    public static void concatFakeStackTrace(final Class clazz, final String tag,
                                            final Throwable throwable) {
        // tag.hashCode() becomes the line number, so the same tag always yields the same fake
        // frame, and it can be negative; that frame goes first, ahead of the trace with
        // io.reactivex frames removed.
        final StackTraceElement fakeLine = ExceptionsUtils.createFakeStackElement(clazz, tag.hashCode());
        throwable.setStackTrace(ArrayUtils.concat(new StackTraceElement[]{fakeLine},
                ExceptionsUtils.removeIoReactive(throwable.getStackTrace())));
    }

    /**
     * Filters the trace of every throwable along the cause chain in place and returns the same e.
     */
    public static Throwable removeRx(Throwable e) {
        Throwable iter = e;
        while (iter != null) {
            StackTraceElement[] stackTraceArr = iter.getStackTrace();
            stackTraceArr = ExceptionsUtils.removeIoReactive(stackTraceArr);
            iter.setStackTrace(stackTraceArr);
            iter = iter.getCause();
        }
        return e;
    }

    private static String trimAnonymous(final String name) {
        final int pos = name.indexOf('$');
        return -1 == pos
                ? name
                : name.substring(0, pos);
    }

    /**
     * Drops the topmost frame by keeping the trace from index 1 on.
     */
    static void trimStackTraceByOne(final Throwable throwable) {
        throwable.setStackTrace(ArrayUtils.<StackTraceElement>subArray(throwable.getStackTrace(), 1));
    }
}
