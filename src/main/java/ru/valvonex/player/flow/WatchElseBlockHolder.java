package ru.valvonex.player.flow;

import ru.valvonex.models.content.Video;

/** Loads what to offer after the current video ends, and the video to play next. */
public interface WatchElseBlockHolder {

    interface OnWatchElseLoadedListener {
        void onWatchElseLoaded(Video[] videos);
    }

    void loadWatchElse(Video video);

    void loadWatchElseForEndscreen(Video video);

    Video[] getWatchElseVideos();

    Video getNextVideo();

    void setOnWatchElseLoadedListener(OnWatchElseLoadedListener listener);

    void setOnEndscreenWatchElseLoadedListener(OnWatchElseLoadedListener listener);

    void removeListeners();
}
