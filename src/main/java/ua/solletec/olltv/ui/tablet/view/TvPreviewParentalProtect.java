package ua.solletec.olltv.ui.tablet.view;

import android.view.View;

import ua.solletec.olltv.ui.tablet.viewholder.TvPreviewParentalProtectViewHolder;

/**
 * Poster over a parental-protected channel's preview. Its lock stays visible; the screen hangs the
 * PIN request on the lock itself.
 */
public class TvPreviewParentalProtect {
    private final TvPreviewParentalProtectViewHolder mHolder;

    public TvPreviewParentalProtect(TvPreviewParentalProtectViewHolder holder) {
        mHolder = holder;
        if (holder.getLock() != null) {
            holder.getLock().setVisibility(View.VISIBLE);
        }
    }
}
