/*
 * No-argument callback signalling a playback change, with no further data.
 */
package ua.solletec.olltv.player.listener.playback;

public interface PlaybackChangeListener {

    void onPlaybackChanged();

}
