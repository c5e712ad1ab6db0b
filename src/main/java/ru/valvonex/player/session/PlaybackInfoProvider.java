/*
 * Read-only playback status for watchers: on top of media position it gives the lifecycle state,
 * whether playback is remote and whether it is playing, with a listener type for state changes.
 */
package ru.valvonex.player.session;

import ru.valvonex.player.adapter.MediaPositionProvider;

public interface PlaybackInfoProvider extends MediaPositionProvider {
    PlaybackState getPlaybackState();

    boolean isRemote();

    boolean isPlaying();

    enum PlaybackState {
        IDLE,
        PREPARING,
        PREPARED_AND_WAIT_FOR_SPLASH_HIDE,
        STARTED,
        PAUSED,
        STOPPED,
        ERROR
    }

    interface OnPlaybackStateChangedListener {
        void onPlaybackStateChanged(PlaybackState playbackState, boolean isRemote);
    }
}
