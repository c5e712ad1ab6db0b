/*
 * Wraps errors and plain messages into timestamped log records and forwards them to one pluggable
 * logger held by a lazily created singleton. Both convenience overloads end in the record
 * overload, where the global switch and a null logger decide whether anything is delivered.
 */
package ru.valvonex.logging.applog;

import ru.valvonex.models.AppLog;
import ru.valvonex.utils.ExceptionsUtils;

public class AppLogger implements IAppLogger {

    /**
     * Starts false, so every record is dropped until something sets it to true.
     */
    public static boolean sEnableLogging;

    private static AppLogger sInstance;

    private IAppLogger mCustomLogger;

    public static synchronized AppLogger getInstance() {
        if (sInstance == null) {
            sInstance = new AppLogger();
        }
        return sInstance;
    }

    private AppLogger() {
    }

    public void setCustomLogger(final IAppLogger customLogger) {
        mCustomLogger = customLogger;
    }

    public void log(final Throwable throwable) {
        final AppLog log = new AppLog();
        log.setRequestDate(System.currentTimeMillis());
        log.setRequestType("error");
        log.setResponseMessage(throwable.toString() + ':' + ExceptionsUtils.getStackTrace(throwable));
        log(log);
    }

    public void log(final String message) {
        final AppLog log = new AppLog();
        log.setRequestDate(System.currentTimeMillis());
        log.setRequestType("log");
        log.setResponseMessage(message);
        log(log);
    }

    @Override
    public void log(final AppLog log) {
        if (!sEnableLogging) {
            return;
        }
        // Copied to a local so the null check and the call use the same reference.
        final IAppLogger logger = mCustomLogger;
        if (logger != null) {
            logger.log(log);
        }
    }
}
