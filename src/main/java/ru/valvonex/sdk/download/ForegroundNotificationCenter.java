package ru.valvonex.sdk.download;

/**
 * Shows the notification that keeps the app in the foreground while downloads run.
 */
public interface ForegroundNotificationCenter {
    void showProgress(String key, int progress);

    void showPaused(String key);

    void hide();
}
