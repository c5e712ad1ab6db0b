/*
 * Contract for code that accepts an integer playback location update.
 */
package ua.solletec.olltv.cast;

public interface CastProxy {
    void updatePlaybackLocation(int location);
}
