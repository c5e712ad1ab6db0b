package ua.solletec.olltv.player.listener;

import ua.solletec.olltv.entities.MediaEntity;

/**
 * Listener for the loading of video details.
 */
public interface LoadVideoDetailsListener {

    /**
     * Either onSuccess with the entity or onError is called.
     */
    void onSuccess(MediaEntity entity);

    void onError();

}
