/*
 * Lets a ViewPager cycle through another adapter's pages. This adapter answers the count and
 * item-position questions itself and forwards every page call to the wrapped adapter with the
 * position folded by modulo. The wrapped adapter's change notices are relayed, so the pager
 * refreshes.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a pager adapter so its pages repeat without end: with two or more pages the count is
 * practically unbounded and every position maps to position modulo the real count.
 */
public class InfinitePagerAdapter extends PagerAdapter {
    private final PagerAdapter mAdapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        // Forwards the wrapped adapter's change notice to this adapter's own observers.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getRealCount() {
        return mAdapter.getCount();
    }

    @Override
    public int getCount() {
        return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three real pages, position 7 instantiates real page 1 (7 % 3).
        return mAdapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Math.max keeps the modulo defined once the wrapped adapter is empty; with one page every
        // position folds to 0.
        mAdapter.destroyItem(container, position % Math.max(getRealCount(), 1), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so after each data change the pager destroys and
        // reinstantiates its pages rather than keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }
}
