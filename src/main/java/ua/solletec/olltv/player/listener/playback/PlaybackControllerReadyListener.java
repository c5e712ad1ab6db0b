/*
 * No-argument callback signalling that the playback controller is ready.
 */
package ua.solletec.olltv.player.listener.playback;

public interface PlaybackControllerReadyListener {

    void onReady();

}
