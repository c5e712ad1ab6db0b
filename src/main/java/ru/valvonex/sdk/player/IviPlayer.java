/*
 * Declares the player contract the host drives. The onActivity methods mirror the activity's
 * lifecycle, start or startOffline begins playback, and the getters and setters expose duration,
 * position, localizations, qualities and timed texts.
 */
package ru.valvonex.sdk.player;

import android.view.View;

/** The SDK's player as the host app drives it. */
public interface IviPlayer {

    /**
     * Coarse playback state reported by getState.
     */
    enum State {
        STOPPED, PREPARING, PLAYING, PAUSED
    }

    View getView();

    State getState();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    /**
     * Starts online playback of a video using the API tokens and the user session; the overload
     * below also takes a start position.
     */
    void start(int appVersion, String apiAccessToken, String apiSignatureToken, String releaseSalt, String userSession, int videoId);

    void start(int appVersion, String apiAccessToken, String apiSignatureToken, String releaseSalt, String userSession, int videoId, int position);

    /**
     * Offline playback needs only the video's identifier string.
     */
    void startOffline(String vid);

    void configurationChanged();

    void pause();

    void resume();

    void seekTo(int position);

    void fastForward();

    void rewind();

    void stop();

    void release();

    boolean isTrailer();

    int getDuration();

    int getCurrentPosition();

    IviPlayerLocalization[] getLocalizations();

    IviPlayerLocalization getCurrentLocalization();

    boolean setCurrentLocalization(IviPlayerLocalization localization);

    IviPlayerQuality getCurrentQuality();

    boolean setCurrentQuality(IviPlayerQuality quality);

    IviPlayerTimedText[] getTimedTexts();

    IviPlayerTimedText getCurrentTimedText();

    boolean setCurrentTimedText(IviPlayerTimedText timedText);

    IviPlayerVideoSize getVideoSize();

    void onPlayerSurfaceDestroyed();
}
