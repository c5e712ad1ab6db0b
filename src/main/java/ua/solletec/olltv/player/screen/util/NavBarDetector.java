/*
 * Estimates, for one Activity, whether an on-screen navigation bar exists, which screen side it
 * runs along and how thick it is. measureAllScreenSize must run first: it stores the full display
 * size and compares it with the app's DisplayMetrics to set the two side flags. getNavBarSize and
 * the two getters read those flags. hasNavigationBar works independently from key availability.
 * releaseResources clears the Activity, so it belongs at the end of use.
 */
package ua.solletec.olltv.player.screen.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;

public class NavBarDetector {
    /**
     * Both flags stay false until measurement runs. They also stay false when the two axes both
     * match or both differ.
     */
    private boolean mIsAlongSmallerSide;
    private boolean mIsAlongBiggerSide;
    private Activity mActivity;
    /**
     * Set by measureAllScreenSize in pixels: the real display size on API 17 and later, the
     * visible frame's bottom-right corner before that.
     */
    private int mAllScreenHeight, mAllScreenWidth;

    public NavBarDetector(Activity activity) {
        mActivity = activity;
    }

    public boolean isAlongBiggerSide() {
        return mIsAlongBiggerSide;
    }

    public boolean isAlongSmallerSide() {
        return mIsAlongSmallerSide;
    }

    /**
     * Reports a soft bar only when the device has neither a permanent menu key nor a hardware back
     * key.
     */
    public boolean hasNavigationBar() {
        boolean hasMenuKey = ViewConfiguration.get(mActivity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Picks a system dimen by flag. Along the bigger side it reads navigation_bar_height. Along
     * the smaller side it reads navigation_bar_height in portrait and navigation_bar_width in
     * landscape. With neither flag set, or with an unknown identifier, it returns 0.
     */
    public int getNavBarSize() {
        int resourceId = 0;
        if (mIsAlongBiggerSide) resourceId = mActivity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (mIsAlongSmallerSide) {
            boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            resourceId = mActivity.getResources().getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
        }
        if (resourceId > 0) {
            return mActivity.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * Example: in portrait, a real size of 1080x1920 against app metrics of 1080x1794 gives a
     * height mismatch with matching widths, so the bar lies along the smaller side. In landscape,
     * 1920x1080 against 1794x1080 also gives the smaller side.
     */
    private void detectNavBarSizeAndPosition() {
        Resources resources = mActivity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        boolean verticalMatch = dm.heightPixels == mAllScreenHeight;
        boolean horMatch = dm.widthPixels == mAllScreenWidth;
        int orientation =  mActivity.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsAlongSmallerSide = !verticalMatch && horMatch;
            mIsAlongBiggerSide = verticalMatch && !horMatch;
        } else {
            mIsAlongSmallerSide = verticalMatch && !horMatch;
            mIsAlongBiggerSide = !verticalMatch && horMatch;
        }
    }

    public void measureAllScreenSize() {
        // getRealMetrics exists only from API 17 (JELLY_BEAN_MR1), so older versions fall back to
        // the decor view's visible frame.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Rect rect = new Rect();
            Window window = mActivity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            mAllScreenHeight = rect.bottom;
            mAllScreenWidth = rect.right;
        } else {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            mAllScreenHeight = realDisplayMetrics.heightPixels;
            mAllScreenWidth = realDisplayMetrics.widthPixels;
        }
        // Detection runs only after both full-size fields have been refreshed.
        detectNavBarSizeAndPosition();
    }

    public void releaseResources() {
        mActivity = null;
    }
}
