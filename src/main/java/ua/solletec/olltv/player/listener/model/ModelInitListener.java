/*
 * Callback pair reporting either that model initialization completed or that it failed.
 */
package ua.solletec.olltv.player.listener.model;

public interface ModelInitListener {

    void onInitComplete();

    void onError();

}
