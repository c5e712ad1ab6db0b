/*
 * Maps payment method tokens to four constants and back. Each constant stores its token for the
 * TokenizedEnum mapping, and fromString scans values() in declaration order.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum PsMethod implements TokenizedEnum<PsMethod> {
    IVI("ivi"),
    CARD("card"),
    CERTIFICATE("certificate"),
    UNKNOWN("unknown");

    public final String Token;

    PsMethod(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public PsMethod getDefault() {
        return UNKNOWN;
    }

    /** Token lookup ignoring case; null or an unknown token gives null. */
    public static PsMethod fromString(String token) {
        if (token != null) {
            for (PsMethod value : values()) {
                if (value.Token.equalsIgnoreCase(token)) {
                    return value;
                }
            }
        }
        return null;
    }
}
