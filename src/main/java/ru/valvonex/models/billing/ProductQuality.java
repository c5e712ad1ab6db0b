/*
 * Maps quality tokens SD, HD and UHD to constants and back. Each constant stores its token for the
 * TokenizedEnum mapping, and fromString scans values() in declaration order.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum ProductQuality implements TokenizedEnum<ProductQuality> {
    SD("SD"),
    HD("HD"),
    UHD("UHD");

    public final String Token;

    ProductQuality(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public ProductQuality getDefault() {
        return SD;
    }

    /** Token lookup ignoring case; null or an unknown token gives null. */
    public static ProductQuality fromString(String token) {
        if (token != null) {
            for (ProductQuality value : values()) {
                if (value.Token.equalsIgnoreCase(token)) {
                    return value;
                }
            }
        }
        return null;
    }
}
