/*
 * Holds start-loading, buffering and seek reports in a sorted set instead of sending them at once,
 * then forwards them through the base-class senders. On each tick the base class handles the tick
 * first. Then the whole set is flushed once any queued event is at least two wait-seconds old or
 * lies ahead of the current wait count, and sendEnquedEvents flushes everything whatever its age.
 * Before sending, a buffering event close to the previous kept event is folded into it and each
 * fold is logged to Answers. Offline watched reports are ignored.
 */
package ru.valvonex.player.statistics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.valvonex.logging.L;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.player.cast.RemoteDeviceController;

// Queues start loading, buffering and seek events and sends them in batches, merging close buffering events
public class DelayedFilterStatistics extends VideoStatisticsBase implements SquashEventHandler {
    /**
     * These type codes are stored in PendingEvent.Type and sendBuffEvents dispatches on them. For
     * non-buffering events at the same second the comparator uses their difference, so start (1)
     * sorts before seek (3).
     */
    private static final int EVENT_TYPE_START = 1;
    private static final int EVENT_TYPE_BUF = 2;
    private static final int EVENT_TYPE_SEEK = 3;
    // Queued events are flushed once one of them is at least this many seconds old
    private static final int FILTER_DELAY_SECONDS = 2;
    // A buffering event this close to the previous event is merged into it
    private static final int SQUASH_THRESHOLD_SECONDS = 1;
    /**
     * The set is ordered by EVENT_COMPARATOR, so a new event that compares equal to a queued one
     * is not added. For example, a second buffering event with the same Seconds or FromStart as a
     * queued buffering event is dropped.
     */
    private final Set<PendingEvent> mEvents;
    /**
     * This field is read only by isRemote. The no-argument constructor leaves it null, and then
     * every event is sent as local.
     */
    private RemoteDeviceController mRemoteDeviceController;
    /**
     * Events that share FromStart or Seconds put buffering events last; two buffering events
     * compare equal and non-buffering ones go by type code. All other pairs are ordered by
     * Seconds. Example: a seek and a buffering event both at Seconds 4 give -1 for the seek, so
     * the seek comes first and the buffering event can be merged into it.
     */
    protected static final Comparator<PendingEvent> EVENT_COMPARATOR = (lhs, rhs) -> {
        final int compareRes;
        if (lhs.FromStart == rhs.FromStart || lhs.Seconds == rhs.Seconds) {
            if (lhs.Type == EVENT_TYPE_BUF || rhs.Type == EVENT_TYPE_BUF) {
                if (lhs.Type == EVENT_TYPE_BUF && rhs.Type != EVENT_TYPE_BUF) {
                    return 1;
                } else if (rhs.Type == EVENT_TYPE_BUF && lhs.Type != EVENT_TYPE_BUF) {
                    return -1;
                } else  {
                    return 0;
                }
            } else {
                compareRes = lhs.Type - rhs.Type;
            }
        } else {
            if (lhs.Seconds != rhs.Seconds) {
                compareRes = lhs.Seconds - rhs.Seconds;
            } else {
                compareRes = lhs.FromStart - rhs.FromStart;
            }
        }
        return compareRes;
    };

    public DelayedFilterStatistics() {
        super();
        mEvents = new TreeSet<>(EVENT_COMPARATOR);
    }

    public DelayedFilterStatistics(IAdvDatabase.Factory mDatabaseFactory, RemoteDeviceController controller) {
        super(mDatabaseFactory);
        mRemoteDeviceController = controller;
        mEvents = new TreeSet<>(EVENT_COMPARATOR);
    }

    /**
     * Returns every queued event and empties the collection once any one of them is at least
     * FILTER_DELAY_SECONDS behind watchingSeconds or lies ahead of it. Otherwise it returns an
     * empty list and leaves the queue as it is. Example: at count 10, an event at Seconds 8 gives
     * 10 - 8 = 2, so the whole queue goes out, including an event queued at Seconds 10. Returns
     * null only for a null collection.
     */
    protected static List<PendingEvent> getEventsCanSend(int watchingSeconds, Collection<PendingEvent> events) {
        if (events == null) {
            return null;
        }
        boolean sendFlag = false;
        for (PendingEvent pendingEvent : events) {
            if (watchingSeconds - pendingEvent.Seconds >= FILTER_DELAY_SECONDS
                || pendingEvent.Seconds > watchingSeconds
                ) {
                sendFlag = true;
                break;
            }
        }
        List<PendingEvent> eventsCopy = new ArrayList<>();
        if (sendFlag) {
            eventsCopy.addAll(events);
            events.clear();
        }
        return eventsCopy;
    }

