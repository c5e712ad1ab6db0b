/*
 * Turns SeekBar drags into a seek on the playback controller. While the thumb moves, only
 * user-made progress values are remembered. On touch start it posts a bus event, pauses position
 * updates and tells the optional track callback. On release it posts the end event, tells the
 * callback, and maps the stored progress to a position, treating progress as a 0–1000 scale of the
 * duration.
 */
package ua.solletec.olltv.player.listener.playback;

import android.widget.SeekBar;

import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.presenter.playback.ITrackChangeCallback;

public class PlaybackSeekListenerImpl implements SeekBar.OnSeekBarChangeListener {

    /**
     * Last progress set by the user; it stays 0 if the thumb was never moved, which makes the
     * release seek to position 0.
     */
    private int mProgress = 0;
    private IPlaybackController mPlaybackController;
    private final ITrackChangeCallback mTrackChangeCallback;

    public PlaybackSeekListenerImpl(IPlaybackController playbackController, ITrackChangeCallback callback) {
        this.mPlaybackController = playbackController;
        this.mTrackChangeCallback = callback;
    }

    public PlaybackSeekListenerImpl(IPlaybackController playbackController) {
        this(playbackController, null);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
        // Programmatic progress updates are ignored, so the release seeks to where the user left
        // the thumb and not to the playing position.
        if (fromUser) {
            mProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        BusWrapper.INSTANCE.post(new SeekBarTouchEvent(true));
        mPlaybackController.pausePlaybackPositionUpdates();
        if (mTrackChangeCallback != null) {
            mTrackChangeCallback.onStartTrackingTouch();
        }
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        BusWrapper.INSTANCE.post(new SeekBarTouchEvent(false));
        if (mTrackChangeCallback != null) {
            mTrackChangeCallback.onStopTrackingTouch();
        }
        final long duration = mPlaybackController.getDuration();
        // The multiplication is done in long before dividing, so precision is kept; e.g. duration
        // 90000 and progress 250 give 90000 * 250 / 1000 = 22500.
        final long newPosition = duration * mProgress / 1000L;
        // The narrowing cast truncates any position that does not fit in an int.
        mPlaybackController.seekTo((int) newPosition);
    }

}
