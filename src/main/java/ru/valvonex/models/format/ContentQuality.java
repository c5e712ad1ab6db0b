package ru.valvonex.models.format;

/**
 * Video quality steps, lowest first. The suffix is how a quality ends a format name (for example
 * "MP4-hd720"); the frame size is width times height of the step.
 */
public enum ContentQuality {
    AUTO("auto", 0),
    LOW("lo", 426 * 240),
    HIGH("hi", 640 * 360),
    SUPER_HIGH("shq", 854 * 480),
    HD_720("hd720", 1280 * 720),
    HD_1080("hd1080", 1920 * 1080),
    ULTRA_HD_4K("uhd", 3840 * 2160);

    private final String mSuffix;
    private final int mFrameSize;

    ContentQuality(String suffix, int frameSize) {
        mSuffix = suffix;
        mFrameSize = frameSize;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public int getFrameSize() {
        return mFrameSize;
    }

    /** The quality a format name ends with; a name without a known suffix is AUTO. */
    public static ContentQuality fromFormatName(String formatName) {
        if (formatName != null) {
            final String name = formatName.toLowerCase();
            ContentQuality found = AUTO;
            for (ContentQuality quality : values()) {
                if (quality != AUTO && name.endsWith("-" + quality.mSuffix)) {
                    found = quality;
                }
            }
            return found;
        }
        return AUTO;
    }
}
