/*
 * The DASH-HEVC family. fromName chooses it when HEVC appears without DD and without any DRM word.
 */
package ru.valvonex.models.format;

/** DASH in HEVC. */
public final class DashHevc extends BaseDash {
    public static final DashHevc AUTO = get(new DashHevc(ContentQuality.AUTO));

    private DashHevc(ContentQuality quality) {
        super("DASH-HEVC", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new DashHevc(quality);
    }
}
