/*
 * A static logging facade that writes messages to Android's Log on a background worker and copies
 * some of them to AppLogger. It also builds size-limited text reports that join logcat output with
 * entries from an ILogDatabase. Public static flags shared by every method switch logging on and
 * off: isDisableAllLogs, isLoging, isLogingSpec, isLogingInfo, and the MIN_PRIORITY and PRIORITY
 * thresholds. Most entry points only test these flags on the calling thread; the message itself is
 * built on the worker by composeLogMessage. The report builders call addLog once per section,
 * first for logcat and then for the app log, and each section gets its own byte budget.
 */
package ru.valvonex.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.logging.applog.ILogDatabase;
import ru.valvonex.models.LogMode;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.DateUtils;
import ru.valvonex.utils.ExceptionsUtils;
import ru.valvonex.utils.IoUtils;
import ru.valvonex.utils.ShellUtils;
import ru.valvonex.utils.ThreadUtils;

public final class L {

    /**
     * Most e/d/ee/i overloads print only when this is 0, and some accept any value <= 0. d(int,
     * String) and dTag(int, ...) instead drop a message whose min is below it.
     */
    public static int MIN_PRIORITY = 0;

    private static final String LOG_DELIMITER_LINE = "\r\n------------------------------------------------------------------------\r\n";
    private static final String LOG_ADB_HEADER = LOG_DELIMITER_LINE + "adblog >>>" + LOG_DELIMITER_LINE;
    private static final String LOG_ADB_FOOTER = LOG_DELIMITER_LINE + "<<< adblog" + LOG_DELIMITER_LINE;
    private static final String LOG_APP_HEADER = LOG_DELIMITER_LINE + "applog >>>" + LOG_DELIMITER_LINE;
    private static final String LOG_APP_FOOTER = LOG_DELIMITER_LINE + "<<< applog" + LOG_DELIMITER_LINE;
    private static final String LOG_STRINGS_SEPARATOR = "\r\n";
    private static final String LOG_PARTS_SEPARATOR = "\r\n\r\n\r\n\r\n";

    /**
     * These sizes are counted in bytes of the default charset, because addLog compares byte totals
     * with its budget. They are passed to addLog as startSize, so the header and footer are always
     * reserved inside the section limit.
     */
    private static final int LOG_APP_HEADER_AND_FOOTER_SIZE = LOG_APP_HEADER.getBytes().length + LOG_APP_FOOTER.getBytes().length;
    private static final int LOG_ADB_HEADER_AND_FOOTER_SIZE = LOG_ADB_HEADER.getBytes().length + LOG_ADB_FOOTER.getBytes().length;
    private static final int LOG_PARTS_SEPARATOR_SIZE = LOG_PARTS_SEPARATOR.getBytes().length;

    /**
     * In LogMode.ALL the budget is split between the sections, truncated by the int cast. For
     * example, maxApplogLength 10000 gives 7000 bytes for logcat and 3000 for the app log.
     */
    private static final float PART_OF_APPLOG_IN_LOG = 0.3f;
    private static final float PART_OF_LOGCAT_IN_LOG = 0.7f;

    private static final String LOG_TIME_PATTERN = "hh:mm:ss.SSS";
    /**
     * "hh" is a 12-hour field and the pattern has no AM/PM marker, so 13:05:00.000 prints as
     * 01:05:00.000.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(LOG_TIME_PATTERN);

    private static final String UNKNOWN_CLASS = "UNKNOWN_CLASS";

    /**
     * -d dumps the current buffer and exits instead of following it, and -v threadtime adds time,
     * pid and tid to each line.
     */
    private static final String LOGCAT_SHELL_COMMAND = "logcat -d -v threadtime";
    /**
     * Becomes "logcat -t <time>" once buildAppLogFromDate appends the formatted date. The command
     * is kept as an array so a time string containing spaces stays one argument.
     */
    private static final String[] LOGCAT_TIME_FILTER_SHELL_COMMAND = new String[] {"logcat", "-t"};

