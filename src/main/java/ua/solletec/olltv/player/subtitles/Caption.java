package ua.solletec.olltv.player.subtitles;

/**
 * One subtitle cue: start and end in milliseconds and its text (lines joined by '\n').
 */
public class Caption {
    private final long start;
    private final long end;
    private final String text;

    public Caption(long start, long end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }
}
