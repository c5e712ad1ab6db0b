package ua.solletec.olltv.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's rotation angle into a screen orientation and tells the listener whenever it
 * changes, independently of the activity's requested orientation.
 */
public class OrientationManager extends OrientationEventListener {

    public enum ScreenOrientation {
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT, UNDEFINED
    }

    public interface OrientationListener {
        void onOrientationChange(ScreenOrientation screenOrientation);
    }

    private ScreenOrientation screenOrientation = ScreenOrientation.UNDEFINED;
    private final OrientationListener listener;

    public OrientationManager(Context context, int rate) {
        this(context, rate, null);
    }

    public OrientationManager(Context context, int rate, OrientationListener listener) {
        super(context, rate);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        ScreenOrientation newOrientation;
        if (orientation >= 60 && orientation <= 140) {
            newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
        } else if (orientation >= 140 && orientation <= 220) {
            newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
        } else if (orientation >= 220 && orientation <= 300) {
            newOrientation = ScreenOrientation.LANDSCAPE;
        } else {
            newOrientation = ScreenOrientation.PORTRAIT;
        }
        if (newOrientation != screenOrientation) {
            screenOrientation = newOrientation;
            if (listener != null) listener.onOrientationChange(newOrientation);
        }
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }
}
