/*
 * Default PlayerControllerDelegate whose callbacks all do nothing except hideSplash. Code that
 * drives a delegate can use it where no view is attached. A subclass can override only the
 * callbacks it needs, because the class is public and not final. hideSplash still calls the splash
 * listener, so a flow waiting for the splash to close does not stall.
 */
package ru.valvonex.player.controller;

import android.content.res.Resources;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.Watermark;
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

/**
 * Every callback but hideSplash has an empty body, so state passed in (settings handlers, playback
 * data, errors) is discarded.
 */
public class EmptyPlayerControllerDelegate implements PlayerControllerDelegate {
    @Override
    public void onContentSettings(HolderSettingsProvider holderSettingsProvider, ContentSettingsController contentSettingsController, SettingsHandler settingsHandler) {

    }

    @Override
    public void onFilledBuffer() {

    }

    @Override
    public void onConnectionProblem() {

    }

    @Override
    public void onNetworkConnected() {

    }

    /**
     * Buffering percent is ignored, so no progress is shown unless a subclass overrides this.
     */
    @Override
    public void onBufferingUpdate(boolean isBuffering, int percent) {

    }

    @Override
    public void hideSplash(PlayerSplashController.OnSplashListener onSplashListener) {
        // A null listener is allowed and simply skipped.
        if (onSplashListener != null) {
            // Reporting the splash as hidden at once keeps a caller waiting on this callback
            // moving, even with no splash shown.
            onSplashListener.onSplashHid();
        }
    }

    @Override
    public void onStopNext() {

    }

    @Override
    public void onSingleEndBuffering() {

    }

    @Override
    public void onVideoRefresh(PlaybackInfoProvider.PlaybackState state, boolean isAdvVideo, int position, int duration, int bufferPosition, boolean isLiveStream, IPlayerView.ViewMode viewMode) {

    }

    @Override
    public void onTimedText(long position, CharSequence characters) {

    }

    @Override
    public void onVolumeChanged(int level) {

    }

    @Override
    public void onVideoFinish() {

    }

    @Override
    public <O extends VideoOutputData> void onInitialize(InitializedContentData contentData, boolean isAdvVideo) {

    }

    /**
     * Errors are swallowed here, including ones marked needExit, so any exit must be handled by
     * the caller or a subclass.
     */
    @Override
    public void onError(boolean isTransitional, boolean needExit) {

    }

    @Override
    public void onPlaybackStarted(boolean isAdvVideo) {

    }

    @Override
    public void onLoad(PlaybackSessionController.SessionStage stage, InitializedContentData contentData, IPlayerView.ViewMode viewMode, boolean isWatched, boolean needSetBackground, boolean needUpdateTitle) {

    }

    /**
     * onAttached keeps nothing from playbackData, so later callbacks in this class have no
     * playback state to use.
     */
    @Override
    public void onAttached(PlaybackData playbackData, SettingsHandler settingsHandler) {

    }

    @Override
    public void onTitleRefresh(Resources resources, Video video, PlaybackType playbackType) {

    }

    @Override
    public void onImageRefresh(Video video) {

    }

    @Override
    public void beforePlayNext(PlaybackType playbackType) {

    }

    @Override
    public void onDelegateAttachedContentData(InitializedContentData contentData) {

    }

    /**
     * Nothing is shown when there is nothing to play.
     */
    @Override
    public void onNothingToPlay() {

    }

    /**
     * showLoader and hideLoader are both empty, so loader calls need no pairing in this class.
     */
    @Override
    public void showLoader() {

    }

    @Override
    public void hideLoader(boolean finish, IPlayerView.ViewMode viewMode) {

    }

    @Override
    public void onFilesForCastUnavailable() {

    }

    @Override
    public void onErrorLocation() {

    }

    /**
     * The PlayerError is dropped without logging.
     */
    @Override
    public void onPlayFailed(PlayerError error) {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying, IPlayerView.ViewMode viewMode) {

    }

    @Override
    public void onVideoInitializingFailed(ErrorObject errorObject) {

    }

    @Override
    public void onOfflineFileBadFormatError(OfflineFile file, boolean connected) {

    }

    /**
     * No scale factor is computed or stored.
     */
    @Override
    public void initMaximumScaleFactor(int screenWidth, int screenHeight) {

    }

    @Override
    public void handleContentStage(PlaybackType playbackType, boolean isNoneScen, boolean barier_type_one, boolean isSubscriptionFreeVideo, boolean isPlay, IPlayerView.ViewMode viewMode) {

    }

    @Override
    public void onCheckContentForCastFailed() {

    }

    @Override
    public void handleNoneStage(IPlayerView.ViewMode viewMode, boolean fromSwipe) {

    }

    @Override
    public void handleAdvStage(Adv adv, IPlayerView.ViewMode viewMode, boolean needRestorePlay) {

    }

    @Override
    public void onAdvStart(boolean isShowControls, String qualityParam, float speedFactor, boolean isDisplayLoading) {

    }

    @Override
    public void onAdvEnded() {

    }

    @Override
    public void onAdvRefresh(boolean isPlaying, String advGroupUrl, Adv.AdvSkipStatus skipStatus, int skipTimeout, boolean isAdvClicked, String title, int currentVideoNumberInGroup, int currentPlayedSecs, int duration, int currentAdvGroup, int advGroupCount) {

    }

    @Override
    public void openAdvLink(String version, Adv adv) {
    }

    @Override
    public void goToCurrentAdvOwner(String version, Adv adv) {

    }

    /**
     * No purchase flow is started.
     */
    @Override
    public void purchaseSubscription() {

    }

    @Override
    public void showEndScreen() {

    }

    /**
     * Overrides a method PlayerControllerDelegate does not declare itself, so it must come through
     * WatermarkController.
     */
    @Override
    public void showHideWatermark(Watermark watermark) {

    }

    @Override
    public void showSeekView(String seekTime) {

    }

    @Override
    public void showSplash(boolean watermark, IContent contentData, Video video, boolean advertisingCheck, boolean canPause, boolean showWatermark, PlayerSplashController.OnSplashListener onSplashListener) {

    }
}
