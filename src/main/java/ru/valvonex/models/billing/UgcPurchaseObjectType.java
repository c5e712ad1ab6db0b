/*
 * Maps the single token "content" to CONTENT and back. The constant stores its token for the
 * TokenizedEnum mapping, and fromString compares it ignoring case.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum UgcPurchaseObjectType implements TokenizedEnum<UgcPurchaseObjectType> {
    CONTENT("content");

    public final String Token;

    UgcPurchaseObjectType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public UgcPurchaseObjectType getDefault() {
        return CONTENT;
    }

    /** Token lookup ignoring case; null or an unknown token gives null. */
    public static UgcPurchaseObjectType fromString(String token) {
        if (token != null) {
            for (UgcPurchaseObjectType value : values()) {
                if (value.Token.equalsIgnoreCase(token)) {
                    return value;
                }
            }
        }
        return null;
    }
}
