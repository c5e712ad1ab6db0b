/*
 * Wraps the "data" array of a standings response as a list of rows; the list is null when that key
 * is missing.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TournamentTable {

    @SerializedName("data")
    List<TournamentItem> mItems;

    public List<TournamentItem> getItems() {
        return mItems;
    }

    @Override
    public String toString() {
        return "TournamentTable{" +
                "mItems=" + mItems +
                '}';
    }
}
