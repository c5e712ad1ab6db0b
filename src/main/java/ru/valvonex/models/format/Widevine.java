/*
 * Widevine format with one AUTO constant passed through get; copy builds a Widevine of any
 * quality, and isDrm always answers true.
 */
package ru.valvonex.models.format;

/** Widevine protected stream played by the platform media player. */
public final class Widevine extends MediaFormat {
    public static final Widevine AUTO = get(new Widevine(ContentQuality.AUTO));

    private Widevine(ContentQuality quality) {
        super("WIDEVINE", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new Widevine(quality);
    }

    @Override
    public boolean isDrm() {
        return true;
    }
}
