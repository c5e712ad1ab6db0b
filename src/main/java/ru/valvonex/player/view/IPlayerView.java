/*
 * Declares what a player screen exposes to its controlling code: playback type, titles, seek bar
 * progress, splash, loaders, dialogs, end screen, watermark and picture-in-picture state. It adds
 * these to the advertising and volume operations of the two interfaces it extends. The nested
 * ViewMode enum reduces a session stage and a PlaybackType to one display mode. Its predicates
 * group those modes into video, offline, offline-with-subtitles and advertising sets for callers
 * to branch on. Only the enum carries logic; every other member is an abstract method left to
 * implementers.
 */
package ru.valvonex.player.view;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.flow.EpisodesBlockHolder;
import ru.valvonex.player.flow.PlayerSplashController;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.settings.SettingsHandler;

public interface IPlayerView extends IAdvPlayerView, IVolumePlayerView {
    /**
     * One display mode per screen state; the boolean predicates below classify the constants, so a
     * new constant must be checked against each of them.
     */
    enum ViewMode {
        NONE,
        ADV,
        ADV_MRAID,
        CONTENT,
        TRAILER,
        SERIAL,
        COLLECTION,
        OFFLINE,
        OFFLINE_SERIAL,
        OFFLINE_WITH_SUB,
        OFFLINE_SERIAL_WITH_SUB;

        /**
         * Both arguments are dereferenced, so a null stage or a null playbackType throws
         * NullPointerException; NONE and ADV_MRAID are never returned from here.
         */
        public static ViewMode getViewMode(PlaybackSessionController.SessionStage stage, PlaybackType playbackType) {
            // An advertising stage wins over any playback type, e.g. an adv stage with
            // OFFLINE_SERIAL still yields ADV.
            if (stage.isAdvStage()) {
                return ADV;
            } else switch (playbackType) {
                case OFFLINE_SERIAL:
                    return OFFLINE_SERIAL;
                case OFFLINE_SERIAL_WITH_SUB:
                    return OFFLINE_SERIAL_WITH_SUB;
                case OFFLINE:
                    return OFFLINE;
                case OFFLINE_WITH_SUB:
                    return OFFLINE_WITH_SUB;
                case TRAILER:
                    return TRAILER;
                case SERIAL:
                    return SERIAL;
                case COLLECTION:
                    return COLLECTION;
                // Any PlaybackType without its own case falls through to CONTENT, e.g. a non-adv
                // stage with a type not listed above gives CONTENT.
                default:
                    return CONTENT;
            }
        }

        /**
         * ADV counts as video while ADV_MRAID does not, so an ADV_MRAID mode answers true to isAdv
         * but false here.
         */
        public boolean isVideo() {
            return this != NONE && this != ADV_MRAID;
        }

        /**
         * Exactly the four OFFLINE constants; isOfflineWithSub is the subset of these that carry
         * subtitles.
         */
        public boolean isOffline() {
            return (this == OFFLINE || this == OFFLINE_SERIAL || this == OFFLINE_WITH_SUB || this == OFFLINE_SERIAL_WITH_SUB);
        }

        public boolean isOfflineWithSub() {
            return this == OFFLINE_WITH_SUB || this == OFFLINE_SERIAL_WITH_SUB;
        }

        public boolean isAdv() {
            return this == ADV || this == ADV_MRAID;
        }
    }

    void applyPlaybackType(PlaybackType playbackType, ViewMode viewMode, boolean isCastable, boolean temporary);

    void applyRestrict(CharSequence restrict);

    void applyPauseScreenInfo(CharSequence author, CharSequence duration);

    void applyTitle(CharSequence text);

    void setIntroductionMode(CharSequence timed_text);



    void applyPauseScreenTime(int totalSec, int position);

    void close();

    void showErrorLocationDialog();

    void resetViews();

    void hidePlayer();

    void applyDuration(int duration);

