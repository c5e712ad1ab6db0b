/*
 * Declares the playback controller operations: loading content, starting, pausing, seeking and
 * skipping, ads and volume, lifecycle events, and the UI and purchase events a view reports back.
 * PlayerController in the client package receives an instance of this type in a message and passes
 * it to each ControllerConnectedListener. Delegates join through attach and leave through detach,
 * and they receive the PlayerControllerDelegate callbacks. Instance state goes through a Bundle
 * pair, onSaveInstanceState and restoreInstanceState. The interface says nothing about threads or
 * call order; implementations decide both.
 */
package ru.valvonex.player.controller;

import android.os.Bundle;
import android.view.SurfaceView;

import androidx.core.util.Pair;

import java.util.List;

import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Video;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.model.BottomPanelType;
import ru.valvonex.player.model.InitData;

public interface IPlayerController {
    /** Content configuration */
    public void initContent(InitData initData);

    public void buySubscription();

    /**
     * Paired with saveLastSelectedVideo: the getter returns what an implementation stores through
     * the setter.
     */
    public Video getLastSelectedVideo();

    public void saveLastSelectedVideo(Video lastPlaying);

    public IContent getLastInitializedContentData();

    public void finishPlayback();

    public void cancelAdvs();

    public Video getCurrentVideo();

    /** Playback control */
    public void playContent();

    /**
     * Overload of playContent with explicit start position, type ids, video and flags; the
     * no-argument form takes none of these.
     */
    public void playContent(int frompos, int typeId, int typeSeason, Video video, boolean isBrand, boolean isPlayingTimed);

    public void stopNext();

    public void playNextContent();

    public Video getNextContent();

    public void playPrevContent();

    public boolean canFinishPlayback();

    public void skipAdv();

    public void playOrPause(final boolean fromWV);

    /**
     * Two seek forms: a float position here and whole milliseconds in seekToMs; each takes a
     * clicked flag.
     */
    public void seekTo(final float position, final boolean clicked);

    public void seekToMs(final int ms, boolean clicked);

    public boolean isInRestrictSettingsState();

    /**
     * One call carries both the quality-only flag and the selected quality, language and position.
     */
    public void reloadCurrentVideo(boolean quality_only, int selectedQuality, int selectedLanguage, int position);

    public void forceScaleSurface(boolean resizeForced);

    /** Playback configuration */
    public void setSurfaceView(SurfaceView sv);

    public void setMraidPlayer(MraidPlayer mraidPlayer);

    public void onScale(boolean isScaled);

    public void handleAdvClick();

    public void pause();

    public void resume(boolean last_state_full);

    public void resumeIfNotPausedByUser(boolean resumeForce);

    /**
     * fastForward and rewind each have a no-argument form and an int-position overload.
     */
    public void fastForward();

    public void fastForward(int pos);

    /** life cycle */
    public void onLock();

    public void onUnlock();

    public void onBackButtonClicked(boolean fromSwipe);

    public void onConfigurationChanged();

    public void showReportProblemDialogIfNeeded(boolean wasError);

    /** volume */
    public void increaseVolume(boolean fromWV);

    public void decreaseVolume(boolean fromWV);

    /**
     * The level is returned as an int; the interface sets no range.
     */
    public int getCurrentVolumeLevel();

    public void toggleVolumeMuteUnmute();

    public void rewind();

    public void rewind(int pos);


    //***********  delegate callbacks *******//

    public void onSeekProgress(int progress);

    public void onAdControlsShowed(final String qualityParams);

    public void onForwardButtonClicked();

    public void onCurrentAdvClicked(final String qualityParams);

    public void goToCurrentAdvOwner(final String qualityParams);

    public void onQualitiesSoundsOpen();

    public void onIntroductionButtonVisible(final String qualityParams);

    public void onIntroductionButtonClick(final String qualityParams);

    public void onWatchElseClick(final IContent contentData, final int how, final String qualityParams);

    /**
     * Visible items come as an array of pairs, each a content item with an Integer.
     */
    public void onWatchElseScrolled(final String qualityParams, Pair<IContent, Integer>[] visibleContentDataList);

    public void onGuideButtonClicked(final String qualityParams, final String guideName);

    public void onGuideShowed(final String qualityParams);

    public void onGuideClosed(final String qualityParams);

    public void onBottomPanelClosed(final BottomPanelType type, final String qualityParams);

    public void setRestrictedSettingsState(boolean restrictedSettingsState);

    public void onEpisodeClick(Video contentData, int how, String qualityParams);

    public void onEpisodesScrolled(List<Video> currentVideos, int position, String qualityParams);

    public void setReminderForCurrentContent();

    public void onRestrictedSettingsSelected(String qualityParams);

    public void onRestrictedSettingsClicked(String qualityParams);

    public void onSubscriptionButtonClicked(String qualityParams);

    /**
     * Purchase events come as a begin call, then purchased or failed, then end; the order is set
     * by callers.
     */
    public void processPurchaseBegin();

    public void processPurchased(boolean restoredPurchase, boolean success);

    public void processPurchaseFailed();

    public void processPurchaseEnd();

    public void onSaveInstanceState(Bundle bundle);

    public void restoreInstanceState(Bundle bundle);

    /**
     * attach and detach take the same delegate type; EmptyPlayerControllerDelegate is one such
     * delegate.
     */
    public void attach(PlayerControllerDelegate delegate);

    public void detach(PlayerControllerDelegate delegate);

}