    /**
     * This is the same merge with no callback, so no merge is logged.
     */
    protected static List<PendingEvent> squashBufEvents(List<PendingEvent> events) {
        return squashBufEvents(events, null);
    }

    /**
     * Called after the merge, so validEvent.Duration already includes fakeEvent.Duration. Any
     * Throwable from the analytics call is swallowed, so a logging failure cannot interrupt the
     * flush that caused it.
     */
    @Override
    public void onSquash(PendingEvent validEvent, PendingEvent fakeEvent) {
        try {
            Answers.getInstance().logCustom(
                    new CustomEvent("fake_buf_squash")
                    .putCustomAttribute("content", validEvent.RpcContext.contentid)
                    .putCustomAttribute("app_version", validEvent.RpcContext.getAppVersion(isRemote()))
                    .putCustomAttribute("content_format", validEvent.ContentFormat)
                    .putCustomAttribute("from_start", validEvent.FromStart)
                    .putCustomAttribute("seconds", validEvent.Seconds)
                    .putCustomAttribute("valid_type", validEvent.Type)
                    .putCustomAttribute("valid_duration", validEvent.Duration)
                    .putCustomAttribute("valid_seconds", validEvent.Seconds)
                    .putCustomAttribute("fake_type", fakeEvent.Type)
                    .putCustomAttribute("fake_duration", fakeEvent.Duration)
                    .putCustomAttribute("fake_seconds", fakeEvent.Seconds)
                    .putCustomAttribute("sum_duration", validEvent.Duration + fakeEvent.Duration)
                    .putCustomAttribute("fake_seconds-valid_seconds", fakeEvent.Seconds - validEvent.Seconds)
            );
        } catch (Throwable th) {
            // do nothing
        }
    }

    private boolean isRemote() {
        return mRemoteDeviceController != null && mRemoteDeviceController.hasConnectedDevice();
    }

    /**
     * videoWaitTime is the clock for ageing the queue, the same value that was stored as
     * PendingEvent.Seconds when each event was queued.
     */
    @Override
    public void tick(RpcContext rpcContext, DescriptorLocalization descrLocalization, Video video, boolean needAds, int watchingTime, int videoPositionSeconds, boolean isRemote, String quality, boolean isLive, int videoWaitTime, String internalCdn, int channelId) {
        super.tick(rpcContext, descrLocalization, video, needAds, watchingTime, videoPositionSeconds, isRemote, quality,
                isLive, videoWaitTime, internalCdn, channelId
        );
        final List<PendingEvent> bufEvents = getEventsCanSend(videoWaitTime, mEvents);
        final List<PendingEvent> squashedBufEvents = squashBufEvents(bufEvents, this);
        sendBuffEvents(squashedBufEvents);
    }

    /**
     * The queue is copied and cleared before the merge, so events sent here cannot go out again on
     * a later tick.
     */
    @Override
    public void sendEnquedEvents() {
        L.l5(mEvents.size());
        super.sendEnquedEvents();
        final ArrayList<PendingEvent> pendingEvents = new ArrayList<>(mEvents);
        mEvents.clear();
        final List<PendingEvent> squashedBufEvents = squashBufEvents(pendingEvents, this);
        sendBuffEvents(squashedBufEvents);
    }

    /**
     * Calls go to super so they reach the base senders and not the queueing overrides below, which
     * would only put the events back in the set. isRemote is checked at send time, not when the
     * event was queued, and events of any other type are skipped.
     */
    private void sendBuffEvents(List<PendingEvent> bufEvents) {
        final int sendEventsSize = bufEvents.size();
        final int storedEventsSize = mEvents.size();
        if (storedEventsSize > 0 || sendEventsSize > 0) {
            L.l4(storedEventsSize, sendEventsSize);
        }
        for (int i = 0; i < sendEventsSize; i++) {
            final PendingEvent event = bufEvents.get(i);
            switch (event.Type) {
                case EVENT_TYPE_START:
                    L.l4("start", event.FromStart, event.Seconds, event.Duration, i);
                    super.sendStartLoadingTime(event.RpcContext, event.ContentFormat, event.FromStart, event.Duration, event.Seconds, isRemote(), event.RpcContext.contentid, null, -1);
                    break;
                case EVENT_TYPE_BUF:
                    L.l4("buf", event.FromStart, event.Seconds, event.Duration, i);
                    super.sendBufferedEvent(event.RpcContext, event.ContentFormat, event.FromStart, event.Duration, event.Seconds, isRemote(), event.RpcContext.contentid, null, -1);
                    break;
                case EVENT_TYPE_SEEK:
                    L.l4("seek", event.FromStart, event.Seconds, event.Duration, i);
                    super.sendSeekBufferingTime(event.RpcContext, event.ContentFormat, event.FromStart, event.Duration, event.Seconds, isRemote(), event.RpcContext.contentid, null, -1);
                    break;
            }
        }
    }

