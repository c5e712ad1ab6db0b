/*
 * Declares the audience-measurement calls a playback makes: a position tick, watched and
 * offline-watched reports and a big-TV pixel, taking positions and durations in seconds.
 */
package ru.valvonex.statistics;

import ru.valvonex.models.rpc.RpcContext;

/**
 * The audience-measurement pixels (TNS, GPM, Mediascope) of a playback.
 */
public interface TnsVideoStatistics {

    void tick(int positionSeconds, int watchedSeconds);

    void sendVideoWatched(RpcContext context, int videoId, boolean isRemote, int watchedSeconds, int positionSeconds, String contentFormat);

    void sendVideoWatchedOffline(int watchedSeconds, int spentSeconds, int positionSeconds);

    void sendBigTv(int positionSeconds);
}
