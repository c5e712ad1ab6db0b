/*
 * Controller contract for one playback flow, parameterized by the VideoOutputData subtype O. It
 * extends VideoPlayerController, PhoneCallStateListener and the remote device events listener, so
 * one object answers player commands, call-state changes and cast device events. Collaborators are
 * wired in through setters: the listener interfaces declared here for statistics, refresh, errors,
 * position, content settings, state saving and play events, plus factories that produce
 * EpisodesBlockHolder and WatchElseBlockHolder instances for online and offline content. The
 * remaining methods cover lifecycle, transport and seeking, advertising, state preservation and
 * the forwarding of UI events.
 */
package ru.valvonex.player.flow;

import android.os.Bundle;

import androidx.core.util.Pair;

import java.util.List;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.content.Subtitle;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.ICurrentUserProvider;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.controller.WatermarkController;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.InitData;
import ru.valvonex.player.model.PlayerView;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.PlaybackWatcher;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.timedtext.TimedTextController;

/**
 * O links the controller to setOnPlayListener, which accepts only an OnPlayListener<O>, so the
 * listener must be typed for the same output data subtype as the controller.
 */
public interface PlaybackFlowController<O extends VideoOutputData> extends VideoPlayerController, PhoneCallStateListener, RemoteDeviceController.OnDeviceEventsListener {
    /**
     * Sink for statistics events. Apart from onQualitiesSoundsOpen, each method takes the Video
     * first, then an int block or section number and a block id; many also take a block title, a
     * video number, a comment and a castOn flag.
     */
    interface ActionsStatisticsListener {
        void playerLaunched(final Video currentVideo, final int blockNumber, final String blockId, final String blockTitle,
                            final int videoNumber, final String settings, Quality[] qualities, boolean castOn);

        void playerContentStarted(final Video currentVideo, final int blockNumber, final String blockId, final String blockTitle,
                                  final int videoNumber, final String comment, int reason, boolean castOn);

        void playerPlayClick(final Video currentVideo, final int blockNumber, final String blockId, final String blockTitle,
                             final int videoNumber, final String settings, int reason, boolean castOn);

        void playerPauseClick(final Video currentVideo, final int blockNumber, final String blockId, final String blockTitle,
                              final int videoNumber, final String comment, int reason, boolean castOn);

        /**
         * Carries the timeline change as from and to float values, with separate flags for a
         * user-made change and a full-timeline change.
         */
        void playerTimelineChange(final Video currentVideo, final int blockNumber, final String blockId, final String blockTitle,
                                  final int videoNumber, final String comment, final float from, final float to, boolean isUser,
                                  boolean isFullTimeline, boolean castOn);

        /**
         * Unlike its siblings, this takes a source type and a source title in place of block
         * context.
         */
        void onQualitiesSoundsOpen(Video currentVideo, int sourceType, String sourceTitle, boolean castOn);

        /**
         * Receives the full list of offered qualities along with the previous and new quality as
         * strings.
         */
        void changeQuality(Video currentVideo, int blockNumber, String blockId, String blockTitle,
                           int videoNumber, String comment, Quality[] qualities, String previousQuality, String newQuality, boolean castOn);

        /**
         * Receives the previous localization, the whole localization array, and the new
         * localization as both a value and a title.
         */
        void changeLocalization(Video currentVideo, int blockNumber, String blockId, String blockTitle,
                                int videoNumber, String comment, String previousLocalization, DescriptorLocalization[] localizations,
                                String newLocalization, String newLocalizationTitle, boolean castOn);

        void changeSubtitles(Video currentVideo, int blockNumber, String blockId, String blockTitle,
                             int videoNumber, String comment, Subtitle[] subtitles, String previousValue, String newValue, boolean castOn);

        void onBackButtonClicked(Video currentVideo, int blockNumber, String blockId, boolean castOn, boolean isLandscape);

        void onVolumeChanged(Video currentVideo, int blockNumber, String blockId, int streamVolume, boolean castOn);

        void onAdControlsShowed(Video currentVideo, int blockNumber, String blockId, boolean castOn, String comment);

        void onForwardButtonClicked(Video currentVideo, int blockNumber, String blockId, boolean castOn);

