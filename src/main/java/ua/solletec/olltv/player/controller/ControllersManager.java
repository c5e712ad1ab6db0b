/*
 * Holds one playback controller and one pop-up controller, both fixed in the constructor. Getters
 * hand them out, so every caller shares the same two instances.
 */
package ua.solletec.olltv.player.controller;

public class ControllersManager{
    private final IPlaybackController mPlaybackController;
    private final PopUpController mPopUpController;

    public ControllersManager(IPlaybackController playbackController, PopUpController popUpController){
        mPlaybackController = playbackController;
        mPopUpController = popUpController;
    }

    public IPlaybackController getPlaybackController() {
        return mPlaybackController;
    }

    public PopUpController getPopUpController() {
        return mPopUpController;
    }

}
