/*
 * Adapter for GestureDetector that reports only single taps and flings long and fast enough along
 * their dominant axis. Scrolls and long presses are left unhandled.
 */
package ru.valvonex.tools.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns flings into up/down/left/right calls, by the dominant direction, and a single tap into
 * onClick.
 */
public class FlingGestureListener implements GestureDetector.OnGestureListener {

    public interface OnFlingListener {
        void onClick();

        void onFlingUp();

        void onFlingDown();

        void onFlingLeft();

        void onFlingRight();
    }

    private static final int MIN_DISTANCE = 60;
    private static final int MIN_VELOCITY = 100;

    private final OnFlingListener mListener;

    public FlingGestureListener(OnFlingListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here lets GestureDetector go on to deliver the rest of the gesture,
        // including flings and taps.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mListener.onClick();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling with either event null is not consumed.
        if (e1 == null || e2 == null) return false;
        final float dx = e2.getX() - e1.getX();
        final float dy = e2.getY() - e1.getY();
        // Ties go to the vertical branch: dx 80 and dy -80 count as a fling up.
        if (Math.abs(dx) > Math.abs(dy)) {
            // Distance and velocity along the chosen axis must both pass. For example, dx 50 fails
            // under 60 however fast the fling.
            if (Math.abs(dx) < MIN_DISTANCE || Math.abs(velocityX) < MIN_VELOCITY) return false;
            if (dx > 0) mListener.onFlingRight(); else mListener.onFlingLeft();
        } else {
            if (Math.abs(dy) < MIN_DISTANCE || Math.abs(velocityY) < MIN_VELOCITY) return false;
            if (dy > 0) mListener.onFlingDown(); else mListener.onFlingUp();
        }
        return true;
    }
}
