/*
 * An event that carries one MediaEntity. It is stored through a private setter called only from
 * the constructor, so getPosition returns the entity passed at creation.
 */
package ua.solletec.olltv.player.bus.events;

import ua.solletec.olltv.entities.MediaEntity;

public class CurrentSchedulePositionChangedEvent {
    private MediaEntity mEntity;

    public CurrentSchedulePositionChangedEvent(MediaEntity entity){
        setPosition(entity);
    }

    public MediaEntity getPosition() {
        return mEntity;
    }

    private void setPosition(MediaEntity entity) {
        this.mEntity = entity;
    }
}
