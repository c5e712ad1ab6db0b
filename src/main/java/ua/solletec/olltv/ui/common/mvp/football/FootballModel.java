/*
 * Holds one FootballMatch and applies live updates to it. Each process method checks that a match
 * is set and that the event's match id equals the match id. If so, it changes the held match
 * object in place and returns true. Otherwise it returns false, so the caller can refresh the
 * screen only for events of this match. The model also turns a highlight into a match object and
 * builds display strings.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.content.Context;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.utils.FootballUtils;

public class FootballModel {
    private FootballMatch mFootballMatch;

    public void setFootballMatch(FootballMatch mFootballMatch) {
        this.mFootballMatch = mFootballMatch;
    }

    public FootballMatch getFootballMatch() {
        return mFootballMatch;
    }

    /**
     * Falls back to the first event when no id matches, and with duplicate ids the last one wins
     * because the loop never stops early. It needs a set match with at least one event, since
     * get(0) runs first.
     */
    public FootballMatch getHighLightAsMatch(String matchID) {
        FootballMatchHighlight highlight = mFootballMatch.getEvents().get(0);
        for (FootballMatchHighlight h : mFootballMatch.getEvents()) {
            if (h.getId().equals(matchID)) {
                highlight = h;
            }
        }
        return EntitiesConverter.highlightAsMatch(mFootballMatch, highlight);
    }

    public String getMatchTime(Context context) throws ParseException {
        return FootballUtils.getMatchStatusText(context, mFootballMatch, true);
    }

    public boolean processHighlightEvent(FootballMatchHighlight footballEvent) {
        boolean result = false;
        if (mFootballMatch!=null && footballEvent.getMatchId().equals(mFootballMatch.getId())) {
            List<FootballMatchHighlight> events = mFootballMatch.getEvents();
            // A match with no events gets a new list; otherwise the event is appended to the
            // match's existing list.
            if (events == null) {
                events = new ArrayList<>();
            }
            events.add(footballEvent);
            mFootballMatch.setEvents(events);
            result = true;
        }
        return result;
    }

    public boolean processLiveStatusEvent(FootballMatchLiveStatus footballMatchLiveStatus) {
        boolean result = false;
        if (mFootballMatch!=null && footballMatchLiveStatus.getMatchId().equals(mFootballMatch.getId())) {
            mFootballMatch.setLiveStatus(footballMatchLiveStatus.getLiveStatus());
            result = true;
        }
        return result;
    }

    public boolean processMatchStatusEvent(FootballMatchStatus footballMatchStatus) {
        boolean result = false;
        if (mFootballMatch!=null && footballMatchStatus.getMatchId().equals(mFootballMatch.getId())) {
            mFootballMatch.updateStatus(footballMatchStatus);
            result = true;
        }
        return result;
    }

    public boolean processGoalEvent(GoalInfo goalInfo) {
        boolean result = false;
        if (mFootballMatch!=null && goalInfo.getMatchId().equals(mFootballMatch.getId())) {
            mFootballMatch.updateScore(goalInfo);
            result = true;
        }
        return result;
    }

    public String getMatchName() {
        if (mFootballMatch != null) {
            // Example: home "A" and away "B" give "A - B"; with no match set the result is an
            // empty string.
            return mFootballMatch.getHomeTeam() + " - " + mFootballMatch.getAwayTeam();
        }
        return "";
    }
}
