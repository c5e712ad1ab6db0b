package ru.valvonex.models.phone;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The answer to registering by phone: whether a code was sent and when one may be asked again. */
public class RegisterPhoneResult extends BaseValue {
    @Value public boolean code_sent;
    @Value public int resend_timeout;
}
