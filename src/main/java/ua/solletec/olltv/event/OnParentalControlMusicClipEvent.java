/*
 * A ChannelVideoItemEntity plus a toRemove flag, fixed at construction and read back through
 * getVideoEntity and isToRemove, the same shape as OnParentalControlVideoEvent.
 */
package ua.solletec.olltv.event;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;

public class OnParentalControlMusicClipEvent {

    private ChannelVideoItemEntity videoEntity;

    private boolean toRemove;

    public OnParentalControlMusicClipEvent(ChannelVideoItemEntity videoEntity, boolean toRemove) {
        this.videoEntity = videoEntity;
        this.toRemove = toRemove;
    }

    public boolean isToRemove() {
        return toRemove;
    }

    public ChannelVideoItemEntity getVideoEntity() {
        return videoEntity;
    }
}
