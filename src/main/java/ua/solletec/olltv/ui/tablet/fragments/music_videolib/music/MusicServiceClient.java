/*
 * Hook for creating the music service before a client fragment requests data.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib.music;

public interface MusicServiceClient {
    void initMusicService();
}
