package ru.valvonex.logging.applog;

import java.util.Date;

/**
 * Where the app log entries are kept; each entry comes back as one text line, oldest first.
 */
public interface ILogDatabase {
    String[] getAppLog();

    String[] getAppLogFromDate(Date date);
}
