/*
 * Gson target for a highlights response: the JSON data array becomes the list that getEvents
 * returns, or null when data is absent.
 */
package ua.solletec.olltv.entities.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FootballMatchHighlights {



    @SerializedName("data")
    private List<FootballMatchHighlight> mEvents;

    public List<FootballMatchHighlight> getEvents() {
        return mEvents;
    }
}
