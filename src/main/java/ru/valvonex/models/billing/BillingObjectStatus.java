/*
 * Maps a billing object's state token to a constant. Tokens that match no constant fall back to
 * UNKNOWN, which isSuccessful treats like PENDING and FAILED.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

/** State of a billing object; only OK and PAID count as successful. */
public enum BillingObjectStatus implements TokenizedEnum<BillingObjectStatus> {
    OK("ok"),
    PAID("paid"),
    PENDING("pending"),
    FAILED("failed"),
    UNKNOWN("unknown");

    public final String Token;

    BillingObjectStatus(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public BillingObjectStatus getDefault() {
        return UNKNOWN;
    }

    public boolean isSuccessful() {
        return this == OK || this == PAID;
    }
}