        void pageImpression(Video currentVideo, int blockNumber, String blockId, boolean castOn);

        void playerSplashShow(Video currentVideo, int blockNumber, String blockId, String blockTitle,
                              int videoNumber, String index, boolean castOn);

        void onLockClick(Video currentVideo, int blockNumber, String blockId, boolean castOn);

        void onUnlockClick(Video currentVideo, int blockNumber, String blockId, boolean castOn);

        void onIntroductionButtonVisible(Video currentVideo, int blockNumber, String blockId, String blockTitle);

        void onIntroductionButtonClick(Video currentVideo, int blockNumber, String blockId, String blockTitle);

        /**
         * Richer counterpart of the controller's showReportProblemDialogIfNeeded(boolean), adding
         * the error status, technical message, type, a needRequest flag and the last successful
         * playback offset in seconds.
         */
        void showReportProblemDialogIfNeeded(final Video video, int sectionNumber, String blockId, String blockTitle,
                                             int videoNumber, int errorStatus, boolean castOn,
                                             String errorMessageTechnical, String type, boolean needRequest,
                                             long lastSuccessfulPlaybackOffsetSeconds,
                                             boolean isFatalError);

        void onRestrictedSettingsClicked(Video currentVideo, int blockNumber, String blockId, boolean castOn, String blockTitle);

        void onRestrictedSettingsSelected(Video currentVideo, int blockNumber, String blockId, boolean castOn, String blockTitle);

        void sectionImpression(Video video, int blockNumber, String blockId, String blockTitle,
                               int videoNumber, String comment, int currentSecond, boolean castOn);

        void castButtonClick(Video video, int blockNumber, String blockId, String blockTitle,
                             int videoNumber, String comment, boolean castOn);

        void castButtonSectionImpression(Video video, int blockNumber, String blockId, String blockTitle,
                                         int videoNumber, String comment, boolean castOn);

        void castDisconnected(Video video, int blockNumber, String blockId, String blockTitle,
                              int videoNumber, String comment);

        void castConnected(Video video, int blockNumber, String blockId, String blockTitle,
                           int videoNumber, String comment);

        /**
         * The three ad-break events differ in their extra arguments: preroll takes only castOn,
         * midroll adds the current second, and postroll takes the current second and autoPlay
         * instead of castOn.
         */
        void prerollStarted(Video video, int blockNumber, String blockId, String blockTitle,
                            int videoNumber, String comment, boolean castOn);

        void midrollStarted(Video video, int blockNumber, String blockId, String blockTitle,
                            int videoNumber, String comment, int currentSecond, boolean castOn);

        void postrollStarted(Video video, int blockNumber, String blockId, String blockTitle,
                             int videoNumber, String comment, int currentSecond, boolean autoPlay);

        /**
         * Its List<Video> matches the list that the controller receives in onEpisodesScrolled.
         */
        void onSeasonCollectionSectionImpression(Video video, int blockNumber, String blockId, boolean castOn,
                                                 List<Video> contentList, int listNumber, String blockTitle);

        void onEpisodePosterClick(Video video, int blockNumber, String blockId, boolean castOn,
                                  Video clickedVideo, int clickedNumber, String blockTitle);

        void cancelEpisodesBlock(Video video, int blockNumber, String blockId, String blockTitle,
                                 int videoNumber, String comment, String listBlockId, boolean autoPlay);

        /**
         * Its Pair<IContent, Integer> array is the same type that the controller receives in
         * onWatchElseScrolled.
         */
        void similarBlockSectionImpression(Video currentVideo, int blockNumber, String blockId, String blockTitle,
                                           int videoNumber, String comment, String listBlockId,
                                           Pair<IContent, Integer>[] contentList, boolean autoPlay);

        void similarPosterClick(Video currentVideo, int blockNumber, String blockId, String blockTitle,
                                int videoNumber, String comment, IContent clickedContent, int clickedNumber,
                                String listBlockId, boolean autoPlay);

        void cancelSimilarBlock(Video currentVideo, int blockNumber, String blockId, String blockTitle,
                                int videoNumber, String comment, String listBlockId, boolean autoPlay);

