/*
 * Passes one Animation's callbacks to a show/hide listener: setAnimation registers this object,
 * and setAnimationType labels what is reported. The type is read when each callback fires, so set
 * it before the animation starts. abort detaches and cancels the animation, so its end never
 * reaches the listener.
 */
package ru.valvonex.tools.view;

import android.view.animation.Animation;

/**
 * Tracks one show or hide animation at a time and reports its start and end, with its type, to
 * the listener. An aborted animation reports no end.
 */
public class ViewAnimator implements Animation.AnimationListener {

    public enum AnimationType {
        SHOW,
        HIDE
    }

    public interface OnViewAnimationListener {
        void onAnimationStart(AnimationType animationType);

        void onAnimationEnd(AnimationType animationType);
    }

    private final OnViewAnimationListener mListener;
    private AnimationType mAnimationType;
    private Animation mAnimation;
    private boolean mInProgress;

    public ViewAnimator(OnViewAnimationListener listener) {
        mListener = listener;
    }

    public boolean isAnimationInProgress() {
        return mInProgress;
    }

    public void setAnimationType(AnimationType animationType) {
        mAnimationType = animationType;
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
        // After a replacement, the old animation still calls here, but its end is ignored because
        // it no longer matches mAnimation.
        animation.setAnimationListener(this);
    }

    public void abort() {
        final Animation animation = mAnimation;
        mInProgress = false;
        mAnimation = null;
        if (animation != null) {
            // Detached before cancel, so an end callback caused by the cancel does not arrive.
            animation.setAnimationListener(null);
            animation.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        mInProgress = true;
        if (mListener != null) mListener.onAnimationStart(mAnimationType);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mInProgress = false;
        // Any ending animation clears the progress flag, but only the current one is reported.
        if (animation == mAnimation && mListener != null) mListener.onAnimationEnd(mAnimationType);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
