/*
 * Draws a set of concentric filled circles that grow and fade, one per ripple. onLayout sets the
 * end diameter to the view width and calls init(), which rebuilds the paints and per-ripple arrays
 * and builds the AnimatorSet once. Each ripple's width and alpha animators write into their own
 * slot of mCircleWidths and mCircleAlphas and call invalidate(), and onDraw reads those slots
 * back. start() does nothing until a layout has built the set. stop() cancels and drops the set so
 * that the following layout rebuilds it from the current setters.
 */
package ru.valvonex.tools.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Draws one filled circle per ripple, centred at (width/2, width/2), that grows and fades. The
 * per-ripple arrays are all sized by the count the animators were built with, and each ripple's
 * animator writes to its own index.
 */
public final class RipplePulseView extends View {
    /**
     * Defaults: an opaque red colour, two ripples, a 400 ms duration, a peak alpha of 60 on
     * Paint's 0–255 alpha scale, and no stagger between ripples.
     */
    private static final int DEFAULT_CIRCLE_COLOR = 0xFFFF0000;
    private static final int DEFAULT_RIPPLES_COUNT = 2;
    private static final int DEFAULT_ANIMATION_DURATION = 400;
    private static final int DEFAULT_ALPHA_START_VALUE = 60;
    private static final int DEFAULT_DELAY_BETWEEN_RIPPLES = 0;

    /**
     * Diameter at which each ripple's width animation starts; mCircleEndWidth is overwritten with
     * getWidth() on every layout.
     */
    private int mCircleStartWidth = 0;
    private int mCircleEndWidth = 0;
    private int mCircleColor = DEFAULT_CIRCLE_COLOR;

    private int mRipplesCount = DEFAULT_RIPPLES_COUNT;
    private int mDuration = DEFAULT_ANIMATION_DURATION;
    private int mAlphaStartValue = DEFAULT_ALPHA_START_VALUE;
    private int mDelayBetween = DEFAULT_DELAY_BETWEEN_RIPPLES;

    /**
     * Changes both the alpha curve in createCircleAnimation and the radius divisor in onDraw.
     */
    private boolean mIsAlphaPulseInMiddle = false;
    private boolean mIsInfinite = false;

    private Paint[] mCircleOuterPaints;
    private float[] mCircleWidths;
    private int[] mCircleAlphas;

    private AnimatorSet mAnimatorSet;

    public RipplePulseView(final Context context) {
        super(context);
    }

    public RipplePulseView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RipplePulseView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called on every layout. It rebuilds the paints and arrays with the current colour, and with
     * the current count when no animator set exists.
     * createAnimators() keeps an existing set, so count, duration, delay, alpha and infinite settings
     * apply only once stop() has cleared the set and the next layout builds a new one.
     */
    protected void init() {
        // Animators already running write to indices 0..n-1 for the count they were built with, so
        // the arrays keep that length while the set exists. For example, a set built for 3 ripples
        // followed by setRipplesCount(5) and a relayout still gives arrays of length 3. Fresh
        // arrays start at zero width and alpha until the next animator update fills them.
        final int count = (mAnimatorSet != null && mCircleWidths != null) ? mCircleWidths.length : mRipplesCount;
        mCircleOuterPaints = new Paint[count];
        mCircleWidths = new float[count];
        mCircleAlphas = new int[count];
        for (int i = 0; i < count; i++) {
            mCircleOuterPaints[i] = new Paint();
            mCircleOuterPaints[i].setColor(mCircleColor);
            mCircleOuterPaints[i].setAntiAlias(true);
            mCircleOuterPaints[i].setStyle(Paint.Style.FILL);
        }
        createAnimators();
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mCircleEndWidth = getWidth();
        init();
    }

