/*
 * Gson target that reads the JSON data array of team ids into a set, so repeated ids collapse into
 * one.
 */
package ua.solletec.olltv.entities.football;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class FootballTeamsList {

    @SerializedName("data")
    Set<String> mTeamIds;

    public Set<String> getTeamIds() {
        return mTeamIds;
    }
}
