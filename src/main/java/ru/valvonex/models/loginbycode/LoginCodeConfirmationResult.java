package ru.valvonex.models.loginbycode;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The answer to confirming a sign-in code: the session it opens. */
public class LoginCodeConfirmationResult extends BaseValue {
    @Value public String session;
}
