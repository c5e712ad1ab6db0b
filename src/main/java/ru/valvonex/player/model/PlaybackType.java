package ru.valvonex.player.model;

/** What kind of content a playback session plays. */
public enum PlaybackType {
    VIDEO,
    EPISODE,
    TRAILER;

    public boolean isSerial() {
        return this == EPISODE;
    }
}
