package ua.solletec.olltv.entities;

/**
 * A time span split into parts. Hours may exceed a day when the days are folded into them.
 */
public class DetailedDate {
    private static final long HOURS_IN_DAY = 24;

    private final long hours;
    private final long minutes;
    private final long seconds;

    public DetailedDate() {
        this(0, 0, 0);
    }

    public DetailedDate(long hours, long minutes, long seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getDays() {
        return (int) (hours / HOURS_IN_DAY);
    }

    public long getHours() {
        return hours;
    }

    public long getMinutes() {
        return minutes;
    }

    public long getSeconds() {
        return seconds;
    }
}
