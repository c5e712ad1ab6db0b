/*
 * Maps a ContentQuality to the matching quality step, and each step keeps its frame height in
 * Height.
 */
package ru.valvonex.models.vigo;

import ru.valvonex.models.format.ContentQuality;

/** Quality steps as the playback quality statistics name them, by frame height. */
public enum VigoQuality {
    AUTO(0),
    LOW(240),
    HIGH(360),
    SUPER_HIGH(480),
    HD_720(720),
    HD_1080(1080),
    ULTRA_HD_4K(2160);

    public final int Height;

    VigoQuality(int height) {
        Height = height;
    }

    /**
     * Each named quality maps to the step of the same name; for example, HD_720 gives HD_720 with
     * Height 720, and any other value falls to AUTO, whose height is 0.
     */
    public static VigoQuality fromQuality(ContentQuality quality) {
        // Null is answered here because a switch on a null enum throws NullPointerException.
        if (quality == null) {
            return AUTO;
        }
        switch (quality) {
            case LOW:
                return LOW;
            case HIGH:
                return HIGH;
            case SUPER_HIGH:
                return SUPER_HIGH;
            case HD_720:
                return HD_720;
            case HD_1080:
                return HD_1080;
            case ULTRA_HD_4K:
                return ULTRA_HD_4K;
            default:
                return AUTO;
        }
    }
}
