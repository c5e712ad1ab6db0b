/*
 * Receives the start and end of seek-bar touch tracking; PlaybackProgressPresenter implements it
 * and passes both on.
 */
package ua.solletec.olltv.player.presenter.playback;

public interface ITrackChangeCallback {
    void onStartTrackingTouch();
    void onStopTrackingTouch();
}
