/*
 * Adapts the Ivi SDK player to IPlaybackController on top of AbstractPlaybackController. The
 * constructor builds the player inside a frame layout with an anonymous listener, which posts most
 * SDK callbacks to mMainHandler. There the listener drives buffering, intro and subtitle views,
 * reports start, pause, resume and stop to the inherited handlers, shows error pop-ups and
 * advances when a video finishes. Control calls forward straight to the player, and track,
 * subtitle and quality choices map int indexes onto SDK arrays. The advance task and the
 * splash-hidden callback share switchLocked.
 */
package ua.solletec.olltv.player.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import ru.valvonex.sdk.player.IviPlayer;
import ru.valvonex.sdk.player.IviPlayerError;
import ru.valvonex.sdk.player.IviPlayerFactory;
import ru.valvonex.sdk.player.IviPlayerListener;
import ru.valvonex.sdk.player.IviPlayerLocalization;
import ru.valvonex.sdk.player.IviPlayerQuality;
import ru.valvonex.sdk.player.IviPlayerTimedText;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;

public class IviPlaybackController extends AbstractPlaybackController {

    /**
     * Set once by initPlayer; only releasePlayer and resetPlaybackPosition guard against it being
     * null.
     */
    IviPlayer mPlayer;
    FrameLayout frameLayout;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread running the
     * constructor. Posted callback work runs there, not wherever the SDK calls the listener.
     */
    Handler mMainHandler;

    /**
     * Taken when the switch task is scheduled. Released in onSplashHid when an intro listener is
     * set, otherwise right after the switch task runs.
     */
    boolean switchLocked = false;

    /**
     * The handler must exist before initPlayer registers the listener that posts to it. The
     * context must be an Activity, because initPlayer casts it.
     */
    public IviPlaybackController(PlayerModel playerModel, FrameLayout frameLayout, TextView textView, Context context) {
        super(playerModel, context);
        this.frameLayout = frameLayout;
        mMainHandler = new Handler();
        initPlayer(playerModel, frameLayout, textView, context);
    }