    void showPlayer();

    void clearDialogs();

    void showVideoPanels(boolean immediately);

    void hideVideoPanels();

    void setPlayPauseState(boolean isPaused, boolean animate);

    /** enabled - состояние, при котором можно кликать. visible - видимость */
    void applyControls(boolean visible, boolean enabled);

    void onSeekStart();


    /**
     * Here position comes before duration, while onSeekEnd takes duration first; callers must keep
     * each order.
     */
    void onSeeking(int position, int duration);

    void onSeekEnd(int duration, int position);

    void applySecondaryProgress(int percent);

    void applyDurationText(String durationString, int currentPosition);

    void applySeekbarPos(int position, int duration);

    void applyPlaybackStarted(boolean isTrailerWithoutSubscription);

    void delayPauseScreen();

    void initAdapters(PlaybackType playbackType, Video video, EpisodesBlockHolder episodesBlockHolder, boolean seeAlsoExists, boolean showFirstEpisode);

    void showEndScreenOrClose();

    void showEndScreenOrSystemUi();

    void setOverlappedByDialog(boolean isOverlapped);


    SurfaceView getSurfaceView();

    void enableControls(boolean enable, boolean nextEpisodeEnabled);

    void setCanShowPauseScreen(boolean pauseScreen);

    /**
     * Применяет к плееру настройки контента.
     */
    void applyContentSettings(HolderSettingsProvider settingsProvider, ContentSettingsController contentSettingsController, SettingsHandler settingsHandler);

    // ------------ Quality settings ----------------

    void hideQualitySettings();

    // -------------- Splash -------------

    void hideSplash(PlayerSplashController.OnSplashListener onSplashListener);

    void showSplash(boolean immediately, PlayerSplashController.OnSplashListener onSplashListener);

    void applySplash(boolean isVisible, boolean immediately, int delay);

    void applyImage(String imgUrl);

    // ------------ END SPLASH SECTION ----------------

    void showCheckContentForCastFailedDialog();

    void showVideoLoadingErrorDialog(ErrorObject error);

    void showOfflineFileBadFormatErrorDialog(OfflineFile offlineFile, boolean isEndScreenVisible);

    void showPlayerErrorDialog(PlayerError error, boolean errorCritical);

    void showErrorUnknownDialog(boolean closeOnOk);

    void showPlayNextButton();


    void hidePlayNextButton();


    void dismissConnectionProblemDialog();

    @Override
    void hideSubscriptionButton();

    void applyPictureInPictureMode(boolean isInPictureInPictureMode);

    void applyAdPoints(int[] adPoints, int[] adPointStatuses);

    void applyCollectionTitle(String title);

    void applySeeAlso(PlaybackType playbackType, boolean enableVideo, boolean lastEpisode);

    void setViewMode(ViewMode viewMode, boolean isOffline);

    void showWatermark(Watermark watermark);

    void hideWatermark();

    void setTimedText(CharSequence text);

    void showSettingsLoader();

    void hideSettingsLoader();

    void showLoader();

    void hideLoader();

    void addAfterSplashHiddenListener(Runnable afterControlsHiddenListener);

    void show();

    void hide();

    void applyPausedVideoScreenshot(Bitmap bitmap, boolean visible);

    void applyWarningTextVisibility(boolean isWarningVisible);

    void episodesLoaded(EpisodesBlockHolder blockHolder, int requestEpisodeNumber);

    void onVolumeChanged(int volume);

    void showSeekView(CharSequence chrono);

    void hidePlayPauseButton();

    void showPlayPauseButton();

    void onVideoSizeAvailable(int videoWidth, int videoHeight);

    void applyEndScreenContent(int cacheSize, VersionInfo versionInfo, Video video, Video nextVideo, PlaybackType type, boolean isLast);

    void showDrmErrorDialog();

    void showConnectionProblemDialog();

    void showCastUnavailableDialog();
}
