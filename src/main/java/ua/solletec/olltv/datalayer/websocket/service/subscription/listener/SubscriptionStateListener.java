/*
 * Callback with no arguments, signalling that subscription state has changed.
 */
package ua.solletec.olltv.datalayer.websocket.service.subscription.listener;

public interface SubscriptionStateListener {
    void onSubscriptionStateChanged();
}
