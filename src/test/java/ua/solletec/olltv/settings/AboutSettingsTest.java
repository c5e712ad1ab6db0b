package ua.solletec.olltv.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import ua.solletec.olltv.R;

/** About: the settings "about us" screen with the provider's phone from the auth answer (phone). */
public class AboutSettingsTest extends SettingsFlow {

    @Test
    public void aboutShowsProviderPhone() {
        openPhoneSettings();
        tap(str(R.string.settings_title_about_us));
        until("about screen", () -> host.top().findViewById(R.id.about_first_phone) != null);
        TextView phone = host.top().findViewById(R.id.about_first_phone);
        assertEquals(PROVIDER_PHONE, phone.getText().toString());
    }

    private static final String PROVIDER_PHONE = "0 800 000 000";
}
