/*
 * Replaces the values of sensitive parameters with *** so the parameters can be logged.
 */
package ru.valvonex.mapi;

import java.util.regex.Pattern;

/**
 * Masks secrets in request parameters before they are logged.
 */
public final class RequesterQueryHider {

    private static final Pattern SECRETS = Pattern.compile(
            "((?:^|[&?\"{,\\s])\"?(?:password|new_password|pin|code|token|access_token|sign|card_number|cvv)\"?\\s*[=:]\\s*\"?)([^&\",}]*)",
            Pattern.CASE_INSENSITIVE);

    private RequesterQueryHider() {
    }

    public static String getSecureParams(String url, String params) {
        // For example, "password=abc&x=1" becomes "password=***&x=1": the value stops at &, a
        // quote, a comma or a closing brace. A null params value gives null.
        return params == null ? null : SECRETS.matcher(params).replaceAll("$1***");
    }
}
