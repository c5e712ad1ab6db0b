/*
 * Callback contract from a player controller to its view side, covering loading, playback refresh,
 * buffering, errors, splash and loader, ads, casting and purchase. It extends WatermarkController,
 * so implementors also supply the watermark callbacks, such as showHideWatermark in
 * EmptyPlayerControllerDelegate. Implementations are registered through IPlayerController.attach
 * and removed with detach. EmptyPlayerControllerDelegate gives a do-nothing implementation to
 * subclass.
 */
package ru.valvonex.player.controller;

import android.content.res.Resources;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.flow.InitializedContentData;
import ru.valvonex.player.flow.PlayerSplashController;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.service.PlaybackData;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.settings.SettingsHandler;
import ru.valvonex.player.view.IPlayerView;

public interface PlayerControllerDelegate extends WatermarkController {

    /**
     * The type parameter O does not appear in the parameters, so callers never supply it.
     */
    public <O extends VideoOutputData> void onInitialize(InitializedContentData contentData, boolean fromPause);

    public void onError(boolean isTransitional, boolean needExit);

    /**
     * Refresh callback with playback state, capability flags, timing ints and view mode; arguments
     * bind by position, so implementations must keep this order.
     */
    public void onVideoRefresh(final PlaybackInfoProvider.PlaybackState state, final boolean canSeek, final int duration, final int position, final int bufferedPosition, final boolean canPause, final IPlayerView.ViewMode viewMode);

    public void onTimedText(long position, CharSequence characters);

    public void initMaximumScaleFactor(final int maxScaleFactor, final int maxInternalSizeWidth);

    public void onVolumeChanged(final int currentVolume);

    public void onVideoFinish();

    public void onPlaybackStarted(final boolean afterAdv);

    public void showEndScreen();

    /**
     * One load call carries stage, content, view mode and three content flags.
     */
    public void onLoad(PlaybackSessionController.SessionStage stage, InitializedContentData contentData, IPlayerView.ViewMode viewMode, boolean supportMultiaudio, boolean hasBrandedAdvVideo, boolean contentHasWatermark);

    public void onAttached(final PlaybackData playbackData, final SettingsHandler settingsHandler);

    public void onTitleRefresh(Resources resources, final Video video, final PlaybackType playbackType);

    public void onImageRefresh(final Video video);

    public void beforePlayNext(PlaybackType playbackType);

    public void onDelegateAttachedContentData(InitializedContentData contentData);

    public void onNothingToPlay();

    public void showLoader();

    public void hideLoader(boolean advOrTrailer, IPlayerView.ViewMode viewMode);

    /**
     * The shown default implementation calls listener.onSplashHid at once, so callers may wait for
     * that callback.
     */
    public void hideSplash(PlayerSplashController.OnSplashListener listener);

    public void onSingleEndBuffering();

    public void onStopNext();

    public void onFilesForCastUnavailable();

    public void onFilledBuffer();

    public void onErrorLocation();

    public void onPlayFailed(final PlayerError error);

    public void onPlayStateChanged(final boolean canPauseMovie, final IPlayerView.ViewMode viewMode);

    public void onContentSettings(final HolderSettingsProvider holderSettingsProvider, final ContentSettingsController contentSettingsController, final SettingsHandler settingsHandler);

    /**
     * Buffering state and percent arrive together.
     */
    public void onBufferingUpdate(final boolean isBuffering, final int getBufferPercentsFromPlayer);

    /**
     * The splash listener passed here is not called by the shown default implementation.
     */
    public void showSplash(final boolean watermark, final IContent contentData, final Video video, final boolean advertisingCheck, final boolean canPause, final boolean showWatermark, final PlayerSplashController.OnSplashListener onSplashListener);

    public void onConnectionProblem();

    public void onVideoInitializingFailed(final ErrorObject errorObject);

    public void onOfflineFileBadFormatError(final OfflineFile offlineFile, final boolean isCurrentVideoFile);

    public void handleNoneStage(final IPlayerView.ViewMode viewMode, final boolean isRefreshData);

    /**
     * handleNoneStage, handleContentStage and handleAdvStage each take the view mode for their
     * session stage.
     */
    public void handleContentStage(PlaybackType playbackType, final boolean afterAdv, final boolean canPause, final boolean showWatermark, final boolean isRefreshData, final IPlayerView.ViewMode viewMode);

    public void onNetworkConnected();

    public void handleAdvStage(final Adv adv, final IPlayerView.ViewMode viewMode, final boolean waitNetwork);

    public void onAdvStart(final boolean refreshData, final String version, final float outputVolume, final boolean enabledSkipping);

    public void onAdvEnded();

    /**
     * Eleven positional arguments describe ad progress; implementations must keep their order.
     */
    public void onAdvRefresh(final boolean isAdvVideo, final String advGroupUrl, final Adv.AdvSkipStatus skipStatus, final int skipTimeout, final boolean isDurationChanged, final String title, final int count, final int duration, final int position, final int index, final int total);

    /**
     * Both ad navigation callbacks take a string and the Adv they refer to.
     */
    public void openAdvLink(String transitionUrl, Adv adv);

    public void goToCurrentAdvOwner(final String title, Adv adv);

    public void purchaseSubscription();

    public void showSeekView(final String seekTime);

    public void onCheckContentForCastFailed();

}
