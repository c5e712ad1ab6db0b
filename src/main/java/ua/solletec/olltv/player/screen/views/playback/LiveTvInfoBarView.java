/*
 * Writes the channel name and program title into the two text views of the live TV info bar
 * holder. It holds no other state and does nothing beyond these two setters.
 */
package ua.solletec.olltv.player.screen.views.playback;

import ua.solletec.olltv.player.screen.views.viewholder.LiveTvInfoBarViewHolder;

public class LiveTvInfoBarView implements IPlayBarInfoView{

    LiveTvInfoBarViewHolder mLiveTvInfoBarViewHolder;

    public LiveTvInfoBarView(LiveTvInfoBarViewHolder liveTvInfoBarViewHolder) {
        mLiveTvInfoBarViewHolder = liveTvInfoBarViewHolder;
    }

    public void setChannelName(final String channelName) {
        mLiveTvInfoBarViewHolder.getChannelName().setText(channelName);

    }

    public void setTitle(final String title) {
        mLiveTvInfoBarViewHolder.getProgramName().setText(title);
    }
}
