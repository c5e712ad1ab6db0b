/*
 * Immutable holder of one flag: the constructor stores it in mIsLocked, and isSlidingEnabled
 * returns it unchanged.
 */
package ua.solletec.olltv.entities;

public class ChangeGenresMenuState {
    boolean mIsLocked;

    public ChangeGenresMenuState(boolean isSlidingEnabled) {
        mIsLocked = isSlidingEnabled;
    }

    public boolean isSlidingEnabled() {
        return mIsLocked;
    }
}
