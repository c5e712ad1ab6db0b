/*
 * Maps the token of a purchasable object's kind to one of four constants and back. Each constant
 * stores its token, getToken exposes it for the TokenizedEnum mapping, and fromString scans
 * values() in declaration order.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum ObjectType implements TokenizedEnum<ObjectType> {
    CONTENT("content"),
    SEASON("season"),
    COLLECTION("collection"),
    SUBSCRIPTION("subscription");

    public final String Token;

    ObjectType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public ObjectType getDefault() {
        return CONTENT;
    }

    /** Token lookup ignoring case; null or an unknown token gives null. */
    public static ObjectType fromString(String token) {
        if (token != null) {
            for (ObjectType value : values()) {
                if (value.Token.equalsIgnoreCase(token)) {
                    return value;
                }
            }
        }
        return null;
    }
}
