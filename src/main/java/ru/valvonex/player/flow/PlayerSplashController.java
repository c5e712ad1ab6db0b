package ru.valvonex.player.flow;

import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Video;

/** Shows and hides the splash that covers the player while content starts. */
public interface PlayerSplashController {

    interface OnSplashListener {
        void onSplashHid();
    }

    void showSplash(boolean isVideo, IContent content, Video video, boolean skipSplash, OnSplashListener listener);

    void hideSplash(OnSplashListener listener);
}
