/*
 * An event that carries one final visibility flag, set at construction and read through isVisible.
 */
package ua.solletec.olltv.player.bus.events;

public class PlayerBarsVisibilityChanged {
    private final boolean mIsVisible;

    public PlayerBarsVisibilityChanged(boolean isVisible){
        mIsVisible = isVisible;
    }

    public boolean isVisible() {
        return mIsVisible;
    }
}
