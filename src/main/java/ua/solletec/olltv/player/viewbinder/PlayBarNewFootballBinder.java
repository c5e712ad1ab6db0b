/*
 * Chooses the play-bar lines from the content type given at construction. FootballLive shows only
 * the top line and FootballRecorded only the bottom line; any other type shows neither. Both lines
 * carry the entity's title.
 */
package ua.solletec.olltv.player.viewbinder;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.ContentType;

public class PlayBarNewFootballBinder implements PlayBarViewBinder {

    /**
     * Set once in the constructor, so each binder instance serves a single content type.
     */
    private ContentType mContentType;

    public PlayBarNewFootballBinder(ContentType contentType) {
        mContentType = contentType;
    }

    @Override
    public boolean hasTopTitle() {
        // Top and bottom are tested against different constants, so one type never turns on both
        // lines.
        return ((mContentType == ContentType.FootballLive));
    }

    @Override
    public boolean hasBottomTitle() {
        return (mContentType == ContentType.FootballRecorded);
    }

    @Override
    public String topTitle(MediaEntity mediaEntity) {
        return mediaEntity.getTitle();
    }

    @Override
    public String bottomTitle(MediaEntity mediaEntity, boolean hasAdditionalInfo) {
        return mediaEntity.getTitle();
    }
}
