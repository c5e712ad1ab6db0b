/*
 * Audio helper that asks the system's AudioManager to pause other apps' playback.
 */
package ru.valvonex.utils;

import android.content.Context;
import android.media.AudioManager;

public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Takes transient audio focus, so music players of other apps pause.
     */
    @SuppressWarnings("deprecation")
    public static void pauseExternalMusic(Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // No focus listener is passed, so this code is never told when focus is lost or
            // returned, and it never abandons the request.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
