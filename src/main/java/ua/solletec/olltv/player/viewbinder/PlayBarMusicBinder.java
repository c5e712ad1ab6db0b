/*
 * Formats the play bar for music tracks. The top line is turned off, and the bottom line joins the
 * track title and artist.
 */
package ua.solletec.olltv.player.viewbinder;

import ua.solletec.olltv.entities.Music;

public class PlayBarMusicBinder implements PlayBarViewBinder<Music> {

    @Override
    public boolean hasTopTitle() {
        return false;
    }

    @Override
    public boolean hasBottomTitle() {
        return true;
    }

    @Override
    public String topTitle(Music music) {
        return null;
    }

    @Override
    public String bottomTitle(Music music, boolean hasAdditionalInfo) {
        // Joins the two fields with " - ", so a title "Song" and an artist "Band" give "Song -
        // Band". The additional-info flag is ignored.
        return music.getTitle() + " - " + music.getArtist();
    }

}
