package ua.solletec.olltv.tariffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.TariffDetailsActivity;
import ua.solletec.olltv.TariffDetailsFragment;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCardFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.settings.TariffsContentFragment;

/**
 * J21 one-click subscribe/unsubscribe from the phone settings' tariffs, opened by the details link of the SDK's error
 * popup (the paywall's own details link does nothing in this flavour); J23 tariff details from the paywall's upsell popup.
 */
public class OneClickTariffsTest extends TariffFlow {
    private static final String UNSUBSCRIBED = "380671112233";
    /** The partner account: it may play the SDK's films. */
    private static final String PARTNER = "380931112233";

    private void awaitSocket() {
        assertTrue(host.runUntil(() -> {
            try { return server().awaitSocket(serial(), "update", 50); } catch (InterruptedException e) { return false; }
        }, WAIT));
    }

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

    /** Finds an SDK film by search and presses play on its card; the SDK refuses the location: its error popup. */
    private Dialog sdkErrorPopup() {
        state().bindDevice(serial(), PARTNER);
        launch();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        Toolbar bar = tv.findViewById(R.id.toolbar);
        until("search", () -> bar.getMenu().findItem(R.id.action_search) != null);
        bar.getMenu().findItem(R.id.action_search).getActionView().performClick();
        until("search field", () -> tv.getSupportActionBar().getCustomView() != null);
        StickyListHeadersListView list = tv.findViewById(R.id.search_results_list);
        ((EditText) tv.getSupportActionBar().getCustomView().findViewById(R.id.search_field)).setText("orbit");
        until("film found", () -> list.getAdapter() != null && list.isShown() && list.getAdapter().getCount() > 0);
        list.getWrappedList().performItemClick(list.getListChildAt(0), 0, 0);
        NewVLCardActivityPhone card = host.waitFor(NewVLCardActivityPhone.class, WAIT);
        until("play button", () -> card.findViewById(R.id.initPlay) != null && card.findViewById(R.id.initPlay).isEnabled());
        fragment(card, NewVLCardFragmentPhone.class).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        card.findViewById(R.id.initPlay).performClick();
        until("error popup", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return dialog() instanceof NotificationDialog && dialog().isShowing();
        });
        return dialog();
    }

    @Test
    public void oneClickSubscribeAndUnsubscribe() {
        state().refuseSdkLocation(true);
        try {
            sdkErrorPopup().findViewById(R.id.details).performClick();
        } finally {
            state().refuseSdkLocation(false);
        }
        SettingsActivity s = host.waitFor(SettingsActivity.class, WAIT);
        tap(s.findViewById(R.id.root_view), "Football");
        assertTrue(host.runUntil(() -> fragment(s, TariffsContentFragment.class) != null
                && s.findViewById(R.id.tariff_detail_button).isShown(), WAIT));
        Button button = s.findViewById(R.id.tariff_detail_button);
        String enable = button.getText().toString();
        String disable = s.getString(R.string.str_one_click_btn_disable);
        assertNotEquals(disable, enable);
        awaitSocket();
        // declined by default: an error toast, nothing subscribed
        oneClick(button);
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
    }
}
