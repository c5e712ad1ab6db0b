/*
 * Fills both play-bar lines for a TV program: the top line gets the channel name and the bottom
 * line the program title. The additional-info flag has no effect.
 */
package ua.solletec.olltv.player.viewbinder;

import ua.solletec.olltv.entities.TvProgram;

public class PlaybarTitleAndChannelBinder implements PlayBarViewBinder<TvProgram> {
    @Override
    public boolean hasTopTitle() {
        return true;
    }

    @Override
    public boolean hasBottomTitle() {
        return true;
    }

    @Override
    public String topTitle(TvProgram tvProgram) {
        return tvProgram.getChannelName();
    }

    @Override
    public String bottomTitle(TvProgram tvProgram, boolean hasAdditionalInfo) {
        return tvProgram.getTitle();
    }
}
