/*
 * Lifecycle contract that every player presenter implements. The presenters factory returns lists
 * of these so the screen can drive creation, resume, pause, destruction and orientation changes
 * uniformly. T bounds the media entity type a presenter handles.
 */
package ua.solletec.olltv.player.presenter;

import android.content.Context;
import android.os.Bundle;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.controller.ControllersManager;

public interface Presenter<T extends MediaEntity> {
    void onCreate(Context context, Bundle savedState, ControllersManager controllersManager);
    void onResume();
    void onPause();
    void onDestroy();
    void onOrientationChange(boolean isRootVisible, boolean isPlaybackInfoLayoutChanged);
}
