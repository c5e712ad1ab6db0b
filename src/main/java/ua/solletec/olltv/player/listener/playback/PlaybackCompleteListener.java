/*
 * Callback invoked when playback completes; it returns a boolean to its caller.
 */
package ua.solletec.olltv.player.listener.playback;

public interface PlaybackCompleteListener {

    boolean handlePlaybackCompleted();

}
