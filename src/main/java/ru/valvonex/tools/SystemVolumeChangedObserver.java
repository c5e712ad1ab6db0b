/*
 * Reports the music stream's volume as a percent of its maximum and tells listeners when that
 * percent changes. The settings observer, touch changes and key presses all end in
 * notifyIfChanged, which compares with the last recorded level so each new value is reported once.
 * start records the current level and begins observing; stop ends the observing.
 */
package ru.valvonex.tools;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the music stream's volume and reports it, as a percent, to its listeners; changes it
 * from a touch control (a percent) or a volume key.
 */
public class SystemVolumeChangedObserver {

    public enum VolumeKeyEventType {
        VOLUME_UP,
        VOLUME_DOWN
    }

    public interface OnSystemVolumeChangedListener {
        void onVolumeLevelChanged(int volumeLevel);

        void onSystemVolumeChanged(float volume);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    /**
     * Copy-on-write lets listeners register or unregister while notifyIfChanged iterates, and
     * addIfAbsent keeps a listener from being called twice per change.
     */
    private final CopyOnWriteArrayList<OnSystemVolumeChangedListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * -1 is below any percent, so the first check reports whatever the level is, unless start has
     * already recorded it.
     */
    private int mLastLevel = -1;
    /**
     * Runs on the main looper, so settings changes are checked on the main thread; any change
     * under Settings.System triggers a check, and the level comparison filters out unrelated ones.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            notifyIfChanged();
        }
    };

    public SystemVolumeChangedObserver(Context context) {
        // Prefers the application context and falls back to the given one when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start() {
        mLastLevel = getCurrentVolumeLevel();
        mContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mObserver);
    }

    public void stop() {
        mContext.getContentResolver().unregisterContentObserver(mObserver);
    }

    public void registerListener(OnSystemVolumeChangedListener listener) {
        if (listener != null) mListeners.addIfAbsent(listener);
    }

    public void unregisterListener(OnSystemVolumeChangedListener listener) {
        mListeners.remove(listener);
    }

    public int getCurrentVolumeLevel() {
        if (mAudioManager == null) return 0;
        final int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rounds volume*100/max: for example, volume 7 of max 15 is 46.67, reported as 47. A
        // non-positive max gives 0 instead of dividing by it.
        return max <= 0 ? 0 : Math.round(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / max);
    }

    /**
     * Sets the volume to the percent; notify false keeps the listeners from hearing of it.
     */
    public void changeFromTouchVolume(int percent, boolean notify) {
        if (mAudioManager == null) return;
        final int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A percent outside 0..100 is clamped. For example, 50 on a max of 15 sets index
        // round(7.5) = 8, which reads back as 53 percent, not 50.
        final int clamped = Math.max(0, Math.min(100, percent));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(clamped * max / 100f), 0);
        if (notify) {
            notifyIfChanged();
        } else {
            // A silent change still updates the baseline, so the observer's later callback does
            // not report this same level.
            mLastLevel = getCurrentVolumeLevel();
        }
    }

    public void changeFromKeyEvent(VolumeKeyEventType type) {
        if (mAudioManager == null) return;
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                type == VolumeKeyEventType.VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
        // Reports at once; if the settings observer fires afterwards, the level is already
        // recorded and nothing is reported again.
        notifyIfChanged();
    }

    @SuppressWarnings("deprecation")
    public void requestAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void notifyIfChanged() {
        final int level = getCurrentVolumeLevel();
        if (level != mLastLevel) {
            mLastLevel = level;
            for (OnSystemVolumeChangedListener listener : mListeners) listener.onVolumeLevelChanged(level);
        }
    }
}
