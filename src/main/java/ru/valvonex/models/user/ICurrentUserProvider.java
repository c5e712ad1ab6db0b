package ru.valvonex.models.user;

/** What playback asks about the signed-in user. */
public interface ICurrentUserProvider {
    boolean hasActiveSubscription();

    boolean isActiveProfileChild();
}
