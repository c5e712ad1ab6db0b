/*
 * Gson target holding a list of football matches from data, plus an integer hasMore flag.
 */
package ua.solletec.olltv.entities.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FootballMatchesList {

    @SerializedName("data")
    List<FootballMatch> mMatchesList;

    @SerializedName("hasMore")
    int mHasMore;


    public List<FootballMatch> getMatchesList() {
        return mMatchesList;
    }

    public boolean hasMore() {
        // Only exactly 1 gives true; a missing flag stays 0, so it reads as false.
        return mHasMore == 1;
    }

}
