/*
 * Plays a movie's first trailer as a model with no next or previous item, while favourites and
 * parental protection act on the movie itself.
 */
package ua.solletec.olltv.player.model;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.player.ContentType;

public class TrailerModel extends PlayerModel<Movie> {

    private Movie mMovieOfTrailer;

    public TrailerModel(Movie movieOfTrailer, ContentType contentType) {
        // The movie must have at least one trailer, since get(0) is read before anything else.
        super(movieOfTrailer.getTrailers().get(0), contentType);
        mMovieOfTrailer = movieOfTrailer;
    }

    @Override
    public MediaEntity getEntityForFavourite() {
        return mMovieOfTrailer;
    }

    @Override
    public MediaEntity getEntityForParentalProtect() {
        return mMovieOfTrailer;
    }

    @Override
    public boolean hasNext() {
        //a trailer has no next item
        return false;
    }

    @Override
    public boolean hasPrevious() {
        //a trailer has no previous item
        return false;
    }
}
