/*
 * Enumerates kinds of playable content and offers identity checks; isTvContent groups three TV
 * kinds, and isFootball covers only the live and recorded football kinds.
 */
package ua.solletec.olltv.player;

public enum ContentType {
    Movie,
    Music,
    Series,
    Tv,
    LiveTv,
    OwnTv,
    Trailer,
    FootballRecorded,
    FootballLive,
    OldFootball,
    OldFootballRecorded,
    OldFootballLive,
    NewFootball,
    Radio,
    Undefined,
    FootballTeam;

    public boolean isTvContent() {
        return is(LiveTv) || is(Tv) || is(OwnTv);
    }

    /**
     * OldFootball, NewFootball and the other football-named constants return false here.
     */
    public boolean isFootball() {
        return this == FootballLive || this == FootballRecorded;
    }

    public boolean is(ContentType type) {
        return this == type;
    }

    public boolean not(ContentType type) {
        return this != type;
    }

}
