/*
 * Pager meant to host an InfinitePagerAdapter. On setAdapter it jumps to a start deep inside the
 * endless range. A flag makes its touch handlers return false, so user swipes are ignored while
 * setCurrentItem still pages.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter.InfinitePagerAdapter;

/**
 * Pager for an InfinitePagerAdapter: starts in the middle of the endless range so it can move both
 * ways, and can refuse swipes while still paging by code.
 */
public class InfiniteViewPager extends ViewPager {
    private boolean mSwipeEnabled = true;

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            int realCount = ((InfinitePagerAdapter) adapter).getRealCount();
            if (realCount > 1) {
                // Integer.MAX_VALUE / 2 is 1073741823; subtracting its remainder makes the start a
                // multiple of the real count, so it shows real page 0. With four pages the start
                // is 1073741820.
                int middle = Integer.MAX_VALUE / 2;
                setCurrentItem(middle - middle % realCount, false);
            }
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swipes off the pager neither claims the gesture nor handles it, so touches go to
        // other views.
        return mSwipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onTouchEvent(ev);
    }
}
