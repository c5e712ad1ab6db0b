/*
 * Player popup kinds; PopUpFactory throws for None, which has no popup.
 */
package ua.solletec.olltv.player.screen.views.popup;

public enum PopUpType {
  MusicNowPlaying, MusicGenre, MusicCategories, TvChannels, TvPrograms, TvSeries, FootballParallel, FootballHighlights, Settings, None
}
