/*
 * A RelativeLayout that passes every touch into a GestureDetector backed by a
 * FlingGestureListener, which calls back into this view's onClick and fling methods. A fling
 * right, down or left collapses the view to height 0 and reports onDismissedByUser; a fling up
 * does nothing. collapse() and expand() cancel a running height animator before starting a new one
 * through ViewUtils. State is judged only by the current height, compared with 0 or
 * mExpandedHeight.
 */
package ru.valvonex.tools.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import ru.valvonex.utils.ViewUtils;

public final class SwipeCollapsingView extends RelativeLayout implements FlingGestureListener.OnFlingListener {
    private final static long DEFAULT_ANIMATION_DURATION = 225L; // ms
    /**
     * Compared directly against getHeight(), so this value is taken in pixels.
     */
    private final static int DEFAULT_EXPANDED_HEIGHT = 112;

    private OnSwipeCollapsingCallbacks mOnSwipeCollapsingCallbacks;
    private GestureDetector mSimpleGestureListener;
    private long mAnimationDuration = DEFAULT_ANIMATION_DURATION; // ms
    private int mExpandedHeight = DEFAULT_EXPANDED_HEIGHT;

    private Animator mAnimator;

    public SwipeCollapsingView(Context context) {
        super(context);
        init();
    }

    public SwipeCollapsingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeCollapsingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SwipeCollapsingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        mSimpleGestureListener = new GestureDetector(getContext(), new FlingGestureListener(this));
    }

    public void setAnimationDuration(long animationDuration) {
        mAnimationDuration = animationDuration;
    }

    public void setExpandedHeight(int expandedHeight) {
        mExpandedHeight = expandedHeight;
    }

    public void setOnSwipeCollapsingCallbacks(OnSwipeCollapsingCallbacks onSwipeCollapsingCallbacks) {
        mOnSwipeCollapsingCallbacks = onSwipeCollapsingCallbacks;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for every event, including the first down, keeps the whole gesture coming
        // to this view, so the detector sees the full stream it needs to recognise flings and
        // taps.
        mSimpleGestureListener.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onClick() {
        if (mOnSwipeCollapsingCallbacks != null) {
            mOnSwipeCollapsingCallbacks.onClick();
        }
    }

    @Override
    public void onFlingUp() {
    }

    @Override
    public void onFlingRight() {
        dismissByUser();
    }

    @Override
    public void onFlingDown() {
        dismissByUser();
    }

    @Override
    public void onFlingLeft() {
        dismissByUser();
    }

    /**
     * The view collapses first, then the callback runs. The callback fires even when the view was
     * already collapsed and collapse() did nothing.
     */
    private void dismissByUser() {
        collapse();
        if (mOnSwipeCollapsingCallbacks != null) {
            mOnSwipeCollapsingCallbacks.onDismissedByUser();
        }
    }

    public void collapse() {
        // Heights part-way through an animation are neither 0 nor mExpandedHeight, so a collapse
        // or expand during an animation always cancels it and starts again from the current
        // height.
        if (!isCollapsed()) {
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.cancel();
            }
            mAnimator = ViewUtils.collapse(this, mAnimationDuration, 0);
        }
    }

    public void expand() {
        if (!isExpanded()) {
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.cancel();
            }
            mAnimator = ViewUtils.expand(this, mAnimationDuration, mExpandedHeight, null);
        }
    }

    /**
     * An exact comparison: after setExpandedHeight changes the target, this stays false until
     * expand() animates to the new value.
     */
    public boolean isExpanded() {
        return getHeight() == mExpandedHeight;
    }

    public boolean isCollapsed() {
        return getHeight() == 0;
    }

    public interface OnSwipeCollapsingCallbacks {

        void onClick();

        void onDismissedByUser();
    }
}
