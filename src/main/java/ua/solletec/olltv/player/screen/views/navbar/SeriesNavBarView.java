/*
 * Thin wrapper over the series nav bar holder. One method wires the series-list button's click
 * handler, one clears that button's activated state, and one shows or hides the whole bar.
 */
package ua.solletec.olltv.player.screen.views.navbar;

import android.view.View;

import ua.solletec.olltv.player.screen.views.viewholder.SeriesNavBarViewHolder;

public class SeriesNavBarView {
    
    private final SeriesNavBarViewHolder mSeriesNavBarViewHolder;

    public SeriesNavBarView(final SeriesNavBarViewHolder seriesNavBarViewHolder) {
        mSeriesNavBarViewHolder = seriesNavBarViewHolder;
    }

    public void setSeriesListClickListener(final View.OnClickListener listener) {
        mSeriesNavBarViewHolder.seriesList().setOnClickListener(listener);
    }

    public void deactivatePopupButtons() {
        mSeriesNavBarViewHolder.seriesList().setActivated(false);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    public void setRootVisible(final boolean visible) {
        mSeriesNavBarViewHolder.root().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
