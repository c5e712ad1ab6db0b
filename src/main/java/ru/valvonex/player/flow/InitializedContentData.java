/*
 * Immutable record of one prepared playback: the video, its playback kind, offline and episode
 * flags, start second and output data, all fixed in the constructor. The only mutable part is a
 * started flag that can be switched on but never off. isTrailer is derived from the playback kind
 * rather than stored.
 */
package ru.valvonex.player.flow;

import ru.valvonex.models.content.Video;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.model.VideoOutputData;

/** The content a flow controller has initialized and is about to play. */
public class InitializedContentData {

    private final Video mVideoForPlayer;
    private final PlaybackType mPlaybackType;
    private final boolean mIsOffline;
    private final boolean mHasEpisodes;
    private final int mStartPositionSec;
    private final VideoOutputData mOutputData;
    /**
     * Volatile so that a setStarted call on one thread is seen by isStarted on another; nothing
     * ever resets it to false.
     */
    private volatile boolean mIsStarted;

    public InitializedContentData(final Video videoForPlayer, final PlaybackType playbackType, final boolean isOffline,
                                  final boolean hasEpisodes, final int startPositionSec, final VideoOutputData outputData) {
        mVideoForPlayer = videoForPlayer;
        mPlaybackType = playbackType;
        mIsOffline = isOffline;
        mHasEpisodes = hasEpisodes;
        mStartPositionSec = startPositionSec;
        mOutputData = outputData;
    }

    public Video getVideoForPlayer() {
        return mVideoForPlayer;
    }

    public PlaybackType getPlaybackType() {
        return mPlaybackType;
    }

    public boolean isOffline() {
        return mIsOffline;
    }

    public boolean isTrailer() {
        // True only for TRAILER; none of the offline kinds counts as a trailer.
        return mPlaybackType == PlaybackType.TRAILER;
    }

    public boolean hasEpisodes() {
        return mHasEpisodes;
    }

    public int getStartPositionSec() {
        return mStartPositionSec;
    }

    public VideoOutputData getOutputData() {
        return mOutputData;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void setStarted() {
        mIsStarted = true;
    }
}
