/*
 * Flow controller for the SDK player that passes every argument unchanged to
 * IviPlayerPlaybackFlowController and overrides only the ad decision.
 */
package ru.valvonex.sdk.player;

import android.app.Activity;

import ru.valvonex.player.adapter.RemotePlayerAdapterProvider;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.player.cast.RemoteDeviceController;

/** The online SDK flow controller: the same as its parent, with ad blocks shown. */
class AdvIviPlaybackFlowController extends IviPlayerPlaybackFlowController {

    AdvIviPlaybackFlowController(final boolean offline, final String userSession, final Activity activity,
                                 final RemotePlayerAdapterProvider adapterProvider, final RemoteDeviceController remoteDeviceController,
                                 final int subsiteId, final VideoCacheProvider videoCacheProvider) {
        super(offline, userSession, activity, adapterProvider, remoteDeviceController, subsiteId, videoCacheProvider);
    }

    @Override
    protected boolean isNeedToShowAdvs() {
        // Returns true unconditionally, so neither the offline flag nor the session passed to the
        // constructor changes this answer.
        return true;
    }
}
