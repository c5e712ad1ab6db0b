package ru.valvonex.player.adapter.drm;

import android.content.Context;

import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Widevine;

/**
 * Picks the DRM initializer for a stream. Only classic Widevine (played by the platform's media
 * player) needs rights installed up front; DASH DRM gets its licence inside ExoPlayer.
 */
public final class DrmInitializerFactory {

    private DrmInitializerFactory() {
    }

    public static DrmInitializer getInitializerByType(final Context context, final int appVersion, final int contentId,
                                                      final VideoUrl videoUrl, final String session, final String deviceId) {
        if (videoUrl == null || videoUrl.contentFormat == null || videoUrl.isLocal()) {
            return null;
        }
        if (MediaFormat.fromName(videoUrl.contentFormat) instanceof Widevine) {
            return new WidevineDrmInitializer(context, appVersion, contentId, session, deviceId);
        }
        return null;
    }
}
