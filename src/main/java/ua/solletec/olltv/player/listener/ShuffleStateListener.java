/*
 * Callback carrying the new shuffle flag each time the shuffle state changes.
 */
package ua.solletec.olltv.player.listener;

public interface ShuffleStateListener {

    void onShuffleStateChanged(boolean isShuffle);

}
