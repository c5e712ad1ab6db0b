/*
 * ExoPlayer loading error kinds, a missing segment and a timeout, each with Id 0 and no message.
 */
package ru.valvonex.player.error;

/** An ExoPlayer loading failure. */
public class ExoPlayerError extends PlayerError {

    public static final ErrorType TYPE_MISSING_SEGMENT = new ErrorType("missing_segment");
    public static final ErrorType TYPE_TIMEOUT = new ErrorType("exo_timeout");

    public ExoPlayerError(final ErrorType type) {
        super(type);
    }
}
