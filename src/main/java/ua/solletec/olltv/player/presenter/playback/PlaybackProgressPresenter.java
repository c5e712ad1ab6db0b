/*
 * Binds a generic player's seek bar, titles and details to the current media item and playback
 * controller. Position updates reach the view only when the content type allows seeking; the three
 * live types hide the bar and ignore positions. Content is rebound on model init, title change,
 * playback change and resume. The presenter hands itself to the seek listener as an
 * ITrackChangeCallback and passes those touches on to at most one TrackChangeListener.
 */
package ua.solletec.olltv.player.presenter.playback;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.listener.ErrorListener;
import ua.solletec.olltv.player.listener.model.ModelInitListener;
import ua.solletec.olltv.player.listener.model.ModelTitleChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackPositionChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackSeekListenerImpl;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.playback.PlaybackProgressView;
import ua.solletec.olltv.player.viewbinder.PlayBarViewBinder;
import ua.solletec.olltv.utils.StringUtils;

public class PlaybackProgressPresenter<T extends MediaEntity> implements Presenter<T>, ITrackChangeCallback {

    private final static String TAG = "PlaybackProgressPresent";

    private final PlaybackProgressView mPlaybackProgressView;
    private final IPlaybackController mPlaybackController;
    private PlayerModel mPlayerModel;
    private Context mContext;
    private PlayBarViewBinder mPlayBarViewBinder;
    private SeekBar.OnSeekBarChangeListener mPlaybackSeekListenerImpl;
    /**
     * Only stored and read back through its accessors.
     */
    private boolean buffering;
    /**
     * Recomputed on each orientation change and applied whenever the top title is bound.
     */
    private boolean mShowTopTitle;
    private TrackChangeListener mTrackChangeListener;

    public interface TrackChangeListener {
        void onStartTrackingTouch();
        void onStopTrackingTouch();
    }

    private final ModelTitleChangeListener mModelTitleChangeListener = new ModelTitleChangeListener() {
        @Override
        public void onTitleChanged() {
            bindContentInfo();
        }
    };

    private final PlaybackChangeListener mPlaybackChangeListener = new PlaybackChangeListener() {
        @Override
        public void onPlaybackChanged() {
            bindContentInfo();
        }
    };

    /**
     * Drops position updates for content that cannot be sought, so live streams never move the
     * bar.
     */
    private PlaybackPositionChangeListener mPositionChangeListener = new PlaybackPositionChangeListener() {

        @Override
        public void onPlaybackPositionChanged(long videoLengthInMillis, long currentPositionInMillis,
                                              int percentBuffered) {
            if (canSeek())
                mPlaybackProgressView.setProgress(videoLengthInMillis, currentPositionInMillis, percentBuffered);
        }
    };

    final ErrorListener mErrorListener = new ErrorListener() {

        @Override
        public void onError() {

        }
    };

    private ModelInitListener mModelInitListener = new ModelInitListener() {
        // Binding happens once the model has an item, and position tracking starts at the same
        // moment.
        @Override
        public void onInitComplete() {
            bindContentInfo();
            addPlaybackPositionListener();
        }

        @Override
        public void onError() {

        }
    };

    private void addPlaybackPositionListener() {
        mPlaybackController.addPlaybackPositionChangeListener(mPositionChangeListener);

    }

    /**
     * Zeroes length, position and buffer; does nothing if no view was supplied.
     */
    public void resetProgress() {
        if (mPlaybackProgressView != null) {
            mPlaybackProgressView.setProgress(0, 0, 0);
        }
    }

    public PlaybackProgressPresenter(PlaybackProgressView playbackProgressView,
                                     IPlaybackController playbackController,
                                     PlayerModel playerModel,
                                     PlayBarViewBinder<T> playBarViewBinder) {
        mPlaybackProgressView = playbackProgressView;
        mPlaybackController = playbackController;
        mPlayerModel = playerModel;
        mPlayBarViewBinder = playBarViewBinder;
        // Passing this presenter lets the seek listener report touch start and stop back through
        // the ITrackChangeCallback methods.
        mPlaybackSeekListenerImpl = new PlaybackSeekListenerImpl(playbackController, this);
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState, ControllersManager controllersManager) {
        mContext = context;

        mPlayerModel.addModelInitListener(mModelInitListener);
        mPlaybackProgressView.setStreamProgressSeekListener(mPlaybackSeekListenerImpl);
        mPlaybackController.addErrorListener(mErrorListener);
        mPlaybackController.addPlaybackChangeListener(mPlaybackChangeListener);
    }

