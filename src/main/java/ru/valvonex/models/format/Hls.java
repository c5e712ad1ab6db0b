/*
 * The HLS family. fromName uses it for any HLS name that lacks the word AES.
 */
package ru.valvonex.models.format;

/** HTTP live streaming. */
public final class Hls extends MediaFormat {
    public static final Hls AUTO = get(new Hls(ContentQuality.AUTO));

    private Hls(ContentQuality quality) {
        super("HLS", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new Hls(quality);
    }
}
