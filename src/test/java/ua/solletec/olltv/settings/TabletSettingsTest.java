/*
 * Runs the tablet settings flows on a large landscape screen and checks both the views and what
 * the shared server state ends up holding. Navigation goes through pick, which searches every
 * shown ListView by building its rows from the adapter and clicks the matching one. Tests that
 * change server data (parental lock and PIN, a second bound device, the account password) restore
 * it in finally blocks so later tests start from the same state.
 */
package ua.solletec.olltv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/** Settings on the tablet: parental control, profile, devices, password, system settings. */
@Config(qualifiers = "sw720dp-land")
public class TabletSettingsTest extends SettingsFlow {
    private static final String PIN = "1111";

    /** Clicks the row of a shown list that reads this text, even when the small screen clips it. */
    private void pick(String text) {
        // The condition itself clicks the row once it is found, so the wait ends on the click; the
        // host is then stepped once more.
        until("row '" + text + "' listed", () -> row(screen(), text));
        host.step();
    }

    private boolean row(View v, String text) {
        if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null) {
            ListView l = (ListView) v;
            // Rows are built by getView with no recycled view, so rows scrolled out of sight are
            // searched too; any match returns true, whatever performItemClick reports.
            for (int i = 0; i < l.getAdapter().getCount(); i++)
                if (find(l.getAdapter().getView(i, null, l), text) != null) return l.performItemClick(l.getChildAt(0), i, i) || true;
        }
        // Otherwise the search goes depth-first through child groups and stops at the first list
        // that matches.
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (row(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private String item(int array, int i) {
        return host.top().getResources().getStringArray(array)[i];
    }

    @Test
    public void parentalUnlocksChannelAndChangesPin() {
        // The lock on item 1001 is added through the API before the screen opens, so the parental
        // list has a locked channel to lift.
        state().bindDevice(serial(), PHONE);
        api("setParentalProtect", "id", "1001", "type", "item");
        try {
            openTabletSettings();
            pick(item(R.array.authorized_settings_items, 2));
            enter(R.id.userpass, PIN);
            until("locked channel listed", () -> lockOf(host.top().findViewById(R.id.pc_tv_channels_list_view)) != null);
            lockOf(host.top().findViewById(R.id.pc_tv_channels_list_view)).performClick();
            // Success needs the server to drop item:1001 and the list to empty; the second stage
            // then asks for the old PIN before the new one.
            until("lock lifted on the server", () -> !state().parentalLocks(serial()).contains("item:1001"));
            until("row dropped", () -> ((RecyclerView) host.top().findViewById(R.id.pc_tv_channels_list_view)).getAdapter().getItemCount() == 0);

            pick(item(R.array.parental_control, 1));
            enter(R.id.userpass, PIN);
            until("new PIN asked", () -> find(dialog().getWindow().getDecorView(), str(R.string.enter_new_password)) != null);
            enter(R.id.userpass, "2468");
            until("PIN changed on the server", () -> "2468".equals(state().parentalPin(serial())));
        } finally {
            // If the PIN was changed, it is set back to 1111 using the server's current PIN as the
            // old one, and the lock is removed either way.
            if (!PIN.equals(state().parentalPin(serial())))
                api("setParentalProtectPassword", "old_password", state().parentalPin(serial()), "new_password", PIN);
            api("deleteParentalProtect", "id", "1001", "type", "item", "password", PIN);
        }
    }

    private static View lockOf(RecyclerView list) {
        // Only the first row is inspected; null while the list is missing, hidden or still empty,
        // which keeps the polling waits above from failing early.
        return list == null || !list.isShown() || list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.lock_img);
    }

    @Test
    public void profileShowsAccountEmailAndPackage() {
        openTabletSettings();
        // the profile row opens first, with the subscriber pane on the right
        until("subscriber pane filled", () -> AppHost.texts(host.top().findViewById(R.id.right_fragment))
                .containsAll(List.of("700501", "viewer", "Basic")));
    }

    @Test
    public void deviceIsRemovedFromAccount() {
        String other = "xtra:tab-other-device";
        // A second device is bound to the same account by code, so the device list has a card that
        // can be deleted.
        api("bind", "code", "246810", "serial_number", other, "device_model", "Tab Box");
        assertTrue(state().devicesOf(PHONE).contains(other));
        try {
            openTabletSettings();
            pick(item(R.array.profile_items, 1));
            until("the other device listed", () -> reveal(screen(), "Tab Box") != null);
            // this device's card comes first, marked as this device; the others offer delete
            assertEquals(str(R.string.device1), ((TextView) row(serial()).findViewById(R.id.device_title)).getText().toString());
            View row = row("Tab Box");
            assertTrue(row.findViewById(R.id.delete_device_one).isShown());
            row.findViewById(R.id.delete_device_one).performClick();
            host.step();
            dialog().findViewById(R.id.ok_button).performClick();
            until("server dropped the device", () -> !state().devicesOf(PHONE).contains(other));
            until("card gone", () -> reveal(screen(), "Tab Box") == null);
        } finally {
            // Unbinds the extra device only if the delete did not go through; the check after it
            // confirms this device was never removed.
            if (state().devicesOf(PHONE).contains(other)) state().unbindDevice(other);
        }
        assertTrue(state().devicesOf(PHONE).contains(serial()));
    }

    @Test
    public void deviceStaysWhenServerDoesNotDeleteIt() {
        deviceStaysWhenNotDeleted("xtra:tab-kept-device", () -> {
            openTabletSettings();
            pick(item(R.array.profile_items, 1));
        }, R.id.delete_device_one);
    }

    @Test
    public void passwordIsChanged() {
        openTabletSettings();
        pick(item(R.array.profile_items, 2));
        // The first entry is the current password and the second the new one; finally changes it
        // back so the account keeps qwerty123.
        enter(R.id.password_field, "qwerty123");
        enter(R.id.password_field, "newpass78");
        try {
            until("password changed on the server", () -> "newpass78".equals(state().password(PHONE)));
        } finally {
            api("changePassword", "old", "newpass78", "new", "qwerty123");
        }
    }

    @Test
    public void externalPlayerThenLanguage() {
        openTabletSettings();
        pick(item(R.array.authorized_settings_items, 1));
        pick(item(R.array.system_items, 1));
        until("switch shown", () -> host.top().findViewById(R.id.right_fragment) != null
                && AppHost.texts(host.top().findViewById(R.id.right_fragment)).contains(item(R.array.system_items, 1)));
        CompoundButton sw = (CompoundButton) find(host.top().findViewById(R.id.right_fragment), item(R.array.system_items, 1));
        sw.performClick();
        host.step();
        assertTrue(host.top().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).getBoolean("prefs.allow.external.player", false));

        pick(item(R.array.system_items, 0));
        // Only requests sent after this count are searched for lang=ru.
        int before = state().requests().size();
        pick(item(R.array.languages_items, 0));
        // the task restarts from the channel screen (the host shows it above the reopened settings)
        until("task restarted", () -> host.top() instanceof TvChannelsActivity && host.top() != tabletChannels);
        assertEquals("ru", host.top().getResources().getConfiguration().locale.getLanguage());
        assertEquals("ru", host.top().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).getString("OLLTV.Language", null));
        until("requests go out with lang=ru", () -> {
            List<String> r = state().requests();
            return r.subList(before, r.size()).stream().anyMatch(l -> l.contains("/smartAPI/") && l.contains("lang=ru"));
        });
    }
}
