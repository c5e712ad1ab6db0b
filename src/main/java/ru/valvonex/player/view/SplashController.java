/*
 * Shows and hides a splash view with 300 ms fade animations posted on the main-thread handler,
 * keeping it up between a minimum and maximum time. showSplash posts the fade-in and schedules an
 * automatic hide after the maximum time. hideSplash replaces that schedule with an immediate hide
 * request, which re-posts itself until the minimum time since fade-in start has passed.
 * ViewAnimator reports animation start and end back here, which toggles visibility, drains the
 * one-shot after-show and after-hide task sets, then notifies and drops the listener.
 */
package ru.valvonex.player.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.Collection;
import java.util.HashSet;

import ru.valvonex.logging.L;
import ru.valvonex.player.flow.PlayerSplashController;
import ru.valvonex.tools.view.ViewAnimator;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.ThreadUtils;

public class SplashController implements ISplashController, ViewAnimator.OnViewAnimationListener {
    private static final long DURATION_HIDE = 300, DURATION_SHOW = 300;
    /**
     * Milliseconds; used by the one-argument constructor and as fallbacks in setMaxMinShowingTime.
     */
    private static final long MIN_SPLASH_SHOWING_TIME = 1000,
            MAX_SPLASH_SHOWING_TIME = 2000;

    private final AlphaAnimation mHideAnimation = new AlphaAnimation(1f, 0f);
    private final AlphaAnimation mShowAnimation = new AlphaAnimation(0f, 1f);
    /**
     * Sets, so adding the same Runnable twice runs it once, and run order is not defined.
     */
    private final Collection<Runnable> mAfterHideTasks = new HashSet<>();
    private final Collection<Runnable> mAfterShowTasks = new HashSet<>();

    private final Handler mHandler = ThreadUtils.getMainThreadHandler();

    protected final View mSplashView;
    /**
     * Stamped when the fade-in actually starts on the handler, not when showSplash is called;
     * before any show it is 0, so the elapsed time is large and a hide proceeds at once.
     */
    protected long mShowStartMillis;
    private PlayerSplashController.OnSplashListener mSplashListener;
    protected long mMinShowingTime;
    protected long mMaxShowingTime;

    private final ViewAnimator mAnimator = new ViewAnimator(this);

    private final Runnable mSplashShowDoer = new Runnable() {
        @Override
        public void run() {
            mShowStartMillis = System.currentTimeMillis();
            startAnimation(ViewAnimator.AnimationType.SHOW, DURATION_SHOW);
        }
    };
    private final Runnable mSplashHideDoer = new Runnable() {
        @Override
        public void run() {
            // Example: minimum 1000 ms, hide runs 400 ms after fade-in start, so time is 400 and
            // the hide is re-posted 600 ms later.
            final long time = System.currentTimeMillis() - mShowStartMillis;
            if (time >= mMinShowingTime) {
                // Drops a fade-in still queued so it cannot start after this hide.
                mHandler.removeCallbacks(mSplashShowDoer);
                if (isShowing()) {
                    startAnimation(ViewAnimator.AnimationType.HIDE, DURATION_HIDE);
                } else {
                    // With nothing on screen no HIDE animation will end, so tasks and the listener
                    // are run directly.
                    runTasksAfterHideAnimation();
                }
            } else {
                mHandler.postDelayed(this, mMinShowingTime - time);
            }
        }
    };

    /**
     * Set at request time, so isShowing reports true before the posted fade-in has made the view
     * visible.
     */
    private volatile boolean mIsShowing = false;

    public SplashController(View splashView) {
        this(splashView, MAX_SPLASH_SHOWING_TIME, MIN_SPLASH_SHOWING_TIME);
    }

    public SplashController(View splashView, long maxShowingTime, long minShowingTime) {
        Assert.assertNotNull("splashView == null : 4028818A5341806E015341806E120000", splashView);
        mSplashView = splashView;
        // Both animations report to mAnimator, which forwards to onAnimationStart/onAnimationEnd
        // with the type set in startAnimation.
        mHideAnimation.setAnimationListener(mAnimator);
        mShowAnimation.setAnimationListener(mAnimator);
        mMinShowingTime = minShowingTime;
        mMaxShowingTime = maxShowingTime;
    }

    @Override
    public void showSplash(PlayerSplashController.OnSplashListener onSplashListener) {
        L.l4();
        mSplashListener = onSplashListener;
        mIsShowing = true;
        mHandler.post(mSplashShowDoer);
        //Auto hide after some amount of time
        hideSplash(mMaxShowingTime);
    }

