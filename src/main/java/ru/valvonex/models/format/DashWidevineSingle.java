/*
 * The DASH-WIDEVINE-SINGLE family, a DRM format. fromName picks it when WIDEVINE or MDRM comes
 * with SINGLE and the name has no ADAPTIVE word.
 */
package ru.valvonex.models.format;

/** DASH protected by Widevine, a single bitrate per file. */
public final class DashWidevineSingle extends BaseDash {
    public static final DashWidevineSingle AUTO = get(new DashWidevineSingle(ContentQuality.AUTO));

    private DashWidevineSingle(ContentQuality quality) {
        super("DASH-WIDEVINE-SINGLE", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new DashWidevineSingle(quality);
    }

    @Override
    public boolean isDrm() {
        return true;
    }
}