        void onSubscriptionButtonClicked(Video currentVideo, int blockNumber, String blockId, boolean castOn, String comment);

        void onGuideButtonClicked(Video currentVideo, int blockNumber, String blockId, boolean castOn, String comment, String guideId);

        void onGuideClosed(Video currentVideo, int blockNumber, String blockId, boolean castOn, String comment);

        void onGuideShowed(Video currentVideo, int blockNumber, String blockId, boolean castOn, String comment);
    }

    /**
     * onVideoRefresh and onAdvRefresh both receive the content, the PlaybackSessionController and
     * two buffer percentages with a duration. Only the video variant also carries a
     * holderUpdateNeeded flag and the current playback state.
     */
    interface OnRefreshListener {
        void onTitleRefresh(Video video);

        void onVideoRefresh(IContent video, PlaybackSessionController controller,
                            boolean holderUpdateNeeded, int mainBufferPercent, int auxiliaryBufferPercent,
                            int totalDuration, PlaybackInfoProvider.PlaybackState playbackState);

        void onAdvRefresh(IContent video, PlaybackSessionController controller, int percentBuffer, int secondPercentBuffer, int duration);
    }

    /**
     * Reports positions in whole seconds, while seekToMs takes milliseconds and seekTo takes a
     * percentage.
     */
    interface VideoPositionListener {
        void onNewPositionSec(int positionSec);
    }

    /**
     * Error sink covering media player errors, generic recoverable or unrecoverable errors, cast
     * and trailer availability, initialization failures carrying an ErrorObject, a location error,
     * and the offline-file and reload failures.
     */
    interface OnErrorListener {
        void onMediaPlayerError(IContent video, PlayerError playerError, boolean autoPlay);

        void onError(boolean recoverable, boolean wasPlaying);

        void onVideoFilesForCastUnavailable();

        void onVideoTrailersUnavailable();

        void onVideoInitializingFailed(ErrorObject errorObject);

        void onCheckContentForCastFailed();

        void onShowErrorLocation();

        /**
         * Вызывается, если формат загруженного файла не подходит для проигрывания.<br/>
         *
         * @param offlineFile данные по загруженному файлу.<br/>
         */
        void onOfflineFileBadFormatError(OfflineFile offlineFile);

        /**
         * Вызывается при ошибке перезагрузки видео.<br/>
         *
         * @param video контент, который не удалось воспроизвести.<br/>
         */
        void onReloadVideoError(int timeMode, VersionInfo versionInfo, IContent video, PlayerError playerError, boolean needPlayAfterInit);
    }

    /**
     * Returns a WatchElseBlockHolder. The online variant is keyed by the current Video and an int
     * watchSimilar; the offline variant is keyed by the Video and an ICurrentUserProvider.
     */
    interface FlowWatchElseProviderFactory {
        WatchElseBlockHolder getWatchElseProvider(final Video currentVideo,
                                                         final int watchSimilar);
        WatchElseBlockHolder getOfflineWatchElseProvider(final Video video,
                                                                final ICurrentUserProvider userProvider);
    }

    /**
     * The online variant takes a block size in addition to the Video; the offline variant takes
     * only the Video.
     */
    interface FlowEpisodesProviderFactory {
        EpisodesBlockHolder getEpisodesProvider(final Video currentVideo,
                                                       final int blockSize);

        EpisodesBlockHolder getOfflineEpisodesProvider(final Video video);
    }

    /**
     * Hands over both the ContentSettingsController and the HolderSettingsProvider in one call;
     * fireOnContentSettings is the controller-side entry that shares this name.
     */
    interface ContentSettingsListener {
        void onContentSettings(final ContentSettingsController contentSettingsController,
                               HolderSettingsProvider settings);
    }

    /**
     * Writes either a Video or an OfflineFile into a Bundle. It is installed via
     * setInstanceStateSaver and uses the same Bundle type as saveInstanceState.
     */
    interface InstanceStateSaver {
        void saveVideoForPlayer(Bundle outState, Video video);
        void saveOfflineFile(Bundle outState, OfflineFile offlineFile);
    }

    /**
     * Receives the single boolean outcome of checkConnection, which itself returns nothing.
     */
    interface ConnectionCheckListener {
        void onChecked(final boolean success);
    }

