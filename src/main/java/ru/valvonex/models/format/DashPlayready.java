/*
 * The DASH-PLAYREADY family, a DRM format through isDrm. Widevine words are checked first, so
 * "DASH-WIDEVINE-PLAYREADY" lands on DashWidevine instead.
 */
package ru.valvonex.models.format;

/** DASH protected by PlayReady. */
public final class DashPlayready extends BaseDash {
    public static final DashPlayready AUTO = get(new DashPlayready(ContentQuality.AUTO));

    private DashPlayready(ContentQuality quality) {
        super("DASH-PLAYREADY", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new DashPlayready(quality);
    }

    @Override
    public boolean isDrm() {
        return true;
    }
}