    /**
     * Runs entirely on the slow worker and sends each logcat line to Crashlytics.log one at a
     * time. If the shell call throws, the array stays null and nothing is sent. An error on one
     * line is swallowed, so the remaining lines are still sent.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static void writeLogcatToFabric() {
        if (isDisableAllLogs) {
            return;
        }
        ThreadUtils.runOnSlowWorker(() -> {
            String[] logcatStrings = null;
            try {
                logcatStrings = ShellUtils.getShellExecOutput(LOGCAT_SHELL_COMMAND);
            } catch (Exception ignored) {
            }
            if (logcatStrings != null) {
                for (String logcatString : logcatStrings) {
                    try {
                        Crashlytics.log(logcatString);
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }

    /**
     * Logcat goes first and the app log second. addLog adds the parts separator only when the
     * builder already holds text, so the separator appears only in ALL mode and only between the
     * two sections. A section whose source returns null adds nothing, not even its header. If no
     * section applies, the result is "".
     */
    public static String buildAppLog(int maxApplogLength, LogMode logMode, ILogDatabase logDatabase) {
        final StringBuilder builder = new StringBuilder();

        if ((logMode == LogMode.ALL) || (logMode == LogMode.LOGCAT)) {
            final String[] logcatStrings
                    = ShellUtils.getShellExecOutput(LOGCAT_SHELL_COMMAND);
            addLog(logcatStrings, true, builder,
                    (logMode == LogMode.LOGCAT) ? maxApplogLength : (int) (maxApplogLength * PART_OF_LOGCAT_IN_LOG),
                    LOG_ADB_HEADER, LOG_ADB_FOOTER, LOG_ADB_HEADER_AND_FOOTER_SIZE);
        }
        if ((logMode == LogMode.ALL) || (logMode == LogMode.MAPI)) {
            final String[] appLogStrings = logDatabase.getAppLog();
            addLog(appLogStrings, false, builder,
                    (logMode == LogMode.MAPI) ? maxApplogLength : (int) (maxApplogLength * PART_OF_APPLOG_IN_LOG),
                    LOG_APP_HEADER, LOG_APP_FOOTER, LOG_APP_HEADER_AND_FOOTER_SIZE);
        }

        return builder.toString();
    }

    /**
     * Works the same way as buildAppLog, except that logcat is limited to lines since the given
     * date and the database query is limited to entries from that date.
     */
    public static String buildAppLogFromDate(int maxApplogLength, LogMode logMode, ILogDatabase logDatabase, Date date) {
        final StringBuilder builder = new StringBuilder();

        if ((logMode == LogMode.ALL) || (logMode == LogMode.LOGCAT)) {
            final String logcatTimeString = DateUtils.formatLogcatDate(date);
            final String[] logcatStrings = ShellUtils.getShellExecOutputFromArray(
                    ArrayUtils.concat(LOGCAT_TIME_FILTER_SHELL_COMMAND, new String[]{logcatTimeString}));
            addLog(logcatStrings, true, builder,
                    (logMode == LogMode.LOGCAT) ? maxApplogLength : (int) (maxApplogLength * PART_OF_LOGCAT_IN_LOG),
                    LOG_ADB_HEADER, LOG_ADB_FOOTER, LOG_ADB_HEADER_AND_FOOTER_SIZE);
        }
        if ((logMode == LogMode.ALL) || (logMode == LogMode.MAPI)) {
            final String[] appLogStrings = logDatabase.getAppLogFromDate(date);
            addLog(appLogStrings, false, builder,
                    (logMode == LogMode.MAPI) ? maxApplogLength : (int) (maxApplogLength * PART_OF_APPLOG_IN_LOG),
                    LOG_APP_HEADER, LOG_APP_FOOTER, LOG_APP_HEADER_AND_FOOTER_SIZE);
        }

        return builder.toString();
    }