    /**
     * Walks the list in order and compares each event with the last event kept. A buffering event
     * whose Seconds or FromStart is at most SQUASH_THRESHOLD_SECONDS past the kept one adds its
     * duration to that event and is removed from the list in place; any other event becomes the
     * new kept one. Example: a kept seek at Seconds 5 with Duration 3, followed by a buffering
     * event at Seconds 6 with Duration 2, leaves one seek with Duration 5. The list must support
     * Iterator.remove.
     */
    private static List<PendingEvent> squashBufEvents(List<PendingEvent> bufEvents, SquashEventHandler squashEventCallback) {
        if (bufEvents == null) {
            return null;
        }
        final Iterator<PendingEvent> iterator = bufEvents.iterator();
        if (iterator.hasNext()) {
            PendingEvent prevEvent = iterator.next();
            while (iterator.hasNext()) {
                final PendingEvent currEvent = iterator.next();
                if (currEvent.Type == EVENT_TYPE_BUF &&
                        (currEvent.Seconds - prevEvent.Seconds <= SQUASH_THRESHOLD_SECONDS
                        || currEvent.FromStart - prevEvent.FromStart <= SQUASH_THRESHOLD_SECONDS)) {
                    prevEvent.Duration += currEvent.Duration;
                    iterator.remove();
                    if (squashEventCallback != null) {
                        squashEventCallback.onSquash(prevEvent, currEvent);
                    }
                } else {
                    prevEvent = currEvent;
                }
            }
        }
        return bufEvents;
    }

    /**
     * These three overrides only queue the event. The remote flag, content id, language and bit
     * rate arguments are not stored, and the event's Seconds is the videoWaitTime argument.
     */
    @Override
    public void sendBufferedEvent(RpcContext context, String contentFormat, int fromStart, int duration, int videoWaitTime, boolean isRemote, int rpcContextContentId, String audioLang, int bitRate) {
        mEvents.add(new PendingEvent(EVENT_TYPE_BUF, videoWaitTime, duration, fromStart, contentFormat, context));
    }

    @Override
    public void sendSeekBufferingTime(RpcContext lastRpcContext, String playingVideoFormat, int fromStart, int duration, int videoWaitTime, boolean isRemote, int contentid, String language, int bitRate) {
        mEvents.add(new PendingEvent(EVENT_TYPE_SEEK, videoWaitTime, duration, fromStart, playingVideoFormat, lastRpcContext));
    }

    @Override
    public void sendStartLoadingTime(RpcContext context, String contentFormat, int fromStart, int waiSeconds, int videoWaitTime, boolean isRemote, int rpcContextContentId, String audioLang, int bitRate) {
        mEvents.add(new PendingEvent(EVENT_TYPE_START, videoWaitTime, waiSeconds, fromStart, contentFormat, context));
    }

    @Override
    public void sendVideoWatchedOffline(int fromStart, int seconds, int position) {
        // do nothing
    }


    /**
     * Duration stays mutable because merging adds folded durations to the kept event; the other
     * fields are fixed when the event is queued.
     */
    protected static class PendingEvent {
        public final int Type;
        public final int Seconds;
        public int Duration;
        public final int FromStart;
        public final String ContentFormat;
        public final RpcContext RpcContext;

        public PendingEvent(int type, int seconds, int duration, int fromStart, String contentFormat, RpcContext rpcContext) {
            Type = type;
            Seconds = seconds;
            Duration = duration;
            FromStart = fromStart;
            ContentFormat = contentFormat;
            RpcContext = rpcContext;
        }
    }
}
