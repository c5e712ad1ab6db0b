/*
 * The DASH-SINGLE family. fromName gives it to DASH names that have SINGLE and none of WIDEVINE,
 * MDRM, PLAYREADY, HEVC or ADAPTIVE.
 */
package ru.valvonex.models.format;

/** DASH with a single bitrate per file. */
public final class DashSingle extends BaseDash {
    public static final DashSingle AUTO = get(new DashSingle(ContentQuality.AUTO));

    private DashSingle(ContentQuality quality) {
        super("DASH-SINGLE", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new DashSingle(quality);
    }
}
