/*
 * One-method sink that receives each AppLog entry.
 */
package ru.valvonex.logging.applog;

import ru.valvonex.models.AppLog;

public interface IAppLogger {
    void log(AppLog log);
}
