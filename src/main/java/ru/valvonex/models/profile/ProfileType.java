package ru.valvonex.models.profile;

import ru.valvonex.mapping.value.TokenizedEnum;

/** Kind of a user profile: the account's own, or a child's. */
public enum ProfileType implements TokenizedEnum<ProfileType> {
    ADULT("adult"),
    CHILD("child");

    public final String Token;

    ProfileType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public ProfileType getDefault() {
        return ADULT;
    }
}
