/*
 * Holds one football match, filled by Gson from the server's JSON keys, and passes it between
 * Android components as a Parcelable. Live updates change the object in place: updateStatus,
 * updateLiveStatus and updateScore overwrite the status code, start time, live flag and score. The
 * time helpers parse the start strings with the one shared pattern from the constructor, and most
 * add DateUtils.getGsmOfset() to the result. The copy method, the Parcel constructor and
 * writeToParcel each list fields by hand, so a new field must be added to each one, and the two
 * parcel methods must keep the same order.
 */
package ua.solletec.olltv.entities.football;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.entities.football.lineup.FootballLineups;
import ua.solletec.olltv.entities.football.lineup.event.FootballMatchEvents;
import ua.solletec.olltv.entities.football.lineup.substitution.FootballSubstitution;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.ImageUtils;
import ua.solletec.olltv.utils.StringUtils;

public class FootballMatch extends MediaEntity {

    private static final String TAG = "FootballMatch";
    private static final int MS_IN_A_MINUTE = 60000;
    private static final int MS_IN_A_SECOND = 1000;

    /**
     * Live-status values are compared without regard to case. The not-started state is the literal
     * "stopped", so a different server string for that state would make all three isTranslation
     * checks return false.
     */
    private static String LIVE_STATUS_ENABLED = "enabled";
    private static String LIVE_STATUS_FINISHED = "finished";
    private static String LIVE_STATUS_NOT_STARTED = "stopped";

    /**
     * Compared with tournamentType by exact, case-sensitive equals in the is...TournamentMatch
     * predicates.
     */
    public static final String TOURNAMENT_TYPE_LEAGUE = "league";
    public static final String TOURNAMENT_TYPE_FRIENDLIES = "friendlies";
    public static final String TOURNAMENT_TYPE_CUP = "cup";

    @SerializedName("live_id")
    String mLiveId;

    @SerializedName("live_schedule_id")
    int mLiveScheduleId;

    @SerializedName("live_type_id")
    private int liveTypeId;

    @SerializedName("home_team")
    String mHomeTeam;

    @SerializedName("away_team")
    String mAwayTeam;

    @SerializedName("home_team_id")
    String mHomeTeamId;

    @SerializedName("away_team_id")
    String mAwayTeamId;

    @SerializedName("home_team_scored")
    String mHomeTeamScore;

    @SerializedName("away_team_scored")
    String mAwayTeamScore;

    @SerializedName("home_team_formation")
    private String homeTeamFormation;

    @SerializedName("away_team_formation")
    private String awayTeamFormation;

    @SerializedName("first_match_home_team_scored")
    String mFirstMatchHomeTeamScore;

    @SerializedName("first_match_away_team_scored")
    String mFirstMatchAwayTeamScore;

    @SerializedName("home_team_logo")
    String mHomeTeamLogo;

    @SerializedName("away_team_logo")
    String mAwayTeamLogo;

    @SerializedName("tournament_name")
    String mTournamentName;

    @SerializedName("tournament_logo")
    String mTournamentLogo;

    @SerializedName("tournament_player_image")
    String mTournamentPlayerImage;

    @SerializedName("highlights")
    List<FootballMatchHighlight> mEvents;

    @SerializedName("live_status")
    String mLiveStatus;

    /**
     * Numeric match state. The predicates below read it as follows: 120 is not started, 121 to 129
     * is in play, and 130 is finished. Being an Integer, it can be null, and the predicates that
     * unbox it would then throw NullPointerException.
     */
    @SerializedName("status_id")
    Integer mStatusId;

    @SerializedName("started_at")
    String mStartedAt;

    @SerializedName("web_start")
    String mWebStart;

    /**
     * Any value above zero makes isFree() return true, whatever the base class says.
     */
    @SerializedName("is_subscription_paid")
    int mIsSubscriptionPaid;

    @SerializedName("highlight_id")
    String mHighlightId;

    @SerializedName("away_team_penalties_scored")
    String mAwayTeamPenalties;

    @SerializedName("home_team_penalties_scored")
    String mHomeTeamPenalties;

    /**
     * Only the exact string "1" counts as HD in isHd().
     */
    @SerializedName("is_hd")
    String mHd;

    @SerializedName("match_poster_small")
    String mPosterSmall;

