package ua.solletec.olltv.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.phone.fragments.settings.TariffsContentFragment;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/** J21 tariffs and one-click subscribe, and J34 help, in the tablet settings (its codes 98 and 99). */
@Config(qualifiers = "sw720dp-land")
public class TabletHelpTariffsTest extends SettingsFlow {
    private static final String UNSUBSCRIBED = "380671112233";

    @After
    public void closeApp() {
        host.close();
    }

    @Test
    public void paywallTariffOneClickSubscribe() {
        state().bindDevice(serial(), UNSUBSCRIBED);
        launch();
        TvChannelsActivity tv = host.waitFor(TvChannelsActivity.class, WAIT);
        ListView channels = tv.findViewById(R.id.channels_list);
        until("channels", () -> channels.getCount() > 3);
        int arena = -1;
        for (int i = 0; i < channels.getCount(); i++)
            if ("Arena Sport".equals(((MediaEntity) channels.getItemAtPosition(i)).getTitle())) arena = i;
        View row = channels.getAdapter().getView(arena, null, channels);
        channels.performItemClick(row, arena, arena);
        until("channel shown", () -> AppHost.texts(tv.getWindow().getDecorView()).contains("Arena Sport"));
        // a paid channel has no play button: a second tap on it plays, and meets the paywall
        int at = arena;
        until("paywall", () -> {
            if (dialog() == null || !dialog().isShowing()) channels.performItemClick(row, at, at);
            return dialog() != null && dialog().isShowing();
        });
        // the upsell's details link: the tablet settings at their tariffs entry
        dialog().findViewById(R.id.details).performClick();
        SettingsActivity s = host.waitFor(SettingsActivity.class, WAIT);
        tap(s.findViewById(R.id.fragment_settings), "Basic");
        until("tariff shown", () -> s.findViewById(R.id.tariff_detail_button) != null && s.findViewById(R.id.tariff_detail_button).isShown());
        assertTrue(AppHost.texts(s.findViewById(R.id.root_view)).contains("Basic"));
        Button button = s.findViewById(R.id.tariff_detail_button);
        String disable = s.getString(R.string.str_one_click_btn_disable);
        assertNotEquals(disable, button.getText().toString());
        until("socket", () -> {
            try { return server().awaitSocket(serial(), "update", 50); } catch (InterruptedException e) { return false; }
        });
        state().acceptPayments(true);
        try {
            Dialog before = dialog();
            button.performClick();
            until("confirmation", () -> dialog() != before && dialog().isShowing());
            Dialog confirm = dialog();
            confirm.findViewById(R.id.ok_button).performClick();
            // the call's answer (its sent popup), then the socket's subs_state_update turns the button
            until("subscribed", () -> dialog() != confirm && disable.equals(button.getText().toString()) && button.isEnabled());
            assertTrue(state().subscriptions(serial()).contains("1"));
        } finally {
            state().acceptPayments(false);
            if (state().subscriptions(serial()).contains("1")) api("unSubscribeRequest", "subId", "1");
        }
    }

    @Test
    public void helpShowsTopicQuestionsWithAnswers() {
        launchBound();
        ListView menu = host.waitFor(TvChannelsActivity.class, WAIT).findViewById(R.id.list_slidermenu);
        int pos = AppFactory.getFeatureManager().getSettingsTabletMenuPosition();
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        SettingsActivity s = host.waitFor(SettingsActivity.class, WAIT);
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
