package ru.valvonex.player.view;

/** The volume part of the player view. */
public interface IVolumePlayerView {
    void onVolumeChanged(int volume);
}
