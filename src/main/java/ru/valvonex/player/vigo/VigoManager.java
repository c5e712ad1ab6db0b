/*
 * Keeps one current session in a static field, and newSession stops the previous session before
 * storing the new one. Both methods lock on the class, so a stop and a swap cannot interleave with
 * another call. clearLastSession forgets the session without stopping it.
 */
package ru.valvonex.player.vigo;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.vigo.VigoQuality;
import ru.valvonex.player.adapter.MediaPlayerProxy;

/** Keeps the current quality-of-experience session; a new one ends the previous one. */
public final class VigoManager {
    private static VigoPlaybackSession sLastSession = null;

    private VigoManager() {
    }

    public static synchronized VigoPlaybackSession newSession(final VersionInfo versionInfo, final MediaPlayerProxy player,
                                                              final VigoQuality quality, final boolean isManualQuality) {
        if (sLastSession != null) {
            sLastSession.stop();
        }
        sLastSession = new VigoPlaybackSession(player, quality, isManualQuality);
        return sLastSession;
    }

    public static synchronized void clearLastSession() {
        sLastSession = null;
    }
}
