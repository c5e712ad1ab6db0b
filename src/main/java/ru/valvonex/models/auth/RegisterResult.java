package ru.valvonex.models.auth;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The answer to a registration: the new account's session. */
public class RegisterResult extends BaseValue {
    @Value public long id;
    @Value public String session;
}
