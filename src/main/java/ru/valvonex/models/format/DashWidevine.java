/*
 * The DASH-WIDEVINE family, with isDrm true. fromName uses it for a DASH name with WIDEVINE or
 * MDRM but neither ADAPTIVE nor SINGLE, so "DASH-MDRM-hd720" resolves to HD_720.
 */
package ru.valvonex.models.format;

/** DASH protected by Widevine. */
public final class DashWidevine extends BaseDash {
    /**
     * Every quality step except ULTRA_HD_4K is registered when the class loads. A later fromName
     * lookup with the same key gets these same objects back from get.
     */
    public static final DashWidevine AUTO = get(new DashWidevine(ContentQuality.AUTO));
    public static final DashWidevine LOW = get(new DashWidevine(ContentQuality.LOW));
    public static final DashWidevine HIGH = get(new DashWidevine(ContentQuality.HIGH));
    public static final DashWidevine SUPER_HIGH = get(new DashWidevine(ContentQuality.SUPER_HIGH));
    public static final DashWidevine HD_720 = get(new DashWidevine(ContentQuality.HD_720));
    public static final DashWidevine HD_1080 = get(new DashWidevine(ContentQuality.HD_1080));

    private DashWidevine(ContentQuality quality) {
        super("DASH-WIDEVINE", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new DashWidevine(quality);
    }

    @Override
    public boolean isDrm() {
        return true;
    }
}
