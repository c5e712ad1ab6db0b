/*
 * Maps element kind tokens to four constants and back for the TokenizedEnum mapping; no lookup
 * method is declared here.
 */
package ru.valvonex.models.billing.subscription;

import ru.valvonex.mapping.value.TokenizedEnum;

/** Kind of an element of the subscription details page. */
public enum ElementType implements TokenizedEnum<ElementType> {
    STATUS("status"),
    STATUS_SHORT("status_short"),
    COMMENT("comment"),
    UNKNOWN("unknown");

    public final String Token;

    ElementType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public ElementType getDefault() {
        return UNKNOWN;
    }
}
