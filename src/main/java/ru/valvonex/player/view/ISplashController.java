/*
 * Contract for showing and hiding a splash with a listener, bounding its display time, and queuing
 * tasks for after show or hide.
 */
package ru.valvonex.player.view;

import ru.valvonex.player.flow.PlayerSplashController;

public interface ISplashController {
    void showSplash(PlayerSplashController.OnSplashListener onSplashListener);
    void hideSplash(PlayerSplashController.OnSplashListener onSplashListener);
    boolean isShowing();
    void setMaxMinShowingTime(long maxShowingTime, long minShowingTime);
    void addAfterHideSplashTask(Runnable execute);
    void addAfterShowSplashTask(Runnable execute);
}
