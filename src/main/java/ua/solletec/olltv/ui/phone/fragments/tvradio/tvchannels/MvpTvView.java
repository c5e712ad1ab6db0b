/*
 * Declares, as a Mosby MvpView, the operations a presenter can invoke on a TV channel screen. It
 * mirrors MvpProgramView but has no updateSchedule or updatePlayerSurface. In their place it adds
 * showPlayerInitialization and onTvPurchased, which takes the channel entity. The interface has no
 * behaviour of its own; each implementer decides what every call shows.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.content.Context;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.miniplayer.MiniPlayerTvView;

public interface MvpTvView extends MvpView {

    void initPlayButtonIsClicked(boolean isClicked);

    void setProgressVisible(boolean visible);

    void triggerPlayEvent();

    /**
     * Counterpart of initSchedule in MvpProgramView, taking the same channel, program list and
     * position arguments.
     */
    void updateScheduleSection(ChannelVideoItemEntity mEntity, List<ProgramEntity> currentProgramList, int showedPosition);

    void setChannelLogoVisible(boolean visible);

    void setScheduleSelection(int showedPosition);

    void setPlaybackIsStarted(boolean isStarted);

    void setInitPlayButtonVisible(boolean visible);

    boolean isVisible();

    MiniPlayerTvView getMiniPlayerTvView();

    void loadChannelLogo(String mLogo);

    void redrawScheduleSection();

    void updateFavIconVisibility();

    void loadVideoDataFromBundle(Bundle arguments);

    void removeStub();

    void updateNavigationVisibility(String collection);

    void showPlayerInitialization(boolean show);

    void updateScheduleOnlineMark();

    void setFavIconVisible(boolean visible);

    void onTvPurchased(ChannelVideoItemEntity mEntity);

    void setOrientation(int orientation);

    Context getContext();
}
