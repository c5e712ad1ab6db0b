package ru.valvonex.utils;

import ru.valvonex.logging.L;

public final class Tracer {

    private Tracer() {
    }

    /**
     * Logs the parts together with the current call stack.
     */
    public static void logCallStack(Object... parts) {
        final StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        L.d(sb.toString(), "\n", ExceptionsUtils.getStackTrace(new Throwable()));
    }

    /**
     * Logs the parts with the first project frame of the given stack and the thread name.
     */
    public static void logCallSite(StackTraceElement[] stackTrace, Thread thread, Object... parts) {
        final StringBuilder sb = new StringBuilder();
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                if (element.getClassName().startsWith("ru.valvonex") && !element.getClassName().startsWith(Tracer.class.getName())) {
                    ExceptionsUtils.appendLine(sb, element);
                    break;
                }
            }
        }
        sb.append(" [").append(thread == null ? "" : thread.getName()).append("]");
        for (Object part : parts) sb.append(part);
        L.d(sb.toString());
    }
}
