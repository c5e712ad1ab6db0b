/*
 * Triggers paging callbacks from RecyclerView scroll events through a LinearLayoutManager. On each
 * scroll, and when a fling begins, it reads the visible, total and first-visible counts, then uses
 * the loading flag and previousTotal so that one request is allowed each time the item count
 * grows. A subclass overrides onLoadMoreDown or onLoadMoreDataUp and returns true to block further
 * requests until the list gets bigger.
 */
package ua.solletec.olltv.ui.common.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract listener that asks the subclass for more items when the visible rows get within
 * visibleThreshold items of the end. It can also ask when the list is scrolled near the top.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
    protected boolean mLocked;
    private int previousTotal = 0;
    /**
     * Starts true, so nothing fires until the first items arrive and the count rises above
     * previousTotal.
     */
    private boolean loading = true;
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;

    private int current_page = 1;

    private LinearLayoutManager mLinearLayoutManager;
    private boolean mIsLoadUpEnabled;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, boolean isLoadUpEnabled, int visibleThreshold) {
        this(linearLayoutManager);
        mIsLoadUpEnabled = isLoadUpEnabled;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            // Re-runs the threshold check when a fling begins, with dx and dy of zero, which also
            // meets the dy <= 0 test for loading upward.
            onScrolled(recyclerView, 0, 0);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // A shrinking list lowers the baseline; at zero items loading is set again, so the next
        // filled list re-arms the listener as in the initial state.
        if (totalItemCount < previousTotal) {
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // Example: after a request returned true with 40 items, loading stays true until the count
        // exceeds 40, say 60, and then the baseline becomes 60.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        if (!loading && !mLocked) {
            // Example: with 40 items, 10 rows on screen and a threshold of 5, this fires once the
            // first visible position reaches 25.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - visibleThreshold) {
                loading = onLoadMoreDown(current_page + 1, totalItemCount);
            }
            // Fires when the first visible position is within visibleThreshold of the top
            // (position 5 or less with a threshold of 5) and the list is not moving down.
            if (mIsLoadUpEnabled && firstVisibleItem - visibleThreshold <= 0 && dy <= 0)
                loading = onLoadMoreDataUp(totalItemCount);

        }
    }

    public boolean onLoadMoreDown(int newItemsCount, int totalItemsCount) {
        return false;
    }

    protected boolean onLoadMoreDataUp(int totalItemsCount) {
        return false;
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }
}
