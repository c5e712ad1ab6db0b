/*
 * Date and time helpers that turn dates into labels built from string resources (weekday, month,
 * and today/tomorrow/yesterday). They also split millisecond spans into hours, minutes and
 * seconds, and pick plural-form resources for minute, hour and day counts. convertDate builds on
 * dayOfWeekToString, monthIntToString and dayRelatedToCurrent; secondsToDaysOrHours builds on
 * getHoursStringRes and getDaysStringRes. All methods are static and share no state besides the
 * HOURS_IN_DAY constant.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.DetailedDate;

public class DateUtils {
    /**
     * Used to fold whole days back into the hour count, so hour totals can exceed 23.
     */
    private static final long HOURS_IN_DAY = 24;

    /**
     * Maps a Calendar.DAY_OF_WEEK value, SUNDAY through SATURDAY, to its resource label. Any other
     * int yields an empty string.
     */
    public static String dayOfWeekToString(Context context, int dayOfWeek) {
        if (Calendar.SUNDAY == dayOfWeek) {
            return context.getResources().getString(R.string.sun);
        } else if (Calendar.MONDAY == dayOfWeek) {
            return context.getResources().getString(R.string.mon);
        } else if (Calendar.TUESDAY == dayOfWeek) {
            return context.getResources().getString(R.string.tue);
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            return context.getResources().getString(R.string.wed);
        } else if (Calendar.THURSDAY == dayOfWeek) {
            return context.getResources().getString(R.string.thu);
        } else if (Calendar.FRIDAY == dayOfWeek) {
            return context.getResources().getString(R.string.fri);
        } else if (Calendar.SATURDAY == dayOfWeek) {
            return context.getResources().getString(R.string.sat);
        }
        return "";
    }

    /**
     * Formats the month as two digits, such as "03", and lets monthIntToString pick the label.
     */
    public static String getMonthName(Context context, Date date) {
        return monthIntToString(context, (String) DateFormat.format("MM", date));
    }

    /**
     * Expects a two-digit month from "01" to "12". Every unmatched value, including "1", "13" or
     * null, falls through to the December label.
     */
    public static String monthIntToString(Context context, final String month) {
        if ("01".equals(month)) {
            return context.getResources().getString(R.string.jan);
        } else if ("02".equals(month)) {
            return context.getResources().getString(R.string.feb);
        } else if ("03".equals(month)) {
            return context.getResources().getString(R.string.mar);
        } else if ("04".equals(month)) {
            return context.getResources().getString(R.string.apr);
        } else if ("05".equals(month)) {
            return context.getResources().getString(R.string.may);
        } else if ("06".equals(month)) {
            return context.getResources().getString(R.string.jun);
        } else if ("07".equals(month)) {
            return context.getResources().getString(R.string.jul);
        } else if ("08".equals(month)) {
            return context.getResources().getString(R.string.aug);
        } else if ("09".equals(month)) {
            return context.getResources().getString(R.string.sep);
        } else if ("10".equals(month)) {
            return context.getResources().getString(R.string.oct);
        } else if ("11".equals(month)) {
            return context.getResources().getString(R.string.nov);
        } else {
            return context.getResources().getString(R.string.dec);
        }
    }

    /**
     * Uses the same two-digit month lookup as getMonthName but returns the football_ resources,
     * again defaulting to December for anything unmatched.
     */
    public static String getFootballMonthName(Context context, Date date) {
        String month = (String) DateFormat.format("MM", date);
        if ("01".equals(month)) {
            return context.getResources().getString(R.string.football_jan);
        } else if ("02".equals(month)) {
            return context.getResources().getString(R.string.football_feb);
        } else if ("03".equals(month)) {
            return context.getResources().getString(R.string.football_mar);
        } else if ("04".equals(month)) {
            return context.getResources().getString(R.string.football_apr);
        } else if ("05".equals(month)) {
            return context.getResources().getString(R.string.football_may);
        } else if ("06".equals(month)) {
            return context.getResources().getString(R.string.football_jun);
        } else if ("07".equals(month)) {
            return context.getResources().getString(R.string.football_jul);
        } else if ("08".equals(month)) {
            return context.getResources().getString(R.string.football_aug);
        } else if ("09".equals(month)) {
            return context.getResources().getString(R.string.football_sep);
        } else if ("10".equals(month)) {
            return context.getResources().getString(R.string.football_oct);
        } else if ("11".equals(month)) {
            return context.getResources().getString(R.string.football_nov);
        } else {
            return context.getResources().getString(R.string.football_dec);
        }
    }

    /**
     * Returns how many milliseconds the device time zone is ahead of Europe/Kiev at this moment,
     * with daylight saving applied to each. For example, offsets of 3,600,000 and 7,200,000 give
     * -3,600,000.
     */
    public static int getGsmOfset() {
        TimeZone kievTimeZone = TimeZone.getTimeZone("Europe/Kiev");
        TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();

        return deviceTimeZone.getOffset(new Date().getTime()) - kievTimeZone.getOffset(new Date().getTime());
    }

    /**
     * Joins the two-digit day, a space and the month label for today.
     */
    public static String getCurrentDayAndMonth(Context context) {
        Date today = new Date();
        return DateFormat.format("dd", today) + " " + getMonthName(context, today);
    }

    /**
     * Returns false for a null date. Otherwise it returns true when the span until date, minus
     * diff divided by 60,000, is under 24 whole hours. Past dates give a negative count and so
     * also return true.
     */
    public static boolean lessThanDayToBeginning(Date date, long diff) {
        if (date == null) {
            return false;
        }
        Date currentDate = new Date();
        long timeDiff = date.getTime() - currentDate.getTime() - diff / 60000;

        // Days and leftover hours are recombined as hours + days * 24, which equals the whole
        // hours in the span. For example, 30 hours gives days 1 and hours 6, a total of 30, so the
        // result is false.
        long days = timeDiff / (24 * 60 * 60 * 1000);
        timeDiff -= days * (24 * 60 * 60 * 1000);
        long hours = timeDiff / (60 * 60 * 1000);
        timeDiff -= hours * (60 * 60 * 1000);
        long minutes = timeDiff / (60 * 1000);
        timeDiff -= minutes * (60 * 1000);
        long seconds = timeDiff / 1000;
        return (hours + days * HOURS_IN_DAY) < HOURS_IN_DAY;
    }

    /**
     * Returns an empty DetailedDate for a null endDate. Otherwise it splits timeDiff in
     * milliseconds into whole hours, minutes and seconds. For 90,061,000 ms that is 1 day, then 1
     * hour, 1 minute and 1 second, giving DetailedDate(25, 1, 1).
     */
    public static DetailedDate getElapsedTimeWithDiff(Date endDate, long timeDiff) {
        if (endDate == null) {
            return new DetailedDate();
        }

        long days = timeDiff / (24 * 60 * 60 * 1000);
        timeDiff -= days * (24 * 60 * 60 * 1000);
        long hours = timeDiff / (60 * 60 * 1000);
        timeDiff -= hours * (60 * 60 * 1000);
        long minutes = timeDiff / (60 * 1000);
        timeDiff -= minutes * (60 * 1000);
        long seconds = timeDiff / 1000;
        return new DetailedDate(hours + days * HOURS_IN_DAY, minutes, seconds);
    }

    /**
     * Milliseconds from now until endDate, less serverTimeDiff divided by 60,000. A null endDate
     * throws NullPointerException.
     */
    public static long getTimeDiff(Date endDate, long serverTimeDiff) {
        Date currentDate = new Date();
        return endDate.getTime() - currentDate.getTime() - serverTimeDiff / 60 / 1000;
    }

    /**
     * Pads values 0 to 9 to two characters, so 7 becomes "07" while 12 stays "12".
     */
    public static String addZeroToTime(long time) {
        if (time > 9) {
            return String.valueOf(time);
        }
        return "0" + String.valueOf(time);
    }

    /**
     * Labels date relative to receivedDate: today on the same calendar day, tomorrow for the next
     * day of the same month, yesterday for the previous day of the same month, and empty
     * otherwise. The neighbour checks compare day-of-month within one year and month, so days on
     * either side of a month boundary get the empty label.
     */
    public static String dayRelatedToCurrent(Context context, Date date, Date receivedDate) {
        Calendar calendarCurrent = Calendar.getInstance();
        Calendar calendarReceived = Calendar.getInstance();
        calendarCurrent.setTime(date);
        calendarReceived.setTime(receivedDate);
        int currentDayReceivedLess = calendarReceived.get(Calendar.DAY_OF_MONTH) - 1;
        int currentDayReceivedPlus = calendarReceived.get(Calendar.DAY_OF_MONTH) + 1;
        boolean isToday = isSameDay(calendarCurrent, calendarReceived);
        boolean isYesterday = (calendarCurrent.get(Calendar.YEAR) == calendarReceived.get(Calendar.YEAR) &&
                calendarCurrent.get(Calendar.MONTH) == calendarReceived.get(Calendar.MONTH) && calendarCurrent.get(Calendar.DAY_OF_MONTH) == currentDayReceivedLess);
        boolean isTomorrow = (calendarCurrent.get(Calendar.YEAR) == calendarReceived.get(Calendar.YEAR) &&
                calendarCurrent.get(Calendar.MONTH) == calendarReceived.get(Calendar.MONTH) && calendarCurrent.get(Calendar.DAY_OF_MONTH) == currentDayReceivedPlus);
        if (isToday) {
            return context.getResources().getString(R.string.today);
        } else if (isTomorrow) {
            return context.getResources().getString(R.string.tomorrow);
        } else if (isYesterday) {
            return context.getResources().getString(R.string.yesterday);
        } else {
            return "";
        }
    }

    /**
     * Compares year and day of year only, so the time of day is ignored.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * True only within the same year, when cal1's day of year is at or before cal2's. The last day
     * of one year against the first day of the next returns false.
     */
    public static boolean isTodayOrFuture(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) <= cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static String convertDate(Context context, Date date, Date currentDate, boolean isTomorrowTodayYesterday) {
        String month = (String) DateFormat.format("MM", date);
        String day = (String) DateFormat.format("dd", date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String dayOfWeek = dayOfWeekToString(context, calendar.get(Calendar.DAY_OF_WEEK));
        if (isTomorrowTodayYesterday) {
            String dayRelatedToCurrent = dayRelatedToCurrent(context, date, currentDate);
            return convertDate(context, day, month, dayRelatedToCurrent, dayOfWeek);
        }
        return convertDate(context, day, month, dayOfWeek);
    }

    public static String convertDate(Context context, final String day, final String month, final String dayRelatedToCurrent, final String dayOfWeek) {
        StringBuilder builder = new StringBuilder();
        // An empty relative label adds neither prefix nor comma, so the result matches the
        // three-part overload. For example, label L with day "05" and month "03" yields L, then ",
        // 05 ", the March label, ", " and the weekday.
        builder.append(dayRelatedToCurrent).append(("".equals(dayRelatedToCurrent)) ? "" : ", ")
                .append(day).append(" ").append(monthIntToString(context, month)).append(", ").append(dayOfWeek);
        return builder.toString();
    }

    public static String convertDate(Context context, final String day, final String month, String dayOfWeek) {
        StringBuilder builder = new StringBuilder();
        builder.append(day).append(" ").append(monthIntToString(context, month)).append(", ").append(dayOfWeek);
        return builder.toString();
    }

    public static Date parseDate(String dateString, String pattern) {
        // Creates a new SimpleDateFormat on each call, using the default locale and time zone. A
        // ParseException is logged and becomes null; a null dateString throws instead.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            Log.e(DateUtils.class.getSimpleName(), "Can't parse date", e);
            return null;
        }
    }

    public static long getMinutesLeftSubscription(long timeStamp, long expTimestamp) {
        // expTimestamp is in seconds and timeStamp in milliseconds. For example, 1,000 s against
        // 400,000 ms leaves 600,000 ms, which truncates to 10 minutes.
        return TimeUnit.MILLISECONDS.toMinutes(expTimestamp * 1000 - timeStamp);
    }

    /**
     * Counts from 5 to 20 use minutes_5; otherwise the last digit decides, with 1 giving minute, 2
     * to 4 giving minutes_2 and the rest minutes_5. So 12 gives minutes_5, 21 gives minute, 0
     * gives minutes_5, and 112 gives minutes_2 from its last digit alone.
     */
    public static int getMinutesStringRes(long minutes) {
        if (minutes >= 5 && minutes <= 20) {
            return R.string.minutes_5;
        } else if (String.valueOf(minutes).endsWith("1")) {
            return R.string.minute;
        } else if (String.valueOf(minutes).endsWith("2") ||
                String.valueOf(minutes).endsWith("3") ||
                String.valueOf(minutes).endsWith("4")) {
            return R.string.minutes_2;
        } else {
            return R.string.minutes_5;
        }
    }

    /**
     * Same plural rule as getMinutesStringRes, except that for counts ending in 1 outside 5 to 20,
     * oneHour selects hours_1 instead of hour.
     */
    public static int getHoursStringRes(long hours, boolean oneHour) {
        if (hours >= 5 && hours <= 20) {
            return R.string.hours_5;
        } else if (String.valueOf(hours).endsWith("1")) {
            if (oneHour) {
                return R.string.hours_1;
            } else return R.string.hour;
        } else if (String.valueOf(hours).endsWith("2") ||
                String.valueOf(hours).endsWith("3") ||
                String.valueOf(hours).endsWith("4")) {
            return R.string.hours_2;
        } else {
            return R.string.hours_5;
        }
    }

    /**
     * Same plural rule applied to a day count, returning day, days_2 or days_5.
     */
    public static int getDaysStringRes(long minutes) {
        if (minutes >= 5 && minutes <= 20) {
            return R.string.days_5;
        } else if (String.valueOf(minutes).endsWith("1")) {
            return R.string.day;
        } else if (String.valueOf(minutes).endsWith("2") ||
                String.valueOf(minutes).endsWith("3") ||
                String.valueOf(minutes).endsWith("4")) {
            return R.string.days_2;
        } else {
            return R.string.days_5;
        }
    }

    /**
     * Shows whole hours while they are under the threshold, or equal to it with no leftover
     * seconds; otherwise it shows days rounded up. With threshold 48, 172,800 s shows 48 hours,
     * but 172,801 s shows 2 + 1 = 3 days. With threshold 24, 90,000 s shows 1 + 1 = 2 days.
     */
    public static String secondsToDaysOrHours(long seconds, int hoursInDaysThreshold, boolean oneHour, Context context) {
        long hours = TimeUnit.SECONDS.toHours(seconds);

        if (hours < hoursInDaysThreshold || (hours == hoursInDaysThreshold && seconds % TimeUnit.HOURS.toSeconds(1) == 0)) {
            return String.valueOf(hours) + " " + context.getString(getHoursStringRes(hours, oneHour));
        } else {
            long days = TimeUnit.HOURS.toDays(hours) + ((seconds % TimeUnit.DAYS.toSeconds(1) == 0) ? 0 : 1);
            return String.valueOf(days) + " " + context.getString(getDaysStringRes(days));
        }
    }

    public static long getMillisecondsLeftSubscription(long timeStamp, long expTimestamp, long timeDiff) {
        // Adds timeDiff to the expiry in seconds, converts to milliseconds and subtracts
        // timeStamp. For example, (1,000 + 5) * 1000 - 900,000 = 105,000.
        return (expTimestamp + timeDiff) * 1000 - timeStamp;
    }
}
