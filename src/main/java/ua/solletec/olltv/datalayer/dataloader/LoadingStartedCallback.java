/*
 * Signals that a load has begun, passing no arguments.
 */
package ua.solletec.olltv.datalayer.dataloader;

public interface LoadingStartedCallback {
    void loadingIsStarted();
}
