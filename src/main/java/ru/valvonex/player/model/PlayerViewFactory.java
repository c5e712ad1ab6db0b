/*
 * Wraps a SurfaceView or a TextureView in the matching PlayerView, and the plain View overload
 * picks between them by runtime type.
 */
package ru.valvonex.player.model;

import android.view.SurfaceView;
import android.view.TextureView;

/** Wraps the view that video is drawn on. */
public final class PlayerViewFactory {

    private PlayerViewFactory() {
    }

    public static PlayerView getPlayerView(final SurfaceView surfaceView) {
        return new PlayerSurfaceView(surfaceView);
    }

    public static PlayerView getPlayerView(final TextureView textureView) {
        return new PlayerTextureView(textureView);
    }

    public static PlayerView getPlayerView(final android.view.View view) {
        // Any view that is not a TextureView is cast to SurfaceView, so another View subclass ends
        // in a ClassCastException.
        return view instanceof TextureView ? getPlayerView((TextureView) view) : getPlayerView((SurfaceView) view);
    }
}
