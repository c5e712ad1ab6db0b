/*
 * Single-method listener interface whose only method, accessIsProvided, takes no arguments.
 */
package ua.solletec.olltv.manager.parental.listener;

public interface ParentalAccessCallback {
    void accessIsProvided();
}
