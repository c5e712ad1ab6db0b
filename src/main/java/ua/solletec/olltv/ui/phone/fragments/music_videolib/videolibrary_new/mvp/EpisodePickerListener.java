/*
 * Reports an episode picked to play, by season and number, or play/pause.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp;

public interface EpisodePickerListener {
    void onEpisodeSelectedToPlay(int seasonNumber, int seriesNumber);

    void onPlayPause(boolean play);
}
