/*
 * Holds the root, the channels button and the channel-programs button of a TV navigation bar.
 * ButterKnife.bind fills them at construction from the given root, and the accessors return them
 * unchanged.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class TvNavBarViewHolder {

    @BindView(R.id.tv_nav_bar_root)
    View mRoot;

    @BindView(R.id.tv_channels_button)
    View mTvChannelsButton;

    @BindView(R.id.channel_programs_button)
    View mChannelProgramsButton;

    public TvNavBarViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public View tvChannelsButton() {
        return mTvChannelsButton;
    }

    public View channelProgramsButton() {
        return mChannelProgramsButton;
    }

    public View root() {
        return mRoot;
    }
}
