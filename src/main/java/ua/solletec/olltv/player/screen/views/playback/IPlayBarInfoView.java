package ua.solletec.olltv.player.screen.views.playback;

/**
 * Marker interface for play bar info views; contains no methods.
 */
public interface IPlayBarInfoView {
}
