/*
 * Wraps the football nav bar view holder so callers can attach click handlers to its two buttons,
 * show or hide each button or the whole bar, and clear both handlers again. Every method reads its
 * views from the holder on each call, so the holder must be set through the constructor before any
 * other call.
 */
package ua.solletec.olltv.player.screen.views.navbar;

import android.view.View;

import ua.solletec.olltv.player.screen.views.viewholder.FootballNavBarViewHolder;

public class FootballNavBarView {

    private FootballNavBarViewHolder mFootballNavBarViewHolder;

    public FootballNavBarView(final FootballNavBarViewHolder footballNavBarViewHolder) {
        mFootballNavBarViewHolder = footballNavBarViewHolder;
    }

    public void setTimeButtonClickListener(final View.OnClickListener listener) {
        mFootballNavBarViewHolder.timeButton().setOnClickListener(listener);
    }

    public void setFootballPlayerButtonClickListener(final View.OnClickListener listener) {
        mFootballNavBarViewHolder.footballPlayerButton().setOnClickListener(listener);
    }

    public void removeListeners() {
        mFootballNavBarViewHolder.timeButton().setOnClickListener(null);
        mFootballNavBarViewHolder.footballPlayerButton().setOnClickListener(null);
    }

    public void displayParallelMatchesIcon(final boolean show) {
        displayParallelMatchesIcon(show, null);
    }

    /**
     * When a runnable is given, it is posted to the time button's message queue after the
     * visibility change, so it runs after this call returns rather than inline. A null runnable
     * only changes visibility.
     */
    public void displayParallelMatchesIcon(final boolean show, final Runnable runnable) {
        mFootballNavBarViewHolder.timeButton().setVisibility(show ? View.VISIBLE : View.GONE);
        if (runnable != null) {
            mFootballNavBarViewHolder.timeButton().post(runnable);
        }
    }

    public void displayHighlightsIcon(final boolean show) {
        mFootballNavBarViewHolder.footballPlayerButton().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRootVisible(final boolean visible) {
        mFootballNavBarViewHolder.root().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
