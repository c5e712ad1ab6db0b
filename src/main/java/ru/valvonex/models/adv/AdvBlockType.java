/*
 * Matches an ad block's token to its constant, with PREROLL returned by getDefault for tokens that
 * match nothing. Each token is the constant's name in lower case; for example, POSTROLL_PAUSE has
 * the token "postroll_pause".
 */
package ru.valvonex.models.adv;

import ru.valvonex.mapping.value.TokenizedEnum;

/** Place of an ad block in playback. */
public enum AdvBlockType implements TokenizedEnum<AdvBlockType> {
    PREROLL("preroll"),
    MIDROLL("midroll"),
    PAUSEROLL("pauseroll"),
    POSTROLL_PAUSE("postroll_pause"),
    POSTROLL("postroll");

    public final String Token;

    AdvBlockType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public AdvBlockType getDefault() {
        return PREROLL;
    }
}
