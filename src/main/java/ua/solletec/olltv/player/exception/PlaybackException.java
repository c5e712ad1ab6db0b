/*
 * Checked exception type for playback errors; it adds no fields or constructors.
 */
package ua.solletec.olltv.player.exception;

public class PlaybackException extends Exception {
}
