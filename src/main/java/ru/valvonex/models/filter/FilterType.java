/*
 * Pairs each catalogue filter kind with the lowercase token that getToken returns, as the
 * TokenizedEnum interface requires.
 */
package ru.valvonex.models.filter;

import ru.valvonex.mapping.value.TokenizedEnum;

/** What a catalogue filter narrows by. */
public enum FilterType implements TokenizedEnum<FilterType> {
    UNKNOWN("unknown"),
    GENRE("genre"),
    COUNTRY("country"),
    YEAR("year"),
    SORT("sort"),
    PAID_TYPE("paid_type"),
    LANGUAGE("language"),
    LOCALIZATION("localization"),
    SUBTITLES("subtitles"),
    DOWNLOAD("download");

    public final String Token;

    FilterType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    /**
     * UNKNOWN, with the token "unknown", is the constant this enum gives as its default.
     */
    @Override
    public FilterType getDefault() {
        return UNKNOWN;
    }
}
