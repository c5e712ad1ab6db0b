/*
 * Works like the new-football binder but keys on the OldFootballLive and OldFootballRecorded
 * content types. The live type shows only the top line, the recorded type only the bottom line,
 * and other types show neither. Both lines carry the entity's title.
 */
package ua.solletec.olltv.player.viewbinder;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.ContentType;

public class PlayBarOldFootballBinder implements PlayBarViewBinder {

    /**
     * Fixed at construction and compared by reference, which is exact for enum constants.
     */
    private ContentType mContentType;

    public PlayBarOldFootballBinder(ContentType contentType) {
        mContentType = contentType;
    }

    @Override
    public boolean hasTopTitle() {
        return ((mContentType == ContentType.OldFootballLive));
    }

    @Override
    public boolean hasBottomTitle() {
        return (mContentType == ContentType.OldFootballRecorded);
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