    /**
     * Raw value whose second dash-separated segment is returned by getTournamentIndex(), not the
     * whole string.
     */
    @SerializedName("tournament_css_class_v2")
    String tournamentIndex;

    @SerializedName("tournament_id")
    private String tournamentId;

    @SerializedName("tournament_type")
    private String tournamentType;

    @SerializedName("lineups")
    private FootballLineups lineups;

    @SerializedName("substitutions")
    private List<FootballSubstitution> substitutions;

    @SerializedName("match_events")
    private FootballMatchEvents matchEvents;

    @SerializedName("round_id")
    private String roundId;

    @SerializedName("round_name")
    private String roundName;

    @SerializedName("subtournament_id")
    private String subtournamentId;

    /**
     * Unlike the full-size logos, both small-logo getters return the stored value without passing
     * it through ImageUtils.parseURL.
     */
    @SerializedName("away_team_logo_small")
    private String awayTeamLogoSmall;
    @SerializedName("home_team_logo_small")
    private String homeTeamLogoSmall;

    private String tournamentGroupName;
    private boolean isOneOfTeamsInFav = false;


    /**
     * Status ids are offset by STATUS_SHIFT, so 120 maps to NOT_STARTED and 121 maps to ENDED. Any
     * other id falls outside the two-element values() array and throws
     * ArrayIndexOutOfBoundsException.
     */
    public enum Status {
        NOT_STARTED, ENDED;
        private final int STATUS_SHIFT = 120;

        Status from(int statusId) {
            return values()[statusId - STATUS_SHIFT];
        }
    }

    /**
     * One parser per match, built in the no-arg constructor (which Gson also uses when it creates
     * instances) and rebuilt from the parcel. Every date getter parses the server's "yyyy-MM-dd
     * kk:mm:ss" strings through it.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Set only through setMinutesPassed and the parcel, never computed from mStartedAt. copy()
     * does not carry it over, so a copy starts at 0.
     */
    int minutesPassed;


    /**
     * Pre-creates the inherited subscription object so code that reads it never finds it null
     * before details arrive.
     */
    public FootballMatch() {
        super();
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        mSubscription = new SubscriptionEntity();
    }

    public FootballMatch(String id) {
        this();
        setId(id);
    }

    public void setLiveId(String liveId) {
        mLiveId = liveId;
    }

    public String getLiveId() {
        return mLiveId;
    }

    public int getLiveScheduleId() {
        return mLiveScheduleId;
    }

    public String getHomeTeam() {
        return mHomeTeam;
    }

    public String getAwayTeam() {
        return mAwayTeam;
    }

    public String getHomeTeamId() {
        return mHomeTeamId;
    }

    public String getAwayTeamId() {
        return mAwayTeamId;
    }

    public String getHomeTeamScore() {
        return mHomeTeamScore;
    }

    public String getAwayTeamScore() {
        return mAwayTeamScore;
    }

    public String getFirstMatchHomeTeamScore() {
        return mFirstMatchHomeTeamScore;
    }

    public String getFirstMatchAwayTeamScore() {
        return mFirstMatchAwayTeamScore;
    }

    /**
     * Logos pass through ImageUtils.parseURL on every read, so the stored field keeps the raw
     * server value.
     */
    public String getHomeTeamLogo() {
        return ImageUtils.parseURL(mHomeTeamLogo);
    }

    public String getAwayTeamLogo() {
        return ImageUtils.parseURL(mAwayTeamLogo);
    }

    public void setStartedAt(String startedAt) {
        mStartedAt = startedAt;
    }

    public void setLiveStatus(String liveStatus) {
        mLiveStatus = liveStatus;
    }

    public void setTranslationLive() {
        mLiveStatus = LIVE_STATUS_ENABLED;
    }

    /**
     * The constant is on the left of equalsIgnoreCase, so a null mLiveStatus gives false and does
     * not throw.
     */
    public boolean isTranslationLive() {
        return LIVE_STATUS_ENABLED.equalsIgnoreCase(mLiveStatus);
    }

    public boolean isTranslationFinished() {
        return LIVE_STATUS_FINISHED.equalsIgnoreCase(mLiveStatus);
    }

    public boolean isTranslationNotStarted() {
        return LIVE_STATUS_NOT_STARTED.equalsIgnoreCase(mLiveStatus);
    }

