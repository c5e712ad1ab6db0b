/*
 * Turns scroll gestures into stepwise swipe callbacks. Each time the drag along the dominant axis
 * crosses another multiple of mThreshold, with a per-event step above mVelocityThreshold, one
 * onSwipe call fires with the total distance from the gesture start. Taps, double taps and long
 * presses are forwarded with their coordinates. mLastDiffX/Y and mThresholdDiffX/Y carry state
 * between onScroll calls. They are cleared only by the turn-back checks, so they also carry from
 * one gesture into the next.
 */
package ru.valvonex.tools.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Custom SimpleOnGestureListener
 */
public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final static int SWIPE_VELOCITY_THRESHOLD = 1;
    private final static int SWIPE_THRESHOLD = 40;

    private float mLastDiffY;
    private float mLastDiffX;

    private int mVelocityThreshold = SWIPE_VELOCITY_THRESHOLD;
    private int mThreshold = SWIPE_THRESHOLD;

    private int mThresholdDiffY;
    private int mThresholdDiffX;

    private final OnSwipeListener mOnSwipeListener;

    public SwipeGestureListener(final OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    /**
     * Negative values are ignored. A threshold of 0 makes every qualifying scroll event fire,
     * because the stored step works out to 0 * (int) Infinity = 0.
     */
    public void setSwipeThreshold(int threshold) {
        if (threshold >= 0) {
            mThreshold = threshold;
        }
    }

    public void setVelocityThreshold(int velocityThreshold) {
        if (velocityThreshold >= 0) {
            mVelocityThreshold = velocityThreshold;
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        mOnSwipeListener.onClick(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mOnSwipeListener.onDoubleClick(e.getX(), e.getY());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mOnSwipeListener.onLongPress(e.getX(), e.getY());
    }

    /**
     * GestureDetector passes the distance scrolled since the previous call as the third and fourth
     * arguments. The velocity test therefore compares that per-event step with mVelocityThreshold.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Scrolls with more than one pointer are declined and leave all stored state unchanged.
        if (e2.getPointerCount() != 1) {
            return false;
        }
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // reset the passed threshold steps when the swipe turns back
            if (Math.abs(mLastDiffY) > Math.abs(diffY)) {
                mThresholdDiffY = 0;
            }
            if (Math.abs(mLastDiffX) > Math.abs(diffX)) {
                mThresholdDiffX = 0;
            }

            // The axis with the larger absolute travel wins; a tie goes to the vertical branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                // Worked example with a threshold of 40 and diffX = 95 from a stored step of 0: 95
                // - 0 > 40 fires, and the step becomes 40 * (int)(95 / 40) = 80. The next
                // horizontal callback then needs |diffX| > 120. The direction comes from the
                // change since the last event, not from the sign of the total.
                if ((Math.abs(diffX) - Math.abs(mThresholdDiffX)) > mThreshold && Math.abs(velocityX) > mVelocityThreshold) {
                    mThresholdDiffX = mThreshold * (int) (Math.abs(diffX) / mThreshold);
                    mThresholdDiffY = 0;
                    if ((diffX - mLastDiffX) > 0f) {
                        mOnSwipeListener.onSwipeRight(diffX);
                    } else {
                        mOnSwipeListener.onSwipeLeft(diffX);
                    }
                    // mLastDiffX/Y are updated before returning, so they hold the values from
                    // the previous scroll event.
                    mLastDiffY = diffY;
                    mLastDiffX = diffX;
                    return true;
                }
            } else if ((Math.abs(diffY) - Math.abs(mThresholdDiffY)) > mThreshold && Math.abs(velocityY) > mVelocityThreshold) {
                mThresholdDiffY = mThreshold * (int) (Math.abs(diffY) / mThreshold);
                mThresholdDiffX = 0;
                if ((diffY - mLastDiffY) > 0f) {
                    mOnSwipeListener.onSwipeDown(diffY);
                } else {
                    mOnSwipeListener.onSwipeUp(diffY);
                }
                mLastDiffY = diffY;
                mLastDiffX = diffX;
                return true;
            }
            mLastDiffY = diffY;
            mLastDiffX = diffX;
        } catch (Exception ignored) {
        }
        // Returns true even when no threshold was crossed or an exception was swallowed.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    public interface OnSwipeListener {
        void onSwipeRight(float diff);

        void onSwipeLeft(float diff);

        void onSwipeDown(float diff);

        void onSwipeUp(float diff);

        void onClick(float x, float y);

        void onDoubleClick(float x, float y);

        void onLongPress(float x, float y);
    }
}
