/*
 * Forwards the download notification calls to the SDK user's notification center, or drops them
 * when none was given.
 */
package ru.valvonex.sdk;

import ru.valvonex.download.notification.IForegroundNotificationCenter;
import ru.valvonex.sdk.download.ForegroundNotificationCenter;

/**
 * Shows the download notifications through the SDK user's ForegroundNotificationCenter.
 */
class ForegroundNotificationAdapter implements IForegroundNotificationCenter {

    private final ForegroundNotificationCenter mCenter;

    ForegroundNotificationAdapter(ForegroundNotificationCenter center) {
        mCenter = center;
    }

    @Override
    public void showProgress(String key, int progress) {
        // The center may be null, and each method checks it, so progress, pause and hide do
        // nothing without one.
        if (mCenter != null) mCenter.showProgress(key, progress);
    }

    @Override
    public void showPaused(String key) {
        if (mCenter != null) mCenter.showPaused(key);
    }

    @Override
    public void hide() {
        if (mCenter != null) mCenter.hide();
    }
}
