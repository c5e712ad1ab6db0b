/*
 * Landing widget kinds, each bound to a lowercase token that getToken returns; getDefault names
 * UNKNOWN.
 */
package ru.valvonex.models.landing;

import ru.valvonex.mapping.value.TokenizedEnum;

/** Kind of a landing widget. */
public enum WidgetType implements TokenizedEnum<WidgetType> {
    UNKNOWN("unknown"),
    TEXT("text"),
    BUTTON("button"),
    FEATURES("features"),
    /**
     * The token is not the lowercased name here: SUBSCRIPTIONS maps to subs.
     */
    SUBSCRIPTIONS("subs"),
    LIST("list"),
    PRICE("price"),
    IMAGE("image");

    public final String Token;

    WidgetType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public WidgetType getDefault() {
        return UNKNOWN;
    }
}