    /**
     * Returns -1 and appends nothing when the array is null. Otherwise it returns the bytes
     * counted for this section, including its header, footer and any parts separator. Every
     * element except index 0 is prefixed with CRLF. The loop stops at the first element that would
     * go over the budget, so later elements are dropped even if they are smaller. Example:
     * maxLogLength 1000, startSize 200, and entries of about 300 bytes each: the running total
     * goes 500, then 802, then 1104 is over the limit, so two entries are kept.
     */
    private static <T> int addLog(final T[] stringsArray, boolean fromTail, StringBuilder builder, int maxLogLength,
                                  final String header, final String footer, int startSize) {
        if (stringsArray == null) {
            return -1;
        }

        int logSize = startSize;
        if (builder.length() > 0) {
            logSize += LOG_PARTS_SEPARATOR_SIZE;
            builder.append(LOG_PARTS_SEPARATOR);
        }
        builder.append(header);

        // The tail loop starts at the last element, so the newest logcat lines survive the budget
        // cut. They are appended newest-first.
        if (fromTail) {
            for (int i = stringsArray.length - 1; i >= 0; i--) {
                String s = ((i > 0) ? LOG_STRINGS_SEPARATOR : "") + stringsArray[i].toString();
                // Uses byte length, not char count, so text in multi-byte characters fills the
                // budget faster.
                if ((logSize + s.getBytes().length) > maxLogLength) {
                    break;
                }
                builder.append(s);
                logSize += s.getBytes().length;
            }
        } else {
            for (int i = 0; i < stringsArray.length; i++) {
                String s = ((i > 0) ? LOG_STRINGS_SEPARATOR : "") + stringsArray[i].toString();
                if ((logSize + s.getBytes().length) > maxLogLength) {
                    break;
                }
                builder.append(s);
                logSize += s.getBytes().length;
            }
        }

        builder.append(footer);

        return logSize;
    }

    /**
     * The whole body runs on the worker. The exception is always stored in AppLogger. The stack
     * trace and the e(String, Exception) call happen only when either flag condition holds, and
     * that call schedules a second worker task.
     */
    public static void e(Exception exception) {
        if (isDisableAllLogs) {
            return;
        }
        ThreadUtils.runOnSlowWorker(() -> {
            // запсываем в applogs
            AppLogger.getInstance().log(exception);
            if (isLoging || MIN_PRIORITY == 0) {
                exception.printStackTrace();
                e("error", exception);
            }
        });
    }

