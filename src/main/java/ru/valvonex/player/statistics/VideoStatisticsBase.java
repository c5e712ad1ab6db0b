/*
 * Implements VideoStatistics by turning player events into ExtStatisticMethods logger calls queued
 * on one shared single-thread executor, so requests run in submission order and their exceptions
 * are only logged. Most senders drop events that have no RpcContext, and the load, seek, buffering
 * and bandwidth senders also drop remote playback. Watched time is throttled through
 * mLastReportedWatchedSeconds: tick reports once at least CONTENT_TIME_PERIOD seconds have passed
 * since the last report, and sendVideoFinish reports any remainder. Several overrides only log
 * their arguments or do nothing.
 */
package ru.valvonex.player.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.valvonex.logging.L;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.statistics.ExtStatisticMethods;
import ru.valvonex.statistics.VideoStatistics;

/**
 * Sends a playback's statistics to the logger: load, buffering and seek waits, watched time every
 * period, bandwidth, errors and ad problems. Requests run one at a time off the player's threads.
 */
public class VideoStatisticsBase implements VideoStatistics {
    /** Seconds of watching between two content-time reports. */
    private static final int CONTENT_TIME_PERIOD = 30;
    /**
     * Static and single-threaded, so requests from every instance run one after another in the
     * order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    protected IAdvDatabase.Factory mDatabaseFactory;
    /**
     * Watched seconds at the last content-time report from tick or sendVideoFinish; per instance,
     * it starts at 0 and only ever grows.
     */
    private int mLastReportedWatchedSeconds = 0;

    /** What a watched event reports: the context, the seconds and whether it was watched offline. */
    public static class WatchedEvent {
        public final RpcContext RpcContext;
        public final int VideoId;
        public final int WatchedSeconds;
        public final int PositionSeconds;
        public final String ContentFormat;
        /**
         * Set by the base createVideoWatchedEvent to true exactly when no RpcContext was given.
         */
        public final boolean isOffline;

        WatchedEvent(RpcContext rpcContext, int videoId, int watchedSeconds, int positionSeconds, String contentFormat, boolean offline) {
            RpcContext = rpcContext;
            VideoId = videoId;
            WatchedSeconds = watchedSeconds;
            PositionSeconds = positionSeconds;
            ContentFormat = contentFormat;
            isOffline = offline;
        }
    }

    public VideoStatisticsBase() {
    }

    public VideoStatisticsBase(IAdvDatabase.Factory databaseFactory) {
        mDatabaseFactory = databaseFactory;
    }

    private interface Request {
        void send() throws Exception;
    }

    private static void run(final Request request) {
        // Any exception from send is caught and logged on the worker thread, so a failed request
        // neither reaches the caller nor stops later requests.
        EXECUTOR.execute(() -> {
            try {
                request.send();
            } catch (Exception e) {
                L.e(e);
            }
        });
    }

    private static String site(RpcContext context) {
        // Dereferences the context, which is why every caller checks it for null before queuing.
        return String.valueOf(context.actualSubsiteId);
    }

    @Override
    public void sendEnquedEvents() {
    }

    @Override
    public void sendTimelineChange(int fromPosition, int toPosition) {
        L.l5(fromPosition, toPosition);
    }

    @Override
    public void sendAdvError(AdvProblemContext advProblemContext) {
        // A null problem context is dropped; no RpcContext or remote check applies to ad errors.
        if (advProblemContext != null) run(() -> ExtStatisticMethods.loggerProblemAdv(advProblemContext));
    }

    @Override
    public void sendStartLoadingTime(RpcContext context, String contentFormat, int fromStart, int waitSeconds, int videoWaitTime,
                                     boolean isRemote, int contentId, String additionalDataType, int broadcastId) {
        if (context == null || isRemote) return;
        // Here waitSeconds is passed before videoWaitTime, whereas the seek and buffering calls
        // pass videoWaitTime before duration.
        run(() -> ExtStatisticMethods.loggerStartLoadingTime(context.watchid, fromStart, waitSeconds, videoWaitTime, contentFormat,
                contentId, site(context), context.device, context.uid, 0, additionalDataType, broadcastId));
    }

    @Override
    public void sendSeekBufferingTime(RpcContext context, String contentFormat, int fromStart, int duration, int videoWaitTime,
                                      boolean isRemote, int contentId, String additionalDataType, int broadcastId) {
        if (context == null || isRemote) return;
        run(() -> ExtStatisticMethods.loggerSeekWaitTime(context.watchid, fromStart, videoWaitTime, duration, contentFormat,
                contentId, site(context), context.device, context.uid, 0, additionalDataType, broadcastId));
    }

    @Override
    public void sendBufferedEvent(RpcContext context, String contentFormat, int fromStart, int duration, int videoWaitTime,
                                  boolean isRemote, int contentId, String additionalDataType, int broadcastId) {
        if (context == null || isRemote) return;
        run(() -> ExtStatisticMethods.loggerBufferingTime(context.watchid, fromStart, videoWaitTime, duration, contentFormat,
                contentId, site(context), context.device, context.uid, 0, additionalDataType, broadcastId));
    }

