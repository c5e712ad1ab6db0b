/*
 * No-argument callback signalling that history has changed; it carries no data.
 */
package ua.solletec.olltv.player.listener.model;

public interface HistoryChangeCallback {

    void onHistoryChanged();

}
