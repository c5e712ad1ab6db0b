/*
 * Token-matched enum with one constant, UNKNOWN, which getDefault also returns for tokens that
 * match nothing.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum BillingBonusStatus implements TokenizedEnum<BillingBonusStatus> {
    UNKNOWN("unknown");

    public final String Token;

    BillingBonusStatus(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public BillingBonusStatus getDefault() {
        return UNKNOWN;
    }

    /** Token lookup ignoring case; null or an unknown token gives null. */
    public static BillingBonusStatus fromString(String token) {
        // Unlike the getDefault fallback, this lookup returns null instead of UNKNOWN; for
        // example, "Unknown" finds UNKNOWN, while "paid" gives null.
        if (token != null) {
            for (BillingBonusStatus value : values()) {
                if (value.Token.equalsIgnoreCase(token)) {
                    return value;
                }
            }
        }
        return null;
    }
}
