/*
 * Carries one background-loading flag held in a final field set only by the constructor.
 */
package ua.solletec.olltv.event;

public class LoadSettingsBackGround {

    private final boolean mLoadBackground;

    public LoadSettingsBackGround(boolean loadBackground) {
        mLoadBackground = loadBackground;
    }

    public boolean isLoadBackground() {
        return mLoadBackground;
    }
}
