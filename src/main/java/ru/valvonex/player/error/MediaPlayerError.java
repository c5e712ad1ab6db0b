/*
 * Turns the what/extra pair from the platform MediaPlayer's error callback into a PlayerError
 * whose Id is what.
 */
package ru.valvonex.player.error;

import android.media.MediaPlayer;

/** A failure reported by android.media.MediaPlayer: what and extra. */
public class MediaPlayerError extends PlayerError {

    public static final ErrorType TYPE_MEDIA_PLAYER = new ErrorType("media_player");

    public final int Extra;

    private MediaPlayerError(final int what, final int extra) {
        // A timeout code in either argument picks the shared timeout type. For example, get(1,
        // MEDIA_ERROR_TIMED_OUT) is reported as "timeout" rather than "media_player".
        super(what == MediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ? TYPE_TIMEOUT : TYPE_MEDIA_PLAYER,
                what, "media player error " + what + ", " + extra);
        Extra = extra;
    }

    public static PlayerError get(final int what, final int extra) {
        return new MediaPlayerError(what, extra);
    }
}
