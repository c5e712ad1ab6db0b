/*
 * Base for media items tied to a broadcast time slot, such as programme entries. Subclasses supply
 * the start and stop dates, and this class builds on them: it formats the start as HH:MM and
 * checks whether the current time falls inside the slot.
 */
package ua.solletec.olltv.entities;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Date;

public abstract class MediaEntityWithDate extends MediaEntity {
    private static final String TAG = MediaEntityWithDate.class.getSimpleName();

    @SerializedName("FK_catalog")
    protected int programCatalogId;

    public abstract Date getStartDate() throws ParseException;
    public abstract Date getStopDate() throws ParseException;
    public abstract Integer getNow();
    public abstract boolean isDvr();
    public abstract String getName();
    public abstract String getDescription();

    /**
     * Uses Date.getHours/getMinutes in the default time zone and pads each one-digit part. For
     * example, 9 hours and 5 minutes gives "09:05". A null start date throws NullPointerException.
     */
    public String getStartHoursAndMinutes() throws ParseException {
        Date startDate = getStartDate();
        return formatZeroHours(startDate.getHours() + "") + ":" +
                formatZeroMinutes(startDate.getMinutes() + "");
    }

    public int getProgramCatalogId() {
        return programCatalogId;
    }

    public void setProgramCatalogId(int programCatalogId) {
        this.programCatalogId = programCatalogId;
    }

    /**
     * Pads only one-character strings, so "7" becomes "07" while "12" and null are returned
     * unchanged.
     */
    private String formatZeroMinutes(String minutes) {
        if (minutes != null && minutes.length() == 1) {
            return "0" + minutes;
        }
        return minutes;
    }

    private String formatZeroHours(String hours) {
        if (hours != null && hours.length() == 1) {
            return "0" + hours;
        }
        return hours;
    }

    /**
     * Online means start <= now < stop. Gives false when either date is null or parsing fails; a
     * parse failure is logged with the entity id rather than thrown.
     */
    public boolean isOnline() {
        boolean result = false;
        try {
            Date startEntityDate = getStartDate();
            Date stopEntityDate = getStopDate();
            if (stopEntityDate != null && startEntityDate != null) {
                Date currentDate = new Date();
                result = stopEntityDate.compareTo(currentDate) > 0 &&
                        startEntityDate.compareTo(currentDate) <= 0;
            }
        } catch (ParseException ex) {
            Log.e(TAG, "Cant get Date for channel " + getId(), ex);
        }
        return result;
    }

    /**
     * isDvr is checked first, so a DVR item returns true without its dates being parsed.
     */
    public boolean isDvrOrOnline() {
        return isDvr() || isOnline();
    }
}
