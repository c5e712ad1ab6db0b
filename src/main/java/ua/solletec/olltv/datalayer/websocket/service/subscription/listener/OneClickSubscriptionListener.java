/*
 * Callback that receives a OneClickSubscriptionChangeEvent describing a subscription state change.
 */
package ua.solletec.olltv.datalayer.websocket.service.subscription.listener;

import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent;

public interface OneClickSubscriptionListener {
    void onSubscriptionStateChanged(OneClickSubscriptionChangeEvent data);
}
