package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** One way to pay for a purchase option, with the user's accounts usable for it. */
public class PaymentOption extends BaseValue {
    @Value(fieldIsEnum = true) public PsMethod ps_method;
    @Value(fieldIsEnum = true) public PsKey ps_key;
    @Value public String price;
    @Value public String user_price;
    @Value public String currency;
    @Value public PaymentSystemAccount[] ps_accounts;
}
