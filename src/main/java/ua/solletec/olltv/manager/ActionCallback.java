/*
 * Two-outcome notification for asynchronous actions that return no data.
 */
package ua.solletec.olltv.manager;

public interface ActionCallback {

    void onSuccess();
    void onError();
}
