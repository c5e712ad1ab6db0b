/*
 * An event that carries the FootballMatch given to its constructor. getFootballMatch returns that
 * same reference, and the class offers no way to replace it.
 */
package ua.solletec.olltv.player.bus.events;

import ua.solletec.olltv.entities.football.FootballMatch;

public class FfwdClickEvent {

    private static final String TAG = FfwdClickEvent.class.getSimpleName();

    private FootballMatch footballMatch;

    public FfwdClickEvent(FootballMatch footballMatch) {
        this.footballMatch = footballMatch;
    }

    public FootballMatch getFootballMatch() {
        return footballMatch;
    }
}
