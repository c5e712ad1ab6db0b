/*
 * No-argument callback signalling that the model's title has changed.
 */
package ua.solletec.olltv.player.listener.model;

public interface ModelTitleChangeListener {

    void onTitleChanged();

}
