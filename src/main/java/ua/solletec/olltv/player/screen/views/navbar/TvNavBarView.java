/*
 * Wraps the TV nav bar holder to wire click handlers for the channels and programs buttons and to
 * clear both buttons' activated state. It also controls visibility for the whole bar or for the
 * channels button alone.
 */
package ua.solletec.olltv.player.screen.views.navbar;

import android.view.View;

import ua.solletec.olltv.player.screen.views.viewholder.TvNavBarViewHolder;

public class TvNavBarView {
    
    private final TvNavBarViewHolder mTvNavBarViewHolder;

    public TvNavBarView(final TvNavBarViewHolder tvNavBarViewHolder) {
        mTvNavBarViewHolder = tvNavBarViewHolder;
    }

    public void setOnChannelsButtonClick(final View.OnClickListener listener) {
        mTvNavBarViewHolder.tvChannelsButton().setOnClickListener(listener);
    }

    public void setOnProgramsButtonClick(final View.OnClickListener listener) {
        mTvNavBarViewHolder.channelProgramsButton().setOnClickListener(listener);
    }

    public void deactivateIcons() {
        mTvNavBarViewHolder.tvChannelsButton().setActivated(false);
        mTvNavBarViewHolder.channelProgramsButton().setActivated(false);
    }

    public void setRootVisible(final boolean visible) {
        mTvNavBarViewHolder.root().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the channels button and leaves the root and the programs button as they are. A
     * root hidden by setRootVisible still hides this button whatever its own flag is.
     */
    public void setChannelsButtonVisible(final boolean visible) {
        mTvNavBarViewHolder.tvChannelsButton().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
