/*
 * Holds one row of a tournament standings table as filled by Gson from JSON, with every statistic
 * kept as the raw string the server sent, so callers must parse any numbers themselves. Fields are
 * set reflectively and there are no setters; a key missing from the JSON leaves its getter
 * returning null.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class TournamentItem {
    @SerializedName("drawn")
    String mDrawn;
    @SerializedName("goals_against")
    String mGoalsAgainst;
    /**
     * Kept as text and returned exactly as received. Nothing here derives it from goals for and
     * goals against, so it is not checked against them.
     */
    @SerializedName("goals_diff")
    String mGoalsDiff;
    @SerializedName("goals_for")
    String mGoalsFor;
    @SerializedName("group")
    String mGroup;
    @SerializedName("logo")
    String mLogo;
    @SerializedName("lost")
    String mLost;
    @SerializedName("played")
    String mPlayed;
    @SerializedName("points")
    String mPoints;
    /**
     * The team identifier is also a string, so compare it with equals rather than as a number.
     */
    @SerializedName("team_id")
    String mTeamId;
    @SerializedName("title")
    String mTitle;
    @SerializedName("won")
    String mWon;

    public String getDrawn() {
        return mDrawn;
    }

    public String getGoalsAgainst() {
        return mGoalsAgainst;
    }

    public String getGoalsDiff() {
        return mGoalsDiff;
    }

    public String getGoalsFor() {
        return mGoalsFor;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getLost() {
        return mLost;
    }

    public String getPlayed() {
        return mPlayed;
    }

    public String getPoints() {
        return mPoints;
    }

    public String getTeamId() {
        return mTeamId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getWon() {
        return mWon;
    }

    @Override
    public String toString() {
        // Lists every field, with absent ones printed as null, which makes it useful for logging a
        // parsed row.
        return "TournamentItem{" +
                "mDrawn='" + mDrawn + '\'' +
                ", mGoalsAgainst='" + mGoalsAgainst + '\'' +
                ", mGoalsDiff='" + mGoalsDiff + '\'' +
                ", mGoalsFor='" + mGoalsFor + '\'' +
                ", mGroup='" + mGroup + '\'' +
                ", mLogo='" + mLogo + '\'' +
                ", mLost='" + mLost + '\'' +
                ", mPlayed='" + mPlayed + '\'' +
                ", mPoints='" + mPoints + '\'' +
                ", mTeamId='" + mTeamId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mWon='" + mWon + '\'' +
                '}';
    }
}
