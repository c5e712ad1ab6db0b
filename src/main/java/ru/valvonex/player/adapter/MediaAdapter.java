package ru.valvonex.player.adapter;

import ru.valvonex.player.model.PlayerView;

/** A player for one media file, as the adapter controller drives it. */
public interface MediaAdapter extends MediaPlayerProxy {

    boolean isRemote();

    void forceScaleSurface(boolean isInline);

    long getTotalBufferedDuration();

    void setPlayerView(PlayerView playerView);
}
