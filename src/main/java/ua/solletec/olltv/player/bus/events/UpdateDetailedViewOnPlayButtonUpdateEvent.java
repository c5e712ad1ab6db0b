/*
 * An event that pairs a playing flag with the ContentType of the current item. Both are set once
 * in the constructor and exposed through plain getters with no setters, and a null content type is
 * stored as given.
 */
package ua.solletec.olltv.player.bus.events;

import ua.solletec.olltv.player.ContentType;

public class UpdateDetailedViewOnPlayButtonUpdateEvent {

    private static final String TAG = UpdateDetailedViewOnPlayButtonUpdateEvent.class.getSimpleName();

    private boolean isPlaying;
    private ContentType currentItemContentType;

    public UpdateDetailedViewOnPlayButtonUpdateEvent(boolean isPlaying, ContentType currentItemContentType) {
        this.isPlaying = isPlaying;
        this.currentItemContentType = currentItemContentType;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public ContentType getCurrentItemContentType() {
        return currentItemContentType;
    }
}
