/*
 * The DASH-HEVC-DD family. Its isHdr answers true, and fromName picks it when HEVC and DD both
 * appear without any DRM word.
 */
package ru.valvonex.models.format;

/** DASH in HEVC with high dynamic range. */
public final class DashHevcDd extends BaseDash {
    public static final DashHevcDd AUTO = get(new DashHevcDd(ContentQuality.AUTO));

    private DashHevcDd(ContentQuality quality) {
        super("DASH-HEVC-DD", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new DashHevcDd(quality);
    }

    @Override
    public boolean isHdr() {
        return true;
    }
}
