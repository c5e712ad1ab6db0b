package ru.valvonex.models.loginbycode;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A code to enter on another device to sign this one in. */
public class LoginCodeRequestResult extends BaseValue {
    @Value public String code;
    @Value public long expires_in;
}
