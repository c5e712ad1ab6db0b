/*
 * Connects the music player's shuffle and repeat buttons to the model and the playback controller.
 * onCreate attaches both click listeners and a shuffle-state listener; onDestroy removes them. A
 * shuffle click only toggles the model, and the button state returns through the model's
 * ShuffleStateListener callback. A repeat click toggles the controller and reads the new state
 * straight back. Orientation changes only set the root's visibility.
 */
package ua.solletec.olltv.player.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.listener.ShuffleStateListener;
import ua.solletec.olltv.player.model.MusicModel;
import ua.solletec.olltv.player.screen.views.shuffle.ShuffleView;

public class MusicShufflePresenter implements Presenter<Music> {

    private final IPlaybackController mPlaybackController;
    private final MusicModel mPlayerModel;

    private ShuffleView mShuffleView;
    private View.OnClickListener mRandomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view is not touched here; it updates when the model calls mShuffleStateListener.
            mPlayerModel.toggleShuffle();
        }
    };

    private View.OnClickListener mRepeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPlaybackController.toggleRepeatMode();
            // Reads the mode back after toggling, so the button shows the controller's actual
            // state.
            mShuffleView.setRepeatActivated(mPlaybackController.isInRepeatMode());
        }
    };

    private ShuffleStateListener mShuffleStateListener = new ShuffleStateListener() {
        @Override
        public void onShuffleStateChanged(boolean isRandomActivated) {
            mShuffleView.setShuffleActivated(isRandomActivated);
        }
    };

    public MusicShufflePresenter(ShuffleView shuffleView, IPlaybackController playbackController, MusicModel playerModel) {
        mShuffleView = shuffleView;
        this.mPlaybackController = playbackController;
        this.mPlayerModel = playerModel;
    }

    @Override
    public void onCreate(Context context, Bundle savedState, ControllersManager controllersManager) {
        mShuffleView.setRandomClickListener(mRandomClickListener);
        mShuffleView.setRepeatClickListener(mRepeatClickListener);
        mPlayerModel.addShuffleStateListener(mShuffleStateListener);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Detaches the click listeners and the model listener so neither keeps calling into this
        // presenter after destroy.
        mShuffleView.clearClickListeners();
        mPlayerModel.removeShuffleStateListener(mShuffleStateListener);
    }

    @Override
    public void onOrientationChange(boolean isRootVisible, boolean isPlaybackInfoLayoutChanged) {
        mShuffleView.setRootVisible(isRootVisible);
    }
}
