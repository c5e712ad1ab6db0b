/*
 * Combines ExoPlayer's player, media source, DRM, renderer and bandwidth listener interfaces into
 * one interface. Default methods adapt the library's current callbacks to shorter abstract ones.
 * The DRM callbacks drop the window index and period id, the audio session and underrun callbacks
 * are renamed, and the video size and first frame callbacks are unpacked into plain arguments. An
 * implementer writes the short forms, and calls from the library reach them through these
 * defaults.
 */
package ru.valvonex.player.adapter;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Every ExoPlayer callback the adapter listens to: player, media source, DRM, renderers and
 * bandwidth. The short DRM, audio-session, underrun, first-frame and video-size callbacks the
 * adapter handles are fed from the library's current ones.
 */
public interface ExoPlayerListener extends Player.Listener, MediaSourceEventListener, DrmSessionEventListener,
        AudioRendererEventListener, VideoRendererEventListener, BandwidthMeter.EventListener {

    /**
     * No default method in this interface forwards to these three period callbacks, so they run
     * only when something calls them directly.
     */
    void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onDrmKeysLoaded();

    void onDrmSessionManagerError(Exception e);

    void onDrmKeysRestored();

    void onDrmKeysRemoved();

    void onDrmSessionAcquired();

    void onDrmSessionReleased();

    void onAudioSessionId(int audioSessionId);

    void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onRenderedFirstFrame(Surface surface);

    @Override
    default void onDrmKeysLoaded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmKeysLoaded();
    }

    @Override
    default void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception e) {
        onDrmSessionManagerError(e);
    }

    @Override
    default void onDrmKeysRestored(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmKeysRestored();
    }

    @Override
    default void onDrmKeysRemoved(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmKeysRemoved();
    }

    @Override
    default void onDrmSessionAcquired(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, int state) {
        // The session state argument is dropped along with the window index and the period id.
        onDrmSessionAcquired();
    }

    @Override
    default void onDrmSessionReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        onDrmSessionReleased();
    }

    @Override
    default void onAudioSessionIdChanged(int audioSessionId) {
        onAudioSessionId(audioSessionId);
    }

    @Override
    default void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    default void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        // Forwards to the inherited one-argument form and drops the decoder reuse evaluation.
        onAudioInputFormatChanged(format);
    }

    @Override
    default void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        // The video input format takes the same path as audio: the reuse evaluation is dropped
        // before the one-argument form is called.
        onVideoInputFormatChanged(format);
    }

    @Override
    default void onRenderedFirstFrame(Object output, long renderTimeMs) {
        // Any rendering output that is not a Surface reaches onRenderedFirstFrame as null, so
        // implementers must accept a null surface.
        onRenderedFirstFrame(output instanceof Surface ? (Surface) output : null);
    }

    @Override
    default void onVideoSizeChanged(VideoSize videoSize) {
        // Unpacks VideoSize into width, height, unapplied rotation and pixel ratio for the
        // inherited four-argument form.
        onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
    }

    /**
     * Gives one empty body to this callback, so changes to silence skipping are ignored unless an
     * implementer overrides it.
     */
    @Override
    default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }
}
