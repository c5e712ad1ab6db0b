package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner slider of the home and video library lists. It keeps its adapter and page, so a recycled
 * row shows the page it left; moving past the last page wraps to the first.
 */
public class BannerViewPager extends ViewPager {
    private PagerAdapter mStoredAdapter;
    private int mCurrentPosition;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void storeAdapter(PagerAdapter adapter) {
        mStoredAdapter = adapter;
        setAdapter(adapter);
        restorePosition();
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    private void restorePosition() {
        if (mStoredAdapter != null && mCurrentPosition < mStoredAdapter.getCount()) {
            super.setCurrentItem(mCurrentPosition, false);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0 && item >= adapter.getCount()) {
            item = 0;
            smoothScroll = false;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStoredAdapter != null && getAdapter() != mStoredAdapter) {
            setAdapter(mStoredAdapter);
            restorePosition();
        }
    }
}
