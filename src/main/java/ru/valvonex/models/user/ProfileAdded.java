/*
 * A ProfileChange whose constructor only hands the profile to its parent.
 */
package ru.valvonex.models.user;

import ru.valvonex.models.profile.Profile;

public class ProfileAdded extends ProfileChange {
    public ProfileAdded(Profile profile) {
        super(profile);
    }
}
