/*
 * Gives each kind of sign-in a string token, exposes it through getToken and returns UNKNOWN from
 * getDefault, as the TokenizedEnum interface requires. LoginJoin stores one of these in its type
 * field.
 */
package ru.valvonex.models.user;

import ru.valvonex.mapping.value.TokenizedEnum;

/** A way of signing in that an account can have joined. */
public enum LoginJoinType implements TokenizedEnum<LoginJoinType> {
    /**
     * The constant that getDefault returns.
     */
    UNKNOWN("unknown"),
    EMAIL("email"),
    /**
     * The token is "msisdn", not the lowercase constant name, so tokens and name() differ here.
     */
    PHONE("msisdn"),
    VERIMATRIX("verimatrix"),
    FACEBOOK("facebook"),
    VKONTAKTE("vkontakte"),
    GOOGLE("google");

    /**
     * Public and final, so it can be read directly as well as through getToken.
     */
    public final String Token;

    LoginJoinType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public LoginJoinType getDefault() {
        // Always UNKNOWN, whatever constant it is called on.
        return UNKNOWN;
    }
}
