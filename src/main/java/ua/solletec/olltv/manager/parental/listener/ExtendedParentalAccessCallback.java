/*
 * Extends the access listener with a separate no-argument onCancel notification.
 */
package ua.solletec.olltv.manager.parental.listener;

public interface ExtendedParentalAccessCallback extends ParentalAccessCallback {
    void onCancel();
}
