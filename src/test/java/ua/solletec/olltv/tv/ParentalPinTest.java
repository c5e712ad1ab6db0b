/*
 * Protects channel 1007 through the stub's API before launch, then answers the PIN dialog that
 * clicking the channel opens, first wrongly, then with the account's PIN. The after-method lifts
 * the protection with that PIN, so tests that run later see the channel unprotected.
 */
package ua.solletec.olltv.tv;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/** A protected channel asks for the parental PIN; a wrong PIN is refused, the right one plays. */
public class ParentalPinTest extends ChannelsTest {

    @Test
    public void wrongThenRightPin() {
        state().bindDevice(serial(), PHONE);
        api("setParentalProtect?id=1007&type=item");
        launch();
        TVActivityPhone tv = phoneChannels();
        click(list(tv, R.id.channels_list), "History Now");
        // The PIN dialog is kept so it can be checked and used again after the wrong PIN.
        Dialog pin = dialog();
        assertTrue(pin.isShowing());

        // "0000" has to differ from state().parentalPin for this step to test a refusal.
        enterPin(pin, "0000");
        // A newer dialog with an ok button is the wrong-PIN notice; no player fragment may exist
        // yet.
        assertTrue(host.runUntil(() -> dialog() != pin && dialog().findViewById(R.id.ok_button) != null, WAIT));
        assertNull(fragment(tv, TvPlayerFragment.class));
        assertTrue(AppHost.texts(dialog().getWindow().getDecorView()).contains(tv.getString(R.string.wrong_pin)));
        dialog().findViewById(R.id.ok_button).performClick();
        host.step();

        // Once the notice is dismissed, the original PIN dialog is still showing and takes the
        // right PIN.
        assertTrue(pin.isShowing());
        enterPin(pin, state().parentalPin(serial()));
        assertTrue(host.runUntil(() -> fragment(tv, TvPlayerFragment.class) != null, WAIT));
        assertTrue(requested("GetTVChannel?afterDays=7&item_id=1007"));
    }

    @After
    public void unlock() {
        api("deleteParentalProtect?id=1007&type=item&password=" + state().parentalPin(serial()));
    }
}
