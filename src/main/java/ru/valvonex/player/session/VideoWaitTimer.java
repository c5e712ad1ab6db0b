/*
 * Counts whole seconds spent waiting for video on the main-thread Handler and reports each new
 * count, together with the player, to a listener. The runnable posts itself again every second
 * from startVideoWaitTimer until stopVideoWaitTimer, and after a stop this instance cannot be
 * started again. destroy only drops the player and listener, so later runs keep counting but skip
 * the callback.
 */
package ru.valvonex.player.session;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.utils.ThreadUtils;

public class VideoWaitTimer {

    private static final int ONE_SEC = 1000;
    private final AtomicInteger videoWaitTime = new AtomicInteger();
    private volatile boolean stop = false;
    private final Handler videoWaitHandler;
    private volatile MediaPlayerProxy mMediaPlayer;
    private volatile OnVideoWaitListener mOnVideoWaitLister;

    /**
     * Copies the volatile player and listener into locals once, so a destroy() on another thread
     * cannot null them between the check and the call. The first run comes one second after start
     * and reports 1.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!stop) {
                final int vwt = videoWaitTime.incrementAndGet();
                final OnVideoWaitListener onVideoWaitLister = mOnVideoWaitLister;
                final MediaPlayerProxy mediaPlayer = mMediaPlayer;
                if (vwt >= 0 && onVideoWaitLister != null && mediaPlayer != null) {
                    onVideoWaitLister.onVideoWait(vwt, mediaPlayer);
                }
                videoWaitHandler.postDelayed(this, ONE_SEC);
            }
        }
    };

    public VideoWaitTimer(final MediaPlayerProxy mediaPlayer, final OnVideoWaitListener onVideoWaitLister) {
        this.mMediaPlayer = mediaPlayer;
        this.mOnVideoWaitLister = onVideoWaitLister;
        this.videoWaitHandler = ThreadUtils.getMainThreadHandler();
    }

    public void startVideoWaitTimer() {
        if (stop) {
            throw new IllegalStateException("Can't start after stopVideoWaitTimer called, create new instance of timer");
        }

        videoWaitTime.set(0);
        // Removing a pending run before posting again keeps a restart from running two one-second
        // chains that would each increment the same counter.
        videoWaitHandler.removeCallbacks(runnable);
        videoWaitHandler.postDelayed(runnable, ONE_SEC);
    }

    public void stopVideoWaitTimer() {
        stop = true;
        videoWaitTime.set(-1);
        videoWaitHandler.removeCallbacks(runnable);
    }

    public void destroy() {
        mMediaPlayer = null;
        mOnVideoWaitLister = null;
    }

    public interface OnVideoWaitListener {
        void onVideoWait(final int videoWaitTime, final MediaPlayerProxy mediaPlayer);
    }
}
