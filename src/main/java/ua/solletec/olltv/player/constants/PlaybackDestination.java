/*
 * Int codes for where playback happens; interface fields are implicitly public, static and final.
 */
package ua.solletec.olltv.player.constants;

public interface PlaybackDestination {


    public final int LOCAL = 0;
    public final int REMOTE = 1;
}
