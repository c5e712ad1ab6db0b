/*
 * Drives the login screen end to end through the helpers inherited from AccountFlow. Each test
 * opens the screen, types into its fields and taps its buttons, then waits for the next activity
 * or a popup and checks the server's records for the device. Popups are read through dialogText()
 * and Robolectric's latest dialog, and server-side effects through state(). Tests with the
 * sw720dp-land qualifier repeat the same steps on a tablet configuration, where a different
 * activity follows the login.
 */
package ua.solletec.olltv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/** Log in by phone and password, password recovery by SMS (then the login's SMS-code fallback), bind with a code; phone and tablet. */
public class LoginTest extends AccountFlow {

    /** "I have a code": the activation popup, its code field and OK. */
    private void activate(OllLoginActivity login, String code) {
        // The code popup exists only after this tap, so the latest dialog is fetched right after
        // it; the code is set before OK so the OK tap reads it.
        click(login, R.id.i_have_code);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.activation_code)).setText(code);
        popup.findViewById(R.id.ok_button).performClick();
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        OllLoginActivity login = openLogin();
        type(login, R.id.login, "0501234567");
        type(login, R.id.pass, "qwerty123");
        click(login, R.id.enter);
        // A successful login ends on the phone TV screen; WAIT bounds the wait, so a refused login
        // fails the test instead of hanging.
        host.waitFor(TVActivityPhone.class, WAIT);
        assertTrue(boundTo(PHONE));
        assertTrue(authorized());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletLogsInToChannels() {
        OllLoginActivity login = openLogin();
        type(login, R.id.login, "0501234567");
        type(login, R.id.pass, "qwerty123");
        click(login, R.id.enter);
        // With the tablet qualifier the same login lands on the channel list instead of the phone
        // TV screen.
        host.waitFor(TvChannelsActivity.class, WAIT);
        assertTrue(authorized());
    }

    @Test
    public void recoversPasswordBySmsAndLogsInWithTheCode() {
        String phone = newAccount();
        OllLoginActivity login = openLogin();
        // Switches the form to recovery, so the next enter asks for an SMS instead of logging in.
        click(login, R.id.pass_forgot);
        // Types the local form of the number: the first three characters are dropped and a 0 is
        // put in front, e.g. 380501234567 becomes 0501234567.
        type(login, R.id.login, "0" + phone.substring(3));
        click(login, R.id.enter);
        until("recovery SMS sent", () -> dialogText().contains(phone));
        // The code is read from the server's state, not from the popup, and is then used as the
        // password.
        String code = state().lastSmsCode(phone);
        ShadowDialog.getLatestDialog().dismiss();
        login.onBackPressed(); // back to the login form
        // This time the login uses the full number as newAccount returned it, with the SMS code in
        // the password field; the final checks expect the server to have stored that code as the
        // password.
        type(login, R.id.login, phone);
        type(login, R.id.pass, code);
        click(login, R.id.enter);
        host.waitFor(TVActivityPhone.class, WAIT);
        assertTrue(boundTo(phone));
        assertEquals(code, state().password(phone));
        assertTrue(authorized());
    }

    @Test
    public void recoversPasswordForTheNumberAsTheFieldFormatsIt() {
        String phone = newAccount();
        OllLoginActivity login = openLogin();
        click(login, R.id.pass_forgot);
        type(login, R.id.login, "+" + phone);
        // The field inserts spaces into what was typed, yet the popup must still contain the
        // unspaced number.
        assertTrue(((TextView) login.findViewById(R.id.login)).getText().toString().contains(" ")); // spaced out as typed
        click(login, R.id.enter);
        until("recovery SMS sent", () -> dialogText().contains(phone));
    }

    @Test
    public void recoveryShowsAnErrorWhenTheServerFails() {
        OllLoginActivity login = openLogin();
        click(login, R.id.pass_forgot);
        // the API is down: every request answers HTTP 404
        ReflectionHelpers.setStaticField(OllTvApplication.class, "BOOTSTRAP", server().baseUrl() + "/down/");
        type(login, R.id.login, "0501234567");
        click(login, R.id.enter);
        until("a popup", () -> !dialogText().isEmpty());
        // The popup shows the app's generic error string, not a server message.
        assertEquals(login.getString(R.string.error), dialogText());
    }

    @Test
    public void leavingRecoveryBeforeTheReplyKeepsTheLoginScreen() {
        OllLoginActivity login = openLogin();
        click(login, R.id.pass_forgot);
        type(login, R.id.login, PHONE);
        // Counts the requests already logged, so the wait below looks only at requests made after
        // this tap.
        int sent = state().requests().size();
        login.findViewById(R.id.enter).performClick();
        login.onBackPressed(); // back to the login form before the server answers
        until("recovery asked", () -> state().requests().stream().skip(sent).anyMatch(l -> l.contains("sendRestorePasswordSms")));
        // The condition never holds, so the host runs for the full 1000 ms, long enough for the
        // reply to be handled.
        host.runUntil(() -> false, 1000); // the reply arrives
        // Identity check: the same login instance must still be on top, and an empty dialogText
        // means that no popup appeared.
        assertTrue(login == host.top());
        assertEquals("", dialogText());
    }

    @Test
    public void bindsDeviceWithCode() {
        OllLoginActivity login = openLogin();
        activate(login, "246810");
        host.waitFor(TVActivityPhone.class, WAIT);
        assertTrue(boundTo(PHONE));
        assertTrue(authorized());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletBindsDeviceAndOpensHome() {
        // The tablet home plays the channel preview; the host's media player accepts any stream.
        activate(openLogin(), "246810");
        MainActivity home = host.waitFor(MainActivity.class, WAIT);
        assertTrue(boundTo(PHONE));
        assertTrue(authorized());
        // a call takes the audio focus for a while: the preview is muted, not made audible
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        // Delivers a transient focus loss straight to the listener the home screen registered in
        // its last focus request; the test then reads the private mIsMuted flag.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(ReflectionHelpers.<Boolean>getField(home, "mIsMuted"));
    }

    @Test
    public void refusesWrongPasswordEmptyPhoneAndWrongCode() {
        OllLoginActivity login = openLogin();
        type(login, R.id.pass, "qwerty123");
        click(login, R.id.enter);
        // Asserted right after the tap, with no wait: the missing number is flagged inline on the
        // form.
        assertEquals(View.VISIBLE, login.findViewById(R.id.number_error).getVisibility());

        type(login, R.id.login, "0501234567");
        type(login, R.id.pass, "wrong-password");
        click(login, R.id.enter);
        until("wrong password refused", () -> dialogText().equals("Wrong phone number or password"));
        ShadowDialog.getLatestDialog().dismiss();

        // The popup for the wrong password was dismissed above, so the code popup opened here is
        // the latest dialog.
        activate(login, "000000");
        until("wrong code refused", () -> dialogText().equals("The code is not valid"));
        // After all three refusals the login screen is still on top and the device is neither
        // bound nor authorized.
        assertTrue(login == host.top());
        assertFalse(boundTo(PHONE));
        assertFalse(authorized());
    }
}
