package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** Where payment receipts of the account are sent. */
public class PaymentCredentials extends BaseValue {
    @Value public String email;
    @Value public String phone;
}
