/*
 * Receives the player's playback, load, DRM, audio and video callbacks and turns them into state
 * changes and notifications on an ExoPlayerAdapter. Each handler reads the adapter field once into
 * a local and works on that copy, so a release() on another thread after the null check does not
 * affect the rest of the handler; once released, the handlers only log. The READY state and DRM
 * key loading both lead to processOnPrepared, which, under the adapter's lock, reports preparation
 * and ends buffering once the player is ready and both renderers exist. Load callbacks keep the
 * video size current, sum the first video chunks into a bandwidth figure for the EventBus, and
 * turn media load errors into adaptive error messages.
 */
package ru.valvonex.player.adapter;

import android.os.Build;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.logging.L;
import ru.valvonex.player.error.CommonDrmError;
import ru.valvonex.player.error.ExoPlayerError;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.ExceptionsUtils;
import ru.valvonex.utils.ReflectUtils;

public class ExoPlayerInnerListener implements ExoPlayerListener {

    /**
     * How many video media chunks have their load time and byte counts summed before a bandwidth
     * figure is produced.
     */
    private static final int CHUNK_COUNT_FOR_BANDWIDTH = 3;

    /**
     * Set to null by release(); every handler copies it into a local before checking it, so the
     * check and the later use see the same object.
     */
    private volatile ExoPlayerAdapter mAdapter;
    /**
     * Set on the first STATE_READY and never cleared by this class; processOnPrepared requires it,
     * so DRM keys that load before the player is ready do not report preparation.
     */
    private volatile boolean mIsReady;

    /**
     * Counts video media chunks, stopping at CHUNK_COUNT_FOR_BANDWIDTH; this field and the two
     * sums below are touched only by onLoadCompleted, and no lock is held while they change.
     */
    private int mVideoChunkCounter;
    private long mLoadDuration;
    private long mBytesLoaded;

    public ExoPlayerInnerListener(ExoPlayerAdapter adapter) {
        mIsReady = false;
        mAdapter = adapter;
    }

