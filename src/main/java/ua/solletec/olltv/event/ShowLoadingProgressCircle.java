/*
 * Mutable pair of a show flag and a CircleType, set together by the constructor and changeable
 * separately through their setters.
 */
package ua.solletec.olltv.event;

public class ShowLoadingProgressCircle {

    private boolean mShowCircle;
    private CircleType mType;

    public ShowLoadingProgressCircle(boolean showCircle, CircleType circleType) {
        this.mShowCircle = showCircle;
        mType = circleType;
    }

    public boolean isShowCircle() {
        return mShowCircle;
    }

    public void setShowCircle(boolean showCircle) {
        this.mShowCircle = showCircle;
    }

    public CircleType getType() {
        return mType;
    }

    public void setType(CircleType type) {
        this.mType = type;
    }

    /**
     * Only two kinds exist, but the constructor and setType accept null as well, so getType may
     * return null.
     */
    public enum CircleType{
        COMMON, RIGHT
    }

}
