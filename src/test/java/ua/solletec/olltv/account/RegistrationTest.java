/*
 * Covers sign-up and partner login on the login screen. Each test drives the form and reads the
 * SMS codes that the server recorded through state(). It enters a wrong or outdated code before
 * the right one, then checks that the device ends bound and authorized on the phone TV screen.
 */
package ua.solletec.olltv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.utils.Navigator;

/** Register by phone and SMS code (with a wrong code first), partner login with OTP and resend. */
public class RegistrationTest extends AccountFlow {

    @Test
    public void registersByPhoneAndSmsCode() {
        // 1000000 plus a value below 8999999 gives seven digits, from 1000000 to 9999998, so each
        // run uses a fresh 12-digit number such as 380981234567.
        String phone = "38098" + (1000000 + (int) (Math.random() * 8999999));
        launch();
        // The registration banner's route into the login screen.
        Navigator.launchLoginActivity(host.waitFor(WelcomeActivity.class, WAIT), true);
        OllLoginActivity reg = host.waitFor(OllLoginActivity.class, WAIT);
        host.step();
        // Local form of the number: 380981234567 is typed as 0981234567.
        type(reg, R.id.login, "0" + phone.substring(3));
        click(reg, R.id.enter);
        until("SMS sent", () -> dialogText().contains(phone));
        ShadowDialog.getLatestDialog().dismiss();
        // After the SMS is sent, the same screen shows a code field.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.code).getVisibility());

        String code = state().lastSmsCode(phone);
        // Picks a code that always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(reg, R.id.code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.enter);
        until("wrong SMS code refused", () -> dialogText().equals("Wrong code"));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(authorized());

        type(reg, R.id.code, code);
        click(reg, R.id.enter);
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        // The first login after sign-up reaches the TV screen with extra_first_auth set; with the
        // false default this check fails.
        assertTrue(tv.getIntent().getBooleanExtra("extra_first_auth", false));
        assertTrue(boundTo(phone));
        assertTrue(authorized());
    }

    @Test
    public void partnerLogsInWithOtpAfterResend() {
        String partner = "380931112233";
        OllLoginActivity login = openLogin();
        click(login, R.id.partnersLogin);
        type(login, R.id.login, "0931112233");
        type(login, R.id.code, "555444");
        click(login, R.id.enter);
        // Only the presence of the resend view is required, not its visibility.
        until("OTP screen", () -> login.findViewById(R.id.resendCode) != null);
        String first = state().lastSmsCode(partner);
        click(login, R.id.resendCode);
        // The resend must produce a new code, and the first one is kept to prove that it is now
        // refused, shown inline by code_error rather than in a popup.
        until("code sent again", () -> !first.equals(state().lastSmsCode(partner)));
        type(login, R.id.code, first);
        click(login, R.id.enter);
        until("old code refused", () -> login.findViewById(R.id.code_error).getVisibility() == View.VISIBLE);
        type(login, R.id.code, state().lastSmsCode(partner));
        click(login, R.id.enter);
        host.waitFor(TVActivityPhone.class, WAIT);
        assertTrue(boundTo(partner));
        assertTrue(authorized());
    }
}
