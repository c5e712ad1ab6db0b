/*
 * Token-matched enum whose only constant, UNKNOWN, is also what getDefault returns for tokens that
 * match nothing.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum CertificateType implements TokenizedEnum<CertificateType> {
    UNKNOWN("unknown");

    public final String Token;

    CertificateType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public CertificateType getDefault() {
        return UNKNOWN;
    }

    /** Token lookup ignoring case; null or an unknown token gives null. */
    public static CertificateType fromString(String token) {
        // Case is ignored, so "UNKNOWN" also finds UNKNOWN; a null token or one matching no
        // constant gives null rather than the default.
        if (token != null) {
            for (CertificateType value : values()) {
                if (value.Token.equalsIgnoreCase(token)) {
                    return value;
                }
            }
        }
        return null;
    }
}
