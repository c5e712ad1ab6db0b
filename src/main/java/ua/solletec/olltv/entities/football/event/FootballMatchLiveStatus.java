/*
 * Football event carrying a match's live_status string on top of the match id it inherits from
 * FootballEvent.
 */
package ua.solletec.olltv.entities.football.event;

import com.google.gson.annotations.SerializedName;

public class FootballMatchLiveStatus extends FootballEvent{


    @SerializedName("live_status")
    String mLiveStatus;

    public String getLiveStatus() {
        return mLiveStatus;
    }

    public void setLiveStatus(String liveStaus) {
        this.mLiveStatus = liveStaus;
    }

    @Override
    public String toString() {
        // FootballEvent does not override toString, so super.toString gives Object's class name
        // and hash, not the match id.
        return "FootballMatchLiveStatus{" +
                "mLiveStatus='" + mLiveStatus + '\'' +
                "} " + super.toString();
    }
}
