/*
 * The DASH-WIDEVINE-ADAPTIVE family, a DRM format. fromName picks it when WIDEVINE or MDRM comes
 * with ADAPTIVE, and ADAPTIVE wins if SINGLE is also present.
 */
package ru.valvonex.models.format;

/** DASH protected by Widevine, every bitrate in one manifest. */
public final class DashWidevineAdaptive extends BaseDash {
    public static final DashWidevineAdaptive AUTO = get(new DashWidevineAdaptive(ContentQuality.AUTO));

    private DashWidevineAdaptive(ContentQuality quality) {
        super("DASH-WIDEVINE-ADAPTIVE", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new DashWidevineAdaptive(quality);
    }

    @Override
    public boolean isDrm() {
        return true;
    }
}
