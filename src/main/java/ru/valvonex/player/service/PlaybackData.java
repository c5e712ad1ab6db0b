/*
 * Mutable state of the current playback kept by the service: the initialized content and its two
 * settings objects, any advert, play and scale flags, progress, position, duration, session stage
 * and view mode. Fields are plain, with no locking or volatile, and are read and written through
 * getters and setters. reset clears the content-specific part between items, while the advert,
 * scale flag, view mode and watch-else flag keep their values.
 */
package ru.valvonex.player.service;

import ru.valvonex.models.adv.Adv;
import ru.valvonex.player.flow.InitializedContentData;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.view.IPlayerView;

public class PlaybackData {
    private ContentSettingsController mContentSettingsController;
    private HolderSettingsProvider mHolderSettingsProvider;
    private InitializedContentData mInitializedContentData;
    private Adv mAdv;
    private boolean mIsPlaying;
    private boolean mIsScaledUp;
    private int mProgress;
    private int mCurrentPosition;
    private int mDuration;
    private boolean hasWatchElse;
    private boolean hasEpisodes;
    private PlaybackSessionController.SessionStage mSessionStage;
    private IPlayerView.ViewMode mViewMode;

    public InitializedContentData getInitializedContentData() {
        return mInitializedContentData;
    }

    public void setInitializedContentData(InitializedContentData initializedContentData) {
        mInitializedContentData = initializedContentData;
    }

    public void setOnlineMode() {
        // Switches on getViewMode rather than the field, so an unset mode arrives as NONE instead
        // of null, which a switch on an enum would reject with an exception.
        switch (getViewMode()) {
            // Each offline mode maps to its online twin and drops the subtitle variant: both
            // serial ones become SERIAL and both plain ones become CONTENT. Any other mode, NONE
            // included, is left as it is.
            case OFFLINE_SERIAL:
            case OFFLINE_SERIAL_WITH_SUB: {
                mViewMode = IPlayerView.ViewMode.SERIAL;
                break;
            }
            case OFFLINE_WITH_SUB:
            case OFFLINE: {
                mViewMode = IPlayerView.ViewMode.CONTENT;
                break;
            }
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setPlaying(boolean b) {
        mIsPlaying = b;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int f) {
        mCurrentPosition = f;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public PlaybackSessionController.SessionStage getSessionStage() {
        return mSessionStage;
    }

    public void setSessionStage(PlaybackSessionController.SessionStage sessionStage) {
        mSessionStage = sessionStage;
    }

    public ContentSettingsController getContentSettingsController() {
        return mContentSettingsController;
    }

    public void setContentSettingsController(ContentSettingsController contentSettingsController) {
        mContentSettingsController = contentSettingsController;
    }

    public HolderSettingsProvider getHolderSettingsProvider() {
        return mHolderSettingsProvider;
    }

    public void setHolderSettingsProvider(HolderSettingsProvider holderSettingsProvider) {
        this.mHolderSettingsProvider = holderSettingsProvider;
    }

    public boolean isHasWatchElse() {
        return hasWatchElse;
    }

    public void setHasWatchElse(boolean hasWatchElse) {
        this.hasWatchElse = hasWatchElse;
    }

    public Adv getAdv() {
        return mAdv;
    }

    public void setAdv(Adv adv) {
        mAdv = adv;
    }

    /**
     * After reset, isVideo can still return true while a video advert remains set, because mAdv is
     * not cleared here.
     */
    public void reset() {
        mInitializedContentData = null;

        mIsPlaying = false;
        mProgress = 0;
        mCurrentPosition = 0;
        mDuration = 0;
        mSessionStage = null;
        mContentSettingsController = null;
        mHolderSettingsProvider = null;
    }

    public void setScaleUpState(boolean isScaledUp) {
        this.mIsScaledUp = isScaledUp;
    }

    public boolean isScaledUp() {
        return mIsScaledUp;
    }

    public void setViewMode(IPlayerView.ViewMode viewMode) {
        mViewMode = viewMode;
    }

    public IPlayerView.ViewMode getViewMode() {
        // Never returns null; an unset mode reads as NONE.
        return mViewMode == null ? IPlayerView.ViewMode.NONE : mViewMode;
    }

    public boolean isVideo() {
        // True for a video advert or for a session stage that reports a content stage; e.g. with
        // no advert and a null stage both checks fail and the result is false.
        return (mAdv != null && mAdv.getType() == Adv.AdvType.VIDEO) || (mSessionStage != null && mSessionStage.isContentStage());
    }
}
