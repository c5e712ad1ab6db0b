/*
 * Player model for a single movie: it never offers next or previous items, and the favourite
 * target is the movie given at construction, since that field is never reassigned.
 */
package ua.solletec.olltv.player.model;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.player.ContentType;

public class MoviesModel extends PlayerModel<Movie> {
    private MediaEntity favouritableEntity;


    public MoviesModel(Movie video, ContentType contentType) {
        super(video, contentType);
        favouritableEntity = video;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public MediaEntity getEntityForFavourite() {
        return favouritableEntity;
    }
}
