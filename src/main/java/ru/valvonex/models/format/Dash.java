/*
 * The plain "DASH" family. fromName falls back to it when no other DASH word matches.
 */
package ru.valvonex.models.format;

/** Plain DASH. */
public final class Dash extends BaseDash {
    public static final Dash AUTO = get(new Dash(ContentQuality.AUTO));

    private Dash(ContentQuality quality) {
        super("DASH", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        return new Dash(quality);
    }
}
