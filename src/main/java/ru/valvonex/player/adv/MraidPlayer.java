package ru.valvonex.player.adv;

import ru.valvonex.models.adv.Adv;

/** Plays an interactive (MRAID/VPAID) ad in a web view the host supplies. Times are in seconds. */
public interface MraidPlayer {

    interface MraidListener {
        void onDurationReceived(long duration);

        void onLoaded();

        void onFailedToCheckAdvUrl();

        void onFailedToReceiveAd(String message);

        void onPlayerError(String message);

        void onResponseError(String message);

        void onJsError();

        void onCheckAdvTimeout();

        void onPause();

        void onResume();

        void onFinish(boolean isSkipped, boolean isClicked);
    }

    void openMraid(Adv adv, MraidListener listener, String title, String posterUrl, boolean startPaused);

    void close();

    long getCurrentPosition();

    long getDuration();
}
