package ru.valvonex.sdk.player;

/** Player events for the host app; all but the last carry the player they come from. */
public interface IviPlayerListener {

    void onStart(IviPlayer player);

    void onSplashShowed(IviPlayer player);

    void onSplashHid(IviPlayer player);

    void onBuffering(IviPlayer player, int percent);

    void onStartBuffering(IviPlayer player);

    void onSingleEndBuffering(IviPlayer player);

    void onEndBuffering(IviPlayer player);

    void onPause(IviPlayer player);

    void onResume(IviPlayer player);

    void onTimedText(IviPlayer player, int position, CharSequence text);

    void onTick(IviPlayer player, int position);

    void onSeek(IviPlayer player, int position);

    void onStop(IviPlayer player, boolean isFinished);

    void onError(IviPlayer player, IviPlayerError error);

    void onPlayerSurfaceDestroyed();
}
