/*
 * Maps communication_type tokens to constants. fromString ignores case and falls back to UNKNOWN,
 * the same value getDefault returns, for null or unmatched tokens.
 */
package ru.valvonex.constants;

import ru.valvonex.mapping.value.TokenizedEnum;

/**
 * How a popup notification is communicated; the server names it in communication_type.
 */
public enum VpkType implements TokenizedEnum<VpkType> {
    POPUP("popup"),
    NOTIFICATION("notification"),
    SPLASH("splash"),
    UNKNOWN("");

    private final String mToken;

    VpkType(String token) {
        mToken = token;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public VpkType getDefault() {
        return UNKNOWN;
    }

    public static VpkType fromString(String token) {
        if (token != null) {
            for (VpkType type : values()) {
                // Example: "Popup" and "POPUP" both give POPUP.
                if (type.mToken.equalsIgnoreCase(token)) return type;
            }
        }
        return UNKNOWN;
    }
}
