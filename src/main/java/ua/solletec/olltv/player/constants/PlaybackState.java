/*
 * Int codes for four playback states, held as implicitly static constants of the interface.
 */
package ua.solletec.olltv.player.constants;

public interface PlaybackState {


    public final int PLAYING = 0;
    public final int PAUSED = 1;
    public final int BUFFERING = 2;
    public final int IDLE = 3;
}
