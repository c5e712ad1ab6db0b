package ru.valvonex.models.user;

import ru.valvonex.models.profile.Profile;

/** A profile that appeared or disappeared between two versions of an account. */
public abstract class ProfileChange {
    public final Profile Profile;

    protected ProfileChange(Profile profile) {
        Profile = profile;
    }
}
