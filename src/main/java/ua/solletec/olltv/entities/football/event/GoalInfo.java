/*
 * Describes a goal event. Gson fills each team's scored value, both team ids and the scoring
 * team's id from snake_case JSON keys. The two author fields have no SerializedName annotation, so
 * they come from setters or from whatever name Gson's naming policy gives those fields. Everything
 * is exposed through plain getters and setters, and toString prints every local field.
 */
package ua.solletec.olltv.entities.football.event;

import com.google.gson.annotations.SerializedName;

public class GoalInfo extends FootballEvent {

    /**
     * Scores are kept as strings exactly as sent, so any arithmetic on them needs parsing first.
     */
    @SerializedName("home_team_scored")
    private String mHomeTeamScore;

    @SerializedName("away_team_scored")
    private String mAwayTeamScore;

    @SerializedName("home_team_id")
    private String mHomeTeamId;

    @SerializedName("away_team_id")
    private String mAwayTeamId;

    /**
     * Can be compared with mHomeTeamId or mAwayTeamId to tell which side the goal counts for.
     */
    @SerializedName("scored_team_id")
    private String mScoredTeamId;

    /**
     * The Ru and Ua variants are held side by side, and each getter returns its own value
     * unchanged.
     */
    private String mAuthorRu;

    private String mAuthorUa;

    public String getHomeTeamScore() {
        return mHomeTeamScore;
    }

    public void setHomeTeamScore(String homeTeamScore) {
        this.mHomeTeamScore = homeTeamScore;
    }

    public String getAwayTeamScore() {
        return mAwayTeamScore;
    }

    public void setAwayTeamScore(String awayTeamScore) {
        this.mAwayTeamScore = awayTeamScore;
    }

    public String getHomeTeamId() {
        return mHomeTeamId;
    }

    public void setHomeTeamId(String homeTeamId) {
        this.mHomeTeamId = homeTeamId;
    }

    public String getAwayTeamId() {
        return mAwayTeamId;
    }

    public void setAwayTeamId(String awayTeamId) {
        this.mAwayTeamId = awayTeamId;
    }

    public void setScoredTeamId(String scoredTeamId) {
        this.mScoredTeamId = scoredTeamId;
    }

    public String getScoredTeamId() {
        return mScoredTeamId;
    }

    public void setAuthorRu(String mAuthorRu) {
        this.mAuthorRu = mAuthorRu;
    }

    public void setAuthorUa(String mAuthorUa) {
        this.mAuthorUa = mAuthorUa;
    }

    public String getAuthorRu() {
        return mAuthorRu;
    }

    public String getAuthorUa() {
        return mAuthorUa;
    }

    @Override
    public String toString() {
        // After the seven local fields, Object's default toString is appended through
        // FootballEvent, adding the class name and hash but not mMatchId.
        final StringBuilder sb = new StringBuilder("GoalInfo{");
        sb.append("mHomeTeamScore='").append(mHomeTeamScore).append('\'');
        sb.append(", mAwayTeamScore='").append(mAwayTeamScore).append('\'');
        sb.append(", mHomeTeamId='").append(mHomeTeamId).append('\'');
        sb.append(", mAwayTeamId='").append(mAwayTeamId).append('\'');
        sb.append(", mScoredTeamId='").append(mScoredTeamId).append('\'');
        sb.append(", mAuthorRu='").append(mAuthorRu).append('\'');
        sb.append(", mAuthorUa='").append(mAuthorUa).append('\'');
        sb.append("} ").append(super.toString());
        return sb.toString();
    }
}