    /**
     * Does not test isDisableAllLogs itself; the e(String, Exception) it calls does, so a global
     * disable still silences it.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static void e(int i) {
        if (isLoging || MIN_PRIORITY == 0) {
            e("int value = " + i, null);
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public static void e(float f) {
        if (isLoging || MIN_PRIORITY == 0) {
            e("float value = " + f, null);
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public static void e(boolean b) {
        if (isLoging && MIN_PRIORITY == 0) {
            e("boolean value = " + b, null);
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public static void e(String text) {
        if (isLoging && MIN_PRIORITY == 0) {
            e(text, null);
        }
    }

    /**
     * Despite the name, this writes at info level, under UNKNOWN_CLASS.
     */
    public static void d(String text) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY == 0) {
            ThreadUtils.runOnSlowWorker(() -> Log.i(UNKNOWN_CLASS, composeLogMessage(text).toString()));
        }
    }

    /**
     * lN passes priority N-1, and l checks the same condition again. With PRIORITY 3, l1 to l3
     * print and l4 onward do nothing. With the default PRIORITY of 0, all of them are silent.
     */
    public static void l1(Object... text) {
        if (PRIORITY > 0) {
            l(0, text);
        }
    }

    public static void l2(Object... text) {
        if (PRIORITY > 1) {
            l(1, text);
        }
    }

    public static void l3(Object... text) {
        if (PRIORITY > 2) {
            l(2, text);
        }
    }

    public static void l4(Object... text) {
        if (PRIORITY > 3) {
            l(3, text);
        }
    }

    public static void l5(Object... text) {
        if (PRIORITY > 4) {
            l(4, text);
        }
    }

    public static void l6(Object... text) {
        if (PRIORITY > 5) {
            l(5, text);
        }
    }

    public static void l7(Object... text) {
        if (PRIORITY > 6) {
            l(6, text);
        }
    }

    public static void l8(Object... text) {
        if (PRIORITY > 7) {
            l(7, text);
        }
    }

    /**
     * Time, thread and stack are captured on the caller's thread, because inside the worker lambda
     * they would describe the worker instead.
     */
    public static void l(final int priority, final Object... text) {
        if (isDisableAllLogs) {
            return;
        }
        if (PRIORITY > priority) {
            final long time = System.currentTimeMillis();
            final Thread ct = Thread.currentThread();
            final StackTraceElement[] s = new Exception().getStackTrace();
            ThreadUtils.runOnSlowWorker(() -> {
                final DateFormat f = getLogTimeFormat();
                final String formattedTime = f.format(new Date(time));
                // skip this method's own frames in the captured stack
                final int prefixLen = 2;
                // An empty or absent argument list gives an empty message rather than text.
                final String message = ArrayUtils.isEmpty(text) ? "" : ArrayUtils.toStringTrimmed(300, text);

                final StringBuilder cont = new StringBuilder();
                // Line layout: thread id, tab, frame, newline and tab padding, a second frame,
                // then the message, a tab and the 12-hour time.
                cont.append(ct.getId())
                        .append('\t');
                // When called through an lN wrapper, s[2] is the lN caller and s[3] is that
                // caller's caller. When l is called directly, both frames sit one level further
                // up.
                ExceptionsUtils.appendLine(cont, s[prefixLen]);
                cont.append("\n\t\t\t\t\t\t\t\t\t\t");
                ExceptionsUtils.appendLine(cont, s[prefixLen + 1]);
                cont.append(message)
                        .append('\t')
                        .append(formattedTime);
                final String print = cont.toString();
                // The tag carries the zero-based priority, so l1 logs under "ru.valvonex.log.0".
                Log.i("ru.valvonex.log." + priority, print);
                // The same text goes to AppLogger, so it also shows up in the applog section of
                // the built reports.
                AppLogger.getInstance().log(print);
            });
        }
    }

    /**
     * Gates e, d, billing, dTag and eTag. isLogingSpec gates the ee overloads, and isLogingInfo
     * gates i.
     */
    public static boolean isLoging = true;
    public static boolean isLogingFile;
    public static boolean isLogingSpec = true;
    public static boolean isLogingInfo = true;

    public static int PRIORITY = 0;
    /**
     * When true, every method that tests it returns before scheduling any worker task.
     */
    public static boolean isDisableAllLogs = false;

    public static void ee(String text) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLogingSpec && MIN_PRIORITY == 0) {
            ThreadUtils.runOnSlowWorker(() -> Log.e(UNKNOWN_CLASS, composeLogMessage(text).toString()));
        }
    }

    /**
     * ee("x") resolves to ee(String), so this overload handles two or more arguments or non-String
     * values. Unlike ee(String), it accepts a negative MIN_PRIORITY.
     */
    public static void ee(final Object... text) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLogingSpec && MIN_PRIORITY <= 0) {
            log("ee", text);
        }
    }

    /**
     * Returns the first frame after a run of frames whose method name equals after, or null if
     * there is no such frame. For example, frames [trace, log, log, foo] with after "log" give
     * foo.
     */
    private static StackTraceElement trace(String after, StackTraceElement[] cs) {
        boolean next = false;
        for (StackTraceElement c : cs) {
            if (next && !c.getMethodName().equals(after)) {
                return c;
            } else if (c.getMethodName().equals(after)) {
                next = true;
            }
        }
        return null;
    }

    /**
     * AppLogger records the throwable even when isLogingSpec or MIN_PRIORITY would suppress the
     * Log.e call. The logged message holds only the millisecond stamp, with the stack trace
     * attached.
     */
    public static void ee(final Throwable e) {
        if (isDisableAllLogs) {
            return;
        }
        ThreadUtils.runOnSlowWorker(() -> AppLogger.getInstance().log(e));
        if (isLogingSpec && MIN_PRIORITY == 0) {
            ThreadUtils.runOnSlowWorker(() -> Log.e(UNKNOWN_CLASS, composeLogMessage().toString(), e));
        }
    }

    public static void e(final Object... text) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY <= 0) {
            log("e", text);
        }
    }

    /**
     * min works as the message's importance. With MIN_PRIORITY 2, d(1, ...) is dropped and d(2,
     * ...) is written, at info level with tag "d".
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static void d(int min, String text) {
        if (isDisableAllLogs || !isLoging) {
            return;
        }
        if (min < MIN_PRIORITY) {
            return;
        }
        log("d", text);
    }

    /**
     * A single String argument resolves to d(String). This overload writes at info level with tag
     * "d".
     */
    public static void d(final Object... text) {
        if (isLoging && MIN_PRIORITY <= 0) {
            log("d", text);
        }
    }

    /**
     * Writes at info level with tag "i".
     */
    public static void i(final Object... text) {
        if (isDisableAllLogs || !isLogingInfo) {
            return;
        }
        if (isLogingInfo && MIN_PRIORITY <= 0) {
            log("i", text);
        }
    }

    /**
     * Always uses the Android tag "Billing" at info level.
     */
    public static void billing(final Object... text) {
        if (isDisableAllLogs || !isLoging) {
            return;
        }
        if (isLoging && MIN_PRIORITY <= 0) {
            logDWithTag("billing", "Billing", text);
        }
    }

    public static void dTag(String tag, final Object... text) {
        if (isDisableAllLogs || !isLoging) {
            return;
        }
        if (isLoging && MIN_PRIORITY <= 0) {
            logDWithTag("dTag", tag, text);
        }
    }

    /**
     * The same min threshold as d(int, String) applies, but with the caller's tag.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static void dTag(int min, String tag, final Object... text) {
        if (isDisableAllLogs || !isLoging) {
            return;
        }
        if (min < MIN_PRIORITY) {
            return;
        }
        logDWithTag("dTag", tag, text);
    }

    /**
     * When an exception is present, device parameters are pushed to Crashlytics through the
     * EventBus application context first. Any failure there is swallowed, so Log.e still runs.
     */
    public static void e(String text, final Exception ex) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY == 0) {
            ThreadUtils.runOnSlowWorker(() -> {
                final StringBuilder log = composeLogMessage(text);
                if (ex == null) {
                    Log.e(UNKNOWN_CLASS, log.toString());
                } else {
                    try {

                        final EventBus bus = EventBus.getInst();
                        if (bus != null) {
                            DeviceParametersLogger.writeCrashlyticsDeviceParameters(bus.getApplicationContext());
                        }

                    } catch (Throwable ignored) {
                    }

                    Log.e(UNKNOWN_CLASS, log.toString(), ex);
                }
            });
        }
    }

    /**
     * The message holds only the millisecond stamp; the tag and the stack trace come from the
     * caller.
     */
    public static void eTag(String tag, final Exception ex) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY == 0) {
            ThreadUtils.runOnSlowWorker(() -> {
                final StringBuilder log = composeLogMessage();
                if (ex == null) {
                    Log.e(tag, log.toString());
                } else {
                    Log.e(tag, log.toString(), ex);
                }
            });
        }
    }

    public static void eTag(String tag, final Object... text) {
        if (isDisableAllLogs || !isLoging) {
            return;
        }
        if (isLoging && MIN_PRIORITY <= 0) {
            logEWithTag("eTag", tag, text);
        }
    }

    /**
     * Runs synchronously on the caller's thread and uses logcat's default line format. An
     * IOException is rethrown unchecked.
     */
    public static String getAllLogs() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            return IoUtils.readString(process.getInputStream(), System.getProperty("line.separator"), true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static DateFormat getLogTimeFormat() {
        return SIMPLE_DATE_FORMAT;
    }

    /**
     * Each argument is followed by a space, and null prints as "null". For example, ("a", 5) gives
     * "a 5  (<millis>)" with two spaces. The stamp is taken when the worker runs, not when the
     * message was requested.
     */
    private static StringBuilder composeLogMessage(Object... text) {
        StringBuilder log = new StringBuilder();
        for (Object s : text) {
            log.append(s).append(" ");
        }
        log.append(" (")
                .append(System.currentTimeMillis())
                .append(')');
        return log;
    }

    /**
     * Always writes at info level, whatever the tag name suggests.
     */
    private static void log(final String tag, final Object... text) {
        ThreadUtils.runOnSlowWorker(() -> Log.i(tag, composeLogMessage(text).toString()));
    }

    /**
     * Only logTag becomes the Android tag. The tag parameter does not appear in the output.
     */
    private static void logDWithTag(final String tag, final String logTag, final Object... text) {
        ThreadUtils.runOnSlowWorker(() -> Log.i(logTag, composeLogMessage(text).toString()));
    }

    private static void logEWithTag(final String tag, final String logTag, final Object... text) {
        ThreadUtils.runOnSlowWorker(() -> Log.e(logTag, composeLogMessage(text).toString()));
    }

    /**
     * The memory figures, in bytes, are read on the caller's thread. Each of the four lines is
     * then scheduled as its own worker task.
     */
    public static void logMemory(String tag) {
        ee(tag);
        ee("Free memory: ", Runtime.getRuntime().freeMemory());
        ee("Total memory: ", Runtime.getRuntime().totalMemory());
        ee("Max memory: ", Runtime.getRuntime().maxMemory());
    }


    /**
     * Writes synchronously at debug level and does not check any of the logging flags.
     */
    public static void logMainPageLoaded() {
        Log.d("autotest", "main_page_loaded");
    }
}
