/*
 * Declares the interface for reporting ad playback events, together with the constants its
 * implementers share. Each event takes the Adv being shown, and some also take the AdvBlockType.
 * The events are start, pause, resume, mute, unmute, the quartile and five-second points,
 * completion, clicks, skips and close. A per-tick progress callback receives both a percentage and
 * raw position data.
 */
package ru.valvonex.models.adv;

import java.security.SecureRandom;
import java.util.Random;

import ru.valvonex.models.content.VideoDescriptor;

public interface IAdvStatistics {

    int MSG_SEND_PX_AUDIT = 6129;
    int MSG_SEND_PX_AUDIT_WITH_LISTENER = 6130;
    int ADRIVER_RANDOM_BASE = 1000000;
    /**
     * Interface fields are implicitly static and final, so every implementer uses this one
     * SecureRandom instance.
     */
    Random ADRIVER_RANDOM_GEN = new SecureRandom();
    int FIVE_SECONDS_MARK = 5;
    /**
     * The quartile marks are whole-number percentages (25, 50 and 75); 100 percent has its own
     * send method instead of a constant.
     */
    int FIRST_QUARTILE = 25;
    int SECOND_QUARTILE = 50;
    int THIRD_QUARTILE = 75;

    void sendAdriverPixel(Adv advToSend);

    void send100Percent(AdvBlockType adType, Adv advToSend);

    void send75Percent(Adv advToSend);

    void sendFiveSecondPoint(Adv advToSend);

    void onVideoCompletion(AdvBlockType adType, Adv advToSend);

    void onVideoClose(Adv advToSend);

    void sendAdvClicked(int btn, AdvBlockType adType, Adv advToSend);

    void sendAdvClose(Adv advToSend);

    void sendAdvStart(AdvBlockType adType, Adv advToSend);

    void sendAdvResumed(Adv advToSend);

    void sendAdvPaused(Adv advToSend);

    void sendAdvMuted(Adv advToSend);

    void sendAdvUnmuted(Adv advToSend);

    void sendAdvSkip(AdvBlockType adType);

    void send50Percent(Adv advToSend);

    void send25Percent(Adv advToSend);

    void sendAdvWatched(VideoDescriptor desc, int adType, Adv adv);

    void sendMidrollWatched(VideoDescriptor desc);

    void sendPostrollWatched(VideoDescriptor desc);

    /**
     * Receives the percentage together with the current position and ad duration;
     * firstQuartileSent tells the implementation whether the first quartile was already reported.
     */
    void tick(VideoDescriptor desc, int percent, AdvBlockType adType, Adv adv, int currentPosition, int adDuration, boolean firstQuartileSent);
}
