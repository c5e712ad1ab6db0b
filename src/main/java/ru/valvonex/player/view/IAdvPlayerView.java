package ru.valvonex.player.view;

/** The ad part of the player view. */
public interface IAdvPlayerView {
    void hideSubscriptionButton();
}
