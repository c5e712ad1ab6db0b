package ua.solletec.olltv.tariffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.TariffDetailsActivity;
import ua.solletec.olltv.TariffDetailsFragment;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.fragments.settings.TariffsContentFragment;

/**
 * One-click subscribe/unsubscribe from the phone settings' tariffs, opened by the details link of the SDK's error
 * popup (the paywall's own details link does nothing in this flavour); tariff details from the paywall's upsell popup.
 */
public class OneClickTariffsTest extends TariffFlow {
    private static final String UNSUBSCRIBED = "380671112233";

    /** Presses the one-click button and accepts its confirmation popup, which it returns. */
    private Dialog oneClick(Button button) {
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_button).performClick();
        return confirm;
    }

    /** Waits for the call's answer (its sent popup) and the socket's update of the button. */
    private void awaitButton(Dialog confirm, Button button, String text) {
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != confirm
                && text.equals(button.getText().toString()) && button.isEnabled(), WAIT));
    }

    @Test
    public void oneClickSubscribeAndUnsubscribe() {
        SettingsActivity s = tariffsFromSdkError();
        tap(s.findViewById(R.id.root_view), "Football");
        assertTrue(host.runUntil(() -> fragment(s, TariffsContentFragment.class) != null
                && s.findViewById(R.id.tariff_detail_button).isShown(), WAIT));
        Button button = s.findViewById(R.id.tariff_detail_button);
        String enable = button.getText().toString();
        String disable = s.getString(R.string.str_one_click_btn_disable);
        assertNotEquals(disable, enable);
        // the package's period and archive (the server sends seconds)
        assertTrue(enable, enable.contains(s.getString(R.string.str_one_click_notification_text_subscribe_price, "79", "30\u00a0" + s.getString(R.string.day3))));
        assertTrue(AppHost.texts(s.getWindow().getDecorView()).toString(), AppHost.texts(s.getWindow().getDecorView())
                .contains(s.getString(R.string.tariff_tv_dvr) + " 1 " + s.getString(R.string.tariff_days)));
        awaitSocket();
        // declined by default: an error toast, nothing subscribed
        Dialog confirm = oneClick(button);
        // the confirmation tells the package's price and period before the user accepts
        String price = s.getString(R.string.str_one_click_notification_text_subscribe_price, "79", "30\u00a0" + s.getString(R.string.day3));
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(price)));
        assertTrue(host.runUntil(() -> "error".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertFalse(state().subscriptions(serial()).contains("1518"));
        state().acceptPayments(true);
        try {
            // the server's subs_state_update over the socket turns the button
            awaitButton(oneClick(button), button, disable);
            assertTrue(state().subscriptions(serial()).contains("1518"));
            awaitButton(oneClick(button), button, enable);
            assertFalse(state().subscriptions(serial()).contains("1518"));
        } finally {
            state().acceptPayments(false);
            if (state().subscriptions(serial()).contains("1518")) api("unSubscribeRequest", "subId", "1518");
        }
    }

    @Test
    public void paywallDetailsShowTheTariff() {
        paywall(UNSUBSCRIBED, "Arena Sport").findViewById(R.id.details_button).performClick();
        TariffDetailsActivity d = host.waitFor(TariffDetailsActivity.class, WAIT);
        assertTrue(host.runUntil(() -> fragment(d, TariffDetailsFragment.class) != null
                && AppHost.texts(d.getWindow().getDecorView()).contains("Main channels, radio and the free films."), WAIT));
        assertEquals("Basic", AppHost.texts(d.getWindow().getDecorView()).get(0));
        assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains(d.getString(R.string.str_one_click_notification_text_subscribe_price, "99", "30\u00a0" + d.getString(R.string.day3))));
        // recreated (e.g. turned to the orientation it asks for), it still shows the tariff once
        d.recreate();
        TariffDetailsActivity again = host.waitFor(TariffDetailsActivity.class, WAIT);
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TariffDetailsFragment).count());
    }
}
