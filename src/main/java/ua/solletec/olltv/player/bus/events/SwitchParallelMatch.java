/*
 * An event that carries one FootballMatch reference, set in the constructor and returned by
 * getMatch, with no way to replace it.
 */
package ua.solletec.olltv.player.bus.events;

import ua.solletec.olltv.entities.football.FootballMatch;

public class SwitchParallelMatch {

    private FootballMatch match;

    public SwitchParallelMatch(FootballMatch match) {
        this.match = match;
    }

    public FootballMatch getMatch() {
        return match;
    }
}
