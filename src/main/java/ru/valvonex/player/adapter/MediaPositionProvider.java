package ru.valvonex.player.adapter;

/** Position and duration of what is playing, in milliseconds. */
public interface MediaPositionProvider {

    int getCurrentPositionMs();

    int getDuration();
}
