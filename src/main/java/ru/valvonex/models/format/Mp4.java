/*
 * Progressive MP4 formats with five fixed quality steps, each made once and passed through get,
 * then listed lowest first in Values. A private constructor means instances come only from these
 * constants and copy.
 */
package ru.valvonex.models.format;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Progressive MP4, one file per quality step. */
public final class Mp4 extends MediaFormat {
    /**
     * Values lists the constants in the order LOW, HIGH, SUPER_HIGH, HD_720, HD_1080, so callers
     * that need the lowest step can take index 0.
     */
    public static final Mp4 LOW = get(new Mp4(ContentQuality.LOW));
    public static final Mp4 HIGH = get(new Mp4(ContentQuality.HIGH));
    public static final Mp4 SUPER_HIGH = get(new Mp4(ContentQuality.SUPER_HIGH));
    public static final Mp4 HD_720 = get(new Mp4(ContentQuality.HD_720));
    public static final Mp4 HD_1080 = get(new Mp4(ContentQuality.HD_1080));

    /** The steps, lowest first. */
    public static final List<Mp4> Values = Collections.unmodifiableList(Arrays.asList(LOW, HIGH, SUPER_HIGH, HD_720, HD_1080));

    /**
     * Being private, only this class can create an MP4; outside code gets the constants or a
     * result of copy.
     */
    private Mp4(ContentQuality quality) {
        super("MP4", quality);
    }

    @Override
    MediaFormat copy(ContentQuality quality) {
        // Builds a new MP4 of the given quality without passing it through get.
        return new Mp4(quality);
    }
}
