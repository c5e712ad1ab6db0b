package ru.valvonex.player.statistics.tns;

/** Runs what was put off until the periodic heartbeat of the audience pixels comes due. */
public interface TnsPostDelay {
    void onPostDelayed();
}
