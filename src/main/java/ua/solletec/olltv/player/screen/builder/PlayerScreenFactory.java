/*
 * Maps each player content type to a new builder instance on every call, and several types share
 * one builder class.
 */
package ua.solletec.olltv.player.screen.builder;

import ua.solletec.olltv.player.ContentType;

public class PlayerScreenFactory {
    public static PlayerScreenBuilder createBuilder(ContentType type) {
        // A null type throws NullPointerException from the switch itself, and any type not listed
        // below reaches the RuntimeException that names it.
        switch (type) {
            case Music:
                return new MusicPlayerScreenBuilder();
            case Tv:
            case LiveTv:
            case OwnTv:
                return new TvPlayerScreenBuilder();
            case Movie:
                return new MoviePlayerScreenBuilder();
            case Series:
                return new SeriesPlayerScreenBuilder();
            case Trailer:
                return new TrailerPlayerScreenBuilder();
	        // Live and recorded football share NewFootballScreenBuilder, while the Old variants
	        // get FootballOldScreenBuilder instead.
	        case FootballLive:
            case FootballRecorded:
		        return new NewFootballScreenBuilder();

	        case OldFootballLive:
            case OldFootballRecorded:
                return new FootballOldScreenBuilder();
            default:
                throw new RuntimeException("Unknown player content type "+type+"!");

        }
    }
}
