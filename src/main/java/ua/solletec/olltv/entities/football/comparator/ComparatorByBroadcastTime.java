/*
 * Orders football matches ascending by their live schedule id.
 */
package ua.solletec.olltv.entities.football.comparator;

import java.util.Comparator;

import ua.solletec.olltv.entities.football.FootballMatch;

public class ComparatorByBroadcastTime implements Comparator<FootballMatch> {
    @Override
    public int compare(FootballMatch o1, FootballMatch that) {
        // For example, ids 5 and 9 give -1, so 5 sorts first; equal ids give 0, and a stable sort
        // such as Collections.sort keeps their existing order.
        if (o1.getLiveScheduleId() < that.getLiveScheduleId()) {
            return -1;
        } else if (o1.getLiveScheduleId() > that.getLiveScheduleId()) {
            return 1;
        } else {
            return 0;
        }
    }
}
