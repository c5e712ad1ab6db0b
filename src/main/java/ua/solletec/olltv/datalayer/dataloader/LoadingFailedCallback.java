/*
 * Signals that a load failed, passing no error details.
 */
package ua.solletec.olltv.datalayer.dataloader;

public interface LoadingFailedCallback {
    void loadingIsFailed();
}
