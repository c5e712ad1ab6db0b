/*
 * Pairs a GenreEntity with a toRemove flag, both fixed in the constructor and returned unchanged
 * by the two getters; neither value is checked for null.
 */
package ua.solletec.olltv.event;

import ua.solletec.olltv.entities.GenreEntity;

public class OnParentControlMusicGenreEvent {

    private GenreEntity genreEntity;

    private boolean toRemove;

    public OnParentControlMusicGenreEvent(GenreEntity genreEntity, boolean toRemove) {
        this.genreEntity = genreEntity;
        this.toRemove = toRemove;
    }

    public boolean isToRemove() {
        return toRemove;
    }

    public GenreEntity getGenreEntity() {
        return genreEntity;
    }

}
