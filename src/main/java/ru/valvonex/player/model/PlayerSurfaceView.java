/*
 * PlayerView that renders into a SurfaceView: the holder and surface are looked up from the view
 * on each call rather than cached, and isSurfaceView returns true. addCallBack and removeCallback
 * have empty bodies, so a PlayerViewListener passed here gets no surface events from this class.
 */
package ru.valvonex.player.model;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;

public class PlayerSurfaceView implements PlayerView {

    private SurfaceHolder.Callback mSurfaceCallback;

    private final SurfaceView mSurfaceView;

    protected PlayerSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    @Override
    public Surface getSurface() {
        return getHolder().getSurface();
    }

    @Override
    public SurfaceHolder getHolder() {
        return mSurfaceView == null ? null : mSurfaceView.getHolder();
    }

    @Override
    public View getInnerView() {
        return mSurfaceView;
    }

    @Override
    public ViewParent getParent() {
        return mSurfaceView.getParent();
    }

    @Override
    public void addCallBack(PlayerViewListener playerViewListener) {

    }

    @Override
    public boolean isSurfaceView() {
        return true;
    }

    @Override
    public void removeCallback() {

    }
}
