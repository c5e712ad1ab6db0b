/*
 * Holds a single back-press flag set in the constructor; with no setter it cannot change
 * afterwards.
 */
package ua.solletec.olltv.event;

public class ControlBackPress {

    private boolean mControllingBackPress;

    public ControlBackPress(boolean controllingBackPress) {
        mControllingBackPress = controllingBackPress;
    }

    public boolean isControllingBackPress() {
        return mControllingBackPress;
    }
}
