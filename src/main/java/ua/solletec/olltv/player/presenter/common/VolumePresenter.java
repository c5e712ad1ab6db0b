/*
 * Ties a VolumeView to a VolumeManager and supports two layouts chosen by isVolumeControlVertical.
 * In the vertical layout one sound button shows or hides a vertical seek bar, and its icon shows
 * whether the level is zero. In the other layout a min button toggles mute and a max button jumps
 * to the highest volume. Dragging the seek bar sets the level and posts SeekBarTouchEvent on
 * BusWrapper when touch starts and stops. Level changes from the manager return through
 * mVolumeChangeListener to refresh the view. onCreate must run before setIsIvi, which uses the
 * stored context.
 */
package ua.solletec.olltv.player.presenter.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.listener.VolumeChangeListener;
import ua.solletec.olltv.player.manager.VolumeManager;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.volume.VolumeView;

public class VolumePresenter implements Presenter{
	
	private Context mContext;
	private final VolumeView mVolumeView;
	private final VolumeManager mVolumeManager;
	
	private SeekBar.OnSeekBarChangeListener mVolumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			BusWrapper.INSTANCE.post(new SeekBarTouchEvent(false));
		}
		@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {
			BusWrapper.INSTANCE.post(new SeekBarTouchEvent(true));
		}
		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			// Progress changes not caused by the user are ignored, so only drags write a level to
			// the manager.
			if (fromUser) {
				mVolumeManager.setVolumeLevel(progress);
			}	
		}
	};
	
	private View.OnClickListener mSoundMinListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			// The min button toggles mute; it does not set the lowest level.
			if (mVolumeManager.isMuted()) {
				mVolumeManager.unMute();
			} else {
				mVolumeManager.mute();
			}
		}
	};
	
	private View.OnClickListener mSoundMaxListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			mVolumeManager.setVolumeLevel(mVolumeManager.getMaxVolume());
		}
	};
	
	private View.OnClickListener mSoundListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			mVolumeView.toggleVerticalSeekBarVisibility();
		}
	};
	
	private VolumeChangeListener mVolumeChangeListener = new VolumeChangeListener() {
		@Override
		public void onVolumeChanged(final boolean isMuted, final int level) {
			// Only the level decides the icon, so level 0 gives the silent icon even if isMuted is
			// false.
			mVolumeView.setVolume(isMuted, level);
			if (mVolumeView.isVolumeControlVertical()) {
				updateSoundButton(level == 0);
			}
		}
	};
	
	public VolumePresenter(final VolumeView volumeView,
						   final VolumeManager playerVolumeController) {
		this.mVolumeView = volumeView;
		this.mVolumeManager = playerVolumeController;
	}
	
	@Override
	public void onPause() {
		// do nothing
	}
	
	@Override
	public void onCreate(final Context context, final Bundle extras,
			final ControllersManager mainController) {
		this.mContext = context;
		// The manager has a single listener slot, which onDestroy clears with
		// removeVolumeChangeListener.
		mVolumeManager.setVolumeChangeListener(mVolumeChangeListener);
		mVolumeView.initVolumeSeekBar(mVolumeManager.getMaxVolume(), mVolumeManager.getVolume());
		mVolumeView.setVolumeSeekListener(mVolumeSeekListener);
		
		// onDestroy repeats the same check to clear the same listeners that were set for this
		// layout.
		if (mVolumeView.isVolumeControlVertical()) {
			mVolumeView.setVolumeClickListener(mSoundListener);
			updateSoundButton(mVolumeManager.getVolume() == 0);
		} else {
			mVolumeView.setVolumeMinClickListener(mSoundMinListener);
			mVolumeView.setVolumeMaxClickListener(mSoundMaxListener);
		}
	}
	
	@Override
	public void onResume() {
		// do nothing
	}
	
	@Override
	public void onDestroy() {
		mVolumeManager.removeVolumeChangeListener();
		if (mVolumeView.isVolumeControlVertical()) {
			mVolumeView.setVolumeClickListener(null);
		} else {
			mVolumeView.setVolumeMinClickListener(null);
			mVolumeView.setVolumeMaxClickListener(null);
		}
	}
	
	@Override
	public void onOrientationChange(final boolean landscape, final boolean testMode) {
		mVolumeView.setRootVisible(landscape);
	}
	
	public void setIsIvi(final boolean isIvi) {
		mVolumeView.setIsIvi(mContext, isIvi);
	}
	
	/**
	 * Only two icons exist: volume_default when silent, otherwise volume_max, whatever the level.
	 */
	private void updateSoundButton(final boolean isSilent) {
		mVolumeView.setVolumeButtonSrc(isSilent ? R.drawable.volume_default : R.drawable.volume_max);
	}
}
