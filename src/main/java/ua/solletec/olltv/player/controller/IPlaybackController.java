/*
 * Defines the operations a playback backend offers: stream start and switching, seeking, pause and
 * resume, audio, subtitle and quality selection, Activity lifecycle forwarding, listener
 * registration and statistics hooks. Callers such as ControllersManager hold the backend through
 * this type, and IviPlaybackController implements it via AbstractPlaybackController. Most listener
 * add or set methods have a matching remove method. Each backend defines its own int track and
 * quality indexes, and some backends answer certain methods with fixed values or no-ops.
 */
package ua.solletec.olltv.player.controller;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer2.ui.PlayerView;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.controller.checker.chains.ITuneCheck;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.listener.BufferingListener;
import ua.solletec.olltv.player.listener.ErrorListener;
import ua.solletec.olltv.player.listener.LiveTranslationIsFinishedListener;
import ua.solletec.olltv.player.listener.LocationUpdateListener;
import ua.solletec.olltv.player.listener.UiListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackCompleteListener;
import ua.solletec.olltv.player.listener.playback.PlaybackControllerReadyListener;
import ua.solletec.olltv.player.listener.playback.PlaybackPositionChangeListener;
import ua.solletec.olltv.player.manager.VolumeManager;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.presenter.CastIconsPresenter;
import ua.solletec.olltv.player.presenter.playbuttons.PlayButtonsPresenter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.EpisodePickerListener;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.IntroStubListener;

public interface IPlaybackController {

    /**
     * A fixed int key built from this interface's qualified name. String.hashCode is fully
     * specified, so the value is the same on every run but changes if the interface is renamed or
     * moved.
     */
    int SAVED_CONTROLLER = IPlaybackController.class.getName().hashCode();
    /**
     * May return null, because IviPlaybackController exposes no Surface and ignores setDisplay.
     */
    public Surface getDisplay();

    public void setDisplay(Surface surface);

    void initController(MediaEntity entity);

    boolean isInitializated();

    /**
     * In IviPlaybackController this starts the model's current video only when that video carries
     * Ivi auth data, but it notifies playback change listeners either way.
     */
    void startPlayerStream();

    /**
     * In IviPlaybackController this makes the entity the model's current video and restarts the
     * stream with it.
     */
    void switchTo(MediaEntity playableEntity, boolean isExternalRoute);

    void next();

    void prev();

    /**
     * Takes an int position while getCurrentPosition and getDuration return long, so positions
     * past Integer.MAX_VALUE cannot be requested.
     */
    void seekTo(int position);

    /**
     * IviPlaybackController returns true only in the SDK's PLAYING state, so buffering or paused
     * playback reads false.
     */
    boolean isPlaying();

    boolean isPlayWhenReady();

    void muteVideo();

    void unmuteVideo();

    void addSeriesListener(EpisodePickerListener listener);

    void removeSeriesListeners();

    void setVideoSurface(PlayerView playerView);

    void onFullScreenClicked(boolean isFullScreen);

    void setWideScreen();

    void setFullScreen();

    long getCurrentPosition();

    long getDuration();

    void onPlayerStart();

    void onActivityPause();

    void onActivityResume();

    void releasePlayer();

    void onActivityStop();

    void onActivityDestroy();

    void onPlayerResume();

    void hideLoader();

    void setDoNotWriteExitStat(boolean doNotWriteExitStat);

    boolean doNotWriteExitStat();

    long getPauseTime();

    void setIntroPlayerStubListener(IntroStubListener introStubListener);

    void setBufferingListener(BufferingListener bufferingListener);

    void removeBufferingListener();

    void setPlayButtonsPresenter(PlayButtonsPresenter playButtonsPresenter);

    void setUiListener(UiListener uiListener);

    boolean addCastListener();

    void removeCastListener();

    void showLoader();

    void saveState();

    void restoreState();

    void setPlaybackCompleteListener(PlaybackCompleteListener playbackCompleteListener);

    void removePlaybackCompleteListener();

    void addLocationUpdateListeners(LocationUpdateListener locationUpdateListener);

    void removeLocationUpdateListeners();

    void updateVolumeInfo();

    boolean hasError();

    void stop();

    void finish();

    void tryToRepairAfterError();

    void setStatePersists(boolean statePersists);

    boolean isStatePersists();

    void setExitFromVideoPlayerActivity(boolean isExitFromVideoPlayerActivity);

    void setSessionID(String sessionID);

    void setContext(Context context);

    void addErrorListener(ErrorListener errorListener);

    void removeErrorListeners();

    void setPlayerModel(PlayerModel<?> playerModel);

    PlayerModel getPlayerModel();

    void setCastIconsPresenter(CastIconsPresenter castIconsPresenter);

    void addReadyListener(PlaybackControllerReadyListener playbackControllerReadyListener);

    void removeReadyListeners();

    boolean isReady();

    void continueCurrentStream(boolean isExtendedRoute);

    void removeLiveTranslationIsFinishedListeners();

    void addLiveTranslationIsFinishedListener(LiveTranslationIsFinishedListener liveTranslationIsFinishedListener);

    void setRestarted(boolean restarted);

    float getVideoRatio();

    void addPlaybackChangeListener(PlaybackChangeListener playbackChangeListener);

    void removePlaybackChangeListener(PlaybackChangeListener playbackChangeListener);

    /**
     * Indexes are positions in the backend's own audio list and match what selectedAudioTrack
     * returns. IviPlaybackController throws for an index past the end of its localization array.
     */
    void selectAudioTrack(int track);

    int selectedAudioTrack();

    /**
     * The index is the one getQualityMode reads back; IviPlaybackController applies it to the
     * current localization's quality list.
     */
    void setQuality(int track);

    int getQualityMode();

    /**
     * In IviPlaybackController, index 0 means no subtitles and track n selects subtitle n-1;
     * selectedSubtitleTrack uses the same shift.
     */
    void selectSubtitleTrack(int track);

    void resumePlaybackPositionUpdates();

    void pausePlaybackPositionUpdates();

    void addPlaybackPositionChangeListener(PlaybackPositionChangeListener listener);

    void removePlaybackPositionChangeListener(PlaybackPositionChangeListener listener);

    /**
     * IviPlaybackController pauses, seeks to 0, stops and zeroes the stored last position.
     */
    void resetPlaybackPosition();

    void setLastPlaybackPosition(int newPosition);

    long getProgress();

    void onPlayerPauseStatistic();

    void onPlayerRewindStatistic();

    void onPlayerPlayStatistic();

    void onPlayerStopStatistic();

    int getPlayerDestination();

    int getPlaybackState();

    void updatePlaybackLocation(int location);

    boolean isPlayerAvailable();

    void pause();

    void resume();

    void changeAspectRatio();

    VolumeManager getVolumeManager();

    void releaseController();

    boolean isLocalMediaIsLoaded();

    boolean hasPlaybackPositionChangeListener();

    int selectedSubtitleTrack();

    void setHaveToRetune(boolean haveToRetune);

    boolean haveToRetune();

    void addTuneCheck(ITuneCheck iTuneCheck);

    void reTuneCurrentVideo();

    void setWindowHolder(BasePlayerFragment.WindowHolder windowHolder);

    void startRemoteSubtitles(int trackIndex);

    void toggleRepeatMode();

    void addPlaybackStateChangedListeners(AbstractPlaybackController.PlaybackStateChangedListener playbackStateChangedListener);

    void removePlaybackStateChangeListener(AbstractPlaybackController.PlaybackStateChangedListener playbackStateChangedListener);

    boolean isInRepeatMode();

    void releaseAudioListener();

    void clearSurface(boolean clear);
}
