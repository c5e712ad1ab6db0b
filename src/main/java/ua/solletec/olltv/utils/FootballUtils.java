/*
 * Works out how far a live football match has run and what to show for its status. A
 * server-to-local clock offset is read from shared preferences and taken off the elapsed time the
 * match reports. The elapsed time is then shifted onto the full match timeline by period: first
 * half from zero, second half from 45 minutes, extra time from 90 or 105. The result is clamped to
 * that period's end. Matches that are not live, or are outside a playing period, get zero or a
 * status or start-time text instead. The minute and second variants repeat the same checks, so a
 * change to one usually needs the other too.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.status.FootballStatus;

public class FootballUtils {

    /**
     * Lookups index this array with the status id minus 120, so the entries must stay in the order
     * of the server ids 120 to 130.
     */
    private static final int[] MATCH_STATUSES = {
            R.string.not_started,
            R.string.first_half,
            R.string.second_half,
            R.string.halftime,
            R.string.awaiting_extra_time,
            R.string.extra_time_halftime,
            R.string.awaiting_penalties,
            R.string.first_extra_time,
            R.string.second_extra_time,
            R.string.penalties,
            R.string.ended};

    /**
     * Returns 0 when the match is not live, its status is at or outside NotStarted and Ended, it
     * is in a break or penalties, or the elapsed time is blank. Otherwise it returns the match
     * minute.
     */
    public static int getMatchPassedTime(Context context, FootballMatch match) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        // The stored offset is in seconds; it is cast to int here and divided by 60 further down.
        int serverToLocalTimeDifference = (int) sharedPreferences.getLong("prefs.time.diff", 0);
        int matchStatusId = match.getStatusId();
        if (!match.isTranslationLive() || matchStatusId <= FootballStatus.NotStarted.id() || matchStatusId >= FootballStatus.Ended.id()) {
            return 0;
        }

        boolean isMatchNow = matchStatusId == FootballStatus.FirstHalf.id() ||
                matchStatusId == FootballStatus.SecondHalf.id() ||
                matchStatusId == FootballStatus.FirstExtraTime.id() ||
                matchStatusId == FootballStatus.SecondExtraTime.id();

        if (!isMatchNow || match.hasBlankPassedTime()) {
            return 0;
        }

        int passedTime;
        try {
            passedTime = (int) match.getPassedTime();
        } catch (ParseException e) {
            // A time that can't be parsed counts as one minute, so a live match still shows a
            // running clock.
            passedTime = 1;
        }

        // A raw value of 0 returns 1 right away, before the offset and the period shift are
        // applied.
        if (passedTime == 0) {
            return 1;
        }

        // The offset is taken off in whole minutes, then one is added so the minute in progress is
        // counted. With 10 minutes reported and an offset of 120 seconds, this gives 10 - 2 + 1 =
        // 9.
        passedTime -= serverToLocalTimeDifference / 60;
        passedTime++;
        boolean isSecondHalf = matchStatusId == FootballStatus.SecondHalf.id();
        boolean isFirstExtraTime = matchStatusId == FootballStatus.FirstExtraTime.id();
        boolean isSecondExtraTime = matchStatusId == FootballStatus.SecondExtraTime.id();

        // The second half and both extra-time periods are only capped from above: the 9 from the
        // example becomes 45 + 9 = 54, and anything past 90 becomes 90. Only the first half is
        // clamped at both ends, to between 1 and 45.
        if (isSecondHalf) {
            int passedMinutesOfTheSecondHalf = passedTime + 45;
            if (passedMinutesOfTheSecondHalf > 90) {
                passedMinutesOfTheSecondHalf = 90;
            }
            return passedMinutesOfTheSecondHalf;
        } else if (isFirstExtraTime) {
            int passedMinutesOfFirstExtraTime = passedTime + 90;
            if (passedMinutesOfFirstExtraTime > 105) {
                passedMinutesOfFirstExtraTime = 105;
            }
            return passedMinutesOfFirstExtraTime;
        } else if (isSecondExtraTime) {
            int passedMinutesOfSecondExtraTime = passedTime + 105;
            if (passedMinutesOfSecondExtraTime > 120) {
                passedMinutesOfSecondExtraTime = 120;
            }
            return passedMinutesOfSecondExtraTime;
        } else { //first half
            if (passedTime <= 1) {
                passedTime = 1;
            } else if (passedTime > 45) {
                passedTime = 45;
            }
            return passedTime;
        }
    }

    /**
     * Same gates and steps as getMatchPassedTime but in seconds. A parse failure or a raw 0 gives
     * 60, the offset is taken off unconverted, and 60 is added. For example, 300 s in first extra
     * time with a 120 s offset gives 300 - 120 + 60 + 5400 = 5640, under the 6300 cap.
     */
    public static int getMatchPassedTimeSeconds(Context context, FootballMatch match) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        int serverToLocalTimeDifference = (int) sharedPreferences.getLong("prefs.time.diff", 0);
        int matchStatusId = match.getStatusId();
        if (!match.isTranslationLive() || matchStatusId <= FootballStatus.NotStarted.id() || matchStatusId >= FootballStatus.Ended.id()) {
            return 0;
        }

        boolean isMatchNow = matchStatusId == FootballStatus.FirstHalf.id() ||
                matchStatusId == FootballStatus.SecondHalf.id() ||
                matchStatusId == FootballStatus.FirstExtraTime.id() ||
                matchStatusId == FootballStatus.SecondExtraTime.id();

        if (!isMatchNow || match.hasBlankPassedTime()) {
            return 0;
        }

        int passedTimeSeconds;
        try {
            passedTimeSeconds = (int) match.getPassedTimeSeconds();
        } catch (ParseException e) {
            passedTimeSeconds = 60;
        }

        if (passedTimeSeconds == 0) {
            return 60;
        }

        passedTimeSeconds -= serverToLocalTimeDifference;
        passedTimeSeconds += 60;
        boolean isSecondHalf = matchStatusId == FootballStatus.SecondHalf.id();
        boolean isFirstExtraTime = matchStatusId == FootballStatus.FirstExtraTime.id();
        boolean isSecondExtraTime = matchStatusId == FootballStatus.SecondExtraTime.id();

        if (isSecondHalf) {
            int passedMinutesOfTheSecondHalf = passedTimeSeconds + 2700; //2700seconds - 45min
            return passedMinutesOfTheSecondHalf > 5400 ? 5400 : passedMinutesOfTheSecondHalf; //5400seconds - 90min
        } else if (isFirstExtraTime) {
            int passedMinutesOfFirstExtraTime = passedTimeSeconds + 5400; //5400seconds -90min
            return passedMinutesOfFirstExtraTime > 6300 ? 6300 : passedMinutesOfFirstExtraTime; //6300seconds - 105min
        } else if (isSecondExtraTime) {
            int passedMinutesOfSecondExtraTime = passedTimeSeconds + 6300; //6300seconds - 105min
            return passedMinutesOfSecondExtraTime > 7200 ? 7200 : passedMinutesOfSecondExtraTime; //7200seconds - 120min
        } else { //first half
            if (passedTimeSeconds <= 60) {
                return 60;
            } else if (passedTimeSeconds > 2700) { //2700seconds - 45min
                return 2700;
            }
            return passedTimeSeconds;
        }
    }

    /**
     * For a match that is not live, this returns the formatted start time, with the month when
     * isShowShortDate is set. A break, penalties or a blank time gives the localized status name.
     * A reported time of 0 gives an empty string. Otherwise the minute is computed as in
     * getMatchPassedTime and returned as text. Errors from parsing the start time or the elapsed
     * time are passed to the caller.
     */
    public static String getMatchStatusText(Context context, FootballMatch match, boolean isShowShortDate) throws ParseException {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        long serverToLocalTimeDifference = sharedPreferences.getLong("prefs.time.diff", 0);
        String returnValue = null;
        int matchStatusId = match.getStatusId();
        if (!match.isTranslationLive() || matchStatusId <= FootballStatus.NotStarted.id() || matchStatusId >= FootballStatus.Ended.id()) {
            if (isShowShortDate) {
                returnValue = match.getFormattedWebStartWithMonth(context);
            } else {
                returnValue = match.getFormattedWebStart();
            }
            return returnValue;
        }

        boolean isMatchNow = matchStatusId == FootballStatus.FirstHalf.id() ||
                matchStatusId == FootballStatus.SecondHalf.id() ||
                matchStatusId == FootballStatus.FirstExtraTime.id() ||
                matchStatusId == FootballStatus.SecondExtraTime.id();
        if (!isMatchNow || match.hasBlankPassedTime()) {
            // Only ids strictly between NotStarted and Ended get here, so with the listed ids the
            // index falls in 1 to 9.
            returnValue = context.getString(MATCH_STATUSES[matchStatusId - 120]); //0 - not started, stutus id - 120
        } else {
            if (match.getPassedTime() == 0) {
                returnValue = "";
            } else {
                long passedTime = match.getPassedTime();
                passedTime -= serverToLocalTimeDifference / 60;
                passedTime++;

                boolean isSecondHalf = matchStatusId == FootballStatus.SecondHalf.id();
                boolean isFirstExtraTime = matchStatusId == FootballStatus.FirstExtraTime.id();
                boolean isSecondExtraTime = matchStatusId == FootballStatus.SecondExtraTime.id();

                if (isSecondHalf) {
                    final long passedMinutesOfMatchTimeline = passedTime + 45;
                    returnValue = getMatchTime(passedMinutesOfMatchTimeline > 90 ? 90 : passedMinutesOfMatchTimeline, context);
                } else if (isFirstExtraTime) {
                    final long passedMinutesOfFirstExtraTimeMatchTimeline = passedTime + 90;
                    returnValue = getMatchTime(passedMinutesOfFirstExtraTimeMatchTimeline > 105 ? 105 : passedMinutesOfFirstExtraTimeMatchTimeline, context);
                } else if (isSecondExtraTime) {
                    final long passedMinutesOfSecondExtraTimeMatchTimeline = passedTime + 105;
                    returnValue = getMatchTime(passedMinutesOfSecondExtraTimeMatchTimeline > 120 ? 120 : passedMinutesOfSecondExtraTimeMatchTimeline, context);
                } else { //first half
                    if (passedTime <= 1) {
                        passedTime = 1;
                    } else if (passedTime > 45) {
                        passedTime = 45;
                    }
                    returnValue = getMatchTime(passedTime, context);
                }
            }
        }
        return returnValue;
    }

    /**
     * Unlike the other overload, this trusts the caller's passedTime as it is, with no offset, no
     * extra minute and no clamping. A start time that fails to parse is logged and shown as an
     * empty string instead of being thrown.
     */
    public static String getMatchStatusText(Context context, FootballMatch match, long passedTime) {
        String returnValue = null;
        int matchStatusId = match.getStatusId();
        if (!match.isTranslationLive() || matchStatusId <= FootballStatus.NotStarted.id() || matchStatusId >= FootballStatus.Ended.id()) {
            try {
                returnValue = match.getFormattedWebStart();
            } catch (ParseException e) {
                Log.e("FootballUtils", "can not parse FormatedWebStart", e);
                returnValue = "";
            }
        } else {
            boolean isMatchNow = matchStatusId == FootballStatus.FirstHalf.id() ||
                    matchStatusId == FootballStatus.SecondHalf.id() ||
                    matchStatusId == FootballStatus.FirstExtraTime.id() ||
                    matchStatusId == FootballStatus.SecondExtraTime.id();
            if (!isMatchNow || match.hasBlankPassedTime()) {
                returnValue = context.getString(MATCH_STATUSES[matchStatusId - 120]);//0 - not started, stutus id - 120
            } else {
                returnValue = getMatchTime(passedTime, context);
            }
        }
        return returnValue;
    }

    /**
     * Statuses on DR server: NotStarted = 120, FirstHalf = 121, SecondHalf = 122,  Halftime = 123,
     * AwaitingExtraTime = 124, ExtraTimeHalftime = 125, AwaitingPenalties = 126, FirstExtraTime = 127,
     * SecondExtraTime = 128, Penalties = 129, Ended = 130,
     */
    public static String getMatchTime(long minutes, Context context) {
        // Joins the number, a space and the localized minute unit, for example "54" plus the unit
        // string.
        return minutes + " " + context.getString(R.string.min);
    }
}
