/*
 * Base class for football events read from JSON, each tagged with a match_id. belongsTo ties an
 * event to a FootballMatch.
 */
package ua.solletec.olltv.entities.football.event;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ua.solletec.olltv.entities.football.FootballMatch;

public class FootballEvent implements Serializable{

    @SerializedName("match_id")
    String mMatchId;

    public void setMatchId(String matchId) {
        this.mMatchId = matchId;
    }

    public String getMatchId() {
        return mMatchId;
    }

    public boolean belongsTo(FootballMatch match) {
        // equals is called on the match's id, so a match with a null id throws, while a null
        // stored id just gives false.
        return match.getId().equals(mMatchId);
    }
}
