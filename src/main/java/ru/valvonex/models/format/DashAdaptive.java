/*
 * The DASH-ADAPTIVE family. fromName picks it for a DASH name that has ADAPTIVE but no Widevine,
 * PlayReady or HEVC word.
 */
package ru.valvonex.models.format;

/** DASH with every bitrate in one manifest. */
public final class DashAdaptive extends BaseDash {
    public static final DashAdaptive AUTO = get(new DashAdaptive(ContentQuality.AUTO));

    private DashAdaptive(ContentQuality quality) {
        super("DASH-ADAPTIVE", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new DashAdaptive(quality);
    }
}
