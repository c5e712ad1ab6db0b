/*
 * Shows and hides a fixed group of views together, with an optional auto-hide timer. show() posts
 * mShowRunnable after mShowDelay, which Builder always sets to 0, and with a delay also schedules
 * mHideRunnable after mHideDelay. hide() posts mHideRunnable at once. mToShow and mToHide mark a
 * pending request so repeated calls are ignored until a runnable or the opposite call clears them.
 * Instances come only from Builder, which collects distinct non-null views and can show them at
 * once to match another controller.
 */
package ru.valvonex.tools.view;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.ThreadUtils;
import ru.valvonex.utils.ViewUtils;

public class VisibleController {

    private static final long DEFAULT_AUTO_HIDE_DELAY = 1800L;

    private final long mShowDelay;

    private View[] mViews;
    private long mHideDelay = DEFAULT_AUTO_HIDE_DELAY;
    private OnShowListener mOnShowListener;
    private OnHideListener mOnHideListener;

    /**
     * Both runnables run on this handler. Every post is preceded by a removeCallbacks for the same
     * runnable, so at most one of each is queued from these methods.
     */
    private final Handler mHandler = ThreadUtils.getMainThreadHandler();
    private volatile boolean mToShow = false;
    private volatile boolean mToHide = false;

    /**
     * Clears both flags and removes any other queued hide, such as the auto-hide timer, then sets
     * every view GONE before notifying the listener.
     */
    private final Runnable mHideRunnable = () -> {
        mToShow = false;
        mToHide = false;
        cancelHideDelayed();
        if (mViews != null) {
            for (View view : mViews) {
                view.setVisibility(View.GONE);
            }
        }
        if (mOnHideListener != null) {
            mOnHideListener.onHide();
        }
    };

    /**
     * Does not touch the hide timer, so an auto-hide scheduled by show() still fires mHideDelay
     * after the show() call.
     */
    private final Runnable mShowRunnable = () -> {
        mToShow = false;
        mToHide = false;
        if (mViews != null) {
            for (View view : mViews) {
                view.setVisibility(View.VISIBLE);
            }
        }
        if (mOnShowListener != null) {
            mOnShowListener.onShow();
        }
    };

    private VisibleController(final View[] views, long showDelay) {
        this.mViews = views;
        this.mShowDelay = showDelay;
    }

    public void show() {
        show(true);
    }

    public void show(boolean withDelay) {
        // Example: with the views GONE, show() posts the show at once and the hide after 1800 ms.
        // A second show() before either runs is ignored because mToShow is already set.
        if (!mToShow) {
            mToShow = true;
            // If the views are already visible and no hide() is pending, mToShow stays set and no
            // hide timer is restarted. Call hideDelayed() to extend the auto-hide.
            if (!isVisible() || mToHide) {
                mToHide = false;
                mHandler.removeCallbacks(mHideRunnable);
                mHandler.removeCallbacks(mShowRunnable);
                mHandler.postDelayed(mShowRunnable, mShowDelay);
                if (withDelay) {
                    hideDelayed();
                }
            }
        }
    }

    /**
     * Restarts the timer from now. Called 1000 ms after show(), it moves the hide from 1800 ms to
     * 2800 ms. It posts even when the views are already hidden, so the hide runnable and its
     * listener run again.
     */
    public void hideDelayed() {
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, mHideDelay);
    }

    public void hide() {
        if (!mToHide) {
            mToHide = true;
            // INVISIBLE views count as visible. With no views, isVisible() returns true, so show()
            // posts only while a hide() is pending and hide() always does.
            if (isVisible() || mToShow) {
                mToShow = false;
                mHandler.removeCallbacks(mShowRunnable);
                mHandler.removeCallbacks(mHideRunnable);
                mHandler.post(mHideRunnable);
            }
        }
    }

    private void cancelHideDelayed() {
        mHandler.removeCallbacks(mHideRunnable);
    }

    /**
     * Returns true only when no view is GONE.
     */
    public boolean isVisible() {
        for (View view : mViews) {
            if (view.getVisibility() == View.GONE) {
                return false;
            }
        }
        return true;
    }

    private void setOnHideListener(OnHideListener onHideListener) {
        this.mOnHideListener = onHideListener;
    }

    private void setOnShowListener(OnShowListener onShowListener) {
        this.mOnShowListener = onShowListener;
    }

    private void setHideDelay(long hideDelay) {
        this.mHideDelay = hideDelay;
    }

    /**
     * Builder to create VisibleController
     */
    public static class Builder {

        /**
         * Insertion order is kept, and the contains check drops a view added twice.
         */
        private final Collection<View> mViews = new ArrayList<>();
        private long mHideDelay = DEFAULT_AUTO_HIDE_DELAY;
        private OnShowListener mOnShowListener = null;
        private OnHideListener mOnHideListener = null;
        private boolean mIsVisible;

        public Builder addView(View view) {
            if (view != null && !mViews.contains(view)) {
                mViews.add(view);
            }
            return this;
        }

        public Builder setHideDelay(long hideDelay) {
            this.mHideDelay = hideDelay;
            return this;
        }

        public Builder setOnShowListener(final OnShowListener onShowListener) {
            this.mOnShowListener = onShowListener;
            return this;
        }

        public Builder setOnHideListener(final OnHideListener onHideListener) {
            this.mOnHideListener = onHideListener;
            return this;
        }

        public Builder setSameVisibleAs(final VisibleController visibleController) {
            // Takes a snapshot of the other controller's state at this call; later changes to it
            // are not followed.
            mIsVisible = visibleController != null ? visibleController.isVisible() : false;
            return this;
        }

        public VisibleController build() {
            final View[] views = ArrayUtils.toArray(mViews, View.class);
            final VisibleController visibleController = new VisibleController(views, 0);
            visibleController.setOnHideListener(mOnHideListener);
            visibleController.setOnShowListener(mOnShowListener);
            visibleController.setHideDelay(mHideDelay);
            // The views are shown directly, without posting a runnable or calling the show
            // listener, and the new controller's flags stay false.
            if (mIsVisible) {
                ViewUtils.showViews(views);
            }
            return visibleController;
        }
    }
}
