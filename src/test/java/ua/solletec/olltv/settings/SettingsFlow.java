package ua.solletec.olltv.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/** The settings tests' shared moves: reaching settings from the channel screen's drawer, tapping what the user reads. */
public abstract class SettingsFlow extends AppTest {
    /** The tablet channel screen that openTabletSettings came from. */
    protected TvChannelsActivity tabletChannels;

    /** Bound phone: channel screen, then the drawer's settings entry. */
    protected SettingsActivity openPhoneSettings() {
        launchBound();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        ListView menu = tv.findViewById(R.id.list_slidermenu);
        int pos = AppFactory.getFeatureManager().getSettingsPhoneMenuPosition();
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        return host.waitFor(SettingsActivity.class, WAIT);
    }

    /** Bound tablet: channel screen, then the drawer's settings entry. */
    protected ua.solletec.olltv.ui.tablet.activity.SettingsActivity openTabletSettings() {
        launchBound();
        tabletChannels = host.waitFor(TvChannelsActivity.class, WAIT);
        ListView menu = tabletChannels.findViewById(R.id.list_slidermenu);
        int pos = AppFactory.getFeatureManager().getSettingsTabletMenuPosition();
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        return host.waitFor(ua.solletec.olltv.ui.tablet.activity.SettingsActivity.class, WAIT);
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The first shown text view whose text is this. */
    protected static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return (TextView) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The list row that holds the text, scrolling the list to it if need be. */
    protected View row(String text) {
        View row = reveal(screen(), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Finds the text, scrolling lists that hold it out of sight. */
    protected TextView reveal(View root, String text) {
        TextView t = find(root, text);
        if (t != null || !(root instanceof ViewGroup)) return t;
        java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>();
        q.add(root);
        while (!q.isEmpty()) {
            View v = q.poll();
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && v.isShown()) {
                RecyclerView rv = (RecyclerView) v;
                for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                    rv.scrollToPosition(i);
                    rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
                    rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
                    if ((t = find(rv, text)) != null) return t;
                }
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    protected View screen() {
        return host.top().getWindow().getDecorView();
    }

    /** Taps the row or button that shows this text, once it is on screen. */
    protected void tap(View root, String text) {
        until("'" + text + "' on screen", () -> reveal(root, text) != null);
        View v = find(root, text);
        while (v != null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int p = list.getPositionForView(v);
                list.performItemClick(v, p, list.getItemIdAtPosition(p));
                break;
            }
            if (v.hasOnClickListeners()) { v.performClick(); break; }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing to tap for '" + text + "'", v);
        host.step();
    }

    protected void tap(String text) {
        tap(screen(), text);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's field and presses its OK button. */
    protected void enter(int fieldId, String value) {
        Dialog d = dialog();
        assertNotNull("a dialog", d);
        ((TextView) d.findViewById(fieldId)).setText(value);
        d.findViewById(R.id.ok_button).performClick();
        host.step();
    }

    /**
     * Lists another device, binds it meanwhile to another account and deletes it from the list: the server deletes
     * nothing, so the failure is told and the row stays.
     */
    protected void deviceStaysWhenNotDeleted(String other, Runnable openDevices, int deleteButton) {
        api("bind", "code", "246810", "serial_number", other, "device_model", "Kept Box");
        try {
            openDevices.run();
            until("the other device listed", () -> reveal(screen(), "Kept Box") != null);
            // meanwhile bound to another account, so the server answers that nothing was deleted
            state().bindDevice(other, "380671112233");
            row("Kept Box").findViewById(deleteButton).performClick();
            host.step();
            dialog().findViewById(R.id.ok_button).performClick();
            until("failure told", () -> str(R.string.device_error_message).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(reveal(screen(), "Kept Box") != null);
        } finally {
            state().unbindDevice(other);
        }
    }

    protected void until(String what, BooleanSupplier cond) {
        assertTrue(what, host.runUntil(cond, WAIT));
    }

    /** Calls the stub's REST API as this device would (used to set up or put back shared server state). */
    protected static String api(String method, String... kv) {
        try {
            StringBuilder q = new StringBuilder("serial_number=" + URLEncoder.encode(serial(), "UTF-8"));
            for (int i = 0; i + 1 < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/smartAPI/" + method + "?" + q).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
