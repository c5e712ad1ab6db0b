/*
 * Drives the phone settings' system section through the app host and checks what each choice
 * leaves behind. For the language, that is the UI locale, the stored preference and the language
 * parameter on later server requests; for the external player, it is a stored flag. Both tests
 * open settings and the system list, then pick a row by its index in the system_items array, so
 * that array's order decides which screen each test reaches.
 */
package ua.solletec.olltv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/** System settings: language (request parameter and UI locale) and the external-player switch (phone). */
public class SystemSettingsTest extends SettingsFlow {

    @Test
    public void languageChangesRequestsAndLocale() {
        openPhoneSettings();
        tap(str(R.string.settings_title_system));
        String[] system = host.top().getResources().getStringArray(R.array.system_items);
        tap(system[0]);
        String russian = host.top().getResources().getStringArray(R.array.languages_items)[0];
        // Counting the requests now lets the final wait look only at requests sent after the
        // switch.
        int before = state().requests().size();
        // Before the switch, the most recent smartAPI request carries lang=ua; get() throws if no
        // smartAPI request has been sent yet.
        assertTrue(state().requests().stream().filter(l -> l.contains("/smartAPI/")).reduce((a, b) -> b).get().contains("lang=ua"));
        tap(russian);
        // The task restarts from the channel screen in the new language.
        until("task restarted", () -> host.top() instanceof TVActivityPhone);
        android.app.Activity reloaded = host.top();
        assertEquals("ru", reloaded.getResources().getConfiguration().locale.getLanguage());
        // The choice must also be saved under OLLTV.Language in the app's preference file, so it
        // outlives the restart.
        assertEquals("ru", reloaded.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).getString("OLLTV.Language", null));
        until("requests go out with lang=ru", () -> {
            List<String> r = state().requests();
            return r.subList(before, r.size()).stream().anyMatch(l -> l.contains("/smartAPI/") && l.contains("lang=ru"));
        });
    }

    @Test
    public void externalPlayerSwitchIsStored() {
        openPhoneSettings();
        tap(str(R.string.settings_title_system));
        tap(host.top().getResources().getStringArray(R.array.system_items)[1]);
        until("switch shown", () -> switchOn() != null);
        CompoundButton sw = switchOn();
        assertTrue(sw.isEnabled());
        assertFalse(sw.isChecked());
        sw.performClick();
        host.step();
        assertTrue(host.top().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).getBoolean("prefs.allow.external.player", false));
    }

    /**
     * Returns the first SwitchCompat whose text contains the second system row's label, or null
     * while none is on screen, so the wait above can poll it.
     */
    private SwitchCompat switchOn() {
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        screen().findViewsWithText(out, host.top().getResources().getStringArray(R.array.system_items)[1], android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : out) if (v instanceof SwitchCompat) return (SwitchCompat) v;
        return null;
    }
}