    /**
     * Play lifecycle callbacks: initialization with InitializedContentData, remote play, a hook
     * before the next content with that IContent, a nothing-to-play signal, and play of a Video.
     */
    interface OnPlayListener<D extends VideoOutputData> {
        void onInitialize(final InitializedContentData data);

        void onPlayRemote();

        void beforePlayNext(final IContent content);

        void onNothingToPlay();

        void onPlay(Video video);
    }

    void setNeedToStartPaused(boolean needToStartPaused);

    void resetNeedToReload();

    void initialize();

    void initializeIfNeeded();

    boolean canFinishPlayback();

    boolean isInRestrictSettingsState();

    /**
     * The fromUi flag separates UI-triggered toggles from other callers.
     */
    void playOrPause(boolean fromUi);

    void pause();

    void reset();

    void destroy();

    //Player action button calls
    void rewind();

    /**
     * Transport comes in three forms per direction: a default step with no argument, an explicit
     * int amount, and a percentage.
     */
    void fastForward();

    void fastForward(int i);

    void rewind(int delta);

    void fastForwardPercent(int percent);

    void rewindPercent(int percent);

    void setPlayerSurface(final PlayerView surface);

    /**
     * Two seek forms: an int time in milliseconds, or a float percentage. Both take wasPlaying.
     */
    void seekToMs(int time, boolean wasPlaying);

    void seekTo(float formatedPercent, boolean wasPlaying);

    /**
     * Quality enters through three methods: this one, which also names the current position, plus
     * setQuality and setQualitySilent, all taking a Quality.
     */
    void reInitializeFromCurrentPosition(Quality quality);

    void setLocalization(DescriptorLocalization localization);

    //Advs calls
    void handleAdvClick();

    /**
     * skipAdv, stopPlayback and cancelAdvs take no arguments, as does handleAdvClick.
     */
    void skipAdv();

    void stopPlayback();

    void cancelAdvs();

    //State preservation
    void saveInstanceState(Bundle outState);

    /**
     * Counterpart of saveInstanceState; both operate on an Android Bundle.
     */
    void restoreInstanceState(Bundle bundle);

    /**
     * Stores a Video that getLastSelectedVideo returns.
     */
    void saveLastSelectedVideo(Video playerVideoValue);

    Video getLastSelectedVideo();

    //Getters, setters
    void setQuality(Quality quality);

    void setQualitySilent(Quality quality);

    void setSubtitlesFile(Subtitle subtitlesFile);

    void setActionsStatisticsListener(ActionsStatisticsListener actionsStatisticsListener);

    void setMraidPlayer(MraidPlayer mraidPlayer);

    //Managers getters, setters
    void setPositionListener(VideoPositionListener positionListener);

    /**
     * Each callback type has its own single-object setter. Several types come from
     * PlaybackSessionController, MediaPlayerProxy, TimedTextController and PlaybackWatcher rather
     * than from the interfaces declared here.
     */
    void setOnErrorListener(OnErrorListener errorListener);

    void setOnPlayStateChangedListener(PlaybackSessionController.OnPlayStateChangedListener listener);

    void setOnPlaybackStartedListener(PlaybackSessionController.OnPlaybackStartedListener listener);

    void setOnSingleEndBufferingListener(PlaybackSessionController.OnSingleEndBufferingListener listener);

    void setOnPlayListener(OnPlayListener<O> onPlayListener);

    void setOnTimedTextListener(TimedTextController.OnTimedTextListener listener);

    void setControllerListener(PlaybackSessionController.ControllerListener listener);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnAdvStartListener(PlaybackSessionController.OnAdvStartListener listener);

    void setOnAdvEndedListener(PlaybackSessionController.OnAdvEndedListener listener);

    void setOnAdvErrorListener(PlaybackSessionController.OnAdvErrorListener listener);

    void setOnBufferingUpdateListener(MediaPlayerProxy.OnBufferingUpdateListener listener);

    void setOnVideoSizeUpdateListener(MediaPlayerProxy.OnVideoSizeUpdateListener listener);

    void setContentSettingsListener(ContentSettingsListener contentSettingsListener);

