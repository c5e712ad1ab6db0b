/*
 * Mutable holder of one landscape flag, which stays false until either setter is called.
 */
package ua.solletec.olltv.event;

public class BackFromVideoPlayerEvent {


    private boolean mIsLandScape;

    public void setIsLandScape(boolean isLandScape) {
        mIsLandScape = isLandScape;
    }

    public boolean isLandScape() {
        return mIsLandScape;
    }

    /**
     * Has the same effect as setIsLandScape, since both setters write the one field.
     */
    public void setLandScape(boolean isLandScape) {
        mIsLandScape = isLandScape;
    }
}
