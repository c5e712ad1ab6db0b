/*
 * Declares, as a Mosby MvpView, the operations a presenter can invoke on a program screen. These
 * cover showing progress, the play button and the channel logo; building, selecting and updating
 * the schedule; toggling the favourite icon; reaching the mini player; reading a Bundle; and
 * setting orientation. The interface has no behaviour of its own, so each implementer decides what
 * every call shows.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.content.Context;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.miniplayer.MiniPlayerTvView;

public interface MvpProgramView extends MvpView{

    Context getContext();

    void setOrientation(int orientation);

    void initPlayButtonIsClicked(boolean isClicked);

    void setProgressVisible(boolean visible);

    void triggerPlayEvent();

    /**
     * Receives the channel, its program list and the int position that the schedule should
     * present, all in one call.
     */
    void initSchedule(ChannelVideoItemEntity mEntity, List<ProgramEntity> currentProgramList, int showedPosition);

    void setChannelLogoVisible(boolean visible);

    void setScheduleSelection(int showedPosition);

    void setPlaybackIsStarted(boolean isStarted);

    void setInitPlayButtonVisible(boolean visible);

    boolean isVisible();

    MiniPlayerTvView getMiniPlayerTvView();

    void loadChannelLogo(String mLogo);

    void redrawScheduleSection();

    void updateFavIconVisibility();

    void updateSchedule(List<ProgramEntity> currentProgramList, String hourWithMin);

    void loadVideoDataFromBundle(Bundle arguments);

    void updatePlayerSurface();

    void removeStub();

    void updateNavigationVisibility(String collection);

    void updateScheduleOnlineMark();

    void setFavIconVisible(boolean visible);
}