    @Override
    public void hideSplash(PlayerSplashController.OnSplashListener onSplashListener) {
        L.l4(onSplashListener);
        // Replaces any listener given to showSplash, so only the latest listener gets onSplashHid.
        mSplashListener = onSplashListener;
        hideSplash(0);
        mIsShowing = false;
    }

    /**
     * True while the view is visible or a show has been requested, so it stays true through the
     * fade-out until the view goes GONE.
     */
    @Override
    public boolean isShowing() {
        return mSplashView.getVisibility() == View.VISIBLE || mIsShowing;
    }

    @Override
    public void setMaxMinShowingTime(long maxShowingTime, long minShowingTime) {
        // A negative minimum or a non-positive maximum falls back to the defaults; e.g. (0, 0)
        // gives max 2000 and min 0.
        mMinShowingTime = minShowingTime < 0 ? MIN_SPLASH_SHOWING_TIME : minShowingTime;
        mMaxShowingTime = maxShowingTime <= 0 ? MAX_SPLASH_SHOWING_TIME : maxShowingTime;
    }

    @Override
    public void addAfterHideSplashTask(Runnable runnable) {
        L.l4(runnable, isShowing(), mAnimator.isAnimationInProgress());
        // Runs once on the next completed hide, whether through the HIDE animation end or the
        // direct path in the hide runnable.
        mAfterHideTasks.add(runnable);
    }

    @Override
    public void addAfterShowSplashTask(Runnable runnable) {
        final boolean notShowing = !isShowing();
        L.l4(runnable, isShowing(), notShowing);
        // When no splash is up the task waits for the next fade-in to finish; otherwise it runs
        // now on the calling thread and any queued copy is removed.
        if (notShowing) {
            mAfterShowTasks.add(runnable);
        } else {
            mAfterShowTasks.remove(runnable);
            runnable.run();
        }
    }

    protected void hideSplash(long delay) {
        // Removing first keeps at most one hide pending, so the newest delay wins.
        mHandler.removeCallbacks(mSplashHideDoer);
        mHandler.postDelayed(mSplashHideDoer, delay);
    }

    @Override
    public void onAnimationStart(ViewAnimator.AnimationType animationType) {
        L.l4();
        if (animationType == ViewAnimator.AnimationType.SHOW) {
            // Made visible at fade-in start so the alpha change is seen.
            mSplashView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(ViewAnimator.AnimationType animationType) {
        L.l4();
        if (animationType == ViewAnimator.AnimationType.HIDE) {
            mSplashView.setVisibility(View.GONE);
            runTasksAfterHideAnimation();
        } else if (animationType == ViewAnimator.AnimationType.SHOW) {
            runTasksAfterShowAnimation();
        }
    }

    /**
     * Задачи, которые нужно выполнить после скрытия сплэша.
     */
    private void runTasksAfterHideAnimation() {
        L.l4(mSplashListener);

        runAfterHideTasks();

        if (mSplashListener != null) {
            mSplashListener.onSplashHid();

            // Cleared so the listener fires once per hide.
            mSplashListener = null;
        }
    }

    protected void runAfterHideTasks() {
        runTasks(mAfterHideTasks);
    }

    protected void runTasksAfterShowAnimation() {
        L.l4(mSplashListener);
        runTasks(mAfterShowTasks);
    }

    private static void runTasks(Collection<Runnable> tasks) {
        // Copying and clearing before running means tasks added while these run wait for the next
        // round and the set is never modified mid-iteration.
        Runnable[] array = ArrayUtils.toArray(tasks, Runnable.class);
        tasks.clear();

        for (Runnable runnable : array) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void startAnimation(ViewAnimator.AnimationType animationType, long duration) {
        // An animation in progress is aborted before the type and animation are switched.
        if (mAnimator.isAnimationInProgress()) {
            mAnimator.abort();
        }

        mAnimator.setAnimationType(animationType);
        final Animation animation = animationType == ViewAnimator.AnimationType.HIDE ? mHideAnimation : mShowAnimation;
        animation.setDuration(duration);
        mAnimator.setAnimation(animation);
        mSplashView.startAnimation(animation);
        if (animationType == ViewAnimator.AnimationType.HIDE) {
            // Скрываем сплэш и без окончания анимации
            mHandler.postDelayed(() -> {
                mSplashView.setVisibility(View.GONE);
            }, 500);
        }
    }
}
