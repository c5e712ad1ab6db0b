/*
 * No-argument callback signalling that the model's item list has changed.
 */
package ua.solletec.olltv.player.listener.model;

public interface ModelItemsChangeListener {

    void onItemsChange();

}
