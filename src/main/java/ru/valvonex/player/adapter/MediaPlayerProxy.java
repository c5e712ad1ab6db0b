/*
 * Declares the contract a playback adapter offers its owner: lifecycle calls (init with content
 * and a start position, start, pause, seek, stop, destroy), video size queries, and one setter for
 * each nested listener type. Position reporting is inherited from MediaPositionProvider. The
 * listener types cover preparation, buffering progress, size changes, seeking, play, pause, resume
 * and stop transitions, completion and two kinds of error report.
 */
package ru.valvonex.player.adapter;

import java.util.Map;

import ru.valvonex.player.adapter.adaptermodel.PlayerContentData;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.PlaybackProblems;
import ru.valvonex.player.session.PlaybackSessionController;

public interface MediaPlayerProxy extends MediaPositionProvider {
    /**
     * Takes the content description and the position playback should begin from.
     */
    void init(PlayerContentData contentData, int seekPosition);

    void start();

    void start(int seekPosition);

    void startBuffering();

    void pause();

    void stop();

    void seekTo(int ms);

    void destroy();

    void setOnStartPreparingListener(OnStartPreparingListener onStartPreparingListener);

    void setOnErrorListener(OnErrorListener onErrorListener);

    void setOnPreparedListener(OnPreparedListener onPreparedListener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener);

    void setOnVideoSizeUpdateListener(OnVideoSizeUpdateListener onVideoSizeUpdateListener);

    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    void setBufferingListener(BufferingListener bufferingListener);

    void setSeekListener(SeekListener seekListener);

    void setPlaybackListener(PlaybackListener playbackListener);

    void setOnEventErrorListener(OnEventErrorListener onEventErrorListener);

    int getVideoHeight();

    int getVideoWidth();

    interface OnEventErrorListener {
        /**
         * Carries the error with a map of extra parameters and a free-text description of what
         * failed.
         */
        void onEventError(PlayerError error, Map<String, String> customParams, String description);
    }

    interface OnStartPreparingListener {
        void onStartPreparing(MediaPlayerProxy mediaPlayerProxy, int seekPosition);
    }

    interface OnPreparedListener {
        void onPrepared(MediaPlayerProxy mediaPlayerProxy, int prepareDuration);
    }

    interface OnBufferingUpdateListener {
        /**
         * Besides the percentage, gives the current position, the session stage and whether
         * playback is running.
         */
        void onBufferingUpdate(int percent, int currentPosition, PlaybackSessionController.SessionStage sessionStage, boolean playing);
    }

    interface OnVideoSizeUpdateListener {
        void onVideoSizeUpdate(int videoWidth, int videoHeight);
    }

    /**
     * onError receives the proxy, a message code, the error and its PlaybackProblems summary and
     * returns a boolean result; onSilentError gets only the error.
     */
    interface OnErrorListener {
        boolean onError(MediaPlayerProxy mediaPlayerProxy, int msg, PlayerError e, PlaybackProblems playbackProblems);

        void onSilentError(PlayerError e);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayerProxy player, int currentPosition);
    }

    interface BufferingListener {
        void onBufferingStart(MediaPlayerProxy mediaPlayerProxy, int startPosition);
        void onBufferingEnd(MediaPlayerProxy mediaPlayerProxy, int startPosition);
    }

    interface SeekListener {
        void onSeekStart(MediaPlayerProxy mediaPlayerProxy, int fromPosition, int toPosition);
        /**
         * Reports the position playback starts from after the seek together with the position it
         * left.
         */
        void onSeekComplete(MediaPlayerProxy mediaPlayerProxy, int startPosition, int fromPosition);
    }

    interface PlaybackListener {
        void onPlay(MediaPlayerProxy mediaPlayerProxy, int duration, int startPosition, int buffered);
        void onResume(MediaPlayerProxy mediaPlayerProxy, int currentPosition, int completePercent);
        void onPause(MediaPlayerProxy mediaPlayerProxy, int currentPosition, int completePercent);
        /**
         * Resume, pause and stop report the current position and a completion percentage; onStop
         * also flags whether an error caused the stop.
         */
        void onStop(MediaPlayerProxy mediaPlayerProxy, int currentPosition, int completePercent, boolean isError);
    }
}
