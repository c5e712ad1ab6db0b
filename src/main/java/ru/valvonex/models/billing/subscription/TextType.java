/*
 * Maps text style tokens to NORMAL and WARNING for the TokenizedEnum mapping, with NORMAL as
 * fallback.
 */
package ru.valvonex.models.billing.subscription;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum TextType implements TokenizedEnum<TextType> {
    NORMAL("normal"),
    WARNING("warning");

    public final String Token;

    TextType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public TextType getDefault() {
        return NORMAL;
    }
}
