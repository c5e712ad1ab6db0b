/*
 * Hides whether the player draws into a SurfaceView or a TextureView, exposing its Surface,
 * holder, backing view and parent, plus surface lifecycle callbacks through PlayerViewListener.
 */
package ru.valvonex.player.model;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewParent;

public interface PlayerView {
    Surface getSurface();

    SurfaceHolder getHolder();

    View getInnerView();

    ViewParent getParent();

    void addCallBack(PlayerViewListener playerViewListener);

    boolean isSurfaceView();

    void removeCallback();

    interface PlayerViewListener {
        void surfaceCreated();

        void surfaceChanged(int w, int h);

        void surfaceDestroyed();
    }
}
