/*
 * Wraps Android's MediaPlayer as a surfaced playback adapter. initInner resolves the source into
 * either a parsed Uri for remote URLs or an open file descriptor with an offset and length for
 * local files. initPlayer then builds a MediaPlayer and makes this object its buffering, prepare,
 * seek, completion, info, error and size listener, and prepare hands it the source and starts
 * prepareAsync. Player callbacks are handled under mLock and passed to the base class process
 * methods. doneInner resets and releases the player, and destroyInner also closes the file stream.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import ru.valvonex.logging.L;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.error.ExceptionPlayerError;
import ru.valvonex.player.error.MediaPlayerError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.PlaybackProblems;
import ru.valvonex.player.model.PlayerView;
import ru.valvonex.utils.Assert;

@SuppressWarnings("deprecation")
public class MediaPlayerAdapter extends BaseSurfacedMediaAdapter implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener
        , MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private final String TAG = MediaPlayerAdapter.class.getSimpleName();
    /**
     * Volatile because callbacks compare their player against it while doneInner may null it; null
     * means released for isReleased, and callbacks from a discarded instance are then ignored.
     */
    private volatile MediaPlayer mPlayer = null;
    private Uri mUri;
    private FileDescriptor mFileDescriptor;
    /**
     * Kept open for as long as mFileDescriptor is in use, since closing a FileInputStream also
     * closes the descriptor returned by its getFD.
     */
    private FileInputStream mFileInputStream;
    /**
     * Byte count from the video offset to the end of the file; -1 for remote sources or after a
     * failed open.
     */
    private long mFileLength;
    private final DrmInitializer mDrmInitializer;

    public MediaPlayerAdapter(Context context, DrmInitializer drmInitializer) {
        super(context, false);
        L.l6();
        this.mDrmInitializer = drmInitializer;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected boolean initInner(Context context) {
        super.initInner(context);
        final VideoUrl videoUrl = getVideoUrl();
        L.l6(videoUrl);
        Assert.assertNotNull(videoUrl);
        // Remote URLs keep only a Uri, so the descriptor and length are cleared to stop a stale
        // local source from being used.
        if (!videoUrl.isLocal()) {
            mFileDescriptor = null;
            mFileLength = -1;
            mUri = Uri.parse(videoUrl.url);
        } else {
            final File file = new File(videoUrl.url);
            try {
                final FileInputStream is = new FileInputStream(file);
                // If getFD fails, the fresh stream is closed before rethrowing so it does not
                // leak; the outer catch then reports the error.
                try {
                    mFileDescriptor = is.getFD();
                } catch (IOException e) {
                    is.close();
                    throw e;
                }
                // A stream left from an earlier init is closed only once the new descriptor is in
                // hand, so re-initialising does not leak it.
                closeFileInputStream();
                mFileInputStream = is;
                // For example, a 10,000-byte file with offset 1,000 gives a length of 9,000, which
                // prepare passes to setDataSource.
                mFileLength = file.length() - videoUrl.offset;
            } catch (Exception e) {
                L.ee(e);
                eventError(ExceptionPlayerError.get(e), null, "Error when set video path to MediaPlayer; File path: " + videoUrl);
                mFileDescriptor = null;
                mFileLength = -1;
                return false;
            }
        }
        return super.initInner(context);
    }

    @Override
    protected void doneInner() {
        // The field is cleared before reset and release so callbacks raised meanwhile fail the
        // identity check; each call swallows its own exception so release is still tried after
        // reset fails.
        final MediaPlayer player = mPlayer;
        L.l6(mPlayer);
        mPlayer = null;
        if (player != null) {
            try {
                player.reset();
            } catch (Exception ignore) {
            }
            try {
                player.release();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void destroyInner() {
        // The descriptor stays open until the player that reads it has been released.
        super.destroyInner();
        doneInner();
        closeFileInputStream();
    }

    private void closeFileInputStream() {
        if (mFileInputStream != null) {
            try {
                mFileInputStream.close();
            } catch (IOException ignore) {
            }
            mFileInputStream = null;
        }
    }

    @Override
    protected DrmInitializer getDrmInitializer(Context context) {
        return mDrmInitializer;
    }

    @Override
    protected boolean initPlayer(Context context) {
        L.l6();
        if (!super.initPlayer(context)) {
            return false;
        }
        // Neither source is set when initInner failed, so no MediaPlayer is created.
        if (mUri == null && mFileDescriptor == null) {
            L.dTag("Back", "We have not video source!");
            return false;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setScreenOnWhilePlaying(true);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        return true;
    }

    @Override
    public boolean isReleased() {
        return mPlayer == null;
    }

    @Override
    protected PlayerError prepare(Context context, int seekPosition) throws IOException, IllegalStateException {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        final VideoUrl videoUrl = getVideoUrl();
        if (!videoUrl.isLocal()) {
            Assert.assertNotNull(mUri);
            mPlayer.setDataSource(context, mUri);
        } else {
            Assert.assertNotNull(mFileDescriptor);
            mPlayer.setDataSource(mFileDescriptor, videoUrl.offset, mFileLength);
        }
        mPlayer.prepareAsync();
        return null;
    }

    @Override
    protected void afterPrepare() {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        mVideoWidth = mPlayer.getVideoWidth();
        mVideoHeight = mPlayer.getVideoHeight();
        mDuration = mPlayer.getDuration();
        super.afterPrepare();
    }

    @Override
    protected boolean isPlayingInner() {
        Assert.assertNotNull(mPlayer);
        return mPlayer.isPlaying();
    }

    @Override
    protected int getCurrentPositionMsInner() {
        Assert.assertNotNull(mPlayer);
        return mPlayer.getCurrentPosition();
    }

    @Override
    protected void startInner() {
        L.l6(mPlayer);
        // Delegates to the base overload with -1 as the seek position.
        startInner(-1);
    }

    @Override
    protected void startInnerInner() {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        // A failing start is reported as a critical native error through notifyError instead of
        // being thrown to the caller.
        try {
            mPlayer.start();
        } catch (Exception e) {
            final PlayerError error = new ExceptionPlayerError(e);
            final PlaybackProblems playbackProblems = createPlaybackProblems(error, PlaybackProblems.ErrorCommon.Severity.CRITICAL_ERROR, PlaybackProblems.ErrorCommon.Scope.NATIVE);
            notifyError(error, createErrorEventCustomParams(), playbackProblems);
        }
    }

    @Override
    protected void pauseInnerInner() {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        mPlayer.pause();
    }

    @Override
    protected void startBufferingInnerInner() {
    }

    @Override
    protected void seekToInnerInner(int seekPosition) {
        L.l6(mPlayer, seekPosition);
        Assert.assertNotNull(mPlayer);
        mPlayer.seekTo(seekPosition);
    }

    @Override
    protected void stopInner() {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        // Exceptions from stop are ignored.
        try {
            mPlayer.stop();
        } catch (Exception e) {
        }
    }

    @Override
    protected void updateSurface(PlayerView playerView) {
        L.l6(playerView, mPlayer);
        if (mPlayer != null) {
            // A null view detaches the display; setDisplay errors are only printed, and a holder
            // whose surface is invalid is logged as a surface problem.
            final SurfaceHolder surfaceHolder = playerView == null ? null : playerView.getHolder();
            try {
                mPlayer.setDisplay(surfaceHolder);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (surfaceHolder != null && !surfaceHolder.getSurface().isValid()) {
                String msg = "MediaPlayerAdapter. updateSurface " + surfaceHolder;
                logSurfaceProblem(msg);
            }
        }
    }

    @Override
    protected void setPlayerAwaitSurface() {
        L.l6(mPlayer);
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        L.l6(mPlayer);
        // Each callback acts only if it comes from the current mPlayer, so events from a player
        // already released or replaced are dropped.
        synchronized (mLock) {
            if (player == mPlayer) {
                processPrepared();
                updateVideoSize(player.getVideoWidth(), player.getVideoHeight());
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        L.l6(mPlayer, percent, player.isPlaying(), player.getCurrentPosition());
        synchronized (mLock) {
            if (player == mPlayer) {
                processBufferingUpdate(percent);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        L.l6(mPlayer, width, height);
        synchronized (mLock) {
            if (player == mPlayer) {
                updateVideoSize(width, height);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        L.l6(mPlayer);
        synchronized (mLock) {
            if (player == mPlayer) {
                processSeekComplete();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        L.l6(mPlayer);
        synchronized (mLock) {
            if (player == mPlayer) {
                processCompletion();
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        synchronized (mLock) {
            // Only buffering start and end are handled and reported as consumed by returning true;
            // every other info code returns false.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    L.l6("buf start");
                    processBufferingStart();
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    L.l6("buf end");
                    processBufferingEnd();
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        L.l6(what, extra);
        synchronized (mLock) {
            // Returning true tells MediaPlayer the error was handled, so it does not go on to call
            // onCompletion; errors from a stale player return false.
            if (player == mPlayer) {
                final PlayerError error = MediaPlayerError.get(what, extra);
                final PlaybackProblems playbackProblems = createPlaybackProblems(error, PlaybackProblems.ErrorCommon.Severity.CRITICAL_ERROR, PlaybackProblems.ErrorCommon.Scope.NATIVE);
                notifyError(error, createErrorEventCustomParams(), playbackProblems);
                return true;
            }
        }
        return false;
    }
}
