package ua.solletec.olltv.ui.common.mvp.football;

import java.util.Date;
import java.util.concurrent.ConcurrentMap;

public interface PostDelayEventCallback {
    void apply();

    /**
     * Queues the callback under its arrival time. One arriving in a millisecond already taken moves
     * to the next free one, so none replaces another.
     */
    static void enqueue(ConcurrentMap<Date, PostDelayEventCallback> queue, PostDelayEventCallback callback) {
        long time = System.currentTimeMillis();
        while (queue.putIfAbsent(new Date(time), callback) != null) {
            time++;
        }
    }
}
