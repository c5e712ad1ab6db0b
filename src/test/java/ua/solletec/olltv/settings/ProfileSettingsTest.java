/*
 * Checks the phone profile, devices and password screens against the stub server's seeded account.
 * Each test opens settings from the channel screen, taps an entry by its visible text, then waits
 * until the screen and the server state agree. Tests that change shared server data put it back in
 * a finally block.
 */
package ua.solletec.olltv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import ua.solletec.olltv.R;

/** Profile, devices list and delete, change password (phone settings). */
public class ProfileSettingsTest extends SettingsFlow {

    @Test
    public void profileShowsAccountEmailAndPackage() {
        openPhoneSettings();
        tap(str(R.string.settings_title_subscriber));
        until("account number shown", () -> {
            TextView t = host.top().findViewById(R.id.tvAgreementNumber);
            // 700501, viewer and Basic are the seeded account's number, email and package.
            return t != null && "700501".equals(t.getText().toString());
        });
        assertEquals("viewer", ((TextView) host.top().findViewById(R.id.tvEmail)).getText().toString());
        until("package Basic listed", () -> find(screen(), "Basic") != null);
    }

    @Test
    public void deviceIsRemovedFromAccount() {
        String other = "xtra:phone-other-device";
        // Binds a second device to the account through the API, so the devices list has another
        // row to delete.
        api("bind", "code", "246810", "serial_number", other, "device_model", "Phone Box");
        assertTrue(state().devicesOf(PHONE).contains(other));
        openPhoneSettings();
        tap(str(R.string.settings_title_devices));
        until("the other device listed", () -> reveal(screen(), "Phone Box") != null);
        View row = row("Phone Box");
        // this device is listed first, without delete: the account's seeded phone offers it
        assertTrue(row("Robolectric robolectric").findViewById(R.id.btnUnbind).isShown());
        // Delete asks for confirmation; after one step the confirm dialog is the latest one, and
        // its OK sends the delete.
        row.findViewById(R.id.btnUnbind).performClick();
        host.step();
        dialog().findViewById(R.id.ok_button).performClick();
        // Both the server and the list must drop the other device, while this device itself must
        // stay bound.
        until("server dropped the device", () -> !state().devicesOf(PHONE).contains(other));
        until("row gone", () -> find(screen(), "Phone Box") == null);
        assertTrue(state().devicesOf(PHONE).contains(serial()));
    }

    @Test
    public void deviceStaysWhenServerDoesNotDeleteIt() {
        // Runs the shared scenario with the phone devices screen and its delete button id.
        deviceStaysWhenNotDeleted("xtra:phone-kept-device", () -> {
            openPhoneSettings();
            tap(str(R.string.settings_title_devices));
        }, R.id.btnUnbind);
    }

    @Test
    public void passwordChangesOnlyWithTheCurrentOne() {
        openPhoneSettings();
        tap(str(R.string.settings_title_change_pass));
        // Two dialogs in turn, the current password and then the new one; with a wrong current
        // password the server keeps qwerty123.
        enter(R.id.password_field, "wrong-old");
        enter(R.id.password_field, "newpass77");
        until("refusal shown", () -> find(dialog().getWindow().getDecorView(), "The current password is wrong") != null);
        assertEquals("qwerty123", state().password(PHONE));

        dialog().dismiss();
        tap(str(R.string.settings_title_change_pass));
        enter(R.id.password_field, "qwerty123");
        enter(R.id.password_field, "newpass77");
        try {
            until("password changed on the server", () -> "newpass77".equals(state().password(PHONE)));
            until("success shown", () -> find(dialog().getWindow().getDecorView(), str(R.string.password_change_success)) != null);
        } finally {
            // Restores the seeded password, so other tests find qwerty123 on the server.
            api("changePassword", "old", "newpass77", "new", "qwerty123");
        }
        assertFalse("newpass77".equals(state().password(PHONE)));
    }
}
