/*
 * Checks that each way of ending a session returns the device to a guest channel screen, and that
 * the server recorded the logout. The phone and tablet tests open settings from the side menu and
 * tap the exit row. The other two unbind the device on the server, then either push the event over
 * the socket or have the user leave and return. All four end by confirming the same kind of popup
 * through confirm() and are checked by endsLoggedOut.
 */
package ua.solletec.olltv.account;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/** Log out from the phone and the tablet settings, remote unbind (socket push, and auth userId "0"). */
public class SessionTest extends AccountFlow {

    /**
     * Waits for a popup with exactly this text, then presses its OK button.
     */
    private void confirm(String text) {
        until("popup '" + text + "'", () -> dialogText().equals(text));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ok_button).performClick();
    }

    /** The route ends on a fresh channel screen of this class, as a guest. */
    private void endsLoggedOut(Activity before, Class<? extends Activity> screen) {
        // host.top() != before requires a new instance of the screen, so if the old activity is
        // still on top the wait keeps going.
        until("back on the channel screen", () -> screen.isInstance(host.top()) && host.top() != before);
        until("logged out", () -> !authorized());
        // The logout request must end with this device's serial, and the server must no longer map
        // the device to any account.
        assertTrue(state().requests().stream().anyMatch(l -> l.contains("/smartAPI/logout") && l.endsWith("serial=" + serial())));
        assertNull(state().accountOfDevice(serial()));
    }

    @Test
    public void phoneLogsOutFromSettings() {
        launchBound();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        openMenu(tv, AppFactory.getFeatureManager().getSettingsPhoneMenuPosition());
        SettingsActivity settings = host.waitFor(SettingsActivity.class, WAIT);
        String exit = settings.getString(R.string.settings_title_exit);
        RecyclerView rows = settings.findViewById(R.id.rv_settings_menu);
        until("settings rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Scrolls so that the last row gets a view; after the step, tapText searches the laid-out
        // views for the exit label.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // the user scrolls down to the last row
        host.step();
        until("exit row", () -> tapText(settings.getWindow().getDecorView(), exit));
        confirm(settings.getString(R.string.exit_text));
        endsLoggedOut(tv, TVActivityPhone.class);
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletLogsOutFromSettings() {
        launchBound();
        TvChannelsActivity tv = host.waitFor(TvChannelsActivity.class, WAIT);
        openMenu(tv, AppFactory.getFeatureManager().getSettingsTabletMenuPosition());
        ua.solletec.olltv.ui.tablet.activity.SettingsActivity settings =
                host.waitFor(ua.solletec.olltv.ui.tablet.activity.SettingsActivity.class, WAIT);
        // The exit label is the fifth entry, index 4, of the settings array; the wait below
        // requires more than 4 rows, so a row at that index can exist.
        String exit = settings.getResources().getStringArray(R.array.authorized_settings_items)[4];
        ListView categories = settings.findViewById(R.id.settings_categories);
        until("settings rows", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 4);
        categories.setSelection(categories.getAdapter().getCount() - 1); // the user scrolls down to the last row
        host.step();
        until("exit row", () -> tapText(categories, exit));
        confirm(settings.getString(R.string.exit_text));
        endsLoggedOut(tv, TvChannelsActivity.class);
    }

    @Test
    public void socketUnbindEndsInLogoutPopup() {
        launchBound();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        // The wait makes sure the app listens for update events on this serial before the push is
        // sent.
        until("socket subscribed", () -> server().socketSubscribed(serial(), "update"));
        // The server state changes before the push, so the server already reports the device as
        // unbound when the app reacts.
        state().unbindDevice(serial());
        server().pushUpdate(serial(), "unbind_device", null);
        confirm(tv.getString(R.string.device_alert_dialog_unbind_device));
        endsLoggedOut(tv, TVActivityPhone.class);
    }

    @Test
    public void authUserIdZeroEndsInLogoutPopup() {
        // The app ran on this device before this session (the popup is kept off a first launch).
        prefs().edit().putBoolean("prefs.banner.launched", true).commit();
        launchBound();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        // Meanwhile the account holder removes the device; the user leaves the app and comes back.
        state().unbindDevice(serial());
        // No push is sent here: returning to the app is what brings up the unbind popup.
        host.leaveAndReturn();
        confirm(tv.getString(R.string.device_alert_dialog_unbind_device));
        endsLoggedOut(tv, TVActivityPhone.class);
    }
}
