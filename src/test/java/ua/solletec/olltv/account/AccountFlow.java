/*
 * Helpers built on AppHost and the shared stub server. The UI helpers click or tap and then step
 * the host, so started activities and looper work catch up. The checks read either the app's
 * preferences or the server's state. newAccount calls the server directly over HTTP with a
 * throwaway serial, so the device under test stays unbound.
 */
package ua.solletec.olltv.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;

/** The account tests' shared moves: the login screen from the welcome screen, typing, dialogs, stored auth state. */
abstract class AccountFlow extends AppTest {

    /** New device: launcher, welcome screen, its login button. */
    protected OllLoginActivity openLogin() {
        launch();
        host.waitFor(WelcomeActivity.class, WAIT).findViewById(R.id.login_button).performClick();
        OllLoginActivity login = host.waitFor(OllLoginActivity.class, WAIT);
        // One more step lets work posted while the login screen came up finish before the test
        // types.
        host.step();
        return login;
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Stepping starts any activity the click requested, so the next check can see it.
        host.step();
    }

    protected void until(String what, BooleanSupplier cond) {
        // Fails with the given description when the condition does not hold within WAIT.
        assertTrue(what, host.runUntil(cond, WAIT));
    }

    /** The text of the newest dialog that is showing, or "" when none is. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        // Only dialogs using this notification layout have the view; other dialogs read as empty.
        TextView t = d.findViewById(R.id.notification_text);
        return t == null ? "" : t.getText().toString();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
    }

    /**
     * Defaults to false when the key or file is absent, as on a new device.
     */
    protected static boolean authorized() {
        return prefs().getBoolean("ProfileSettings.isAuthorized", false);
    }

    protected static boolean boundTo(String phone) {
        // True only when the server lists this device's serial among the account's devices.
        return state().devicesOf(phone).contains(serial());
    }

    /** Taps the shown view (or its list row) whose text this is; false while it is not on screen. */
    protected boolean tapText(android.view.View root, String text) {
        android.view.View v = find(root, text);
        // Walks up from the matched text view through its parents until one can take the tap.
        for (; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            // A list row is tapped through its AdapterView, so the list's item-click listener
            // fires.
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int p = list.getPositionForView(v);
                list.performItemClick(v, p, list.getItemIdAtPosition(p));
                return true;
            }
            if (v.hasOnClickListeners()) { v.performClick(); return true; }
        }
        return false;
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v == null || v.getVisibility() != android.view.View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps a drawer entry, as the user opens another section. */
    protected static void openMenu(Activity a, int position) {
        ListView menu = a.findViewById(R.id.list_slidermenu);
        // The row view comes from the adapter, not from the screen, so the drawer need not be
        // open; the position also serves as the id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /** A new account on the shared server (registered from another device), so password changes touch no seed account. */
    protected static String newAccount() {
        // 12 digits: 38099 plus a number from 1000000 to 9999998, so a clash with an existing
        // account is unlikely but possible.
        String phone = "38099" + (1000000 + (int) (Math.random() * 8999999));
        call("register", "phone=" + phone);
        // Completes registration with the SMS code the server recorded for that phone.
        call("confirmRegistration", "phone=" + phone + "&code=" + state().lastSmsCode(phone));
        return phone;
    }

    private static void call(String method, String query) {
        try {
            // Each call gets a new setup- serial from nanoTime, which keeps these requests off the
            // device under test.
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/smartAPI/" + method
                    + "?serial_number=setup-" + System.nanoTime() + "&" + query).openConnection();
            try (InputStream in = c.getInputStream()) { in.readAllBytes(); }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