    void setLoaderHandlerListener(PlaybackWatcher.LoaderHandler loadingHandler);

    void setSplashController(PlayerSplashController splashController);

    void setWatermarkController(WatermarkController watermarkController);

    void setPlaybackProblemsListener(PlaybackProblemsListener playbackProblemsListener);

    /**
     * Receives the next VideoDescriptor and its RpcContext together as one androidx Pair.
     */
    void setNextDescriptorRpcContextPair(Pair<VideoDescriptor, RpcContext> nextDescriptorRpcContextPair);

    /**
     * The factory set here produces an EpisodesBlockHolder for either online or offline content.
     */
    void setEpisodesProviderFactory(FlowEpisodesProviderFactory providerFactory);

    void setWatchElseProviderFactory(FlowWatchElseProviderFactory providerFactory);

    /**
     * Separate from destroy; both take no arguments.
     */
    void handleDestroy();

    void onPlay();

    void onFinishPlayback();

    /**
     * The outcome arrives through ConnectionCheckListener.onChecked rather than as a return value.
     */
    void checkConnection(ConnectionCheckListener checkConnectionListener);

    //Simple getters, setters
    void setPlayAfterInitialized(boolean playAfterInitialized);

    void setPlaybackListener(MediaPlayerProxy.PlaybackListener playbackListener);

    /**
     * Sets the suspended state directly, alongside pauseAndSuspend and resumeAndProceed.
     */
    void setSuspendedState(boolean suspendedState);

    void onUnlock();

    /**
     * Takes only the fatal flag; the listener method of the same name receives the video, block
     * and error details.
     */
    void showReportProblemDialogIfNeeded(boolean fatal);

    void setInstanceStateSaver(InstanceStateSaver instanceStateSaver);

    void forceScaleSurface(boolean isInline);

    void fireOnContentSettings();

    /**
     * Takes all content setup through a single InitData object.
     */
    void initContent(InitData initData);

    /**
     * UI event entry points. Each takes only event-specific values such as a comment, guide id,
     * volume or fullscreen flag, while the same-named ActionsStatisticsListener methods take these
     * plus the Video, block number, block id and castOn.
     */
    void onGuideButtonClicked(String comment, String guideId);

    void onGuideClosed(String comment);

    void onGuideShowed(String comment);

    void onBackButtonClicked(boolean isFullScreen);

    void onForwardButtonClicked();

    void onLock();

    void onVolumeChanged(int streamVolume);

    void onRestrictedSettingsClicked(String comment);

    void onRestrictedSettingsSelected(String comment);

    void restartPlayback(boolean firstVideo);

    void onEpisodesClosed(String comment);

    /**
     * The episode and watch-else handlers mirror the listener's section impression, poster click
     * and cancel events, taking the list or clicked item with its number and a block id.
     */
    void onEpisodesScrolled(List<Video> videoList, int blockNumber, String blockId);

    void onEpisodeClick(Video video, int videoNumber, String blockId);

    void onWatchElseScrolled(String blockId, Pair<IContent, Integer>[] watchElseContents);

    void onWatchElseClick(IContent content, int listNumber, String blockId);

    void onWatchElseClosed(String blockId);

    void onQualitiesSoundsOpen();

    void onAdControlsShowed(String comment);


    void onSubscriptionButtonClicked(String comment);

    /**
     * Setter paired with isInRestrictSettingsState.
     */
    void setRestrictedSettingsState(boolean state);

    void onIntroductionButtonVisible(String comment);

    void onIntroductionButtonClick(String comment);

    /**
     * pauseAndSuspend and resumeAndProceed take no arguments, unlike resume and
     * resumeIfNotPausedByUser, which both take a fireOnPlayStateChanged flag.
     */
    void pauseAndSuspend();

    void resumeAndProceed();

    void resume(boolean fireOnPlayStateChanged);

    void resumeIfNotPausedByUser(boolean fireOnPlayStateChanged);

    /**
     * A separate pause entry used when an ad dialog is shown.
     */
    void pauseToAdvDialog();

    /**
     * Takes no arguments, so any configuration data has to be read elsewhere.
     */
    void onConfigurationChanged();
}
