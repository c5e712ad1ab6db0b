package ru.valvonex.player.model;

/** The panels that slide up from the bottom of the player. */
public enum BottomPanelType {
    SEE_ALSO,
    OTHER_EPISODES
}
