/*
 * Pairs a Music object with a toRemove flag, both fixed by the constructor; getCollectionEntity
 * returns the field named collectEntity.
 */
package ua.solletec.olltv.event;

import ua.solletec.olltv.entities.Music;

public class OnParentControlMusicCollectEvent {

    private Music collectEntity;

    private boolean toRemove;

    public OnParentControlMusicCollectEvent(Music collectionEntity, boolean toRemove) {
        this.collectEntity = collectionEntity;
        this.toRemove = toRemove;
    }

    public boolean isToRemove() {
        return toRemove;
    }

    public Music getCollectionEntity() {
        return collectEntity;
    }

}
