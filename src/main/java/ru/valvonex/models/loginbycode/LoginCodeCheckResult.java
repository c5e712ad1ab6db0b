/*
 * Carries the session and device strings read from the JSON keys of the same names after a login
 * code check.
 */
package ru.valvonex.models.loginbycode;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class LoginCodeCheckResult extends BaseValue {
    @Value(jsonKey = SESSION)
    public String session;

    @Value(jsonKey = DEVICE)
    public String device;

    private static final String SESSION = "session";
    private static final String DEVICE = "device";
}
