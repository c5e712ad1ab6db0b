/*
 * Callbacks to show an intro player stub and report its show and hide.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp;

public interface IntroStubListener {
    void showIntroPlayerStub(Runnable runnable);

    void onStartAfter();

    void onIntroShow();

    void onIntroHide();
}
