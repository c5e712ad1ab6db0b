package ru.valvonex.download.notification;

/**
 * The notification shown while downloads run: progress of the running one, a paused one, or none.
 */
public interface IForegroundNotificationCenter {
    void showProgress(String key, int progress);

    void showPaused(String key);

    void hide();
}
