/*
 * Token-matched enum whose only constant, UNKNOWN, is also what getDefault returns for tokens that
 * match no constant.
 */
package ru.valvonex.models;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum PopupType implements TokenizedEnum<PopupType> {
    UNKNOWN("unknown");

    public final String Token;

    PopupType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public PopupType getDefault() {
        return UNKNOWN;
    }
}
