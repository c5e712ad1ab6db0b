/*
 * Binds the TV nav bar's root and its two buttons to a TvNavBarViewHolder, and nulls them on
 * unbind.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TvNavBarViewHolder_ViewBinding implements Unbinder {
    private TvNavBarViewHolder target;

    public TvNavBarViewHolder_ViewBinding(TvNavBarViewHolder target, View source) {
        this.target = target;

        // All three lookups are required, so a root missing any of these ids throws at
        // construction with the field name.
        target.mRoot = Utils.findRequiredView(source, R.id.tv_nav_bar_root, "field 'mRoot'");
        target.mTvChannelsButton = Utils.findRequiredView(source, R.id.tv_channels_button, "field 'mTvChannelsButton'");
        target.mChannelProgramsButton = Utils.findRequiredView(source, R.id.channel_programs_button, "field 'mChannelProgramsButton'");
    }

    @Override
    public void unbind() {
        // Keeping target in a local lets the fields be cleared after the reference is dropped. A
        // second call throws.
        TvNavBarViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRoot = null;
        target.mTvChannelsButton = null;
        target.mChannelProgramsButton = null;
    }
}
