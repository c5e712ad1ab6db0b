package ru.valvonex.player.model;

/** What kind of content a playback session plays; the OFFLINE* kinds play a downloaded file. */
public enum PlaybackType {
    VIDEO,
    SERIAL,
    COLLECTION,
    TRAILER,
    OFFLINE,
    OFFLINE_SERIAL,
    OFFLINE_WITH_SUB,
    OFFLINE_SERIAL_WITH_SUB;

    public boolean isSerial() {
        return this == SERIAL || this == OFFLINE_SERIAL || this == OFFLINE_SERIAL_WITH_SUB;
    }
}
