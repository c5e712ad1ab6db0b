// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu:library, not served): a side menu that
// lies behind the activity's content and is shown by sliding the content aside, by a call or by a
// horizontal swipe; a tap on the content that is still in view slides it back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final int ANIMATION_MS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private final int marginWidth;
    private View menu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindWidth;
    private boolean slidingEnabled = true;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private boolean showing;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downTranslation;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /** Puts this menu between the activity and its content view (or its whole window). */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        if (content != null) {
            parent.removeView(content);
            above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public void setMode(int mode) {
        this.mode = mode;
        updateBehind();
    }

    public void setBehindWidthRes(int dimenRes) {
        behindWidth = getResources().getDimensionPixelSize(dimenRes);
        updateBehind();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        invalidate();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void showMenu() {
        slideTo(true);
    }

    public void showContent() {
        slideTo(false);
    }

    private void updateBehind() {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.width = behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT;
        lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        behind.setLayoutParams(lp);
    }

    private int menuWidth() {
        return behindWidth > 0 ? behindWidth : getWidth();
    }

    private float openTranslation() {
        return mode == RIGHT ? -menuWidth() : menuWidth();
    }

    private float openFraction() {
        float open = openTranslation();
        return open == 0 ? (showing ? 1 : 0) : Math.max(0, Math.min(1, above.getTranslationX() / open));
    }

    private void slideTo(boolean open) {
        showing = open;
        behind.setVisibility(VISIBLE);
        above.animate().cancel();
        above.animate().translationX(open ? openTranslation() : 0).setDuration(ANIMATION_MS)
                .setUpdateListener(a -> invalidate())
                .withEndAction(() -> {
                    if (!showing) behind.setVisibility(INVISIBLE);
                    invalidate();
                }).start();
    }

    private void moveTo(float translation) {
        float open = openTranslation();
        above.setTranslationX(open < 0 ? Math.max(open, Math.min(0, translation)) : Math.min(open, Math.max(0, translation)));
        behind.setVisibility(VISIBLE);
        invalidate();
    }

    private boolean onVisibleContent(float x) {
        float left = above.getLeft() + above.getTranslationX();
        return x >= left && x < left + above.getWidth();
    }

    private boolean mayStartDrag(float x) {
        if (showing) return onVisibleContent(x);
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) return true;
        if (touchModeAbove == TOUCHMODE_MARGIN) return mode == RIGHT ? x > getWidth() - marginWidth : x < marginWidth;
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = above.getTranslationX();
                dragging = false;
                return showing && onVisibleContent(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && mayStartDrag(downX) && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (showing ? -dx : dx) * openTranslation() > 0) {
                    dragging = true;
                    above.animate().cancel();
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return showing || mayStartDrag(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) dragging = mayStartDrag(downX);
                if (dragging) moveTo(downTranslation + ev.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) slideTo(openFraction() > 0.5f);
                else if (showing) showContent();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float fraction = openFraction();
        if (fadeEnabled && fadeDegree > 0 && behind.getVisibility() == VISIBLE && fraction < 1) {
            fadePaint.setColor(Color.argb((int) (255 * fadeDegree * (1 - fraction)), 0, 0, 0));
            float edge = above.getLeft() + above.getTranslationX();
            if (mode == RIGHT) canvas.drawRect(edge + above.getWidth(), 0, getWidth(), getHeight(), fadePaint);
            else canvas.drawRect(0, 0, edge, getHeight(), fadePaint);
        }
    }
}
