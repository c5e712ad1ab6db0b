/*
 * Adds a cancellation notification, onCancel, to the protect-change listener it extends.
 */
package ua.solletec.olltv.manager.parental.listener;

public interface ExtendedChangeParentalProtectCallback extends ChangeParentalProtectCallback {
    void onCancel();
}
