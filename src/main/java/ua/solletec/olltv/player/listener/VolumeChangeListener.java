/*
 * Callback carrying the mute flag together with the current volume level.
 */
package ua.solletec.olltv.player.listener;

public interface VolumeChangeListener {

    void onVolumeChanged(boolean isMuted, int volume);

}
