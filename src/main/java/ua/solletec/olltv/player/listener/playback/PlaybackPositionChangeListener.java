package ua.solletec.olltv.player.listener.playback;

/**
 * Some interface for notifying on time update;
 */
public interface PlaybackPositionChangeListener {

    /**
     * Gives position, duration and buffered share as a percentage.
     */
    void onPlaybackPositionChanged(long position, long duration, int bufferedPercentage);

}