    /**
     * After this call, every callback skips its adapter work and only logs.
     */
    public void release() {
        mAdapter = null;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        L.eTag(ExoPlayerAdapter.TAG, "onTimelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        L.eTag(ExoPlayerAdapter.TAG, "onTracksChanged");
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Snapshot of the volatile field; if release() runs during this method, the rest of the
        // method still uses the adapter read here.
        ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    L.l6("buffering");
                    synchronized (adapter.mLock) {
                        // Buffering is reported only once per stretch and only after the adapter
                        // is prepared; repeated BUFFERING states and buffering before preparation
                        // change nothing.
                        if (!adapter.mIsBuffering && adapter.mIsPrepared) {
                            adapter.mIsBuffering = true;
                            if (adapter.mPlayer != null) {
                                adapter.processBufferingStart();
                            }
                        }
                    }
                    break;
                case Player.STATE_ENDED:
                    L.l6("ended");
                    synchronized (adapter.mLock) {
                        if (adapter.mPlayer != null) {
                            adapter.processCompletion();
                        }
                    }
                    break;
                case Player.STATE_IDLE:
                    L.l6("idle");
                    break;
                case Player.STATE_READY:
                    L.l6("ready", adapter.mPlayer);
                    synchronized (adapter.mLock) {
                        // The flag is recorded even when mPlayer is null, so readiness is not
                        // lost. processOnPrepared is reentered with mLock already held, which Java
                        // monitors allow.
                        mIsReady = true;
                        if (adapter.mPlayer != null) {
                            processOnPrepared();
                        }
                    }
                    break;
            }
        }
        L.dTag(ExoPlayerAdapter.TAG, "onPlayerStateChanged: ", playbackState);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        L.l4(error);
        L.l4(ReflectUtils.describeFields(error));
        L.l4(ExceptionsUtils.getStackTrace(error));
        ExoPlayerAdapter adapter = mAdapter;
        // Errors that arrive after the player is gone are only logged.
        if (adapter != null && adapter.mPlayer != null) {
            adapter.processPlayerException(error, adapter.createErrorEventCustomParams());
        }
        L.eTag(ExoPlayerAdapter.TAG, "onPlayerError: ", error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        L.dTag(ExoPlayerAdapter.TAG, "onPositionDiscontinuity");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        L.dTag(ExoPlayerAdapter.TAG, "onPlaybackParametersChanged speed = ", playbackParameters.speed, " pitch = ", playbackParameters.pitch);
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onDrmKeysLoaded() {
        // Calling this before the player is ready is harmless, because processOnPrepared also
        // waits for mIsReady; whichever of READY and key loading comes last completes preparation.
        ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            synchronized (adapter.mLock) {
                if (adapter.mPlayer != null) {
                    processOnPrepared();
                }
            }
        }
        L.dTag(ExoPlayerAdapter.TAG, "onDrmKeysLoaded");
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        // Any Throwable from the crash logger is swallowed, so a failure there cannot stop the DRM
        // error from reaching the adapter.
        try {
            Crashlytics.log(ExceptionsUtils.getStackTrace(e));
        } catch (Throwable ignored) {

        }
        ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            // Unlike the other error path, this one does not require mPlayer to be set; the
            // adapter's usual error parameters are tagged with a drm entry before the error is
            // passed on.
            Map<String, String> params = adapter.createErrorEventCustomParams();
            params.put("drm", "session manager error");
            adapter.processPlayerError(new CommonDrmError(CommonDrmError.TYPE_EXCEPTION, e.getMessage()), params);
        }
        L.eTag(ExoPlayerAdapter.TAG, "onDrmSessionManagerError: ", e);
        L.l4(e);
        L.l4(ExceptionsUtils.getStackTrace(e));
    }

    @Override
    public void onDrmKeysRestored() {

    }

    @Override
    public void onDrmKeysRemoved() {

    }

    @Override
    public void onDrmSessionAcquired() {

    }

    @Override
    public void onDrmSessionReleased() {

    }

    /**
     * Reached from the READY state and from DRM key loading. It reports preparation only when the
     * player is ready, both renderers and the player exist, and mIsPrepared is still false;
     * buffering ends in the same pass. For example, if READY arrives while the audio renderer is
     * still null, nothing happens, and a later onDrmKeysLoaded call completes it.
     */
    private void processOnPrepared() {
        ExoPlayerAdapter adapter = mAdapter;
        L.l4(adapter, mIsReady);
        if (adapter != null) {
            // These fields are read outside the lock and are used only for logging.
            L.l4(adapter.mVideoRenderer, adapter.mAudioRenderer, adapter.mPlayer, adapter.mIsPrepared, adapter.mIsBuffering);
            synchronized (adapter.mLock) {
                if (mIsReady && adapter.mVideoRenderer != null && adapter.mAudioRenderer != null && adapter.mPlayer != null) {
                    if (!adapter.mIsPrepared) {
                        adapter.processPrepared();
                    }
                    if (adapter.mIsBuffering) {
                        adapter.mIsBuffering = false;
                        adapter.processBufferingEnd();
                    }
                }
            }
        }
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                              LoadEventInfo loadEventInfo,
                              MediaLoadData mediaLoadData) {
        final ExoPlayerAdapter adapter = mAdapter;
        // The size is updated only for a positive width and height, when both differ from the
        // adapter's current values and a player exists.
        if (adapter != null && mediaLoadData.trackFormat != null
                && mediaLoadData.trackFormat.width > 0 && mediaLoadData.trackFormat.height > 0
                && adapter.mVideoWidth != mediaLoadData.trackFormat.width
                && adapter.mVideoHeight != mediaLoadData.trackFormat.height
                && adapter.mPlayer != null) {
            adapter.updateVideoSize(mediaLoadData.trackFormat.width, mediaLoadData.trackFormat.height);
        }
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData) {
        final ExoPlayerAdapter adapter = mAdapter;
        // Only media chunks of the video track take part; other data types, such as manifests, and
        // other tracks are ignored.
        if (mediaLoadData.dataType == C.DATA_TYPE_MEDIA &&
                adapter != null && mediaLoadData.trackType == C.TRACK_TYPE_VIDEO) {

            // Each of the first three video media chunks adds its load duration and bytes to the
            // running sums.
            if (mVideoChunkCounter < CHUNK_COUNT_FOR_BANDWIDTH) {
                mLoadDuration += loadEventInfo.loadDurationMs;
                mBytesLoaded += loadEventInfo.bytesLoaded;
                mVideoChunkCounter++;
            } else if (mVideoChunkCounter == CHUNK_COUNT_FOR_BANDWIDTH && mLoadDuration > 0) {
                // The counter stops at CHUNK_COUNT_FOR_BANDWIDTH, so every video media chunk after
                // the first three sends the same figure, taken from those three alone, unless their
                // summed load duration is zero, in which case nothing is sent. Bytes over
                // milliseconds is bytes per millisecond: for example, 1,500,000 bytes in 3,000 ms
                // gives 500.
                int videoBitRate = (int) (mBytesLoaded / mLoadDuration);

                EventBus bus = EventBus.getInst();
                if (bus != null) {
                    // bandwidth estimate message
                    bus.sendModelMessage(6146, videoBitRate);
                }
            }
        }
        // Every completed load is logged, whether or not it counted.
        L.l8(loadEventInfo.dataSpec);
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                               LoadEventInfo loadEventInfo,
                               MediaLoadData mediaLoadData) {
        L.dTag(ExoPlayerAdapter.TAG, "onLoadCanceled: ", loadEventInfo.dataSpec);
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                            LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData,
                            IOException error, boolean wasCanceled) {
        final ExoPlayerAdapter adapter = mAdapter;
        // Only media loads produce an adaptive error, and only while a player exists; other loads
        // are logged only.
        if (mediaLoadData.dataType == C.DATA_TYPE_MEDIA && adapter != null && adapter.mPlayer != null) {
            ExoPlayerAdapter.AdaptiveError adaptiveError = new ExoPlayerAdapter.AdaptiveError();
            adaptiveError.Url = adapter.getVideoUrl().url;
            ExoPlayerError exoPlayerError;
            // An HTTP response-code failure is reported as a missing segment; any other
            // IOException is reported as a timeout.
            if (error instanceof HttpDataSource.InvalidResponseCodeException) {
                exoPlayerError = new ExoPlayerError(ExoPlayerError.TYPE_MISSING_SEGMENT);
            } else {
                exoPlayerError = new ExoPlayerError(ExoPlayerError.TYPE_TIMEOUT);
            }
            adaptiveError.Type = exoPlayerError.Type.Text;
            adaptiveError.ErrorId = exoPlayerError.Id;
            // Bitrate and segment URL are filled in for the matching track type only; for other
            // track types both stay unset.
            if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO) {
                adaptiveError.CurrentVideoBitrate = mediaLoadData.trackFormat.bitrate;
                adaptiveError.VideoSegmentUrl = loadEventInfo.dataSpec.uri.toString();
            } else if (mediaLoadData.trackType == C.TRACK_TYPE_AUDIO) {
                adaptiveError.CurrentAudioBitrate = mediaLoadData.trackFormat.bitrate;
                adaptiveError.AudioSegmentUrl = loadEventInfo.dataSpec.uri.toString();
            }

            adaptiveError.ErrorMessage = error.getMessage();
            // Position in milliseconds becomes whole seconds by integer division: 12,345 ms gives
            // 12.
            adaptiveError.ErrorTimeSec = adapter.mPlayer.getCurrentPosition() / 1000;
            adaptiveError.ContentFormat = adapter.getVideoUrl().contentFormat;

            EventBus bus = EventBus.getInst();
            if (bus != null) {
                // segment load error message
                bus.sendModelMessage(6145, adaptiveError);
            }
        }
        L.dTag(ExoPlayerAdapter.TAG, "onLoadError: ", loadEventInfo.dataSpec);
        L.eTag(ExoPlayerAdapter.TAG, "ExtractorMediaSource.onLoadError: ", error);
        L.l4(ReflectUtils.describeFields(mediaLoadData), error == null ? "" : error.getMessage(), error);
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                    MediaLoadData mediaLoadData) {
        L.dTag(ExoPlayerAdapter.TAG, "onUpstreamDiscarded: ", mediaLoadData.trackType);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                          MediaLoadData mediaLoadData) {
        final ExoPlayerAdapter adapter = mAdapter;
        // The same guard as in onLoadStarted, applied when the format of played-out media changes.
        if (adapter != null && mediaLoadData.trackFormat != null
                && mediaLoadData.trackFormat.width > 0 && mediaLoadData.trackFormat.height > 0
                && adapter.mVideoWidth != mediaLoadData.trackFormat.width
                && adapter.mVideoHeight != mediaLoadData.trackFormat.height
                && adapter.mPlayer != null) {
            adapter.updateVideoSize(mediaLoadData.trackFormat.width, mediaLoadData.trackFormat.height);
        }
        L.dTag(ExoPlayerAdapter.TAG, "onDownstreamFormatChanged: ", mediaLoadData.trackFormat);
    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        L.l4();
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            // Records that the audio renderer is enabled; onAudioDisabled clears it.
            adapter.mIsAudioEnabled = true;
        }
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        L.dTag(ExoPlayerAdapter.TAG, "onAudioSessionId: ", audioSessionId);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs,
                                          long initializationDurationMs) {
        L.l4(decoderName);
        L.dTag(ExoPlayerAdapter.TAG, decoderName);

        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            // Stores the decoder name on the adapter for later use.
            adapter.mAudioDecoderName = decoderName;
        }

        L.dTag(ExoPlayerAdapter.TAG, "onAudioDecoderInitialized: ", decoderName);

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        L.l4(format);
        L.dTag(ExoPlayerAdapter.TAG, String.valueOf(format));
    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        L.l4(counters);
        L.l4(ReflectUtils.describeFields(counters));
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.mIsAudioEnabled = false;
        }
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        L.l4();
        L.dTag(ExoPlayerAdapter.TAG, counters);
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.mIsVideoEnabled = true;
        }
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
                                          long initializationDurationMs) {
        L.l4(decoderName);
        L.dTag(ExoPlayerAdapter.TAG, decoderName);

        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.mVideoDecoderName = decoderName;
        }

        L.dTag(ExoPlayerAdapter.TAG, "onVideoDecoderInitialized: ", decoderName);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        L.l4(format);
        L.dTag(ExoPlayerAdapter.TAG, String.valueOf(format));
        if (format != null) {
            final ExoPlayerAdapter adapter = mAdapter;
            if (adapter != null) {
                // Unlike the load callbacks, this path does not compare the new size with the
                // current one, check for positive values or require a player.
                adapter.updateVideoSize(format.width, format.height);
            }
        }
        L.dTag(ExoPlayerAdapter.TAG, "onVideoInputFormatChanged: ", format.toString());
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        L.l6(width, height);
        // Decoded-size reports update the adapter only on API 21 and later; on older releases, the
        // size comes only from the format and load callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ExoPlayerAdapter adapter = mAdapter;
            if (adapter != null && adapter.mPlayer != null) {
                adapter.updateVideoSize(width, height);
            }
        }
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        L.l4(counters);
        L.l4(ReflectUtils.describeFields(counters));
        L.dTag(ExoPlayerAdapter.TAG, counters);
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.mIsVideoEnabled = false;
        }
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        // Bandwidth samples are only logged; the bandwidth message comes from onLoadCompleted.
        L.d(elapsedMs, bytes, bitrateEstimate);
        L.dTag(ExoPlayerAdapter.TAG, "onBandwidthSample: ", elapsedMs, " ", bytes, " ", bitrateEstimate);
    }
}