    /**
     * A non-Activity context makes the cast throw ClassCastException. textView shows subtitle
     * lines, and playerModel receives track lists from the listener.
     */
    private void initPlayer(PlayerModel playerModel, FrameLayout frameLayout, TextView textView, Context context) {


        mPlayer = IviPlayerFactory.getPlayer((Activity) context, frameLayout, null, false, new IviPlayerListener() {

            // Set only while an intro listener exists, between splash shown and splash hidden;
            // while it is true, onStartBuffering skips the buffering listener.
            boolean isSplashShowed = false;

            @Override
            public void onStart(IviPlayer iviPlayer) {
                // Start handling is posted, but the model updates below run at once on the
                // callback's thread, so they can happen before onPlayerStart.
                mMainHandler.post(() -> {
                    onPlayerStart();
                    if (mIntroStubListener != null)
                        mIntroStubListener.onStartAfter();
                });
                playerModel.setIviLocalizations(iviPlayer.getLocalizations());
                playerModel.setCurrentIviLocalizations(iviPlayer.getCurrentLocalization());
                playerModel.setIviTimedTexts(iviPlayer.getTimedTexts());
                playerModel.setCurrentTimedText(iviPlayer.getCurrentTimedText());

            }

            @Override
            public void onSplashShowed(IviPlayer iviPlayer) {
                mMainHandler.post(() -> {
                    if (mIntroStubListener != null) {
                        isSplashShowed = true;
                        mIntroStubListener.onIntroShow();
                    }
                });
            }

            @Override
            public void onSplashHid(IviPlayer iviPlayer) {
                // Clears the splash flag and the switch lock only when an intro listener is set; a
                // splash hidden without one leaves both as they were.
                mMainHandler.post(() -> {
                    if (mIntroStubListener != null) {
                        isSplashShowed = false;
                        switchLocked = false;
                        mIntroStubListener.onIntroHide();
                    }
                });
            }

            @Override
            public void onBuffering(IviPlayer iviPlayer, int i) {

            }

            @Override
            public void onStartBuffering(IviPlayer iviPlayer) {
                // Start of buffering is withheld during a splash, while end of buffering is always
                // forwarded, so the listener may get an end without a start.
                mMainHandler.post(() -> {
                    if (mBufferingListener != null && !isSplashShowed)
                        mBufferingListener.onBufferingStart();
                });
            }

            @Override
            public void onSingleEndBuffering(IviPlayer iviPlayer) {

            }

            @Override
            public void onEndBuffering(IviPlayer iviPlayer) {
                mMainHandler.post(() -> {
                    if (mBufferingListener != null)
                        mBufferingListener.onBufferingEnd();
                });
            }

            @Override
            public void onPause(IviPlayer iviPlayer) {
                mMainHandler.post(() -> {
                    onPlayerPause();
                });

            }

            @Override
            public void onResume(IviPlayer iviPlayer) {
                mMainHandler.post(() -> {
                    onPlayerResume();
                });
            }

            @Override
            public void onTimedText(IviPlayer iviPlayer, int pos, CharSequence charSequence) {


                // A null line hides the subtitle view; any other text shows it and replaces the
                // previous line.
                mMainHandler.post(() -> {
                    if (charSequence != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(charSequence);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onTick(IviPlayer iviPlayer, int time) {

            }

            @Override
            public void onSeek(IviPlayer iviPlayer, int i) {
                // Unlike the other callbacks this is not posted, so resumePlaybackPositionUpdates
                // runs on the thread that delivers seek callbacks.
                resumePlaybackPositionUpdates();
            }

            @Override
            public void onStop(IviPlayer iviPlayer, boolean isFinished) {
                // An unfinished stop goes to the base class. A finished one advances only when the
                // model lists at least one item; otherwise nothing happens.
                mMainHandler.post(() -> {
                    if (!isFinished) {
                        onPlayerStop();
                    } else {
                        if (playerModel.getItems() != null && playerModel.getItems().size() > 0)
                            switchToNext();
                    }
                });
            }

            @Override
            public void onError(IviPlayer iviPlayer, IviPlayerError iviPlayerError) {
                // A null message, or "unknown" in any letter case, becomes the localized playback
                // error text. finalErrMsg exists because the lambda can only capture effectively
                // final locals.
                String errMsg = iviPlayerError.Message;


                if (errMsg == null || errMsg.equalsIgnoreCase("unknown")) {
                    errMsg = context.getString(R.string.playback_error);
                }
                String finalErrMsg = errMsg;
                mMainHandler.post(() -> {
                    NotificationDialog.createPopup(context, R.string.error, finalErrMsg).show();
                });
            }

            @Override
            public void onPlayerSurfaceDestroyed() {

            }
        });
    }

    /**
     * Runs the base start first, then starts the SDK only if the current video has an auth status
     * with an app version. Change listeners are notified either way, and a null current video
     * throws NullPointerException.
     */
    @Override
    public void startPlayerStream() {
        super.startPlayerStream();
        if (mPlayerModel != null) {
            MediaEntity entity = mPlayerModel.getCurrentVideo();
            String iviId = entity.getIviId();
            IviAuthStatus status = entity.getIviAuthStatus();


            if (status != null && status.getAppVersion() != null) {
                startPlaying(iviId, status);
            }
        }
        notifyPlaybackChangeListeners();
    }

    /**
     * Both the app version and the Ivi id are parsed as decimal ints, so a non-numeric value
     * throws NumberFormatException before the player is started.
     */
    private void startPlaying(String iviId, IviAuthStatus status) {
        mPlayer.start(Integer.parseInt(status.getAppVersion()), status.getKey(), status.getK1(), status.getK2(),
                status.getSession(), Integer.parseInt(iviId));
    }

    @Override
    public void switchTo(MediaEntity playableEntity, boolean isExternalRoute) {
        getPlayerModel().setCurrentVideo(playableEntity);
        startPlayerStream();
        notifyPlaybackChangeListeners();
    }

    /**
     * Called from onStop when a video ends with items in the model; the delayed task uses the
     * inherited tryToTuneNext.
     */
    private void switchToNext() {
        if (!switchLocked) {
            // Runs 500 ms later. The lock is taken now, so calls made within that window are
            // ignored.
            switchLocked = true;
            mMainHandler.postDelayed(() -> {
                tryToTuneNext();
                if (mIntroStubListener == null)
                    switchLocked = false;
            }, 500);
        }
    }


    /**
     * A null player, or a NullPointerException from stop, skips release without any error reaching
     * the caller.
     */
    @Override
    public void releasePlayer() {

        try {
            mPlayer.stop();
            mPlayer.release();
        } catch (NullPointerException ignored) {

        }
    }

    @Override
    public void seekTo(int position) {
        mPlayer.seekTo(position);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.getState() == IviPlayer.State.PLAYING;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        mPlayer.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mPlayer.onActivityPause();
    }

    @Override
    public void onActivityStop() {
        mPlayer.onActivityStop();
    }

    @Override
    public void initController(MediaEntity entity) {

    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public boolean isPlayWhenReady() {
        return false;
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void resume() {
        mPlayer.resume();
    }

    /**
     * No Surface is exposed because the player was given the frame layout at creation; setDisplay
     * likewise ignores its argument.
     */
    @Override
    public Surface getDisplay() {
        return null;
    }

    @Override
    public void setDisplay(Surface surface) {

    }

    /**
     * The index addresses the SDK's localization array directly and must be below its length. The
     * model is updated as well, so it matches the player.
     */
    @Override
    public void selectAudioTrack(int track) {
        IviPlayerLocalization localization = mPlayer.getLocalizations()[track];
        mPlayer.setCurrentLocalization(localization);
        mPlayerModel.setCurrentIviLocalizations(localization);
    }

    /**
     * Matches by Name, not identity, and skips entries with a null Name. With localizations A and
     * B and B current it returns 1, and it returns 0 when nothing matches.
     */
    @Override
    public int selectedAudioTrack() {
        IviPlayerLocalization currentLocalization = mPlayer.getCurrentLocalization();
        IviPlayerLocalization[] localizations = mPlayer.getLocalizations();


        for (int i = 0; i < localizations.length; i++) {
            IviPlayerLocalization loc = localizations[i];
            if (loc.Name != null && loc.Name.equals(currentLocalization.Name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Index 0 clears subtitles in both player and model. Any other index n picks timed text n-1,
     * so track 2 selects the second entry.
     */
    @Override
    public void selectSubtitleTrack(int track) {
        if(track == 0){
            mPlayer.setCurrentTimedText(null);
            mPlayerModel.setCurrentTimedText(null);
        } else {
            IviPlayerTimedText timedText = mPlayer.getTimedTexts()[track - 1];
            mPlayer.setCurrentTimedText(timedText);
            mPlayerModel.setCurrentTimedText(timedText);
        }
    }

    /**
     * Matching is by Lang, so two tracks in one language both resolve to the first of them. With
     * the first array entry current it returns 1, while no current track or no match gives 0, the
     * same value as no subtitles.
     */
    @Override
    public int selectedSubtitleTrack() {
        IviPlayerTimedText currentTimedText = mPlayer.getCurrentTimedText();
        if (currentTimedText == null) {
            return 0;
        }
        IviPlayerTimedText[] timedTexts = mPlayer.getTimedTexts();

        // index 0 stands for "no subtitles", so tracks are shifted by one
        for (int i = 0; i < timedTexts.length; i++) {
            IviPlayerTimedText timedText = timedTexts[i];
            if (timedText.Lang != null && timedText.Lang.equals(currentTimedText.Lang)) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * Pauses, seeks to 0 and stops, then zeroes the inherited last position; a null player leaves
     * that position unchanged.
     */
    @Override
    public void resetPlaybackPosition() {
        if (mPlayer != null) {
            mPlayer.pause();

            mPlayer.seekTo(0);
            mPlayer.stop();
            mLastPlaybackPosition = 0;
        }
    }

    @Override
    public void clearSurface(boolean clear) {

    }

    /**
     * Compares quality names within the current localization's list and returns the index of the
     * match. It returns 0 when nothing matches, the same value as the first quality.
     */
    @Override
    public int getQualityMode() {
        IviPlayerQuality currentQuality = mPlayer.getCurrentQuality();
        IviPlayerQuality[] qualities = mPlayer.getCurrentLocalization().Qualities;

        for (int i = 0; i < qualities.length; i++) {
            IviPlayerQuality quality = qualities[i];
            if (quality.name().equals(currentQuality.name())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * The index must lie within the current localization's quality list and is the same index
     * getQualityMode returns.
     */
    @Override
    public void setQuality(int index) {
        IviPlayerQuality quality = mPlayer.getCurrentLocalization().Qualities[index];
        mPlayer.setCurrentQuality(quality);
    }

    @Override
    public void setSessionID(String sessionID) {

    }

    @Override
    public boolean isInitializated() {
        return false;
    }

    @Override
    public void continueCurrentStream(boolean isExtendedRoute) {

    }

    @Override
    public boolean isInRepeatMode() {
        return false;
    }

    @Override
    public void tryToRepairAfterError() {

    }

    @Override
    public void saveState() {

    }

    @Override
    public void setStatePersists(boolean statePersists) {

    }

    @Override
    public boolean isLocalMediaIsLoaded() {
        return false;
    }

    @Override
    public boolean isStatePersists() {
        return false;
    }

    @Override
    public void setFullScreen() {

    }

    @Override
    public void toggleRepeatMode() {

    }

    @Override
    public void setWideScreen() {

    }


    @Override
    public void restoreState() {

    }

    @Override
    public void setVideoSurface(PlayerView playerView) {

    }

    @Override
    public boolean isPlayerAvailable() {
        return false;
    }


}
