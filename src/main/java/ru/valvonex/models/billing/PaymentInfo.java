/*
 * Holds how a purchase was paid, filled through the Value mapping.
 * PaymentSystemAccount.convertFromPaymentInfo copies its account_id, ps_key and ps_type.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** How a purchase was paid. */
public class PaymentInfo extends BaseValue {
    @Value public long account_id;
    @Value(fieldIsEnum = true) public PsMethod ps_method;
    @Value(fieldIsEnum = true) public PsKey ps_key;
    @Value public String ps_type;
    @Value public float price;
    @Value public String currency;

    /**
     * Builds a fixed card payment: account 1, CARD with CARDS, "visa", price 1 in "RUB".
     */
    public static PaymentInfo createTestCardPaymentInfo() {
        final PaymentInfo info = new PaymentInfo();
        info.account_id = 1;
        info.ps_method = PsMethod.CARD;
        info.ps_key = PsKey.CARDS;
        info.ps_type = "visa";
        info.price = 1;
        info.currency = "RUB";
        return info;
    }
}
