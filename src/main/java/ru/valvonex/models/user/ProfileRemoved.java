/*
 * Marks a profile change by its type alone; the profile goes to ProfileChange.
 */
package ru.valvonex.models.user;

import ru.valvonex.models.profile.Profile;

public class ProfileRemoved extends ProfileChange {
    public ProfileRemoved(Profile profile) {
        super(profile);
    }
}
