/*
 * Tracks the last known position and the buffering statistics of one player and writes them to the
 * debug log; the buffering totals are reported only by stop. VigoManager.newSession builds these
 * sessions and calls stop on the session it replaces.
 */
package ru.valvonex.player.vigo;

import ru.valvonex.logging.L;
import ru.valvonex.models.vigo.VigoQuality;
import ru.valvonex.player.adapter.MediaPlayerProxy;

/**
 * One playback as the quality-of-experience statistics see it: play, pauses, seeks and buffering
 * of one media player, from prepare to stop. Events after stop are ignored.
 */
public class VigoPlaybackSession {
    private final MediaPlayerProxy mPlayer;
    private final VigoQuality mQuality;
    private final boolean mIsManualQuality;
    private volatile boolean mIsStopped = false;
    private volatile boolean mIsBuffering = false;
    private volatile long mBufferingStartMs = 0;
    private volatile long mBufferingTotalMs = 0;
    private volatile int mBufferingCount = 0;
    private volatile int mBufferPercentage = 0;
    private volatile int mPosition = 0;

    VigoPlaybackSession(final MediaPlayerProxy player, final VigoQuality quality, final boolean isManualQuality) {
        mPlayer = player;
        mQuality = quality;
        mIsManualQuality = isManualQuality;
    }

    boolean isFor(final MediaPlayerProxy player) {
        return mPlayer == player && !mIsStopped;
    }

    public void play(final int position) {
        if (mIsStopped) return;
        mPosition = position;
        L.dTag("Vigo", "play ", position, " quality ", mQuality, " manual ", mIsManualQuality);
    }

    public void pause(final int position) {
        if (mIsStopped) return;
        mPosition = position;
        L.dTag("Vigo", "pause ", position);
    }

    public void resume() {
        if (mIsStopped) return;
        L.dTag("Vigo", "resume ", mPosition);
    }

    public void seekTo(final int position) {
        if (mIsStopped) return;
        L.dTag("Vigo", "seek ", mPosition, " -> ", position);
        mPosition = position;
    }

    /**
     * Not guarded by the stop flag, but its value reaches the log only in stop, which logs once.
     */
    public void setBufferPercentage(final int percent) {
        mBufferPercentage = percent;
    }

    public void startBuffering() {
        // A second start while already buffering is ignored, so the count rises once per buffering
        // spell.
        if (mIsStopped || mIsBuffering) return;
        mIsBuffering = true;
        mBufferingStartMs = System.currentTimeMillis();
        mBufferingCount++;
    }

    public void endBuffering() {
        if (mIsStopped || !mIsBuffering) return;
        mIsBuffering = false;
        // Example: a start at 1000 ms and an end at 1750 ms add 750 ms to the total.
        mBufferingTotalMs += System.currentTimeMillis() - mBufferingStartMs;
    }

    public void stop(final int position) {
        // Set before the stop check, so the position changes even on a session that is already
        // stopped.
        mPosition = position;
        stop();
    }

    public void stop() {
        if (mIsStopped) return;
        // Must run before the flag is set, because endBuffering returns early once the session is
        // stopped; this adds any open buffering spell to the total.
        endBuffering();
        mIsStopped = true;
        L.dTag("Vigo", "stop ", mPosition, " bufferings ", mBufferingCount, " buffering ms ", mBufferingTotalMs,
                " buffer ", mBufferPercentage, "%");
    }
}
