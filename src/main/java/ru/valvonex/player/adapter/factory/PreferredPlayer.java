package ru.valvonex.player.adapter.factory;

/** The player a format should be played with. */
public enum PreferredPlayer {
    STANDARD_PLAYER,
    EXO_PLAYER
}
