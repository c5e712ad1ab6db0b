/*
 * Single-method listener interface that receives a no-argument notification through
 * onProtectChanged.
 */
package ua.solletec.olltv.manager.parental.listener;

public interface ChangeParentalProtectCallback {
    void onProtectChanged();
}