    /**
     * True for codes 121 to 129 only. Both 120 (not started) and 130 (finished) are excluded.
     */
    public boolean isNow() {
        return mStatusId > 120 && mStatusId < 130;
    }

    /**
     * Includes 120, so a match that has not started also counts as not finished.
     */
    public boolean notFinished() {
        return mStatusId < 130;
    }

    public boolean notStarted() {
        return mStatusId == 120;
    }

    public Integer getStatusId() {
        return mStatusId;
    }

    public void setStatusId(Integer statusId) {
        mStatusId = statusId;
    }

    public String getTournamentName() {
        return mTournamentName;
    }

    public String getTournamentLogo() {
        return ImageUtils.parseURL(mTournamentLogo);
    }

    public String getTournamentPlayerImage() {
        return ImageUtils.parseURL(mTournamentPlayerImage);
    }

    public String getStartedAt() {
        return mStartedAt;
    }

    public boolean isHd() {
        return "1".equals(mHd);
    }

    public int getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(int liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public void setTournamentIndex(String index) {
        tournamentIndex = index;
    }

    public String getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public String getTournamentType() {
        return tournamentType;
    }

    public void setTournamentType(String tournamentType) {
        this.tournamentType = tournamentType;
    }

    public FootballLineups getLineups() {
        return lineups;
    }

    public void setLineups(FootballLineups lineups) {
        this.lineups = lineups;
    }

    public List<FootballSubstitution> getSubstitutions() {
        return substitutions;
    }

    public void setSubstitutions(List<FootballSubstitution> substitutions) {
        this.substitutions = substitutions;
    }

    public FootballMatchEvents getMatchEvents() {
        return matchEvents;
    }

    public void setMatchEvents(FootballMatchEvents matchEvents) {
        this.matchEvents = matchEvents;
    }

    public String getRoundId() {
        return roundId;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public String getSubtournamentId() {
        return subtournamentId;
    }

    public void setSubtournamentId(String subtournamentId) {
        this.subtournamentId = subtournamentId;
    }

    public String getAwayTeamLogoSmall() {
        return awayTeamLogoSmall;
    }

    public void setAwayTeamLogoSmall(String awayTeamLogoSmall) {
        this.awayTeamLogoSmall = awayTeamLogoSmall;
    }

    public String getHomeTeamLogoSmall() {
        return homeTeamLogoSmall;
    }

    public void setHomeTeamLogoSmall(String homeTeamLogoSmall) {
        this.homeTeamLogoSmall = homeTeamLogoSmall;
    }

    public String getTournamentGroupName() {
        return tournamentGroupName;
    }

    public void setTournamentGroupName(String tournamentGroupName) {
        this.tournamentGroupName = tournamentGroupName;
    }

    public String getHomeTeamFormation() {
        return homeTeamFormation;
    }

    public void setHomeTeamFormation(String homeTeamFormation) {
        this.homeTeamFormation = homeTeamFormation;
    }

    public String getAwayTeamFormation() {
        return awayTeamFormation;
    }

    public void setAwayTeamFormation(String awayTeamFormation) {
        this.awayTeamFormation = awayTeamFormation;
    }

    /**
     * Whole minutes since kick-off, or 0 when no start time is known. Example with a zero offset:
     * started 10:00:00 and now 10:45:30 gives 2,730,000 ms, and integer division by 60,000 gives
     * 45. If the start is in the future, the result is negative.
     */
    public long getPassedTime() throws ParseException {
        if (mStartedAt == null) {
            return 0;
        }
        // The offset is added to a millisecond timestamp, so it is treated as milliseconds that
        // shift the parsed local time before the difference is taken.
        int offset = DateUtils.getGsmOfset();
        long start = mSimpleDateFormat.parse(mStartedAt).getTime() + offset;
        long passed = System.currentTimeMillis() - start;
        return passed / MS_IN_A_MINUTE;
    }

    /**
     * Same computation as getPassedTime but divided by 1,000. The 10:45:30 example gives 2,730
     * seconds.
     */
    public long getPassedTimeSeconds() throws ParseException {
        if (mStartedAt == null) {
            return 0;
        }
        int offset = DateUtils.getGsmOfset();
        long start = mSimpleDateFormat.parse(mStartedAt).getTime() + offset;
        long passed = System.currentTimeMillis() - start;
        return passed / MS_IN_A_SECOND;
    }

    public void setEvents(List<FootballMatchHighlight> highlights) {
        mEvents = highlights;
    }

    public boolean hasEvents() {
        return mEvents != null && mEvents.size() > 0;
    }

    public List<FootballMatchHighlight> getEvents() {
        return mEvents;
    }

    /**
     * Takes the status code and start time from a live push. Once a start time is present, a
     * non-numeric home score (for example "-" or "") resets both scores to "0" so the board shows
     * 0:0. Only the home score is checked, and a null home score leaves both values unchanged.
     */
    public void updateStatus(FootballMatchStatus matchStatus) {
        mStatusId = matchStatus.getStatus();
        mStartedAt = matchStatus.getStartedAt();
        if (mStartedAt != null) {
            if (mHomeTeamScore != null && !mHomeTeamScore.matches("\\d+")) {
                mHomeTeamScore = "0";
                mAwayTeamScore = "0";
            }
        }
    }

    public void updateLiveStatus(FootballMatchLiveStatus liveStatus) {
        mLiveStatus = liveStatus.getLiveStatus();
    }

    /**
     * Replaces both scores with the goal message's values as given, with no numeric check.
     */
    public void updateScore(GoalInfo goalInfo) {
        mHomeTeamScore = goalInfo.getHomeTeamScore();
        mAwayTeamScore = goalInfo.getAwayTeamScore();
    }

    /**
     * Both first-leg scores must be non-null and non-empty. If one side is missing, the aggregate
     * is treated as unavailable.
     */
    public boolean previousMatchScoreAvailable() {
        return !Strings.isNullOrEmpty(mFirstMatchHomeTeamScore) && !Strings.isNullOrEmpty(mFirstMatchAwayTeamScore);
    }

    public boolean penaltiesAvailable() {
        return !Strings.isNullOrEmpty(mHomeTeamPenalties) && !Strings.isNullOrEmpty(mAwayTeamPenalties);
    }

    /**
     * A paid subscription flag above zero makes the match free even if the base class says
     * otherwise.
     */
    @Override
    public boolean isFree() {
        return mIsSubscriptionPaid > 0 || super.isFree();
    }

    /**
     * Identity by id only. getId() on this match must not be null, or equals throws.
     */
    public boolean is(FootballMatch another) {
        return getId().equals(another.getId());
    }

    public void setHighlightId(String id) {
        mHighlightId = id;
    }

    public String getHighlightId() {
        return mHighlightId;
    }

    /**
     * Returns "" when there is no web start. Unlike the other formatters, it does not add the
     * offset, so it shows the raw server time as day.month.two-digit-year hour:minute.
     */
    public String getMatchDateAndTime() throws ParseException {
        if (!StringUtils.nullOrEmpty(mWebStart)) {
            return DateFormat.format("dd.MM.yy kk:mm", mSimpleDateFormat.parse(mWebStart).getTime()).toString();
        } else {
            return "";
        }
    }

    /**
     * There is no empty check: mWebStart must be set, or parsing fails. The result is two-digit
     * day, the month name from DateUtils, then hour:minute, all after adding the offset.
     */
    public String getFormattedWebStartWithMonth(Context context) throws ParseException {
        int offset = DateUtils.getGsmOfset();
        long start = mSimpleDateFormat.parse(mWebStart).getTime() + offset;
        Date dateParse = new Date(start);
        String date = DateFormat.format("dd", dateParse).toString();
        String time = DateFormat.format("kk:mm", dateParse).toString();
        return date + " " + DateUtils.getFootballMonthName(context, dateParse) + " " + time;
    }

    /**
     * Same offset-shifted start, formatted with spaces around the colon, such as "19 : 30".
     */
    public String getFormattedWebStartHoursAndMinutes(Context context) throws ParseException {
        int offset = DateUtils.getGsmOfset();
        long start = mSimpleDateFormat.parse(mWebStart).getTime() + offset;
        Date dateParse = new Date(start);
        return DateFormat.format("kk : mm", dateParse).toString();
    }

    /**
     * Two-digit day followed by the localized month name from DateUtils. No time part, and
     * mWebStart must be set.
     */
    public String getFormattedWebStartMonthAndDate(Context context) throws ParseException {
        int offset = DateUtils.getGsmOfset();
        long start = mSimpleDateFormat.parse(mWebStart).getTime() + offset;
        Date dateParse = new Date(start);
        String date = DateFormat.format("dd", dateParse).toString();

        return date + " " + DateUtils.getFootballMonthName(context, dateParse);
    }

    public String getAwayTeamPenalties() {
        return mAwayTeamPenalties;
    }

    public String getHomeTeamPenalties() {
        return mHomeTeamPenalties;
    }

    /**
     * Hour:minute after the offset, or "" when there is no web start. The 'k' pattern counts hours
     * 1 to 24, so a time half past midnight prints as "24:30", not "00:30".
     */
    public String getFormattedWebStart() throws ParseException {
        if (!StringUtils.nullOrEmpty(mWebStart)) {
            int offset = DateUtils.getGsmOfset();
            long start = mSimpleDateFormat.parse(mWebStart).getTime() + offset;
            return DateFormat.format("kk:mm", new Date(start)).toString();
        } else {
            return "";
        }
    }

    /**
     * Same offset-shifted hour as getFormattedWebStart, but a parse failure is logged and turned
     * into "" instead of being thrown.
     */
    public String getFormattedWebStartHours() {
        if (!StringUtils.nullOrEmpty(mWebStart)) {
            try {
                int offset = DateUtils.getGsmOfset();
                long start = mSimpleDateFormat.parse(mWebStart).getTime() + offset;
                return DateFormat.format("kk", new Date(start)).toString();
            } catch (ParseException e) {
                Log.e(TAG, "getFormattedWebStartHours: ", e);
                return "";
            }
        }
        return "";
    }

    /**
     * Minute part only. Like the hour variant, it returns "" both for a missing value and for an
     * unparsable one.
     */
    public String getFormattedWebStartMinutes() {
        if (!StringUtils.nullOrEmpty(mWebStart)) {
            try {
                int offset = DateUtils.getGsmOfset();
                long start = mSimpleDateFormat.parse(mWebStart).getTime() + offset;
                return DateFormat.format("mm", new Date(start)).toString();
            } catch (ParseException e) {
                Log.e(TAG, "getFormattedWebStartMinutes: ", e);
                return "";
            }
        }
        return "";
    }

    /**
     * Raw parsed start with no offset added, or null when the server sent none.
     */
    public Date getWebStart() throws ParseException {
        return mWebStart == null ? null : mSimpleDateFormat.parse(mWebStart);
    }

    /**
     * A null details object is ignored. Otherwise the title is copied first, then the base merge
     * runs with the same details.
     */
    @Override
    public void mergeDetails(MediaEntityDetails details) {
        if (details == null) {
            return;
        }
        setTitle(details.getTitle());
        super.mergeDetails(details);
    }

    /**
     * Field-by-field copy on top of the base-class fields from copyTo. The highlights list is a
     * new ArrayList holding the same highlight objects. Lineups, substitutions and match events
     * stay shared references, so changes to them show through both objects. isOneOfTeamsInFav and
     * minutesPassed are not copied and keep their defaults, false and 0.
     */
    public static FootballMatch copy(FootballMatch source) {
        FootballMatch copy = new FootballMatch();
        source.copyTo(copy);
        copy.mLiveId = source.mLiveId;
        copy.mLiveScheduleId = source.mLiveScheduleId;
        copy.liveTypeId = source.liveTypeId;
        copy.mHomeTeam = source.mHomeTeam;
        copy.mAwayTeam = source.mAwayTeam;
        copy.mHomeTeamId = source.mHomeTeamId;
        copy.mAwayTeamId = source.mAwayTeamId;
        copy.mHomeTeamScore = source.mHomeTeamScore;
        copy.mAwayTeamScore = source.mAwayTeamScore;
        copy.homeTeamFormation = source.homeTeamFormation;
        copy.awayTeamFormation = source.awayTeamFormation;
        copy.mFirstMatchHomeTeamScore = source.mFirstMatchHomeTeamScore;
        copy.mFirstMatchAwayTeamScore = source.mFirstMatchAwayTeamScore;
        copy.mHomeTeamLogo = source.mHomeTeamLogo;
        copy.mAwayTeamLogo = source.mAwayTeamLogo;
        copy.mTournamentName = source.mTournamentName;
        copy.mTournamentLogo = source.mTournamentLogo;
        copy.mTournamentPlayerImage = source.mTournamentPlayerImage;
        copy.mEvents = source.mEvents == null ? null : new ArrayList<>(source.mEvents);
        copy.mLiveStatus = source.mLiveStatus;
        copy.mStatusId = source.mStatusId;
        copy.mStartedAt = source.mStartedAt;
        copy.mWebStart = source.mWebStart;
        copy.mIsSubscriptionPaid = source.mIsSubscriptionPaid;
        copy.mHighlightId = source.mHighlightId;
        copy.mAwayTeamPenalties = source.mAwayTeamPenalties;
        copy.mHomeTeamPenalties = source.mHomeTeamPenalties;
        copy.mHd = source.mHd;
        copy.mPosterSmall = source.mPosterSmall;
        copy.tournamentIndex = source.tournamentIndex;
        copy.tournamentId = source.tournamentId;
        copy.tournamentType = source.tournamentType;
        copy.lineups = source.lineups;
        copy.substitutions = source.substitutions;
        copy.matchEvents = source.matchEvents;
        copy.roundId = source.roundId;
        copy.roundName = source.roundName;
        copy.subtournamentId = source.subtournamentId;
        copy.awayTeamLogoSmall = source.awayTeamLogoSmall;
        copy.homeTeamLogoSmall = source.homeTeamLogoSmall;
        copy.tournamentGroupName = source.tournamentGroupName;
        // isFree() here already includes the paid-subscription check, so a source with
        // mIsSubscriptionPaid above zero yields a copy whose base free flag is set true.
        copy.setIsFree(source.isFree());
        return copy;
    }

    /**
     * Exactly code 130. Together with notFinished (below 130), this leaves any code above 130 as
     * neither finished nor unfinished.
     */
    public boolean isFinished() {
        return mStatusId == 130;
    }

    /**
     * Detects the all-zero placeholder timestamp. getPassedTime does not check for it and would
     * try to parse it.
     */
    public boolean hasBlankPassedTime() {
        return "0000-00-00 00:00:00".equals(mStartedAt);
    }

    public String getPosterSmall() {
        return ImageUtils.parseURL(mPosterSmall);
    }

    public void setPosterSmall(String small) {
        this.mPosterSmall = small;
    }

    public boolean isOneOfTeamsInFav() {
        return isOneOfTeamsInFav;
    }

    public void setOneOfTeamsInFav(boolean oneOfTeamsInFav) {
        isOneOfTeamsInFav = oneOfTeamsInFav;
    }

    public int getMinutesPassed() {
        return minutesPassed;
    }

    public void setMinutesPassed(int minutesPassed) {
        this.minutesPassed = minutesPassed;
    }

    /**
     * Returns the second dash-separated segment, ignoring any later ones: "a-b-c" gives "b". A
     * value with no dash, or a null value, gives null.
     */
    public String getTournamentIndex() {
        if (tournamentIndex != null) {
            String[] split = tournamentIndex.split("-");
            if (split.length > 1) {
                return split[1];
            }
        }
        return null;
    }

    /**
     * Linear scan of the highlights by id. An empty or null list gives false before the id is
     * touched, but a null id with a non-empty list throws.
     */
    public boolean containsHighlight(String id) {
        if (mEvents == null || mEvents.isEmpty()) {
            return false;
        }
        for(FootballMatchHighlight highlight : mEvents) {
            if(id.equals(highlight.getId())) {
                return true;
            }
        }
        return false;
    }

    public int isSubscriptionPaid() {
        return mIsSubscriptionPaid;
    }

    public void setSubscriptionPaid(int subscriptionPaid) {
        mIsSubscriptionPaid = subscriptionPaid;
    }

    @Override
    public String toString() {
        return "FootballMatch{" +
                "mLiveId='" + mLiveId + '\'' +
                ", mLiveScheduleId=" + mLiveScheduleId +
                ", mHomeTeam='" + mHomeTeam + '\'' +
                ", mAwayTeam='" + mAwayTeam + '\'' +
                ", mHomeTeamId='" + mHomeTeamId + '\'' +
                ", mAwayTeamId='" + mAwayTeamId + '\'' +
                ", mHomeTeamScore='" + mHomeTeamScore + '\'' +
                ", mAwayTeamScore='" + mAwayTeamScore + '\'' +
                ", mFirstMatchHomeTeamScore='" + mFirstMatchHomeTeamScore + '\'' +
                ", mFirstMatchAwayTeamScore='" + mFirstMatchAwayTeamScore + '\'' +
                ", mHomeTeamLogo='" + mHomeTeamLogo + '\'' +
                ", mAwayTeamLogo='" + mAwayTeamLogo + '\'' +
                ", mTournamentName='" + mTournamentName + '\'' +
                ", mTournamentLogo='" + mTournamentLogo + '\'' +
                ", mTournamentPlayerImage='" + mTournamentPlayerImage + '\'' +
                ", mEvents=" + mEvents +
                ", mLiveStatus='" + mLiveStatus + '\'' +
                ", mStatusId=" + mStatusId +
                ", mStartedAt='" + mStartedAt + '\'' +
                ", mWebStart='" + mWebStart + '\'' +
                ", mIsSubscriptionPaid=" + mIsSubscriptionPaid +
                ", mHighlightId='" + mHighlightId + '\'' +
                ", mAwayTeamPenalties='" + mAwayTeamPenalties + '\'' +
                ", mHomeTeamPenalties='" + mHomeTeamPenalties + '\'' +
                ", mSimpleDateFormat=" + mSimpleDateFormat +
                "} " + super.toString();
    }

    /**
     * Reads must follow writeToParcel's order exactly: each value is taken from its position, not
     * by name, so a reorder in one method silently shifts every later field.
     */
    protected FootballMatch(Parcel in) {
        super(in);
        mLiveId = in.readString();
        mLiveScheduleId = in.readInt();
        mHomeTeam = in.readString();
        mAwayTeam = in.readString();
        mHomeTeamId = in.readString();
        mAwayTeamId = in.readString();
        mHomeTeamScore = in.readString();
        mAwayTeamScore = in.readString();
        mFirstMatchHomeTeamScore = in.readString();
        mFirstMatchAwayTeamScore = in.readString();
        mHomeTeamLogo = in.readString();
        mAwayTeamLogo = in.readString();
        mTournamentName = in.readString();
        mTournamentLogo = in.readString();
        mTournamentPlayerImage = in.readString();
        mEvents = in.createTypedArrayList(FootballMatchHighlight.CREATOR);
        mLiveStatus = in.readString();
        // Read as a boxed value so that a null status id written by writeValue comes back as null,
        // not 0.
        mStatusId = (Integer) in.readValue(Integer.class.getClassLoader());
        mStartedAt = in.readString();
        mWebStart = in.readString();
        mIsSubscriptionPaid = in.readInt();
        mHighlightId = in.readString();
        mAwayTeamPenalties = in.readString();
        mHomeTeamPenalties = in.readString();
        mHd = in.readString();
        mPosterSmall = in.readString();
        tournamentIndex = in.readString();
        minutesPassed = in.readInt();
        // The date parser itself travels as a Serializable instead of being rebuilt, so the parcel
        // carries its pattern and settings.
        mSimpleDateFormat = (SimpleDateFormat) in.readSerializable();
        isOneOfTeamsInFav = in.readByte() != 0;
        // The lineup, substitution and event types are not Parcelable, so they travel as JSON.
        liveTypeId = in.readInt();
        homeTeamFormation = in.readString();
        awayTeamFormation = in.readString();
        tournamentId = in.readString();
        tournamentType = in.readString();
        // A null object is written by Gson as the text "null", which reads back as null here, so
        // absent lineups survive the round trip.
        lineups = new Gson().fromJson(in.readString(), FootballLineups.class);
        // A TypeToken is needed because List<FootballSubstitution> loses its element type at
        // runtime, and plain List.class would not give typed elements.
        substitutions = new Gson().fromJson(in.readString(), new TypeToken<List<FootballSubstitution>>() {}.getType());
        matchEvents = new Gson().fromJson(in.readString(), FootballMatchEvents.class);
        roundId = in.readString();
        roundName = in.readString();
        subtournamentId = in.readString();
        awayTeamLogoSmall = in.readString();
        homeTeamLogoSmall = in.readString();
        tournamentGroupName = in.readString();
    }

    /**
     * Zero: no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields first, then this class's fields in the order the Parcel constructor reads them.
     * writeTypedList records a null list so createTypedArrayList can restore null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLiveId);
        dest.writeInt(mLiveScheduleId);
        dest.writeString(mHomeTeam);
        dest.writeString(mAwayTeam);
        dest.writeString(mHomeTeamId);
        dest.writeString(mAwayTeamId);
        dest.writeString(mHomeTeamScore);
        dest.writeString(mAwayTeamScore);
        dest.writeString(mFirstMatchHomeTeamScore);
        dest.writeString(mFirstMatchAwayTeamScore);
        dest.writeString(mHomeTeamLogo);
        dest.writeString(mAwayTeamLogo);
        dest.writeString(mTournamentName);
        dest.writeString(mTournamentLogo);
        dest.writeString(mTournamentPlayerImage);
        dest.writeTypedList(mEvents);
        dest.writeString(mLiveStatus);
        dest.writeValue(mStatusId);
        dest.writeString(mStartedAt);
        dest.writeString(mWebStart);
        dest.writeInt(mIsSubscriptionPaid);
        dest.writeString(mHighlightId);
        dest.writeString(mAwayTeamPenalties);
        dest.writeString(mHomeTeamPenalties);
        dest.writeString(mHd);
        dest.writeString(mPosterSmall);
        dest.writeString(tournamentIndex);
        dest.writeInt(minutesPassed);
        dest.writeSerializable(mSimpleDateFormat);
        dest.writeByte((byte) (isOneOfTeamsInFav ? 1 : 0));
        dest.writeInt(liveTypeId);
        dest.writeString(homeTeamFormation);
        dest.writeString(awayTeamFormation);
        dest.writeString(tournamentId);
        dest.writeString(tournamentType);
        dest.writeString(new Gson().toJson(lineups));
        dest.writeString(new Gson().toJson(substitutions));
        dest.writeString(new Gson().toJson(matchEvents));
        dest.writeString(roundId);
        dest.writeString(roundName);
        dest.writeString(subtournamentId);
        dest.writeString(awayTeamLogoSmall);
        dest.writeString(homeTeamLogoSmall);
        dest.writeString(tournamentGroupName);
    }


    /**
     * Day number, then month name, then weekday name. The month is passed to DateUtils as a
     * two-digit string such as "03", and the weekday as Calendar's 1 (Sunday) to 7 (Saturday),
     * both taken after the offset is added.
     */
    public String getFormattedWebStartFullMonthAndDate(Context context) throws ParseException {
        int offset = DateUtils.getGsmOfset();
        long start = mSimpleDateFormat.parse(mWebStart).getTime() + offset;
        Date dateParse = new Date(start);
        Calendar c = Calendar.getInstance();
        c.setTime(dateParse);
        int dayOfTheWeek = c.get(Calendar.DAY_OF_WEEK);

        String month = (String) DateFormat.format("MM", dateParse);
        String date = DateFormat.format("dd", dateParse).toString();
        return date + " " + DateUtils.monthIntToString(context, month) + ", " + DateUtils.dayOfWeekToString(context, dayOfTheWeek);
    }

    /**
     * Compares the raw web start, with no offset, against the device's current date. Only a parse
     * failure is caught and returns false, so mWebStart must be non-null, because Calendar.setTime
     * rejects null.
     */
    public boolean isToday() {
        Calendar today = Calendar.getInstance();
        Calendar matchDate = Calendar.getInstance();
        try {
            matchDate.setTime(getWebStart());
            return DateUtils.isSameDay(today, matchDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * All three type checks use case-sensitive equals with the constant first, so a null
     * tournamentType makes each one return false.
     */
    public boolean isLeagueTournamentMatch() {
        return TOURNAMENT_TYPE_LEAGUE.equals(tournamentType);
    }
    public boolean isFriendliesTournamentMatch() {
        return TOURNAMENT_TYPE_FRIENDLIES.equals(tournamentType);
    }
    public boolean isCupTournamentMatch() {
        return TOURNAMENT_TYPE_CUP.equals(tournamentType);
    }

    /**
     * Rebuilds a match through the protected Parcel constructor, so the read order there must
     * match writeToParcel.
     */
    public static final Parcelable.Creator<FootballMatch> CREATOR = new Parcelable.Creator<FootballMatch>() {
        @Override
        public FootballMatch createFromParcel(Parcel in) {
            return new FootballMatch(in);
        }

        @Override
        public FootballMatch[] newArray(int size) {
            return new FootballMatch[size];
        }
    };
}
