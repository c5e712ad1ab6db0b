/*
 * Callback with no arguments, signalling that a device unbind happened.
 */
package ua.solletec.olltv.datalayer.websocket.service.subscription.listener;

public interface DeviceUnbindListener {
    void onDeviceUnbind();
}
