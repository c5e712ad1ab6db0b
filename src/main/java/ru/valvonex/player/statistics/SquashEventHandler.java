package ru.valvonex.player.statistics;

/** Told when a queued buffering event is dropped because another one covers it. */
public interface SquashEventHandler {
    void onSquash(DelayedFilterStatistics.PendingEvent validEvent, DelayedFilterStatistics.PendingEvent fakeEvent);
}
