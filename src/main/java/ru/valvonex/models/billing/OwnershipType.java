/*
 * Maps ownership tokens to two constants and back. Each constant stores its token for the
 * TokenizedEnum mapping, and fromString scans values() in declaration order.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum OwnershipType implements TokenizedEnum<OwnershipType> {
    ETERNAL("eternal"),
    TEMPORAL("temporal");

    public final String Token;

    OwnershipType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public OwnershipType getDefault() {
        return ETERNAL;
    }

    /** Token lookup ignoring case; null or an unknown token gives null. */
    public static OwnershipType fromString(String token) {
        if (token != null) {
            for (OwnershipType value : values()) {
                if (value.Token.equalsIgnoreCase(token)) {
                    return value;
                }
            }
        }
        return null;
    }
}
