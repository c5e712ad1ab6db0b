/*
 * Broadcast receiver that pauses the given player service on ACTION_AUDIO_BECOMING_NOISY.
 * Registration with the stored context is synchronized and tracked by a flag, so registering or
 * unregistering twice in a row does nothing the second time.
 */
package ru.valvonex.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import ru.valvonex.player.service.BasePlayerService;

/** Pauses playback when the audio output is about to switch to the speaker (headphones unplugged). */
public class BecomingNoisyReceiver extends BroadcastReceiver {
    private final Context mContext;
    private final BasePlayerService<?> mPlayerService;
    /**
     * Prevents double registration and prevents unregistering a receiver that was never
     * registered, which Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    private boolean mIsRegistered = false;

    public BecomingNoisyReceiver(final Context context, final BasePlayerService<?> playerService) {
        mContext = context;
        mPlayerService = playerService;
    }

    public synchronized void registerReceiver() {
        if (!mIsRegistered) {
            mContext.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            mIsRegistered = true;
        }
    }

    public synchronized void unregisterReceiver() {
        if (mIsRegistered) {
            mContext.unregisterReceiver(this);
            mIsRegistered = false;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Checks the action again even though the registered filter admits only this one.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            mPlayerService.pause();
        }
    }
}
