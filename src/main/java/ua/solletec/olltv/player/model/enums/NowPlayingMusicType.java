/*
 * Lists four kinds of now-playing music: Genres, Collections, Favourites and Another.
 */
package ua.solletec.olltv.player.model.enums;

public enum NowPlayingMusicType {
    Genres, Collections, Favourites, Another
}