    /**
     * The index is captured by each update lambda, so ripple i only ever writes mCircleWidths[i]
     * and mCircleAlphas[i]. The returned set runs the width animation and the alpha animation side
     * by side.
     */
    private AnimatorSet createCircleAnimation(final int index) {
        //width anim
        final ValueAnimator widthAnimator = ValueAnimator.ofFloat(mCircleStartWidth, mCircleEndWidth);
        // The width animator goes linearly-by-default from mCircleStartWidth to mCircleEndWidth as
        // read at build time, so a later width change needs a rebuild.
        widthAnimator.setDuration(mDuration);
        widthAnimator.addUpdateListener((ValueAnimator animator) -> {
            mCircleWidths[index] = (float) animator.getAnimatedValue();
            invalidate();
        });
        if (mIsInfinite) {
            widthAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            widthAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        //alpha anim
        final AnimatorSet alphaAnimator = new AnimatorSet();
        // Rise-then-fall mode: alpha goes from 0 up to mAlphaStartValue and back down, each half
        // lasting mDuration / 2 with an accelerating curve. With 400 ms that is 200 ms up and 200
        // ms down; integer division turns 401 into 200 + 200.
        if (mIsAlphaPulseInMiddle) {
            final ValueAnimator alphaAnimator1 = ValueAnimator.ofInt(0, mAlphaStartValue);
            alphaAnimator1.setDuration(mDuration / 2);
            alphaAnimator1.setInterpolator(new AccelerateInterpolator());
            alphaAnimator1.addUpdateListener((ValueAnimator animator) -> {
                mCircleAlphas[index] = (int) animator.getAnimatedValue();
                invalidate();
            });
            if (mIsInfinite) {
                alphaAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
                alphaAnimator1.setRepeatMode(ObjectAnimator.REVERSE);
            }
            final ValueAnimator alphaAnimator2 = ValueAnimator.ofInt(mAlphaStartValue, 0);
            alphaAnimator2.setDuration(mDuration / 2);
            alphaAnimator2.setInterpolator(new AccelerateInterpolator());
            alphaAnimator2.addUpdateListener((ValueAnimator animator) -> {
                mCircleAlphas[index] = (int) animator.getAnimatedValue();
                invalidate();
            });
            // Infinite mode plays only the rise, repeating in reverse; the fall plays only after a
            // single rise.
            if (mIsInfinite) {
                alphaAnimator.play(alphaAnimator1);
            } else {
                alphaAnimator.playSequentially(alphaAnimator1, alphaAnimator2);
            }
        } else {
            // Fade-only mode: alpha drops from mAlphaStartValue to 0 over the whole duration while
            // the width grows, so each ripple is most opaque when it is smallest.
            final ValueAnimator alphaAnimator1 = ValueAnimator.ofInt(mAlphaStartValue, 0);
            alphaAnimator1.setDuration(mDuration);
            alphaAnimator1.setInterpolator(new AccelerateInterpolator());
            alphaAnimator1.addUpdateListener((ValueAnimator animator) -> {
                mCircleAlphas[index] = (int) animator.getAnimatedValue();
                invalidate();
            });
            if (mIsInfinite) {
                alphaAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
                alphaAnimator1.setRepeatMode(ObjectAnimator.RESTART);
            }
            alphaAnimator.play(alphaAnimator1);
        }
        //anims combine
        final AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts width and alpha at the same moment, so both sub-animations share one
        // timeline per ripple.
        animatorSet.playTogether(widthAnimator, alphaAnimator);
        return animatorSet;
    }

    /**
     * Builds mRipplesCount ripple sets only when no set exists. That matches init(), which sized
     * the arrays from mRipplesCount in the same case, so every index stays in range.
     */
    private void createAnimators() {
        if (mAnimatorSet != null) {
            return;
        }
        final Collection<Animator> animators = new ArrayList<>();
        AnimatorSet tempSet;
        for (int i = 0; i < mRipplesCount; i++) {
            tempSet = createCircleAnimation(i);
            // Ripple i waits mDelayBetween * i ms. With a delay of 100 ms and three ripples, they
            // begin at 0, 100 and 200 ms; ripple 0 keeps the default start delay.
            if (i > 0) {
                tempSet.setStartDelay(mDelayBetween * i);
            }
            animators.add(tempSet);
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    public void setRipplesCount(int ripplesCount) {
        mRipplesCount = ripplesCount;
    }

    public void setInfinite(boolean isInfinite) {
        this.mIsInfinite = isInfinite;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setDelayBetweenRipples(int delayBetween) {
        this.mDelayBetween = delayBetween;
    }

    public void setAlphaPulseInMiddle(boolean isAlphaPulseInMiddle) {
        this.mIsAlphaPulseInMiddle = isAlphaPulseInMiddle;
    }

    public void setAlphaStartValue(int alphaStartValue) {
        this.mAlphaStartValue = alphaStartValue;
    }

    public void setCircleStartWidth(int circleStartWidth) {
        this.mCircleStartWidth = circleStartWidth;
    }

    public void setCircleColor(int color) {
        this.mCircleColor = color;
    }

    /**
     * The isStarted() check keeps a repeated start() from restarting a set that is already
     * playing.
     */
    public void start() {
        if (mAnimatorSet != null && !mAnimatorSet.isStarted()) {
            mAnimatorSet.start();
        }
    }

    /**
     * cancel() stops every child animator where it stands, so the arrays keep their last values.
     * Nulling the set makes the next layout build new animators from the current settings.
     */
    public void stop() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }

    /**
     * The centre is (width/2, width/2) in integer pixels. In rise-then-fall mode the radius of
     * ripple i is divided by 2(i+1): with a width of 200, ripple 0 reaches radius 100 and ripple 1
     * reaches 50. Otherwise every ripple reaches radius 100.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mCircleWidths.length; i++) {
            // Alpha is applied to the ripple's own paint just before drawing it, so each circle
            // carries its current fade level.
            mCircleOuterPaints[i].setAlpha(mCircleAlphas[i]);
            if (mIsAlphaPulseInMiddle) {
                canvas.drawCircle(mCircleEndWidth / 2, mCircleEndWidth / 2, mCircleWidths[i] / ((i + 1) * 2), mCircleOuterPaints[i]);
            } else {
                canvas.drawCircle(mCircleEndWidth / 2, mCircleEndWidth / 2, mCircleWidths[i] / 2, mCircleOuterPaints[i]);
            }
        }
    }
}
