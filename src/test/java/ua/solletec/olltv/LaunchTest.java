/*
 * Each test launches from the manifest launcher against the shared stub server and waits up to
 * WAIT for the expected activity. Whether the device is bound first decides whether the welcome
 * screen or the channel list appears.
 */
package ua.solletec.olltv;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/** Launch and the guest "try". */
public class LaunchTest extends AppTest {

    @Test
    public void newDeviceGetsWelcome() {
        launch();
        host.waitFor(WelcomeActivity.class, WAIT);
        // Launching alone must not bind this device to any account on the server.
        assertNull(state().accountOfDevice(serial()));
    }

    @Test
    public void boundPhoneOpensChannels() {
        launchBound();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        // Some non-empty text shows, so the channel screen drew content.
        assertTrue(AppHost.texts(tv.getWindow().getDecorView()).size() > 0);
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void boundTabletOpensChannels() {
        launchBound();
        host.waitFor(TvChannelsActivity.class, WAIT);
    }

    @Test
    public void guestTriesChannels() {
        launch();
        host.waitFor(WelcomeActivity.class, WAIT).findViewById(R.id.try_button).performClick();
        host.waitFor(TVActivityPhone.class, WAIT);
    }
}
