/*
 * Declares the calls a playback makes to report its statistics, one method per event. Most calls
 * carry an RpcContext, the content, whether playback is remote, an additional data type and a
 * broadcast id, so an implementation can tag every event with the same identifiers. Positions and
 * durations are plain ints, and the watched, finish and history calls take both watched seconds
 * and the current position.
 */
package ru.valvonex.statistics;

import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.rpc.RpcContext;

/**
 * The playback statistics a session reports: load and buffering times, progress ticks, watched
 * and finished events, errors, ads problems and bandwidth.
 */
public interface VideoStatistics {

    void sendEnquedEvents();

    void sendTimelineChange(int fromPosition, int toPosition);

    void sendAdvError(AdvProblemContext advProblemContext);

    /**
     * The start-loading, seek-buffering and buffered events take one identical parameter list, so
     * the same measured values can be reported as whichever event applies.
     */
    void sendStartLoadingTime(RpcContext context, String contentFormat, int fromStart, int waitSeconds, int videoWaitTime,
                              boolean isRemote, int contentId, String additionalDataType, int broadcastId);

    void sendSeekBufferingTime(RpcContext context, String contentFormat, int fromStart, int duration, int videoWaitTime,
                               boolean isRemote, int contentId, String additionalDataType, int broadcastId);

    void sendBufferedEvent(RpcContext context, String contentFormat, int fromStart, int duration, int videoWaitTime,
                           boolean isRemote, int contentId, String additionalDataType, int broadcastId);

    void sendWatchHistory(RpcContext context, Video video, int watchedSeconds, int totalTime, int positionSeconds);

    /**
     * Watched is reported here with an isOffline flag, while sendVideoWatchedOffline takes only an
     * app version, video id and position and no session context.
     */
    void sendVideoWatched(RpcContext context, int videoId, boolean isRemote, int watchedSeconds, int positionSeconds,
                          String contentFormat, boolean isOffline, String additionalDataType, int broadcastId);

    void sendVideoWatchedOffline(int appVersion, int videoId, int positionSeconds);

    /**
     * tick receives the whole playback state on each call, including the needSendWatched and
     * wasOffline flags, rather than reading it from stored fields.
     */
    void tick(RpcContext context, DescriptorLocalization localization, Video video, boolean isRemote, int positionSeconds,
              int duration, boolean needSendWatched, String contentFormat, boolean wasOffline, int watchedSeconds,
              String additionalDataType, int broadcastId);

    void sendError(RpcContext context, Video video, String url, String text, int errorId, boolean isRemote,
                   String additionalDataType, int broadcastId);

    void sendVideoFinish(RpcContext context, VideoDescriptor descriptor, int watchedSeconds, int positionSeconds,
                         boolean isRemote, String additionalDataType, int broadcastId);

    void sendKbs(RpcContext context, int kbs, boolean isRemote, int contentId, String additionalDataType, int broadcastId);
}
