/*
 * Checks the promo popup against the server state for an empty, unknown, valid and reused code. It
 * runs on the phone settings of a device bound to an unsubscribed number. The test reaches
 * settings through the side menu at the position the feature manager gives, builds the popup
 * itself, and sends each code through submit, which returns the texts of the answer dialog. The
 * subscription that the valid code adds is removed in finally.
 */
package ua.solletec.olltv.tariffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.activity.PromoPopup;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/**
 * The promo-code popup activates a package. This build hides every promo row (needToShowPromo() false),
 * so the test opens the popup the settings rows build, over the phone settings.
 */
public class PromoTest extends TariffFlow {

    /**
     * The popup under test; it is rebuilt and shown again before each code that follows a rejected
     * or accepted one.
     */
    private Dialog popup;

    /**
     * The dialog showing before the click is kept so the wait can tell a new answer dialog from
     * it; an empty code returns null without waiting, because only a toast is expected.
     */
    private List<String> submit(String code) {
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.promo_field)).setText(code);
        popup.findViewById(R.id.ok_button).performClick();
        if (code.isEmpty()) return null;
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void promoCodeActivatesPackage() {
        state().bindDevice(serial(), "380671112233");
        launch();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        ListView menu = tv.findViewById(R.id.list_slidermenu);
        int pos = AppFactory.getFeatureManager().getSettingsPhoneMenuPosition();
        // The row view comes from the adapter, so the click works even if the row is not laid out.
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        SettingsActivity s = host.waitFor(SettingsActivity.class, WAIT);
        popup = PromoPopup.createPromoPopup(s);
        popup.show();
        try {
            // empty: a hint, no request
            submit("");
            assertEquals(s.getString(R.string.promo_field_title), ShadowToast.getTextOfLatestToast());
            assertTrue(submit("NOPE").contains("The promo code is not valid"));
            assertFalse(state().subscriptions(serial()).contains("1518"));
            popup = PromoPopup.createPromoPopup(s);
            popup.show();
            List<String> done = submit("FOOTBALL3");
            assertTrue(done.toString(), done.contains(s.getString(R.string.promo_congratulations)));
            assertFalse(popup.isShowing());
            assertTrue(state().subscriptions(serial()).contains("1518"));
            popup = PromoPopup.createPromoPopup(s);
            popup.show();
            assertTrue(submit("FOOTBALL3").contains("The promo code was already used"));
        } finally {
            api("unSubscribeRequest", "subId", "1518");
        }
    }
}
