/*
 * Holds one shown flag, set once in the constructor and read through isShown.
 */
package ua.solletec.olltv.event;

public class OnDialogShowHideEvent {

    private boolean isShown;

    public OnDialogShowHideEvent(boolean isShown) {
        this.isShown = isShown;
    }

    public boolean isShown() {
        return isShown;
    }
}
