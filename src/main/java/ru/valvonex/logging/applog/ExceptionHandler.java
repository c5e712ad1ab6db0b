/*
 * Callback for a throwable with its code, subcode and Bundle parameters.
 */
package ru.valvonex.logging.applog;

import android.os.Bundle;

public interface ExceptionHandler {
    void handleException(Throwable throwable, int code, int subcode, Bundle params);
}
