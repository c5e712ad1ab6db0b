package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A payment account of the user, for example a bound card. */
public class PaymentSystemAccount extends BaseValue {
    @Value public long id;
    @Value(fieldIsEnum = true) public PsKey ps_key;
    @Value public String ps_type;
    @Value public String bank_key;
    @Value public String title;
    /** Expiry time in milliseconds. */
    @Value public long expires;
    @Value public boolean isExpiring;

    /** The account a purchase was paid from, as far as its payment info tells. */
    public static PaymentSystemAccount convertFromPaymentInfo(PaymentInfo info) {
        final PaymentSystemAccount account = new PaymentSystemAccount();
        if (info != null) {
            account.id = info.account_id;
            account.ps_key = info.ps_key;
            account.ps_type = info.ps_type;
        }
        return account;
    }
}
