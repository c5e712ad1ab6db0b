/*
 * Stamps each entry with its request date, or the current time when that is 0, and turns it into
 * text on the caller's thread before handing the insert to the slow worker. Later changes to the
 * log object don't reach the stored text, and when no database is available the entry is dropped.
 */
package ru.valvonex.storage.db;

import ru.valvonex.logging.applog.IAppLogger;
import ru.valvonex.models.AppLog;
import ru.valvonex.utils.ThreadUtils;

/**
 * Writes app log entries into the SDK's database, off the caller's thread.
 */
public class DatabaseLogger implements IAppLogger {

    @Override
    public void log(AppLog log) {
        if (log == null) return;
        final long time = log.getRequestDate() != 0 ? log.getRequestDate() : System.currentTimeMillis();
        final String text = log.toString();
        ThreadUtils.runOnSlowWorker(() -> {
            final DatabaseStorageSqliteImpl db = DatabaseStorageSqliteImpl.getInstance();
            if (db != null) db.addAppLog(time, text);
        });
    }
}
