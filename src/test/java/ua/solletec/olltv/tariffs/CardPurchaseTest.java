/*
 * Walks the phone purchase flow for a premium channel. Playing it opens the purchase activity,
 * pressing pay on the tariff opens the card form, and submitting the form leads either to the
 * success fragment or to an error dialog. The helpers chain in order, tariffs then cardForm then
 * fill, and each test checks both the screens and the server state's subscriptions and
 * transactions. The accepting test switches payments on with acceptPayments(true) while the
 * declining test relies on the state's default, so the first switches them back off and
 * unsubscribes 1518 in finally.
 */
package ua.solletec.olltv.tariffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.activity.TariffPurchaseActivity;
import ua.solletec.olltv.ui.common.fragments.tariffs.SuccessPaymentFragment;
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.SubscriptionPaymentFragment;
import ua.solletec.olltv.ui.common.fragments.tariffs.tariff.TariffFragment;

/** A premium channel's paywall → tariff → card form → payment stand-in → success. */
public class CardPurchaseTest extends TariffFlow {

    /** Bound phone: plays the premium "Football HD" and lands on the purchase screen's tariff list. */
    private TariffPurchaseActivity tariffs() {
        play(PHONE, "Football HD");
        TariffPurchaseActivity buy = host.waitFor(TariffPurchaseActivity.class, WAIT);
        // The list counts as ready only once the tariff fragment is attached and its pay button is
        // shown; runUntil's result is asserted, so a timeout fails here.
        assertTrue(host.runUntil(() -> fragment(buy, TariffFragment.class) != null
                && buy.findViewById(R.id.tariffsBtnPay).isShown(), WAIT));
        return buy;
    }

    /** Tariff chosen, pay pressed: the card form. */
    private View cardForm(TariffPurchaseActivity buy) {
        // The first tariff offered, and the title carried over to the payment form, must both be
        // Football.
        assertEquals("Football", ((TextView) buy.findViewById(R.id.tariffsTvTitle)).getText().toString());
        buy.findViewById(R.id.tariffsBtnPay).performClick();
        // The fields are looked up within the SubscriptionPaymentFragment's own view.
        assertTrue(host.runUntil(() -> fragment(buy, SubscriptionPaymentFragment.class) != null, WAIT));
        View form = fragment(buy, SubscriptionPaymentFragment.class).getView();
        assertEquals("Football", ((TextView) form.findViewById(R.id.paymentTvTitle)).getText().toString());
        return form;
    }

    private static void fill(View form, String number, String date, String cvv) {
        ((EditText) form.findViewById(R.id.paymentEtCardNumber)).setText(number);
        ((EditText) form.findViewById(R.id.paymentEtValidityPeriod)).setText(date);
        ((EditText) form.findViewById(R.id.paymentEtCvcCvv)).setText(cvv);
        ((CheckBox) form.findViewById(R.id.paymentCbTerms)).setChecked(true);
    }

    private static String nextYear() {
        // Adds one to the current calendar year and keeps the last two digits, giving the year
        // part of an expiry that lies in the future.
        return String.valueOf((java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1) % 100);
    }

    @Test
    public void acceptedPaymentShowsSuccessAndSubscribes() {
        state().acceptPayments(true);
        try {
            TariffPurchaseActivity buy = tariffs();
            View form = cardForm(buy);
            fill(form, "4111111111111111", "12/" + nextYear(), "123");
            // The number field's mask groups the sixteen digits in fours.
            assertEquals("4111 1111 1111 1111", ((EditText) form.findViewById(R.id.paymentEtCardNumber)).getText().toString());
            Button pay = form.findViewById(R.id.paymentBtnPay);
            assertTrue(pay.isEnabled());
            pay.performClick();
            assertTrue(host.runUntil(() -> fragment(buy, SuccessPaymentFragment.class) != null, WAIT));
            assertTrue(AppHost.texts(fragment(buy, SuccessPaymentFragment.class).getView()).contains(str(R.string.payment_success)));
            assertTrue(state().subscriptions(serial()).contains("1518"));
            // The newest transaction belongs to this payment and must be marked ok.
            assertEquals("ok", state().transactions().get(state().transactions().size() - 1).status);
            fragment(buy, SuccessPaymentFragment.class).getView().findViewById(R.id.successPaymentBtn).performClick();
            // The success button closes the purchase activity.
            assertTrue(buy.isFinishing());
        } finally {
            state().acceptPayments(false);
            api("unSubscribeRequest", "subId", "1518");
        }
    }

    @Test
    public void declinedPaymentShowsErrorAndKeepsForm() {
        TariffPurchaseActivity buy = tariffs();
        View form = cardForm(buy);
        fill(form, "4111111111111111", "12/" + nextYear(), "123");
        int before = state().transactions().size();
        form.findViewById(R.id.paymentBtnPay).performClick();
        // The wait needs a new transaction as well as a showing dialog, so a dialog alone cannot
        // end it.
        assertTrue(host.runUntil(() -> state().transactions().size() > before
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(d.getWindow().getDecorView()).toString().contains("The bank declined the payment"));
        // Index before is the first transaction added after the count, the one this payment
        // created.
        assertEquals("error", state().transactions().get(before).status);
        assertFalse(state().subscriptions(serial()).contains("1518"));
        // After a decline the form stays attached and no success fragment appears.
        assertNotNull(fragment(buy, SubscriptionPaymentFragment.class));
        assertEquals(null, fragment(buy, SuccessPaymentFragment.class));
    }

    @Test
    public void cardFormRejectsBadInputs() {
        TariffPurchaseActivity buy = tariffs();
        View form = cardForm(buy);
        EditText number = form.findViewById(R.id.paymentEtCardNumber);
        EditText date = form.findViewById(R.id.paymentEtValidityPeriod);
        EditText cvv = form.findViewById(R.id.paymentEtCvcCvv);
        // Luhn fails, month 13, two-digit code: each field reports its error when left
        fill(form, "4111111111111112", "13/" + nextYear(), "12");
        // Each field is focused and then its focus listener is called with false, as if the user
        // had left it, because the errors appear on leaving.
        for (EditText e : new EditText[]{number, date, cvv}) {
            e.requestFocus();
            e.getOnFocusChangeListener().onFocusChange(e, false);
        }
        assertEquals(buy.getString(R.string.payment_invalid_card_number), ((TextInputLayout) form.findViewById(R.id.textInputLayoutCardNumber)).getError().toString());
        assertEquals(buy.getString(R.string.payment_invalid_card_date), ((TextInputLayout) form.findViewById(R.id.textInputLayoutCardValidity)).getError().toString());
        assertEquals(buy.getString(R.string.payment_invalid_card_cvccvv), ((TextInputLayout) form.findViewById(R.id.textInputLayoutCardCVV)).getError().toString());
        assertFalse(form.findViewById(R.id.paymentBtnPay).isEnabled());
        // a past expiry and an unticked terms box also keep pay disabled
        fill(form, "4111111111111111", "01/20", "123");
        assertFalse(form.findViewById(R.id.paymentBtnPay).isEnabled());
        fill(form, "4111111111111111", "12/" + nextYear(), "123");
        ((CheckBox) form.findViewById(R.id.paymentCbTerms)).setChecked(false);
        assertFalse(form.findViewById(R.id.paymentBtnPay).isEnabled());
        // the number mask drops letters and stops at 16 digits
        number.setText("4111x11111111111119999");
        assertEquals("4111 1111 1111 1111", number.getText().toString());
    }
}
