package ua.solletec.olltv.ui.common.listeners;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled within visibleThreshold rows of its end, and,
 * when loading up is enabled, for the previous page near its start. A request counts as running
 * until the list grows; a locked listener ignores scrolling.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private static final int DEFAULT_THRESHOLD = 5;

    private final boolean loadUpEnabled;
    private final int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private boolean loadingUp;
    private boolean locked;

    public EndlessScrollListener() {
        this(false, DEFAULT_THRESHOLD);
    }

    public EndlessScrollListener(int visibleThreshold) {
        this(false, visibleThreshold);
    }

    public EndlessScrollListener(boolean loadUpEnabled) {
        this(loadUpEnabled, DEFAULT_THRESHOLD);
    }

    public EndlessScrollListener(boolean loadUpEnabled, int visibleThreshold) {
        this.loadUpEnabled = loadUpEnabled;
        this.visibleThreshold = visibleThreshold;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Ends the running request although the list did not grow, as when it failed, so a later
     * scroll can ask again.
     */
    public void loadFailed() {
        loading = false;
        loadingUp = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
            loadingUp = false;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            if (!loadingUp) {
                currentPage++;
            }
            loadingUp = false;
        }
        if (locked || loading || totalItemCount == 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = onLoadMoreDown(currentPage + 1, totalItemCount);
        } else if (loadUpEnabled && firstVisibleItem <= visibleThreshold) {
            loading = onLoadMoreDataUp(totalItemCount);
            loadingUp = loading;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Returns true when a load was started.
     */
    public abstract boolean onLoadMoreDown(int page, int totalItemsCount);

    protected boolean onLoadMoreDataUp(int totalItemsCount) {
        return false;
    }
}
