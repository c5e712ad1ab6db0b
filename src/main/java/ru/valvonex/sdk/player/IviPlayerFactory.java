package ru.valvonex.sdk.player;

import android.app.Activity;
import android.view.ViewGroup;

import ru.valvonex.player.adapter.ExoPlayerAdapter;

/** Creates the SDK player inside the host's layout; it plays locally only (no cast device). */
public final class IviPlayerFactory {

    private IviPlayerFactory() {
    }

    public static IviPlayer getPlayer(final Activity activity, final ViewGroup playerLayout, final Integer splashBackgroundColor,
                                      final boolean useTextureView, final IviPlayerListener listener) {
        return new IviPlayerImpl(activity, playerLayout, splashBackgroundColor, useTextureView, listener,
                null, () -> false, ExoPlayerAdapter.USE_DEFAULT_CACHE_SIZE);
    }
}
