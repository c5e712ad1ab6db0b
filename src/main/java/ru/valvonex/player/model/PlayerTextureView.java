/*
 * PlayerView that renders into a TextureView, which has no SurfaceHolder, so getHolder returns
 * null and isSurfaceView returns false. A Surface is wrapped around the view's current
 * SurfaceTexture on demand and kept in mSurface and mSurfaceTexture until the texture changes.
 * addCallBack installs a SurfaceTextureListener that forwards creation, resize and destruction to
 * a PlayerViewListener; removeCallback has an empty body and leaves that listener installed.
 */
package ru.valvonex.player.model;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;

public class PlayerTextureView implements PlayerView {

    private Surface mSurface;

    private SurfaceTexture mSurfaceTexture;

    private final TextureView mTextureView;

    private TextureView.SurfaceTextureListener mSurfaceTextureListener;

    protected PlayerTextureView(TextureView surfaceView) {
        mTextureView = surfaceView;
    }

    @Override
    public Surface getSurface() {
        // The Surface is built from the current SurfaceTexture and reused while that
        // SurfaceTexture stays the same.
        SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
        if (mSurface != null && surfaceTexture == mSurfaceTexture) {
            return mSurface;
        }
        // A cached Surface that belongs to an older texture is released before being replaced, so
        // this object holds one Surface at a time.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurfaceTexture = surfaceTexture;
        mSurface = new Surface(surfaceTexture);
        return mSurface;
    }

    @Override
    public SurfaceHolder getHolder() {
        return null;
    }

    @Override
    public View getInnerView() {
        return mTextureView;
    }

    @Override
    public ViewParent getParent() {
        return mTextureView.getParent();
    }

    @Override
    public void addCallBack(PlayerViewListener playerViewListener) {
        // A TextureView keeps a single SurfaceTextureListener, so calling this again replaces the
        // earlier one and only the latest PlayerViewListener hears events.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The size given on availability is dropped; listeners learn dimensions only
                // through surfaceChanged.
                playerViewListener.surfaceCreated();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                playerViewListener.surfaceChanged(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false leaves the release of the SurfaceTexture to the caller.
                // surfaceDestroyed is forwarded to the listener from here.
                playerViewListener.surfaceDestroyed();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    @Override
    public boolean isSurfaceView() {
        return false;
    }

    @Override
    public void removeCallback() {

    }
}
