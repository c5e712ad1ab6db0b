/*
 * The HLS-AES family. fromName picks it when an HLS name contains AES; it keeps the inherited
 * isDrm of false.
 */
package ru.valvonex.models.format;

/** HTTP live streaming with AES-128 encrypted segments. */
public final class HlsAes extends MediaFormat {
    public static final HlsAes AUTO = get(new HlsAes(ContentQuality.AUTO));

    private HlsAes(ContentQuality quality) {
        super("HLS-AES", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new HlsAes(quality);
    }
}
