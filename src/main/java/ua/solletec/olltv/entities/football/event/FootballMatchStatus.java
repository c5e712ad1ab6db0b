/*
 * Football event that reports a match's numeric status_id and its started_at text, on top of the
 * inherited match id.
 */
package ua.solletec.olltv.entities.football.event;

import com.google.gson.annotations.SerializedName;

public class FootballMatchStatus extends FootballEvent {



    /**
     * The Integer is boxed, so a missing status_id stays null rather than 0, and unboxing it would
     * then throw.
     */
    @SerializedName("status_id")
    private Integer mStatus;

    @SerializedName("started_at")
    private String mStartedAt;

    public void setStatus(Integer status) {
        this.mStatus = status;
    }

    public void setStartedAt(String startedAt) {
        this.mStartedAt = startedAt;
    }

    public Integer getStatus() {
        return mStatus;
    }

    public String getStartedAt() {
        return mStartedAt;
    }


    @Override
    public String toString() {
        // The output includes mStatus only; mStartedAt and the match id do not appear.
        return "FootballMatchStatus{" +
                "mStatus=" + mStatus +
                "} " + super.toString();
    }
}
