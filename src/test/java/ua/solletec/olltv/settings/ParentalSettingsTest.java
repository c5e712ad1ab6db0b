/*
 * Runs the phone parental-control settings against the stub server: each test passes the PIN
 * dialog via openParental, acts in the menu, and checks the server state that the app's requests
 * changed. Locks and PIN live on the shared server, so each test that changes them restores them
 * in a finally block with direct api calls, back to PIN and without its test lock. lockButton
 * finds the lock toggle of the First News row, and askNewPin brings the change flow up to the
 * new-PIN dialog.
 */
package ua.solletec.olltv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.dialog.WrongPasswordDialog;
import ua.solletec.olltv.ui.phone.fragments.settings.MusicParentalControlPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.ParentalControlSettingsPhoneFragment;

/** Parental control settings: PIN gate, channel locks, PIN change and reset (phone). */
public class ParentalSettingsTest extends SettingsFlow {
    /**
     * The account's parental PIN as seeded; the tests that change it put the server back to this
     * value.
     */
    private static final String PIN = "1111";

    private void openParental(String pin) {
        openPhoneSettings();
        tap(str(R.string.settings_title_parental));
        // The parental row opens a PIN dialog, and enter types the given PIN into it and confirms.
        enter(R.id.userpass, pin);
    }

    private void untilParentalMenu() {
        until("parental menu open", () -> host.top().findViewById(R.id.rlChannels) != null);
    }

    @Test
    public void channelLockIsLiftedAndPutBack() {
        // Binds this device to the phone account, so lock requests sent with its serial apply to
        // that account.
        state().bindDevice(serial(), PHONE);
        // Locks item 1001 on the server before the app loads, so the channel list shows it locked.
        api("setParentalProtect", "id", "1001", "type", "item");
        try {
            // A wrong PIN must bring up the wrong-password dialog and must not open the parental
            // fragment.
            openParental("9999");
            until("wrong PIN told", () -> dialog() instanceof WrongPasswordDialog && dialog().isShowing());
            assertFalse(((androidx.fragment.app.FragmentActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof ParentalControlSettingsPhoneFragment));
            dialog().findViewById(R.id.ok_button).performClick();
            enter(R.id.userpass, PIN);
            untilParentalMenu();
            host.top().findViewById(R.id.rlChannels).performClick();
            until("locked channel listed", () -> find(screen(), "First News") != null || lockButton() != null);
            // The background object is kept so that the wait below can detect the lifted state by
            // the drawable being replaced.
            android.graphics.drawable.Drawable locked = lockButton().getBackground();
            assertNotNull("the row's lock shows its state", locked);
            lockButton().performClick();
            // lifted on the server, and the app has its answer (the row shows the restore button)
            until("lock lifted", () -> !state().parentalLocks(serial()).contains("item:1001") && lockButton().getBackground() != locked);
            // A second click puts the lock back, which is checked in the server state only.
            lockButton().performClick();
            until("lock put back", () -> state().parentalLocks(serial()).contains("item:1001"));
        } finally {
            // Removes the lock whatever happened, so later tests start without item 1001 locked.
            api("deleteParentalProtect", "id", "1001", "type", "item", "password", PIN);
        }
    }

    @Test
    public void musicRowOpensMusicScreen() {
        openParental(PIN);
        untilParentalMenu();
        host.top().findViewById(R.id.rlMusic).performClick();
        until("music locks screen open", () -> ((androidx.fragment.app.FragmentActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MusicParentalControlPhoneFragment && f.isResumed()));
    }

    private View lockButton() {
        RecyclerView list = host.top().findViewById(R.id.rvTvChannels);
        // Returns null while the list is missing, unbound or not laid out, so waits can keep
        // polling it.
        if (list == null || list.getAdapter() == null || list.getChildCount() == 0) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A negative adapter position marks a row not bound to data, which is skipped; if no
            // bound row shows First News, the first row's lock is used.
            if (list.getChildAdapterPosition(row) >= 0 && find(row, "First News") != null) return row.findViewById(R.id.lock_img);
        }
        return list.getChildAt(0).findViewById(R.id.lock_img);
    }

    /** Opens the PIN change and gives the current PIN, up to the dialog asking for the new one. */
    private void askNewPin() {
        openParental(PIN);
        untilParentalMenu();
        host.top().findViewById(R.id.rlChangePass).performClick();
        // Lets the PIN dialog appear, so that enter finds it as the latest dialog.
        host.step();
        enter(R.id.userpass, PIN);
        until("new PIN asked", () -> find(dialog().getWindow().getDecorView(), str(R.string.enter_new_password)) != null);
    }

    @Test
    public void pinIsChanged() {
        askNewPin();
        try {
            enter(R.id.userpass, "2468");
            until("PIN changed on the server", () -> "2468".equals(state().parentalPin(serial())));
        } finally {
            // Puts the PIN back, with 2468 as the old one.
            api("setParentalProtectPassword", "old_password", "2468", "new_password", PIN);
        }
    }

    @Test
    public void refusedPinChangeIsNotReportedAsDone() {
        askNewPin();
        // changed on another device meanwhile, so the server refuses the old PIN
        api("setParentalProtectPassword", "old_password", PIN, "new_password", "1357");
        try {
            enter(R.id.userpass, "2468");
            until("refusal told", () -> str(R.string.password_change_failure).equals(ShadowToast.getTextOfLatestToast()));
            // The dialog stays open after the refusal instead of closing as on success.
            assertTrue(dialog().isShowing());
        } finally {
            // Undoes the change to 1357 made directly through the API.
            api("setParentalProtectPassword", "old_password", "1357", "new_password", PIN);
        }
    }

    @Test
    public void resetClearsLocksAndPin() {
        state().bindDevice(serial(), PHONE);
        api("setParentalProtect", "id", "1002", "type", "item");
        openParental(PIN);
        untilParentalMenu();
        host.top().findViewById(R.id.rlReset).performClick();
        // Reset also asks for the PIN; one step lets its dialog appear before the PIN is entered.
        host.step();
        try {
            enter(R.id.userpass, PIN);
            // reset on the server, and the app has the answer (its PIN popup closed)
            until("settings reset", () -> state().parentalLocks(serial()).isEmpty() && !dialog().isShowing());
            // The reset leaves the server PIN at 0000.
            assertEquals("0000", state().parentalPin(serial()));
        } finally {
            // Reads whatever PIN the server now holds, so the restore works whether or not the
            // reset went through.
            api("setParentalProtectPassword", "old_password", state().parentalPin(serial()), "new_password", PIN);
            api("deleteParentalProtect", "id", "1002", "type", "item", "password", PIN);
        }
        assertTrue(PIN.equals(state().parentalPin(serial())));
    }
}
