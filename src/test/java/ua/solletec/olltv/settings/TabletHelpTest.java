package ua.solletec.olltv.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;

/** J34 help in the tablet settings (its code 99). */
@Config(qualifiers = "sw720dp-land")
public class TabletHelpTest extends SettingsFlow {
    @Test
    public void helpShowsTopicQuestionsWithAnswers() {
        SettingsActivity s = openTabletSettings();
        until("settings list", () -> s.<ListView>findViewById(R.id.settings_categories).getOnItemClickListener() != null);
        // the help entry's event, as the settings' help row posts it
        BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_HELP_FRAGMENT));
        until("first topic's answers", () -> AppHost.texts(s.findViewById(R.id.help_items_list))
                .contains("In Settings open Devices and enter the code shown on the new device."));
        tap(s.findViewById(R.id.help_list_view), s.getResources().getStringArray(R.array.help_items)[2]);
        until("watching answers", () -> AppHost.texts(s.findViewById(R.id.help_items_list))
                .contains("Open TV, choose a channel and press it. Paid channels need a package."));
        assertTrue(AppHost.texts(s.findViewById(R.id.fragment_settings)).contains("Watching"));
        assertFalse(AppHost.texts(s.findViewById(R.id.help_items_list)).contains("How do I connect another device?"));
    }
}
