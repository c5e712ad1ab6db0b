/*
 * Receives the TvProgram once channel validation loading finishes.
 */
package ua.solletec.olltv.datalayer.dataloader;

import ua.solletec.olltv.entities.TvProgram;

public interface LoadingChannelValidationFinishedCallback {
    void loadingIsFinished(TvProgram program);
}