    @Override
    public void sendWatchHistory(RpcContext context, Video video, int watchedSeconds, int totalTime, int positionSeconds) {
        L.l5(video, watchedSeconds, totalTime, positionSeconds);
    }

    /** The watched event of these values; online unless no context is known. */
    protected WatchedEvent createVideoWatchedEvent(RpcContext context, int videoId, boolean isRemote, int watchedSeconds,
                                                   int positionSeconds, String contentFormat, String additionalDataType, int broadcastId) {
        // Only the nullness of the context sets the offline flag; isRemote, additionalDataType and
        // broadcastId go unused here, but the method is protected so a subclass may build the
        // event differently.
        return new WatchedEvent(context, videoId, watchedSeconds, positionSeconds, contentFormat, context == null);
    }

    @Override
    public void sendVideoWatched(RpcContext context, int videoId, boolean isRemote, int watchedSeconds, int positionSeconds,
                                 String contentFormat, boolean isOffline, String additionalDataType, int broadcastId) {
        final WatchedEvent event = createVideoWatchedEvent(context, videoId, isRemote, watchedSeconds, positionSeconds, contentFormat,
                additionalDataType, broadcastId);
        // Content time is sent only when both the event and the caller say online, which with the
        // base event means a non-null context and isOffline false. This path does not update
        // mLastReportedWatchedSeconds.
        if (!event.isOffline && !isOffline) {
            // positionSeconds becomes the logger's fromStart and watchedSeconds its seconds value.
            sendContentTime(context, videoId, positionSeconds, watchedSeconds, additionalDataType, broadcastId);
        }
    }

    @Override
    public void sendVideoWatchedOffline(int appVersion, int videoId, int positionSeconds) {
    }

    private void sendContentTime(RpcContext context, int contentId, int fromStart, int seconds, String additionalDataType, int broadcastId) {
        // Checked again because an overridden createVideoWatchedEvent can let sendVideoWatched
        // arrive here with a null context.
        if (context == null) return;
        run(() -> ExtStatisticMethods.loggerContentTime(contentId, context.watchid, fromStart, seconds, site(context), context.uid,
                String.valueOf(context.iviuid), context.actualAppVersion, null, 0, 0, additionalDataType, broadcastId));
    }

    @Override
    public void tick(RpcContext context, DescriptorLocalization localization, Video video, boolean isRemote, int positionSeconds,
                     int duration, boolean needSendWatched, String contentFormat, boolean wasOffline, int watchedSeconds,
                     String additionalDataType, int broadcastId) {
        // Example: with the last report at 30, watchedSeconds 55 gives 25, which is below 30 and
        // skipped, while 60 is sent and becomes the new last value. Offline playback never reports
        // from here.
        if (wasOffline || context == null || watchedSeconds - mLastReportedWatchedSeconds < CONTENT_TIME_PERIOD) return;
        mLastReportedWatchedSeconds = watchedSeconds;
        // Reports against the context's content id rather than the video argument.
        sendContentTime(context, context.contentid, positionSeconds, watchedSeconds, additionalDataType, broadcastId);
    }

    @Override
    public void sendError(RpcContext context, Video video, String url, String text, int errorId, boolean isRemote,
                          String additionalDataType, int broadcastId) {
        if (context == null) return;
        // No isRemote check, so errors are reported for remote playback too.
        run(() -> ExtStatisticMethods.loggerProblemPlay(context.contentid, url, text, context.actualAppVersion, null, errorId,
                site(context), additionalDataType, broadcastId));
    }

    @Override
    public void sendVideoFinish(RpcContext context, VideoDescriptor descriptor, int watchedSeconds, int positionSeconds,
                                boolean isRemote, String additionalDataType, int broadcastId) {
        // Reports only when watched seconds grew since the last report: last at 60 and finish at
        // 75 sends 75, while finish at 60 sends nothing. Unlike tick, offline playback is not
        // excluded here.
        if (context == null || watchedSeconds <= mLastReportedWatchedSeconds) return;
        mLastReportedWatchedSeconds = watchedSeconds;
        sendContentTime(context, context.contentid, positionSeconds, watchedSeconds, additionalDataType, broadcastId);
    }

    @Override
    public void sendKbs(RpcContext context, int kbs, boolean isRemote, int contentId, String additionalDataType, int broadcastId) {
        // Bandwidth is not sent for remote playback or without a context.
        if (context == null || isRemote) return;
        run(() -> ExtStatisticMethods.loggerBandwidthSpeed(context.watchid, contentId, site(context), context.actualAppVersion,
                context.uid, kbs, String.valueOf(context.iviuid), additionalDataType, broadcastId));
    }
}
