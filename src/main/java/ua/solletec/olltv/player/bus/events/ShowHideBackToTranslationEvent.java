/*
 * An event that carries the boolean from the constructor's doShow argument. isShow reads it back,
 * and it never changes after creation.
 */
package ua.solletec.olltv.player.bus.events;

public class ShowHideBackToTranslationEvent {

    private static final String TAG = ShowHideBackToTranslationEvent.class.getSimpleName();

    private boolean show;

    public ShowHideBackToTranslationEvent(boolean doShow) {
        this.show = doShow;
    }

    public boolean isShow() {
        return show;
    }
}