    private void bindContentInfo() {
        final MediaEntity mediaEntity = mPlayerModel.getCurrentVideo();

        mPlaybackProgressView.showSeekBar(canSeek());

        // Defaults to portrait when no context is held, for example after onDestroy.
        boolean isLandscapeMode = false;
        if (mContext != null) {
            int currentOrientation = mContext.getResources().getConfiguration().orientation;
            isLandscapeMode = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        // Each title is set only if the binder says this content type has one. The top title also
        // takes its visibility from mShowTopTitle.
        if (mPlayBarViewBinder.hasTopTitle()) {
            mPlaybackProgressView.setTopTitle(mPlayBarViewBinder.topTitle(mediaEntity), mShowTopTitle);
        }

        if (mPlayBarViewBinder.hasBottomTitle()) {
            mPlaybackProgressView.setBottomTitle(mPlayBarViewBinder.bottomTitle(mediaEntity, isLandscapeMode));
        }

        mPlaybackProgressView.setMovieDetails(mContext, mediaEntity.isIvi(),
                AppFactory.getFeatureManager().needToShowIviBrandedResources());

        mPlaybackProgressView.updateProgressBarColors(isLandscapeMode);
    }

    public void updateProgressVisibility() {
        mPlaybackProgressView.showSeekBar(canSeek());
    }

    /**
     * Seeking is allowed for every content type except LiveTv, OldFootballLive and FootballLive.
     */
    private boolean canSeek(){
        ContentType contentType = mPlayerModel.getCurrentItemContentType();
        return contentType != ContentType.LiveTv && contentType != ContentType.OldFootballLive && contentType != ContentType.FootballLive;
    }

    @Override
    public void onResume() {
        mPlayerModel.setModelTitleChangeListener(mModelTitleChangeListener);
        bindContentInfo();

        // Adds the listener only when the controller reports none registered, to avoid registering
        // it twice across repeated resumes.
        if (mPlaybackController != null && !mPlaybackController.hasPlaybackPositionChangeListener()) {
            addPlaybackPositionListener();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        mContext = null;
        mPlaybackController.removePlaybackPositionChangeListener(mPositionChangeListener);
        mPlaybackController.removePlaybackChangeListener(mPlaybackChangeListener);
        mPlayerModel.setModelTitleChangeListener(null);
        mTrackChangeListener = null;
    }

    @Override
    public void onOrientationChange(boolean isPortraitMode, boolean isScreenMini) {

        // The top title is hidden only in the mini landscape case, when the screen is mini and not
        // portrait.
        mShowTopTitle = !isScreenMini || isPortraitMode;
        if (!isScreenMini) {
            mPlaybackProgressView.setRootVisible(isPortraitMode);

        } else {
            // Uses mContext, so this branch depends on being between onCreate and onDestroy.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPlaybackProgressView.setIsMiniLandscape(isPortraitMode, inflater);
            // After setIsMiniLandscape the seek listener and the title visibility are applied
            // again to the view.
            mPlaybackProgressView.setStreamProgressSeekListener(mPlaybackSeekListenerImpl);
            mPlaybackProgressView.setTopTitleVisible(mShowTopTitle);
        }
        // After either layout change, the view is refilled from the controller's current progress,
        // duration and position.
        restorePlaybackProgressState();
    }

    private void restorePlaybackProgressState(){
        // The controller's progress is cast to int for the view, dropping any fraction.
        mPlaybackProgressView.setProgress((int) mPlaybackController.getProgress());
        mPlaybackProgressView.setDuration(StringUtils.formatTime(mPlaybackController.getDuration()));
        mPlaybackProgressView.setСurrentTime(StringUtils.formatTime(mPlaybackController.getCurrentPosition()));
    }

    /**
     * Holds a single listener; a second call replaces the first rather than adding to it.
     */
    public void addTrackChangeListener(TrackChangeListener listener) {
        mTrackChangeListener = listener;
    }

    @Override
    public void onStartTrackingTouch() {
        // Touch events are passed on only when a listener is set; onDestroy clears it.
        if (mTrackChangeListener != null) {
            mTrackChangeListener.onStartTrackingTouch();
        }
    }

    @Override
    public void onStopTrackingTouch() {
        if (mTrackChangeListener != null) {
            mTrackChangeListener.onStopTrackingTouch();
        }
    }
}
