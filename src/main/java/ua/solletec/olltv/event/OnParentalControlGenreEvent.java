/*
 * Pairs a VideoLibraryEntityMenuItem with a toRemove flag, both set once in the constructor;
 * getGenre returns the same reference that was passed in.
 */
package ua.solletec.olltv.event;

import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;

public class OnParentalControlGenreEvent {

    private VideoLibraryEntityMenuItem genre;

    private boolean toRemove;

    public OnParentalControlGenreEvent(VideoLibraryEntityMenuItem genre, boolean toRemove) {
        this.genre = genre;
        this.toRemove = toRemove;
    }

    public VideoLibraryEntityMenuItem getGenre() {
        return genre;
    }

    public boolean isToRemove() {
        return toRemove;
    }
}
