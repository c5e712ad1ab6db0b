/*
 * Plays one stream at a time on this view's texture. setDataSource replaces the player and starts
 * asynchronous preparation. play and pause record the request, which onPrepared honours, and the
 * surface callbacks attach or detach the player as the texture comes and goes. The mute flag and
 * the play request live in fields, so they outlast each player; stop and detaching from the window
 * release the player.
 */
package ua.solletec.olltv.ui.tablet.view.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;

/**
 * Video preview drawn on a TextureView by a MediaPlayer. play() before the stream is prepared is
 * remembered and honoured once it is; the optional progress view shows while preparing.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private static final String TAG = "TextureVideoView";

    private MediaPlayer mPlayer;
    private Surface mSurface;
    private ProgressBar mProgressView;
    /**
     * True only between onPrepared and the next release; play, pause and isPlaying skip the player
     * while it is false.
     */
    private boolean mPrepared;
    private boolean mPlayRequested;
    private boolean mMuted;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setProgressView(ProgressBar progressView) {
        mProgressView = progressView;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        // The old player is freed first, so at most one player exists and a stream still preparing
        // is dropped.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        // If the texture is not ready yet, the surface is attached later in
        // onSurfaceTextureAvailable.
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        // Carries the current mute state over to the new player.
        applyVolume();
        mPlayer.setDataSource(context, uri);
        showProgress(true);
        mPlayer.prepareAsync();
    }

    public void play() {
        mPlayRequested = true;
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void pause() {
        mPlayRequested = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stop() {
        mPlayRequested = false;
        release();
        showProgress(false);
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public void mute() {
        mMuted = true;
        applyVolume();
    }

    public void unMute() {
        mMuted = false;
        applyVolume();
    }

    public boolean isMuted() {
        return mMuted;
    }

    private void applyVolume() {
        if (mPlayer != null) {
            float volume = mMuted ? 0f : 1f;
            mPlayer.setVolume(volume, volume);
        }
    }

    private void release() {
        // The flag is cleared first, so play, pause and isPlaying treat the view as unprepared
        // from here on.
        mPrepared = false;
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void showProgress(boolean show) {
        if (mProgressView != null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        showProgress(false);
        if (mPlayRequested) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "playback error " + what + "/" + extra);
        showProgress(false);
        // The player is released but mPlayRequested is kept, so after an earlier play() a new
        // setDataSource starts playback once prepared.
        release();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showProgress(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            showProgress(false);
        }
        // False reports the info as not handled; this listener only drives the progress view.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            // The player is detached before the Surface is released, so it does not keep drawing
            // into a released surface.
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself; a new one arrives
        // through onSurfaceTextureAvailable.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // stop frees the player and clears the play request, so a reattached view stays idle until
        // setDataSource and play are called again.
        stop();
        super.onDetachedFromWindow();
    }
}
