/*
 * Controls the music audio stream through AudioManager. Mute saves the current level and sets the
 * stream to zero, and unmute restores the saved level. Setting, raising and lowering change the
 * level directly. Every change ends in onVolumeChanged, which sends the local mute flag and the
 * level read back from the system to the single listener, if one is registered.
 */
package ua.solletec.olltv.player.manager;

import android.media.AudioManager;
import android.util.Log;

import ua.solletec.olltv.player.listener.VolumeChangeListener;

public class VolumeManager {

    private static final String TAG = VolumeManager.class.getName();

    private final AudioManager mAudioManager;
    /**
     * Changed only by mute and unMute; setVolumeLevel, increaseVolume and decreaseVolume leave
     * this flag as it was.
     */
    private boolean mIsMuted;

    private VolumeChangeListener mVolumeChangeListener;
    /**
     * Starts at 0, so calling unMute before any mute sets the stream to level 0.
     */
    private int mVolumeBeforeMute;

    public VolumeManager(final AudioManager audioManager) {
        this.mAudioManager = audioManager;
    }

    public void mute() {
        // Example: at level 7, mute stores 7 and sets 0, and unMute later restores 7; a second
        // mute while at 0 would store 0 instead.
        mVolumeBeforeMute = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Flags 0 request no system volume UI and no sound for this change.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        mIsMuted = true;
        onVolumeChanged();
    }

    public void unMute() {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeBeforeMute, 0);
        mIsMuted = false;
        onVolumeChanged();
    }

    public void setVolumeLevel(final int newValue) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newValue, 0);
        onVolumeChanged();
    }

    private void onVolumeChanged() {
        Log.d(TAG, "on volume changed");
        if (mVolumeChangeListener != null) {
            // The level is read from AudioManager after the change, so the listener receives the
            // level the system actually applied.
            mVolumeChangeListener.onVolumeChanged(isMuted(), getVolume());
        }
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isMuted() {
        return mIsMuted;
    }

    /**
     * Re-sends the current mute flag and level to the listener without changing anything.
     */
    public void updateVolumeInfo() {
        onVolumeChanged();
    }

    public void setVolumeChangeListener(final VolumeChangeListener volumeChangeListener) {
        this.mVolumeChangeListener = volumeChangeListener;
    }

    public void removeVolumeChangeListener() {
        this.mVolumeChangeListener = null;
    }

    private void notifyVolumeKeyPressed() {
        onVolumeChanged();
    }

    public void increaseVolume() {
        // Raises the level by one system step; the listener is then told the resulting level.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        notifyVolumeKeyPressed();
    }

    public void decreaseVolume() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        notifyVolumeKeyPressed();
    }

}
