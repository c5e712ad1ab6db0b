/*
 * Maps broadcast state tokens to five constants and back for the TokenizedEnum mapping, with
 * UNKNOWN as the fallback from getDefault.
 */
package ru.valvonex.models.broadcast;

import ru.valvonex.mapping.value.TokenizedEnum;

/** State of a sports broadcast. */
public enum BroadcastStatus implements TokenizedEnum<BroadcastStatus> {
    UNKNOWN("unknown"),
    NOT_STARTED("not_started"),
    LIVE("live"),
    FINISHED("finished"),
    CANCELLED("cancelled");

    public final String Token;

    BroadcastStatus(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public BroadcastStatus getDefault() {
        return UNKNOWN;
    }
}
