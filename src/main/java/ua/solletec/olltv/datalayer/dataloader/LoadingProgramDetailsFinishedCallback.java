/*
 * Delivers a program's playback info as a Bundle, along with its content type and media entity.
 */
package ua.solletec.olltv.datalayer.dataloader;

import android.os.Bundle;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.ContentType;

public interface LoadingProgramDetailsFinishedCallback {
    void loadingIsFinished(Bundle urlInfo, ContentType type, MediaEntity media);
}
