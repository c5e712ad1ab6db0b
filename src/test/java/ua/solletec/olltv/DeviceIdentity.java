package ua.solletec.olltv;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.UUID;

import stubs.server.SharedServer;

/**
 * The host's side of each start, before the app's Application is created: the stub server is up and
 * `app.server` points at it, and the device has an ANDROID_ID (`app.androidId`, else a new device) and
 * a media player that plays any stream.
 */
public class DeviceIdentity implements TestEnvironmentLifecyclePlugin {
    public static final String BOUND_DEVICE = "robolectric-bound-device";

    @Override
    public void onSetupApplicationState() {
        SharedServer.get();
        String id = System.getProperty("app.androidId");
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, id != null ? id : "robolectric-" + UUID.randomUUID());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }
}
