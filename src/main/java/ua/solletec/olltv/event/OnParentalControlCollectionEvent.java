/*
 * Pairs a ChannelVideoItemEntity with a toRemove flag; the constructor argument
 * channelVideoItemEntity is stored in videoEntity and returned by getVideoEntity, and nothing is
 * validated.
 */
package ua.solletec.olltv.event;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;

public class OnParentalControlCollectionEvent {


    private ChannelVideoItemEntity videoEntity;

    private boolean toRemove;

    public OnParentalControlCollectionEvent(ChannelVideoItemEntity channelVideoItemEntity, boolean toRemove) {
        this.videoEntity = channelVideoItemEntity;
        this.toRemove = toRemove;
    }

    public boolean isToRemove() {
        return toRemove;
    }

    public ChannelVideoItemEntity getVideoEntity() {
        return videoEntity;
    }

}
